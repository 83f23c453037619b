/*
 * Stand-in for the capture demo's handler (com.mining.app.zxing.decoding.CaptureActivityHandler):
 * takes the stand-in camera's preview frame, decodes it with ZXing core on a decode thread, and
 * hands a result to the scanning screen; a frame without a code is tried again a little later.
 */
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.torrevan.kingdom.wy.camera.MipcaActivityCapture;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {

    private static final int DECODE_SUCCEEDED = 1;
    private static final int DECODE_FAILED = 2;
    private static final long RETRY_DELAY_MS = 500;

    private final MipcaActivityCapture activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private boolean running = true;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        activity.drawViewfinder();
        requestDecode();
    }

    private void requestDecode() {
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = CameraManager.get().getFrame();
                if (frame == null) {
                    return;
                }
                int width = frame.getWidth();
                int height = frame.getHeight();
                int[] pixels = new int[width * height];
                frame.getPixels(pixels, 0, width, 0, 0, width, height);
                try {
                    // Decodes the RGB pixels of a still bitmap, whereas the demo's handler decodes
                    // the YUV preview bytes that the camera delivers.
                    Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
                    obtainMessage(DECODE_SUCCEEDED, new Object[]{result, frame}).sendToTarget();
                } catch (ReaderException e) {
                    obtainMessage(DECODE_FAILED).sendToTarget();
                } finally {
                    reader.reset();
                }
            }
        });
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            running = false;
            Object[] decoded = (Object[]) message.obj;
            activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
        } else if (message.what == DECODE_FAILED) {
            // A miss retries the same unchanged frame after 500 ms, whereas the demo's handler
            // asks the camera for its next preview frame.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (running) {
                        requestDecode();
                    }
                }
            }, RETRY_DELAY_MS);
        }
    }

    public void quitSynchronously() {
        running = false;
        removeCallbacksAndMessages(null);
        decodeThread.quit();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
