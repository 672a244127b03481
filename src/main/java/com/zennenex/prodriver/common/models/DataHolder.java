/*
 * Keeps app-wide shared state in public static fields plus one eagerly created instance caching
 * the application's Volley image loader, built at class load, so BaseApplication.getInstance()
 * must already return an instance then.
 */
package com.zennenex.prodriver.common.models;

import com.android.volley.toolbox.ImageLoader;
import com.zennenex.prologixappcommon.common.utils.BaseApplication;

import java.util.Map;

public class DataHolder {
    public static Map<String,String> scannedItems = null;
    public static String fileName = null;
    private static DataHolder ourInstance = new DataHolder();
    private ImageLoader imageLoader;

    public static DataHolder getInstance() {
        return ourInstance;
    }

    public DataHolder() {
        imageLoader = BaseApplication.getInstance().getImageLoader();
    }

    public ImageLoader getImageLoader() {
        // Retries the lookup when construction found no loader yet.
        if(imageLoader == null)
        {
            imageLoader = BaseApplication.getInstance().getImageLoader();
        }
        return imageLoader;
    }
}
