// Stand-in for GMS vision's BarcodeDetector (ML service; plain stand-in): operational, and the frames it gets
// (blank, as there is no camera) hold no code, so it finds nothing.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector extends Detector<Barcode> {

    private BarcodeDetector() {
    }

    @Override
    public SparseArray<Barcode> detect(Bitmap frame) {
        return new SparseArray<>();
    }

    @Override
    public boolean isOperational() {
        return true;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
