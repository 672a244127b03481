// Stand-in for fab-speed-dial's FabSpeedDial (not served): a floating action button that, when pressed, offers the
// items of its app:fabMenu menu in a popup and reports the choice to its MenuListener.
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.internal.NavigationMenu;

/**
 * Opens the app:fabMenu menu on a tap, skipped when onPrepareMenu returns false; this stub lists
 * visible items in a PopupMenu and reads no other attribute, where the library shows mini buttons
 * with labels and styling attributes.
 */
public class FabSpeedDial extends FrameLayout {

    public interface MenuListener {
        boolean onPrepareMenu(NavigationMenu navigationMenu);

        boolean onMenuItemSelected(MenuItem menuItem);

        void onMenuClosed();
    }

    private final int menuRes;
    private MenuListener menuListener;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        int fabMenuAttr = getResources().getIdentifier("fabMenu", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{fabMenuAttr});
        menuRes = a.getResourceId(0, 0);
        a.recycle();
        FloatingActionButton fab = new FloatingActionButton(context);
        fab.setOnClickListener(this::openMenu);
        addView(fab);
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    private void openMenu(View fab) {
        NavigationMenu navigationMenu = new NavigationMenu(getContext());
        new MenuInflater(getContext()).inflate(menuRes, navigationMenu);
        if (menuListener != null && !menuListener.onPrepareMenu(navigationMenu)) {
            return;
        }
        PopupMenu popup = new PopupMenu(getContext(), fab);
        for (int i = 0; i < navigationMenu.size(); i++) {
            MenuItem item = navigationMenu.getItem(i);
            if (item.isVisible()) {
                popup.getMenu().add(item.getGroupId(), item.getItemId(), i, item.getTitle()).setIcon(item.getIcon());
            }
        }
        popup.setOnMenuItemClickListener(choice -> menuListener != null
                && menuListener.onMenuItemSelected(navigationMenu.findItem(choice.getItemId())));
        popup.setOnDismissListener(menu -> {
            if (menuListener != null) {
                menuListener.onMenuClosed();
            }
        });
        popup.show();
    }
}
