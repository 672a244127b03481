/*
 * One-method callback whose caller asks it to open the main page.
 */
package com.zennenex.prologixappcommon.common.callbacks;

public interface MetadataLoadCallback {
    void loadMainPage();
}
