package com.jaltaren.loseweight.ui.activity.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltaren.loseweight.R;

/**
 * A screen under the app's title bar: back arrow, title and an optional right button. The bar is
 * placed above the layout given to setContentView.
 */
public class TitleBarActivity extends BaseActivity {

    protected TextView mTitleView;
    /**
     * When set, the back key goes to onNavigateBack as the back arrow does.
     */
    protected boolean customNavigation;

    private ImageView navigationView;
    private TextView rightButton;

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(R.layout.title_bar, root, true);
        View content = getLayoutInflater().inflate(layoutResID, root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        mTitleView = (TextView) findViewById(R.id.title_bar_title);
        navigationView = (ImageView) findViewById(R.id.title_bar_back);
        rightButton = (TextView) findViewById(R.id.title_bar_right);
        navigationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onNavigateBack()) {
                    finish();
                }
            }
        });
        applyTitle(mTitleView);
    }

    /**
     * A title given with setTitle is shown in the bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Sets up the title; called once the bar is in place, in setContentView.
     */
    protected void applyTitle(TextView title) {
    }

    /**
     * The back arrow was pressed: returns true when the screen handled it, else it closes.
     */
    protected boolean onNavigateBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (customNavigation && onNavigateBack()) {
            return;
        }
        super.onBackPressed();
    }

    public void setNavigationIcon(int resId) {
        navigationView.setImageResource(resId);
    }

    /**
     * Shows the right button with a text (a string resource) or an icon (any other resource).
     */
    public void setRightButton(int resId, View.OnClickListener listener) {
        if ("string".equals(getResources().getResourceTypeName(resId))) {
            rightButton.setText(resId);
        } else {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(View.VISIBLE);
    }
}
