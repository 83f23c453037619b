/*
 * Tests that the capture screen decodes a QR code from a camera frame image and shows the decoded
 * text in a toast before finishing. scan draws the code into a PNG in a temporary folder and
 * points the camera.frame property at it. It then builds the activity and calls the preview
 * surface's callbacks itself. The second test repeats the same path under Robolectric's native
 * graphics mode.
 */
package cn.torrevan.kingdom.wy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.torrevan.kingdom.wy.camera.MipcaActivityCapture;

/** Scanning: the stand-in camera shows an image file (the "camera.frame" setting) and ZXing decodes it. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearFrame() {
        // System properties last for the whole JVM, so the frame path is cleared to keep it out of
        // later tests.
        System.clearProperty("camera.frame");
    }

    @Test
    public void aScannedCodeIsDecodedAndItsTextShown() throws Exception {
        scan("http://server.example/wypt/visitor/qrcode?id=7");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScannedCodeIsDecodedUnderNativeGraphicsToo() throws Exception {
        scan("NATIVE-SCAN-55");
    }

    private void scan(String text) throws Exception {
        // ZXing encodes the text into a 240 by 240 module matrix. Each true module is painted
        // black and each false one white, pixel for pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // TemporaryFolder deletes the file after the test.
        File frame = folder.newFile("frame.png");
        ImageIO.write(image, "png", frame);
        System.setProperty("camera.frame", frame.getPath());
        // the phone is on silent: no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);

        MipcaActivityCapture scan = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        // the window system creates the preview surface
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Each registered callback receives surfaceCreated, which hands the capture screen its
            // surface and starts the scan.
            callback.surfaceCreated(holder);
        }

        // The screen finishes once decoding succeeds, and the toast must carry exactly the encoded
        // text.
        waitFor(scan::isFinishing);
        assertTrue(ShadowToast.showedToast(text));
    }
}
