/*
 * Shows a full-width, focusable share panel whose content the caller fills through the setters.
 * Each platform button, when tapped, copies the stored title, text, link and picture into a fresh
 * GetShareInfo, hands it to ShareUtils.share with the button's number and the shared listener, and
 * then closes the panel. The listener reports the outcome as a short toast. Any close, whether by
 * a button, by back or by a touch outside, restores the activity window's alpha to 1.
 */
package com.jaltaren.loseweight.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.module.response.GetShareInfo;
import com.jaltaren.loseweight.utils.ShareUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The share panel at the bottom of a screen, for a page's title, text, picture and link: a tap on
 * a platform shares them there and closes the panel. While it shows, the screen behind it is dimmed
 * by its caller; closing it brings the screen back.
 */
public class SharePopupWindow extends PopupWindow {

    private final Activity activity;
    private final TextView titleView;
    private String title;
    private String content;
    private String image;
    private String url;

    public SharePopupWindow(final Activity activity) {
        super(activity.getLayoutInflater().inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        // A transparent non-null background, together with outside touch, lets a touch outside the
        // panel close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View view = getContentView();
        titleView = (TextView) view.findViewById(R.id.share_title);
        view.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The numbers are passed unchanged to ShareUtils.share to choose the platform for each
        // button.
        bindShare(view, R.id.share_qq, 3);
        bindShare(view, R.id.share_sina, 4);
        bindShare(view, R.id.share_wechat, 5);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes any dimming the caller applied by lowering alpha, so the window is fully
                // opaque again after every close.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    private void bindShare(View view, int id, final int snsId) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at tap time, so setters called any time before the tap take
                // effect, and unset ones are sent as null.
                GetShareInfo info = new GetShareInfo();
                info.title = title;
                info.content = content;
                info.url = url;
                info.img = image;
                ShareUtils.share(activity, info, snsId, shareListener);
                // The panel closes right after the share starts, and the result arrives later in
                // the listener.
                dismiss();
            }
        });
    }

    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    public void setTitle(String title) {
        this.title = title;
        // Unlike the other setters, this one also shows the title on the panel itself.
        titleView.setText(title);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
