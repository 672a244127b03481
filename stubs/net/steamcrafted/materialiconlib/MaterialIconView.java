// Stand-in for materialiconlib's MaterialIconView (not served; an icon-font renderer): an image view whose glyph is
// a plain placeholder that shows, one solid triangle pointing down, so that a chevron turned over looks turned; each
// icon has a colour of its own, and a view that no code gives an icon is grey.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MaterialIconView extends AppCompatImageView {

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGlyph(Color.DKGRAY);
    }

    public void setIcon(MaterialDrawableBuilder.IconValue icon) {
        setGlyph(Color.HSVToColor(new float[]{icon.ordinal() * 360f / MaterialDrawableBuilder.IconValue.values().length, 0.8f, 0.7f}));
    }

    public void setColor(int color) {
        setColorFilter(color);
    }

    private void setGlyph(int color) {
        Path triangle = new Path();
        triangle.moveTo(0, 0.2f);
        triangle.lineTo(1, 0.2f);
        triangle.lineTo(0.5f, 0.8f);
        triangle.close();
        ShapeDrawable glyph = new ShapeDrawable(new PathShape(triangle, 1, 1));
        glyph.getPaint().setColor(color);
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        glyph.setIntrinsicWidth(size);
        glyph.setIntrinsicHeight(size);
        setImageDrawable(glyph);
    }
}
