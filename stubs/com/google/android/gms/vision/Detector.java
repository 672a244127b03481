// Stand-in for GMS vision's Detector (camera/ML service; plain stand-in): runs detect() on each frame handed to it
// and reports the found items to its processor.
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> processor;

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> detectedItems;

        Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }

    public abstract SparseArray<T> detect(Bitmap frame);

    public abstract boolean isOperational();

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    void receiveFrame(Bitmap frame) {
        if (processor != null) {
            processor.receiveDetections(new Detections<>(detect(frame)));
        }
    }

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }
}
