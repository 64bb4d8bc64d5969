/*
 * Gets QR text in one of two ways and posts it to the server through ApiClient.scanQrCode. The
 * text comes either from a live scan in CaptureActivity (request 13003) or from a picked picture
 * (request 2). onActivityResult routes by request code. A picked picture goes through scanPicture,
 * which decodes it with ZXing in decodeQrFromPath, re-reads the text in fixCharset, then calls
 * sendQrCode. Each outcome appears in a single-button ConfirmDialog. qrSubscription holds the
 * latest upload so onDestroy can cancel it.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.net.ApiClient;
import com.jaltaren.loseweight.net.ErrorHandler;
import com.jaltaren.loseweight.net.module.request.QRCode;
import com.jaltaren.loseweight.net.module.response.Empty;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;
import com.jaltaren.loseweight.ui.dialog.ConfirmDialog;
import com.jaltaren.loseweight.utils.ImagePicker;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 二维码页面
 */
public class QRActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate and set to null by the binder's unbind.
     */
    @Bind(R.id.tool_bar_back_image)
    ImageView backButton;
    /**
     * The latest code upload, dropped in onDestroy so no dialog opens on a closed screen.
     */
    private Subscription qrSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        ButterKnife.bind(this);
    }

    /**
     * The two request codes used here, 13003 and 2, must match the ones onActivityResult checks,
     * or the returned result is ignored.
     */
    @OnClick({R.id.tool_bar_back_image, R.id.activity_qr_scan, R.id.activity_qr_capture})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.activity_qr_scan:
                startActivityForResult(new Intent(this, CaptureActivity.class), 13003);
                break;
            case R.id.activity_qr_capture:
                startActivityForResult(ImagePicker.createPickIntent(), 2);
                break;
            case R.id.tool_bar_back_image:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any result that carries an Intent is processed. A missing
        // or empty text sends nothing.
        if (requestCode == 13003 && data != null) {
            // A live scan returns its text under the scanner's own name, a picked picture under
            // extra_qrcode_result.
            String qrResult = data.hasExtra(Intents.Scan.RESULT) ? data.getStringExtra(Intents.Scan.RESULT)
                    : data.getStringExtra("extra_qrcode_result");
            if (!TextUtils.isEmpty(qrResult))
                sendQrCode(qrResult);
        } else if (requestCode == 2 && data != null) {
            // Runs on the main thread, so decoding the picture in scanPicture blocks the UI until
            // it finishes.
            scanPicture(data.getData());
        }
    }

    private void sendQrCode(String qrResult) {
        QRCode qrCode = new QRCode();
        qrCode.code = qrResult;
        // The request runs on the io scheduler and its callbacks run on the main thread, where the
        // dialogs can be shown. The subscription is kept so that onDestroy can cancel it.
        qrSubscription = ApiClient.getInstance().scanQrCode(qrCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Empty>>() {

                    // The success dialog opens only when the stream finishes without an error.
                    @Override
                    public void onCompleted() {
                        ConfirmDialog dialog = new ConfirmDialog(QRActivity.this, R.style.CustomDialogTheme);
                        dialog.setMessage(R.string.str_qr_success, true);
                        dialog.setSingleButton(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setPositiveButton(R.string.dialog_heart_disease_position_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the error message is empty, no dialog is shown and the failure goes
                        // unreported. getErrorMessage is called a second time to fill the dialog.
                        if (!TextUtils.isEmpty(ErrorHandler.getErrorMessage(e))) {
                            ConfirmDialog dialog = new ConfirmDialog(QRActivity.this, R.style.CustomDialogTheme);
                            dialog.setMessage(ErrorHandler.getErrorMessage(e), true);
                            dialog.setSingleButton(true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setPositiveButton(R.string.dialog_heart_disease_position_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }

                    @Override
                    public void onNext(Response<Empty> response) {
                        // The reply body is never read; the response is handed only to
                        // ErrorHandler.checkResponse.
                        ErrorHandler.checkResponse(response);
                    }
                });
    }

    /**
     * 扫描二维码图片的方法
     *
     * @param picturePath 二维码图片的路径
     */
    private Result decodeQrFromPath(String picturePath) {
        // A null return means no code was found, and scanPicture then shows the wrong-picture
        // dialog. An empty path gives this result at once.
        if (TextUtils.isEmpty(picturePath)) return null;
        Hashtable<com.google.zxing.DecodeHintType, String> hints = new Hashtable<com.google.zxing.DecodeHintType, String>();
        hints.put(com.google.zxing.DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decode only fills options.outHeight and outWidth
        // and loads no pixels.
        options.inJustDecodeBounds = true;
        Bitmap scanBitmap = BitmapFactory.decodeFile(picturePath, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        // Shrinks the picture so its height comes out near 200 pixels, which keeps the pixel array
        // small. The float division is truncated: a 1000-pixel-tall picture gives 5, and a
        // 150-pixel-tall one gives 0, which is raised to 1 so the picture stays full size.
        // BitmapFactory may round the factor down to a power of two, so 5 decodes like 4.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(picturePath, options);
        // A file that is not a readable image decodes to null, and null is returned.
        if (scanBitmap == null) return null;
        // Copies the ARGB pixels row by row, using the width as the stride. RGBLuminanceSource
        // turns them into grey levels, and HybridBinarizer then turns those into black and white
        // for the reader.
        int[] pixels = new int[scanBitmap.getWidth() * scanBitmap.getHeight()];
        scanBitmap.getPixels(pixels, 0, scanBitmap.getWidth(), 0, 0, scanBitmap.getWidth(),
                scanBitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap.getWidth(), scanBitmap.getHeight(), pixels);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
        Result result = null;
        // Each of the three ZXing failures is printed and leaves result null. Any other exception
        // reaches the caller.
        try {
            result = reader.decode(bitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 指定编码字符串
     */
    private String fixCharset(String str) {
        // Stays empty if the charset lookup fails, so the caller then sends nothing.
        String result = "";
        try {
            // If every character fits ISO-8859-1, the text is treated as raw bytes and re-read as
            // GB2312; otherwise it is kept as is. Plain ASCII such as "abc" passes the test, and
            // its bytes 61 62 63 read back as "abc", because GB2312 keeps the ASCII range.
            boolean isLatin1 = Charset.forName("ISO-8859-1").newEncoder()
                    .canEncode(str);
            if (isLatin1) {

                result = new String(str.getBytes("ISO-8859-1"), "GB2312");
                Log.i("1234      ISO8859-1", result);
            } else {
                result = str;
                Log.i("1234      stringExtra", result);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 扫描二维码图片
     *
     * @param uri 要解析的二维码图片的 Uri
     */
    public void scanPicture(Uri uri) {
        // The Uri is turned into a file path by ImagePicker.getPath, because decodeQrFromPath
        // reads from a file path.
        Result result = decodeQrFromPath(ImagePicker.getPath(this, uri));
        if (result == null) {
            ConfirmDialog dialog = new ConfirmDialog(this, R.style.CustomDialogTheme);
            dialog.setMessage(R.string.str_picture_wrong, true);
            dialog.setSingleButton(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setPositiveButton(R.string.dialog_heart_disease_position_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            // Result.toString gives the decoded text. It is re-read by fixCharset before upload.
            String qrResult = fixCharset(result.toString());
            if (!TextUtils.isEmpty(qrResult))
                sendQrCode(qrResult);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops the reply, so no dialog is shown on a screen that is being destroyed.
        if (qrSubscription != null) qrSubscription.unsubscribe();
        super.onDestroy();
    }
}
