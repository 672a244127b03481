// Stand-in for twitter-core's Callback (not served): a retrofit2.Callback that hands the response to success(Result)
// and a failed call to failure(TwitterException).
package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

public abstract class Callback<T> implements retrofit2.Callback<T> {

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        success(new Result<>(response.body(), response));
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        failure(new TwitterException(t.getMessage()));
    }

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
