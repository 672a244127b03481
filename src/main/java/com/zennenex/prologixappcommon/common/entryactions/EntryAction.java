/*
 * Fixed set of entry actions, each pairing a Material icon value with a string resource id, which
 * callers read back through the two getters.
 */
package com.zennenex.prologixappcommon.common.entryactions;

import com.zennenex.prologixappcommon.R;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public enum EntryAction {
    /**
     * Declaration order sets ordinal() and the order of values(), so reordering constants changes
     * any code that relies on positions.
     */
    OKAY(MaterialDrawableBuilder.IconValue.CHECK, R.string.text_okay),
    SELECT_ALL(MaterialDrawableBuilder.IconValue.CHECK_ALL, R.string.select_all),
    VERIFY(MaterialDrawableBuilder.IconValue.ALERT_OCTAGON, R.string.text_verify),
    SEARCH(MaterialDrawableBuilder.IconValue.MAGNIFY, R.string.seach_text),
    CANCEL(MaterialDrawableBuilder.IconValue.CLOSE_CIRCLE, R.string.text_cancel),
    CLEAR(MaterialDrawableBuilder.IconValue.NOTIFICATION_CLEAR_ALL, R.string.text_clear),
    CLOSE(MaterialDrawableBuilder.IconValue.CLOSE_BOX, R.string.text_close),
    DELETE(MaterialDrawableBuilder.IconValue.DELETE, R.string.text_delete),
    SAVE(MaterialDrawableBuilder.IconValue.CONTENT_SAVE, R.string.text_save),
    COPY(MaterialDrawableBuilder.IconValue.CONTENT_COPY, R.string.text_copy);

    private MaterialDrawableBuilder.IconValue icon;
    /**
     * Holds an Android string resource id, not text; resolve it through a Context or Resources
     * before showing it.
     */
    private int label;

    EntryAction(MaterialDrawableBuilder.IconValue icon, int label) {
        this.icon = icon;
        this.label = label;
    }

    public MaterialDrawableBuilder.IconValue getIcon() {
        return icon;
    }

    public int getLabel() {
        return label;
    }
}
