// Stand-in for GMS vision's CameraSource (camera device; plain stand-in): there is no camera, so the preview is a
// plain grey frame, which start() hands to the detector, and takePicture() hands over that frame as a JPEG.
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    private final Detector<?> detector;
    private final int width;
    private final int height;

    private CameraSource(Builder builder) {
        detector = builder.detector;
        width = builder.width;
        height = builder.height;
    }

    private Bitmap blankFrame() {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.LTGRAY);
        return frame;
    }

    public void start(SurfaceHolder surfaceHolder) throws IOException {
        detector.receiveFrame(blankFrame());
    }

    public void takePicture(ShutterCallback shutter, PictureCallback jpeg) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        blankFrame().compress(Bitmap.CompressFormat.JPEG, 90, out);
        new Handler(Looper.getMainLooper()).post(() -> {
            shutter.onShutter();
            jpeg.onPictureTaken(out.toByteArray());
        });
    }

    // No camera to stop: a later start() hands the detector a frame again.
    public void stop() {
    }

    public void release() {
        detector.release();
    }

    public static class Builder {
        private final Detector<?> detector;
        private int width = 1024;
        private int height = 768;

        public Builder(android.content.Context context, Detector<?> detector) {
            this.detector = detector;
        }

        // No camera device to choose or focus: these settings have nothing to act on.
        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            // Used exactly here; the real source picks the nearest supported camera size.
            this.width = width;
            this.height = height;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(this);
        }
    }
}
