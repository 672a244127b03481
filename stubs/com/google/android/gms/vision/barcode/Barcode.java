// Stand-in for GMS vision's Barcode (plain stand-in): a found code.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public String rawValue;
}
