// Stand-in for facebook-core's FacebookSdk (only getApplicationContext is used): the app's context.
package com.facebook;

import android.content.Context;

import com.zennenex.prologixappcommon.common.utils.BaseApplication;

public final class FacebookSdk {

    public static Context getApplicationContext() {
        return BaseApplication.getInstance();
    }
}
