package com.zennenex.prodriver.Activities;

import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.zennenex.prologixappcommon.order.history.OrderHistoryInterface;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class NavigationActivityClosure implements ValueEventListener {
    final NavigationActivity activity;

    NavigationActivityClosure(final NavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {
        this.activity.order = dataSnapshot.getValue(VehicleQuery.class);
        this.activity.queryHolder.removeEventListener(this);
        if (this.activity.order == null) {
            this.activity.finish();
            return;
        }
        Optional.resolve(() -> this.activity.getSupportActionBar()).ifPresent(sab -> sab.setTitle(this.activity.getString(R.string.title_activity_tracking, this.activity.order.getQueryId())));
        this.activity.setOtherLocations();
        this.activity.drawPaths();
        this.activity.updateBounds();
        ((TextView)this.activity.findViewById(R.id.order_customer_name)).setText(this.activity.order.getCustomer().getName());
        if (this.activity.order.getCustomer().getImageUrl() != null) {
            final NetworkImageView networkImageView = (NetworkImageView)this.activity.findViewById(R.id.order_customer_image);
            if (this.activity.order.getCustomer().getImageUrl() != null) {
                networkImageView.setImageUrl(this.activity.order.getCustomer().getImageUrl(), DataHolder.getInstance().getImageLoader());
            }
        }
        if (this.activity.order.getCustomer().getTotalRating() != null) {
            ((RatingBar)this.activity.findViewById(R.id.order_customer_rating)).setRating(this.activity.order.getCustomer().getTotalRating());
        }
        // Marks the job completed and records it in the order history
        ((LinearLayout)this.activity.findViewById(R.id.customer_chat_button)).setOnClickListener(view -> {
            this.activity.order.setJobStatus(JobStatus.DRIVER_JOB_COMPLETED);
            DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(OrderHistoryInterface.class).insertOrderHistory(BackendTransform.transform(this.activity.order), "en-US").enqueue(new NavigationActivityClosure1x1(this));
            Log.d("insertHistory", "onClick: " + BackendTransform.transform(this.activity.order));
        });
    }

    @Override
    public void onCancelled(final DatabaseError databaseError) {
        this.activity.finish();
    }
}
