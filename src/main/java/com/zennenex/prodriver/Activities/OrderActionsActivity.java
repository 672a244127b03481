/*
 * Shows the driver's actions for one vehicle order. The order comes from the shared
 * DataHolderCommon.currentQuery if one is set; otherwise it comes from a one-time Firebase read of
 * orderVehicle/<queryId>. setActionsLayout then attaches a sender or receiver actions fragment
 * according to the job status. It needs order and queryHolder set first, and whichever fragment it
 * attaches gets that same order and database reference. The activity finishes if the order cannot
 * be read.
 */
package com.zennenex.prodriver.Activities;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zennenex.prodriver.R;
import com.zennenex.prodriver.order.actions.ReceiverOrderActions;
import com.zennenex.prodriver.order.actions.SenderOrderActions;
import com.zennenex.prodriver.order.actions.SignaturePadFragment;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.common.utils.packs.DisplayPack;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ms.square.android.expandabletextview.ExpandableTextView;

public class OrderActionsActivity extends BaseAppActivity implements SignaturePadFragment.OnSignatureCompleteListener {
    private RelativeLayout progressLayout;
    private LinearLayout actionsLayout;

    private TextView sectionHeader;
    private ExpandableTextView sectionDescription;

    private Context context;
    private VehicleQuery order;
    /**
     * Firebase node orderVehicle/<queryId> for the shown order, passed to the attached actions
     * fragment so both work on the same record.
     */
    private DatabaseReference queryHolder;

    @Override
    protected void onLocationUpdate(final Boolean locationEnabled, final LatLng location) {

    }

    @Override
    protected void onLocationUpdate(final Boolean locationEnabled, final Location location) {

    }

    @Override
    public void onSigned(final Boolean hasSigned) {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_order_actions);
        this.setSupportActionBar((Toolbar)this.findViewById(R.id.toolbar));
        Optional.resolve(() -> this.getSupportActionBar()).ifPresent(sab -> sab.setDisplayHomeAsUpEnabled(true));
        DisplayPack.darkenStatusBar(this, R.color.colorPrimaryDark);

        this.context = this;
        this.progressLayout = (RelativeLayout)this.findViewById(R.id.loading_order_layout);
        this.actionsLayout = (LinearLayout)this.findViewById(R.id.order_actions_layout);
        this.sectionHeader = (TextView)this.findViewById(R.id.current_section_header);
        this.sectionDescription = (ExpandableTextView)this.findViewById(R.id.section_header_description);

        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        // An order already held in memory is used directly with no network read, and its query id
        // selects the database node.
        if (DataHolderCommon.currentQuery != null) {
            this.order = DataHolderCommon.currentQuery;
            this.queryHolder = database.getReference("orderVehicle").child(String.valueOf(this.order.getQueryId()));
            this.setActionsLayout();
        }
        else {
            // Without a queryId extra the default 0 is used, so the node read is orderVehicle/0.
            this.queryHolder = database.getReference("orderVehicle").child(String.valueOf(this.getIntent().getLongExtra("queryId", 0L )));
            // A single read: later changes to the order in the database are not pushed to this
            // activity.
            this.queryHolder.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    OrderActionsActivity.this.order = dataSnapshot.getValue(VehicleQuery.class);
                    // getValue yields null when the node holds no data, for example for an unknown
                    // id, so the activity closes instead of showing an empty screen.
                    if (OrderActionsActivity.this.order == null)
                        OrderActionsActivity.this.finish();
                    else
                        OrderActionsActivity.this.setActionsLayout();
                }
                
                @Override
                public void onCancelled(final DatabaseError databaseError) {
                    // A cancelled read, such as one refused by database rules, also closes the
                    // activity.
                    OrderActionsActivity.this.finish();
                }
            });
        }
    }
    
    private void setActionsLayout() {
        // Switches from the loading layout to the actions layout before the status check, so the
        // actions layout is shown even when no fragment matches below.
        AnimationPack.crossFade(this.context, this.actionsLayout, this.progressLayout, null);
        // For query id 42 the title reads "<order_no_text> 42 - <order_actions_text>".
        Optional.resolve(() -> this.getSupportActionBar()).ifPresent(sab -> sab.setTitle(this.getString(R.string.order_no_text) + " " + this.order.getQueryId() + " - " + this.getString(R.string.order_actions_text)));

        // A status whose getPostion lies from DRIVER_REACHED_PICKUP to DRIVER_STARTED_TRIP, both
        // ends included, gets the sender-side actions.
        if (this.order.getJobStatus().getPostion() >= JobStatus.DRIVER_REACHED_PICKUP.getPostion() && this.order.getJobStatus().getPostion() <= JobStatus.DRIVER_STARTED_TRIP.getPostion()) {
            // commitAllowingStateLoss lets this go through even when it runs from the async
            // database callback after the activity's state was saved, where commit() would throw.
            this.getSupportFragmentManager().beginTransaction().replace(R.id.order_actions_frame, SenderOrderActions.newInstance(this.order, this.queryHolder)).commitAllowingStateLoss();
            this.sectionHeader.setText(this.getString(R.string.sender_driver_actions));
            this.sectionDescription.setText(this.getString(R.string.sender_driver_actions_description));
        }
        else if (this.order.getJobStatus().getPostion() >= JobStatus.DRIVER_REACHED_DROPOFF.getPostion()) {
            this.getSupportFragmentManager().beginTransaction().replace(R.id.order_actions_frame, ReceiverOrderActions.newInstance(this.order, this.queryHolder)).commitAllowingStateLoss();
            this.sectionHeader.setText(this.getString(R.string.receiver_driver_actions));
            this.sectionDescription.setText(this.getString(R.string.receiver_driver_actions_description));
        }
    }
}
