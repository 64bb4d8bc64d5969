/*
 * Tests the QR screen's two ways of getting a code, by picking a gallery picture directly or
 * through the capture screen, and the dialog it shows for the server's answer. Pictures are
 * generated in the test with ZXing, written as PNG files to the activity's cache directory and
 * returned as activity results, so the screens decode real images. setUp signs in a fresh stub
 * account before building the activity, so each test starts with no code scanned. Server answers
 * arrive asynchronously and are awaited by polling for a newly shown dialog.
 */
package com.jaltaren.loseweight.ui.activity.setting;

import static com.jaltaren.loseweight.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaltaren.loseweight.R;
import com.jaltaren.loseweight.TestSupport;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;

@RunWith(RobolectricTestRunner.class)
public class QRActivityTest {

    /**
     * The stub server accepts this code once per user: the first test depends on the first send
     * succeeding and the second being refused.
     */
    private static final String ISSUED = "http://app.example:8686/qr/LW2017A02";

    /**
     * Kept so a test can drive the lifecycle past setup, down to destroy.
     */
    private ActivityController<QRActivity> controller;
    private QRActivity qr;

    @Before
    public void setUp() {
        TestSupport.signIn(new Accounts.User());
        controller = Robolectric.buildActivity(QRActivity.class).setup();
        qr = controller.get();
    }

    /**
     * A picture in the gallery: the QR code of the text, or a plain grey one when the text is null.
     */
    private Uri picture(String text) throws Exception {
        // The image and the encoded matrix are both 300 by 300, so each pixel reads exactly one
        // matrix cell.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix matrix = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Set cells become black and the rest white; a null text gives a uniform grey
                // picture with no code in it, which no decoder can read.
                image.setRGB(x, y, matrix == null ? 0xC0C0C0 : matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // createTempFile picks a unique name, so repeated pictures in one test never overwrite an
        // earlier one.
        File file = File.createTempFile("picture", ".png", qr.getCacheDir());
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /**
     * Picks the picture from the gallery: the dialog then shown.
     */
    private String pick(Uri picture) {
        qr.findViewById(R.id.activity_qr_capture).performClick();
        Intent pick = shadowOf(qr).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The dialog shown before the pick is remembered, so the wait below ends only when a new
        // dialog appears, even when two picks in a row give the same message.
        Dialog before = ShadowDialog.getLatestDialog();
        // The picture's Uri is returned as the result data, the same place a gallery app puts the
        // chosen item.
        shadowOf(qr).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    @Test
    public void aPickedQrCodeIsSentAndASecondScanOfItOrAPictureWithNoCodeIsRefused() throws Exception {
        // The order matters: a first send succeeds, the same code again is refused as already
        // scanned, a readable code with unknown text is unrecognised, and a picture with no code
        // is a format error.
        assertEquals("扫描成功", pick(picture(ISSUED)));
        assertEquals("你已经扫过这个二维码了", pick(picture(ISSUED)));
        assertEquals("无法识别的二维码", pick(picture("http://example.org/other")));
        assertEquals("图片格式有误", pick(picture(null)));
    }

    @Test
    public void theScanScreenReturnsTheCodeOfAPickedPictureWhichIsSent() throws Exception {
        qr.findViewById(R.id.activity_qr_scan).performClick();
        Intent scan = shadowOf(qr).getNextStartedActivityForResult().intent;
        // The capture screen is built from the very intent the QR screen started, so it runs with
        // the same extras.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

        capture.findViewById(R.id.tool_bar_capture).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        // An unreadable picture only shows a toast on the capture screen and leaves it open, which
        // the next pick relies on.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(null)));
        assertEquals("图片格式有误", ShadowToast.getTextOfLatestToast());

        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(ISSUED)));
        // A decoded picture finishes the capture screen with RESULT_OK and the text under
        // "extra_qrcode_result"; that intent is then given to the QR screen as the scan result.
        assertTrue(capture.isFinishing());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(ISSUED, result.getStringExtra("extra_qrcode_result"));

        shadowOf(qr).receiveResult(scan, Activity.RESULT_OK, result);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("扫描成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void leavingBeforeTheServerAnswersShowsNoDialog() throws Exception {
        qr.findViewById(R.id.activity_qr_scan).performClick();
        Intent scan = shadowOf(qr).getNextStartedActivityForResult().intent;
        // The capture screen is skipped and its result supplied directly, so the server request
        // starts at once.
        shadowOf(qr).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("extra_qrcode_result", ISSUED));
        // The screen is destroyed before the reply; the sleep gives the reply time to come back,
        // and idling delivers any main-thread callback, which must show no dialog.
        controller.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
