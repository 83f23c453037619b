/*
 * Stand-in for the capture demo's camera manager (com.mining.app.zxing.camera.CameraManager): the
 * camera is a device that can't be had here. Its preview frame is an image file named by the system
 * property "camera.frame"; opening the driver reads that file, and the capture handler decodes it.
 */
package com.mining.app.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CameraManager {

    /** The setting that names the image file the stand-in camera shows as its preview frame. */
    public static final String FRAME_SETTING = "camera.frame";

    private static CameraManager cameraManager;

    private Bitmap frame;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** Opens the camera: reads the frame file; without a readable one there is no camera. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        String path = System.getProperty(FRAME_SETTING);
        Bitmap image = null;
        if (path != null) {
            // read through a stream: under native graphics decodeFile's file descriptor fails on Java 17
            try (InputStream in = new FileInputStream(path)) {
                image = BitmapFactory.decodeStream(in);
            }
        }
        if (image == null) {
            throw new IOException("no camera frame: " + path);
        }
        frame = image;
    }

    public void closeDriver() {
        frame = null;
    }

    /** The current preview frame, or null while the camera is closed. */
    public Bitmap getFrame() {
        return frame;
    }
}
