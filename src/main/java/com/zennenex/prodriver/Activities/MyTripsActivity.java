/*
 * Shows the current driver's trip history as a vertical list. onCreate builds the toolbar, an
 * empty list shared with the adapter, and the recycler. Once sign-in completes, onSignedFirebaseIn
 * shows the progress layout, empties the list and requests the driver's order history. A
 * successful response fills that same list and refreshes the adapter. The message handler applies
 * a list passed in a Message the same way, and location updates are ignored.
 */
package com.zennenex.prodriver.Activities;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.customviews.HybridLinearLayoutManager;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.common.utils.packs.DisplayPack;
import com.zennenex.prologixappcommon.order.history.MyTripsListAdapter;
import com.zennenex.prologixappcommon.order.history.OrderHistory;
import com.zennenex.prologixappcommon.order.history.OrderHistoryInterface;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import java.util.ArrayList;
import java.util.List;

public class MyTripsActivity extends BaseAppActivity
{
	private Context context;
	/**
	 * The adapter is given this same list object, so it must be changed in place with clear and
	 * addAll rather than replaced, or the adapter would keep showing the old list.
	 */
	private List<OrderHistory> orderHistoryList;
	private RecyclerView orderListRecycler;
	private RelativeLayout progressLayout;
	private MyTripsListAdapter myTripsListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_trips);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		DisplayPack.darkenStatusBar(this, R.color.colorPrimaryDark);
		
		context = this;
		progressLayout = findViewById(R.id.my_trips_progress_layout);
		orderHistoryList = new ArrayList<>();
		orderListRecycler = findViewById(R.id.my_trips_recycler_view);
		LinearLayoutManager layoutManager = new HybridLinearLayoutManager(this).getLayoutManager(300);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		orderListRecycler.setLayoutManager(layoutManager);
		orderListRecycler.setHasFixedSize(true);
		myTripsListAdapter = new MyTripsListAdapter(context, orderHistoryList);
		myTripsListAdapter.setReroutingClass(MyTripsActivity.class);
		orderListRecycler.setAdapter(myTripsListAdapter);
		
		FloatingActionButton fab = findViewById(R.id.fab);
		fab.setOnClickListener(view ->
		{
			Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
				.setAction("Action", null).show();
		});
	}
	
	@Override
	protected void onSignedFirebaseIn()
	{
		// Passes the progress layout before the recycler; the success paths pass them in the
		// opposite order to switch the display back to the list.
		AnimationPack.crossFade(context, progressLayout, orderListRecycler, null);
		// Emptied before each request so that a repeated sign-in callback does not append the same
		// trips a second time.
		orderHistoryList.clear();
		
		OrderHistoryInterface orderHistoryInterface = DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(OrderHistoryInterface.class);
		// With no current driver no request is sent, and the progress layout stays on screen.
		if(DataHolderCommon.currentDriver != null)
		{
			orderHistoryInterface.getOrderHistoryListByDriver(DataHolderCommon.currentDriver.getDriverId(), "en-US").enqueue(new Callback<List<OrderHistory>>()
			{
				@Override
				public void success(Result<List<OrderHistory>> result)
				{
					// A response that is not successful changes nothing, so the progress layout
					// stays visible and the list stays empty.
					if(result.response.isSuccessful())
					{
						AnimationPack.crossFade(context, orderListRecycler, progressLayout, null);
						orderHistoryList.addAll(result.data);
						myTripsListAdapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void failure(TwitterException exception)
				{
					// Failure is only logged; the progress layout is not hidden and no retry is
					// made.
					Log.d("getListByDriver", "failure: " + exception.getLocalizedMessage());
					
				}
			});
		}
	}
	
	/**
	 * Created during field initialisation on the thread that builds the activity, so its messages
	 * are handled on that thread's looper. Returning false lets the Handler's own handleMessage
	 * run as well.
	 */
	private Handler loadHistoryHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// Messages without an object are ignored; any other object is cast to
			// List<OrderHistory> and appended to the shared list.
			if(msg.obj != null)
			{
				// Stop Animation here.
				AnimationPack.crossFade(context, orderListRecycler, progressLayout, null);
				orderHistoryList.addAll((List<OrderHistory>) msg.obj);
				myTripsListAdapter.notifyDataSetChanged();
			}
			return false;
		}
	});
	
	/**
	 * Location updates need no handling on this screen, so both overloads are empty.
	 */
	@Override
	protected void onLocationUpdate(Boolean isSuccess, Location location)
	{
	}
	
	@Override
	protected void onLocationUpdate(Boolean isSuccess, LatLng location)
	{
	}
}
