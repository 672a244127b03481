// Stand-in for materialiconlib's MaterialMenuInflater (not served): inflates the menu and tints its icons.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * Unlike the library, builds no materialIcon glyphs; only tints existing icons, transparently
 * unless setDefaultColor is called.
 */
public class MaterialMenuInflater {
    private final Context context;
    private int defaultColor;

    private MaterialMenuInflater(Context context) {
        this.context = context;
    }

    public static MaterialMenuInflater with(Context context) {
        return new MaterialMenuInflater(context);
    }

    public MaterialMenuInflater setDefaultColor(int color) {
        defaultColor = color;
        return this;
    }

    public void inflate(int menuRes, Menu menu) {
        new MenuInflater(context).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon.mutate().setTint(defaultColor);
            }
        }
    }
}
