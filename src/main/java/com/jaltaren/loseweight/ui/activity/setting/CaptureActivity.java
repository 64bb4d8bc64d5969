/*
 * Scans a QR code, either live through the camera view, which a journeyapps CaptureManager runs,
 * or from an image the user picks. The manager is built from the intent in onCreate and receives
 * the resume, pause, destroy, saved-state and permission callbacks, so scanning follows the
 * activity's lifecycle. The toolbar text opens an image picker with request code 2. The picked
 * image is decoded with ZXing's QR reader, its text is re-decoded by fixEncoding and returned as
 * "extra_qrcode_result" with RESULT_OK. A failed decode shows a toast and keeps the scanner open.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.ui.activity.base.BaseActivity;
import com.jaltaren.loseweight.utils.ImagePicker;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * 二维码扫描界面
 */
public class CaptureActivity extends BaseActivity {

    @Bind(R.id.tool_bar_back_image)
    ImageView backButton;
    @Bind(R.id.tool_bar_capture)
    TextView captureTextView;
    @Bind(R.id.viewfinder_view)
    DecoratedBarcodeView barcodeScannerView;
    private CaptureManager captureManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ButterKnife.bind(this);
        // initializeFromIntent applies the intent's scan settings and the saved state; decode then
        // starts decoding camera frames inside the manager.
        captureManager = new CaptureManager(this, barcodeScannerView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        captureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ImagePicker.createPickIntent();
                // Request code 2 is the one onActivityResult matches.
                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, as from a cancelled pick, is skipped; resultCode itself is not
        // checked.
        if (requestCode == 2 && data != null) {
            Uri uri = data.getData();
            decodeImageUri(uri);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first; only keys it does not handle reach the default
        // handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * 解析图片中的二维码
     *
     * @param path 图片路径
     * @return 解析结果，失败时为null
     */
    private Result decodeQrCode(String path) {
        // A null or empty path from ImagePicker ends here with null, which leads to the error
        // toast.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        //设置二维码内容的编码
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        //先获取原大小
        BitmapFactory.Options scanOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode only fills the image size, and no bitmap
        // is returned.
        scanOptions.inJustDecodeBounds = true;
        Bitmap scanBitmap = BitmapFactory.decodeFile(path, scanOptions);
        scanOptions.inJustDecodeBounds = false;
        // Sample size is the height divided by 200. A 1000-pixel-tall image gives 5, and
        // BitmapFactory uses a power of two at or below it. Heights under 200, or a failed bounds
        // read, give 0 and are clamped to 1.
        int sampleSize = (int) (scanOptions.outHeight / (float) 200);
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        scanOptions.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(path, scanOptions);
        // A file that cannot be decoded as an image returns null here.
        if (scanBitmap == null) {
            return null;
        }

        int bitmapWidth = scanBitmap.getWidth();
        int bitmapHeight = scanBitmap.getHeight();

        // One ARGB int for each pixel, so memory grows with width times height after sampling.
        int[] pixels = new int[bitmapWidth * bitmapHeight];

        scanBitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);


        // The RGB pixels become luminance values, and HybridBinarizer turns them into the
        // black-and-white bitmap the reader needs.
        RGBLuminanceSource source = new RGBLuminanceSource(bitmapWidth, bitmapHeight, pixels);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

        com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
        // Not found, checksum and format failures are only logged; each ends in the null return
        // below.
        try {
            return reader.decode(bitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (com.google.zxing.ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 能以ISO-8859-1编码的文字按GB2312重新解码，其余原样返回
     *
     * @param str 解析出来的文字
     * @return 转码后的文字
     */
    private String fixEncoding(String str) {
        // Text made only of characters ISO-8859-1 can encode is turned back into those bytes and
        // read as GB2312. Plain ASCII comes out unchanged, since GB2312 keeps ASCII as is. Text
        // with any character outside ISO-8859-1, such as already-decoded Chinese, is returned
        // unchanged. An unsupported charset returns an empty string.
        try {
            if (Charset.forName("ISO-8859-1").newEncoder().canEncode(str)) {
                String resultStr = new String(str.getBytes("ISO-8859-1"), "GB2312");
                Log.i("1234      ISO8859-1", resultStr);
                return resultStr;
            }
            Log.i("1234      stringExtra", str);
            return str;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The path comes from ImagePicker; every failure, from path to decoding, ends in the same
     * toast.
     */
    private void decodeImageUri(Uri uri) {
        String path = ImagePicker.getPath(this, uri);
        Result result = this.decodeQrCode(path);
        if (result == null) {
            Toast.makeText(getApplicationContext(), "图片格式有误", Toast.LENGTH_SHORT).show();
        } else {
            // ZXing's Result.toString gives the decoded text.
            String resultString = result.toString();
            resultString = this.fixEncoding(resultString);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("extra_qrcode_result", resultString);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }
}
