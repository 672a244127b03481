/*
 * Shows a driver's scheduled jobs for one day chosen on a horizontal date strip. After a Firebase
 * sign-in, the code builds two maps: job details keyed by order id (from the driver's job id list)
 * and order ids keyed by a day-and-month string (from the default vehicle's schedule entries). The
 * two loads finish in any order. Both end by re-selecting the current date, and selecting a date
 * rebuilds the displayed list from whatever both maps hold at that moment.
 */
package com.zennenex.prodriver.Activities;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.Menu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.Adapters.MyJobsListAdapter;
import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.common.utils.packs.DisplayPack;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.HorizontalCalendarView;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialMenuInflater;

public class MyScheduleActivity extends BaseAppActivity
{
	private HorizontalCalendar horizontalCalendar;
	
	private Context context;
	
	private RelativeLayout progressLayout;
	private RecyclerView scheduleListRecycler;
	
	/**
	 * Job details keyed by order id, filled one at a time by addJob as each order fetch returns.
	 */
	private LongSparseArray<VehicleQuery> jobFetchList;
	/**
	 * Raw order ids read from the driver's node; Firebase returns whole numbers as Long.
	 */
	private List<Long> jobList;
	
	/**
	 * The same list instance is handed to the adapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private ArrayList<VehicleQuery> scheduledJobList;
	/**
	 * Maps a "day**month" key to the order ids scheduled on that day; a job spanning several days
	 * appears under each of them.
	 */
	private HashMap<String, List<Long>> orderMap;
	
	private DatabaseReference jobMapReference;
	private ValueEventListener jobMapListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_schedule);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.my_schedule_text);
		DisplayPack.darkenStatusBar(this, R.color.colorPrimaryDark);
		
		context = this;
		progressLayout = findViewById(R.id.my_schedule_progress_layout);
		
		jobFetchList = new LongSparseArray<>();
		scheduledJobList = new ArrayList<>();
		orderMap = new HashMap<>();
		scheduleListRecycler = findViewById(R.id.my_schedule_recycler_view);
		scheduleListRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		scheduleListRecycler.setHasFixedSize(true);
		// The adapter keeps scheduledJobList itself, and the date listener edits that list
		// directly.
		MyJobsListAdapter scheduleListAdapter = new MyJobsListAdapter(this, scheduledJobList);
		scheduleListRecycler.setAdapter(scheduleListAdapter);
		
		// The range comes from two separate getDateRange calls; only the first array's start and
		// the second's end are used.
		horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
			.range(getDateRange()[0], getDateRange()[1])
			.datesNumberOnScreen(5)
			.build();
		
		horizontalCalendar.setCalendarListener(new HorizontalCalendarListener()
		{
			@Override
			public void onDateSelected(Calendar date, int position)
			{
				// Remembered so that later data loads re-select this day instead of jumping back
				// to today.
				currentDate = date;
				
				// Calendar.MONTH is zero-based, so 3 March gives "3**2", matching the keys built
				// from the schedule.
				String targetDay = date.get(Calendar.DAY_OF_MONTH) + "**" + date.get(Calendar.MONTH);
				
				List<Long> targetOrderList = orderMap.get(targetDay);
				// A day with no scheduled orders shows an empty list.
				if(targetOrderList == null)
				{
					targetOrderList = new ArrayList<>();
				}
				
				scheduledJobList.clear();
				for(Long orderId: targetOrderList)
				{
					if(jobFetchList.get(orderId) != null) // a job whose details have not loaded yet is listed once they do
						scheduledJobList.add(jobFetchList.get(orderId));
				}
				scheduleListRecycler.getAdapter().notifyDataSetChanged();
			}
			
			@Override
			public boolean onDateLongClicked(Calendar date, int position)
			{
				return true;
			}
			
			@Override
			public void onCalendarScroll(HorizontalCalendarView calendarView, int dx, int dy)
			{
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MaterialMenuInflater.with(this)
			.setDefaultColor(Color.WHITE)
			.inflate(R.menu.menu_my_schedule, menu);
		return true;
	}
	
	@Override
	protected void onSignedFirebaseIn()
	{
		// Clearing both maps here means a repeated sign-in rebuilds them from scratch rather than
		// adding duplicates.
		AnimationPack.crossFade(context, progressLayout, scheduleListRecycler, null);
		jobFetchList.clear();
		orderMap.clear();
		
		// Both the driver id and the vehicle id are needed for the lookups below.
		if(DataHolderCommon.currentDriver == null || DataHolderCommon.defaultVehicle == null)
		{
			Toast.makeText(context, getString(R.string.error_field_required), Toast.LENGTH_SHORT).show();
			return;
		}
		
		FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
		if(jobMapListener != null) // a sign-in again replaces the earlier listener
			jobMapReference.removeEventListener(jobMapListener);
		jobMapReference = firebaseDatabase.getReference("orderUserMap").child("driver").child(DataHolderCommon.currentDriver.getDriverId());
		jobMapListener = jobMapReference.addValueEventListener(new ValueEventListener()
		{
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot)
			{
				jobList = (List<Long>) dataSnapshot.getValue();
				
				if(jobList == null)
					jobList = new ArrayList<>();
				
				// With no jobs, the progress view is swapped back and the loop below does nothing.
				if(jobList.isEmpty())
				{
					AnimationPack.crossFade(context, scheduleListRecycler, progressLayout, null);
					Toast.makeText(context, getString(R.string.no_jobs_found), Toast.LENGTH_SHORT).show();
				}
				
				Log.d("jobDriverMap", "onDataChange: " + jobList);
				for(Long jobId: jobList)
				{
					// Each order is read once; later changes to a single order are not followed.
					// Only changes to the driver's id list trigger a refetch.
					firebaseDatabase.getReference("orderVehicle").child(String.valueOf(jobId)).addListenerForSingleValueEvent(new ValueEventListener()
					{
						@Override
						public void onDataChange(@NonNull DataSnapshot dataSnapshot)
						{
							VehicleQuery order = dataSnapshot.getValue(VehicleQuery.class);
							addJob(order);
						}
						
						@Override
						public void onCancelled(@NonNull DatabaseError databaseError)
						{
						
						}
					});
				}
			}
			
			@Override
			public void onCancelled(@NonNull DatabaseError databaseError)
			{
				((MyScheduleActivity) context).getSupportFragmentManager().popBackStack();
			}
		});
		
		List<Calendar> disabledCalendarDays = new ArrayList<>();
		firebaseDatabase.getReference("orderScheduleMap").child(String.valueOf(DataHolderCommon.defaultVehicle.getId())).addListenerForSingleValueEvent(new ValueEventListener()
		{
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot)
			{
				List<String> vehicleJobSchedule = (List<String>) dataSnapshot.getValue();
				if(vehicleJobSchedule == null)
					vehicleJobSchedule = new ArrayList<>();
				for(String scheduleEntry: vehicleJobSchedule)
				{
					// Each entry holds "startMillis,endMillis,orderId".
					String[] breakDown = scheduleEntry.split(",");
					
					Calendar startDate = Calendar.getInstance();
					startDate.setTimeInMillis(Long.valueOf(breakDown[0]));
					disabledCalendarDays.add(startDate);
					
					String firstDay = startDate.get(Calendar.DAY_OF_MONTH) + "**" + startDate.get(Calendar.MONTH);
					if(!orderMap.containsKey(firstDay))
					{
						orderMap.put(firstDay, new ArrayList<>());
					}
					orderMap.get(firstDay).add(Long.valueOf(breakDown[2]));
					
					Calendar endDate = Calendar.getInstance();
					endDate.setTimeInMillis(Long.valueOf(breakDown[1]));
					
					Calendar tempDate = Calendar.getInstance();
					tempDate.setTimeInMillis(Long.valueOf(breakDown[0]));
					
					// Each step clones the start date and adds the running offset, so dates are
					// not accumulated on a changing object.
					Integer offset = 0;
					Calendar newDate = tempDate;
					// The end is matched on day and month only. An entry whose start and end fall
					// on the same day adds just the first key.
					while(newDate.get(Calendar.DAY_OF_MONTH) != endDate.get(Calendar.DAY_OF_MONTH) || newDate.get(Calendar.MONTH) != endDate.get(Calendar.MONTH))
					{
						newDate = (Calendar) tempDate.clone();
						newDate.add(Calendar.DAY_OF_WEEK, ++offset);
						disabledCalendarDays.add(newDate);
						
						String newDay = newDate.get(Calendar.DAY_OF_MONTH) + "**" + newDate.get(Calendar.MONTH);
						if(!orderMap.containsKey(newDay))
						{
							orderMap.put(newDay, new ArrayList<>());
						}
						orderMap.get(newDay).add(Long.valueOf(breakDown[2]));
					}
					
				}
				// Rebuilds the visible list now that orderMap is filled. If job details are still
				// loading, addJob triggers this again.
				horizontalCalendar.selectDate(currentDate == null ? Calendar.getInstance() : currentDate, true);
			}
			
			@Override
			public void onCancelled(@NonNull DatabaseError databaseError)
			{
			
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Detaches the long-lived driver listener so it stops calling back into this finished
		// activity.
		if(jobMapListener != null)
			jobMapReference.removeEventListener(jobMapListener);
	}
	
	/**
	 * Returns today minus five days and today plus ten days. Adding to DAY_OF_WEEK moves by whole
	 * days across week and month ends.
	 */
	private Calendar[] getDateRange()
	{
		Calendar startDate = Calendar.getInstance();
		startDate.add(Calendar.DAY_OF_WEEK, -5);
		
		Calendar endDate = Calendar.getInstance();
		endDate.add(Calendar.DAY_OF_WEEK, 10);
		
		return new Calendar[] {startDate, endDate};
	}
	
	private Calendar currentDate;
	/**
	 * Stores one fetched order and refreshes the selected day, so the list grows as each fetch
	 * arrives; a null snapshot value is ignored.
	 */
	private synchronized void addJob(VehicleQuery orderUser)
	{
		if(orderUser == null) return;
		
		// An empty map means this is the first order to arrive since sign-in, so the progress view
		// is swapped for the list only once.
		if(jobFetchList.size() == 0) { AnimationPack.crossFade(context, scheduleListRecycler, progressLayout, null); }
		
		jobFetchList.put(orderUser.getQueryId(), orderUser);
		
		// Re-running date selection refills scheduledJobList, and the order now appears if its id
		// is mapped to that day.
		horizontalCalendar.selectDate(currentDate == null ? Calendar.getInstance() : currentDate, true);
		
		Log.d("addJob", "onDataChange: " + jobFetchList);
	}
	
	/**
	 * Location updates from the base class are not used on this screen.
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
