/*
 * Holds one vehicle photo: the side it shows, a full bitmap, a thumbnail bitmap and a URL string,
 * each set and read through plain accessors with no checks.
 */
package com.zennenex.prodriver.Models;

import android.graphics.Bitmap;

public class VehicleImage {
    private VehicleImageFrom imageFrom;
    private Bitmap imageShot;
    /**
     * Kept alongside the bitmaps; nothing here ties it to them or requires either to be set.
     */
    private String imageURL;
    private Bitmap imageThumb;

    public VehicleImageFrom getImageFrom() {
        return imageFrom;
    }

    public void setImageFrom(VehicleImageFrom imageFrom) {
        this.imageFrom = imageFrom;
    }

    public Bitmap getImageShot() {
        return imageShot;
    }

    public void setImageShot(Bitmap imageShot) {
        this.imageShot = imageShot;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public Bitmap getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(Bitmap imageThumb) {
        this.imageThumb = imageThumb;
    }
}
