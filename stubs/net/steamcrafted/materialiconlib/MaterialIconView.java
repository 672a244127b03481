// Stand-in for materialiconlib's MaterialIconView (not served; an icon-font renderer): an image view whose glyph is
// a blank placeholder.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MaterialIconView extends AppCompatImageView {

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(MaterialDrawableBuilder.IconValue icon) {
        setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setColor(int color) {
        setColorFilter(color);
    }
}
