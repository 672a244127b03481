package com.zennenex.prodriver.Activities;

import android.util.Log;

import com.zennenex.prologixappcommon.order.history.OrderHistory;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

class NavigationActivityClosure1x1 extends Callback<OrderHistory> {

    NavigationActivityClosure1x1(NavigationActivityClosure listener) {
        this.listener = listener;
    }
    private final NavigationActivityClosure listener;

    @Override
    public void success(Result<OrderHistory> result) {
        if (result.response.isSuccessful()) {
            listener.activity.jobFinished = true;
            listener.activity.onSignedIn();
        }
    }

    @Override
    public void failure(TwitterException e) {
        Log.d("getListByDriver", "failure: " + e.getLocalizedMessage());
    }
}
