/*
 * Shows the receiver-side steps of a delivery order as a vertical timeline of cards: recipient
 * verification, payload unloading, sealing check, quantity check, condition recheck and job
 * completion. newInstance hands in the order and its database node, and onCreateView binds every
 * view, renders the current status and listens to the node's "jobStatus" child. Each status change
 * triggers one read of the whole order node, which replaces the shared order field and re-renders
 * through orderUpdated, where the *Completed helpers close off earlier steps. The verification and
 * completion headers open nested panels only while the status has not passed their step, and
 * confirming completion writes the order back. onDestroyView unregisters the status listener.
 */
package com.zennenex.prodriver.order.actions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.codesgood.views.JustifiedTextView;
import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.entryactions.EntryAction;
import com.zennenex.prologixappcommon.common.entryactions.EntryActionsBar;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.zennenex.prologixappcommon.order.qrcode.QRCodeGenerateFragment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import static com.zennenex.prologixappcommon.common.entryactions.EntryAction.CANCEL;
import static com.zennenex.prologixappcommon.common.entryactions.EntryAction.OKAY;
import static com.zennenex.prologixappcommon.common.utils.StaticUtils.setIndicator;
import static com.zennenex.prologixappcommon.common.utils.packs.StringManipulation.getFormattedDateTime;
import static com.zennenex.prologixappcommon.common.utils.packs.StringManipulation.getRatingRounded;
import static com.zennenex.prologixappcommon.order.details.JobStatus.DRIVER_JOB_COMPLETED;
import static com.zennenex.prologixappcommon.order.details.JobStatus.JOB_COMPLETION_ACKNOWLEDGE;
import static com.zennenex.prologixappcommon.order.details.JobStatus.JOB_PAYLOAD_UNLOADING;
import static com.zennenex.prologixappcommon.order.details.JobStatus.PAYLOAD_CONDITION_RECHECK;
import static com.zennenex.prologixappcommon.order.details.JobStatus.PAYLOAD_QUANTITY_CHECK;
import static com.zennenex.prologixappcommon.order.details.JobStatus.PAYLOAD_SEALING_CHECK;
import static com.zennenex.prologixappcommon.order.details.JobStatus.RECIPIENT_VERIFICATION_PROCESS;

public class ReceiverOrderActions extends Fragment {

    /**
     * Argument key for the serialized order, so a recreated fragment can restore it from its
     * arguments.
     */
    private static final String ORDER_KEY = "orderKey";
    private Context context;
    private ScrollView mainScrollView;
    /**
     * Latest known order; the database callbacks replace it, and the click handlers and
     * orderUpdated read it.
     */
    private VehicleQuery order;
    /**
     * The order's database node: its "jobStatus" child is watched, the whole node is read on each
     * change, and completion writes the full order here.
     */
    private DatabaseReference queryHolder;
    /**
     * Views of the recipient verification step; the frame holds the nested QR code or signature
     * panel.
     */
    private CardView receiverVerifyCard;
    private ConstraintLayout receiverVerifyLayout;
    private FrameLayout receiverVerifyFrame;
    private JustifiedTextView receiverVerifyValue;
    private ProgressBar receiverVerifyProgress;
    private ImageView receiverVerifyIndicator;
    private ImageView receiverVerifyArrow;
    private RelativeLayout receiverVerifyDivider;
    private TextView receiverVerifyTimestamp;
    private View receiverVerifyTimeline;
    /**
     * Stays false until the first full-order read finishes, so that read refreshes the data
     * without repeating the render onCreateView already did.
     */
    private Boolean loaded = false;

    private CardView dropOffUnloadingCard;
    private ConstraintLayout dropOffUnloadingLayout;
    private JustifiedTextView dropOffUnloadingValue;
    private ProgressBar dropOffUnloadingProgress;
    private ImageView dropOffUnloadingIndicator;
    private RelativeLayout dropOffUnloadingDivider;
    private TextView dropOffUnloadingTimestamp;
    private View dropOffUnloadingTimeline;

    private CardView sealingCheckCard;
    private RelativeLayout sealingCheckDivider;
    private JustifiedTextView sealingCheckValue;
    private ProgressBar sealingCheckProgress;
    private ImageView sealingCheckIndicator;
    private TextView sealingCheckTimestamp;
    private View sealingCheckTimeline;

    private CardView qtyCheckCard;
    private RelativeLayout qtyCheckDivider;
    private JustifiedTextView qtyCheckValue;
    private ProgressBar qtyCheckProgress;
    private ImageView qtyCheckIndicator;
    private TextView qtyCheckTimestamp;
    private View qtyCheckTimeline;

    /**
     * Condition recheck views; the rating row is hidden while the step runs and filled in once it
     * is done.
     */
    private CardView conditionRecheckCard;
    private LinearLayout checkConditionRatingLayout;
    private RelativeLayout conditionRecheckDivider;
    private TextView conditionRecheckRatingValue;
    private RatingBar conditionRecheckRating;
    private JustifiedTextView conditionRecheckValue;
    private ProgressBar conditionRecheckProgress;
    private ImageView conditionRecheckIndicator;
    private TextView conditionRecheckTimestamp;
    private View conditionRecheckTimeline;

    /**
     * Job completion views; the selector holds the toggle and the OK/Cancel bar that confirm
     * completion.
     */
    private CardView jobCompletionCard;
    private ConstraintLayout jobCompletionLayout;
    private LinearLayout jobCompletionSelector;
    private ToggleButton jobCompletionToggle;
    private JustifiedTextView jobCompletionValue;
    private ProgressBar jobCompletionProgress;
    private ImageView jobCompletionIndicator;
    private ImageView jobCompletionArrow;
    private TextView jobCompletionTimestamp;
    /**
     * Kept so onDestroyView can remove this exact listener instance from the "jobStatus" child.
     */
    private ValueEventListener jobStatusListener;

    /**
     * Stores the order and node directly on the new fragment and also puts the order in its
     * arguments, so VehicleQuery must be Serializable. The node itself is not saved; after
     * recreation onCreateView rebuilds it from "orderVehicle" and the order's query id.
     */
    public static ReceiverOrderActions newInstance(final VehicleQuery order, final DatabaseReference queryHolder) {

        final ReceiverOrderActions fragment = new ReceiverOrderActions();
        fragment.order = order;
        fragment.queryHolder = queryHolder;
        final Bundle bundle = new Bundle();
        bundle.putSerializable(ORDER_KEY, order);
        fragment.setArguments(bundle);

        return fragment;

    }

    /**
     * Inflates the layout, restores the order if needed, starts listening for status changes,
     * binds each step's views and click handlers, then renders the current status. The render
     * comes last because orderUpdated touches views from every step, which must all be bound by
     * then.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_order_actions_receiver, container, false);
        context = getContext();

        // A recreated fragment has no fields: its order comes back from the arguments, and its holder from the order's id
        if (order == null) {
            order = (VehicleQuery) getArguments().getSerializable(ORDER_KEY);
            queryHolder = FirebaseDatabase.getInstance().getReference("orderVehicle").child(String.valueOf(order.getQueryId()));
        }

        mainScrollView = view.findViewById(R.id.order_actions_main_scroll);

        // Only the "jobStatus" child is watched, so edits to other order fields do not re-render.
        // On each change the whole node is read once, because rendering also needs timestamps,
        // names and the condition rating.
        jobStatusListener = queryHolder.child("jobStatus").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

                queryHolder.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        // The order field is replaced even on the first read. orderUpdated is
                        // skipped when the fragment is not attached, because getString needs an
                        // attached context, and also when the snapshot held no order.
                        order = dataSnapshot.getValue(VehicleQuery.class);
                        if (loaded && isAdded() && order != null) {
                            orderUpdated();
                        }
                        // Set after the check, so only reads after the first one cause a render.
                        loaded = true;
                    }

                    // Read errors are ignored; the view keeps whatever it last showed.
                    @Override
                    public void onCancelled(@NonNull final DatabaseError databaseError) {
                    }
                });

            }

            // Listener errors are ignored as well, and no further status updates are rendered.
            @Override
            public void onCancelled(@NonNull final DatabaseError databaseError) {
            }
        });

        // Receiver Verification Layouts

        receiverVerifyCard = view.findViewById(R.id.status_receiver_verification_card);
        receiverVerifyLayout = view.findViewById(R.id.status_receiver_verification_layout);
        receiverVerifyFrame = view.findViewById(R.id.status_receiver_verification_frame);
        // Tapping opens or closes the verification panel, but only while the order's position is
        // at or before RECIPIENT_VERIFICATION_PROCESS; later statuses get a toast instead. The
        // panel content is replaced on every tap, including the tap that closes it.
        receiverVerifyLayout.setOnClickListener(v -> {
            if (order.getJobStatus().getPostion() <= RECIPIENT_VERIFICATION_PROCESS.getPostion()) {
                statusSelectorFunction(receiverVerifyFrame, receiverVerifyArrow, receiverVerifyCard, false);
                if (getActivity() != null) {
                    try {
                        // Shows a QR code when the order is not a supplier order and the nominee
                        // has a customer id; otherwise it shows a signature pad tied to
                        // RECIPIENT_VERIFICATION_PROCESS. commitAllowingStateLoss lets the swap go
                        // through after state was saved, and any IllegalStateException is ignored.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.status_receiver_verification_frame, !order.getSupplier() && order.getNominee().getCustomerId() != null ? QRCodeGenerateFragment.newInstance(order, queryHolder) : SignaturePadFragment.newInstance(order, queryHolder, RECIPIENT_VERIFICATION_PROCESS)).commitAllowingStateLoss();
                    } catch (final IllegalStateException e) {
                        //No operation
                    }
                }
            } else {
                Toast.makeText(context, getString(R.string.cannot_change_status), Toast.LENGTH_LONG).show();
            }
        });
        receiverVerifyValue = view.findViewById(R.id.status_receiver_verification_value);
        receiverVerifyProgress = view.findViewById(R.id.status_receiver_verification_progress);
        receiverVerifyIndicator = view.findViewById(R.id.status_receiver_verification_indicator);
        receiverVerifyArrow = view.findViewById(R.id.status_receiver_verification_arrow);
        receiverVerifyDivider = view.findViewById(R.id.status_receiver_verification_divider);
        receiverVerifyTimestamp = view.findViewById(R.id.status_receiver_verification_timestamp);
        receiverVerifyTimeline = view.findViewById(R.id.status_receiver_verification_timeline);

        // Payload Unloading Layouts

        dropOffUnloadingCard = view.findViewById(R.id.status_payload_unloading_card);
        dropOffUnloadingLayout = view.findViewById(R.id.status_payload_unloading_layout);
        dropOffUnloadingValue = view.findViewById(R.id.status_payload_unloading_value);
        dropOffUnloadingProgress = view.findViewById(R.id.status_payload_unloading_progress);
        dropOffUnloadingIndicator = view.findViewById(R.id.status_payload_unloading_indicator);
        dropOffUnloadingDivider = view.findViewById(R.id.status_payload_unloading_divider);
        dropOffUnloadingTimeline = view.findViewById(R.id.status_payload_unloading_timeline);
        dropOffUnloadingTimestamp = view.findViewById(R.id.status_payload_unloading_timestamp);

        // Payload Sealing Check Layouts

        sealingCheckCard = view.findViewById(R.id.status_sealing_check_card);
        sealingCheckDivider = view.findViewById(R.id.status_sealing_check_divider);
        sealingCheckValue = view.findViewById(R.id.status_sealing_check_value);
        sealingCheckProgress = view.findViewById(R.id.status_sealing_check_progress);
        sealingCheckIndicator = view.findViewById(R.id.status_sealing_check_indicator);
        sealingCheckTimeline = view.findViewById(R.id.status_sealing_check_timeline);
        sealingCheckTimestamp = view.findViewById(R.id.status_sealing_check_timestamp);

        // Payload Quantity Check Layouts

        qtyCheckCard = view.findViewById(R.id.status_qty_check_card);
        qtyCheckDivider = view.findViewById(R.id.status_qty_check_divider);
        qtyCheckValue = view.findViewById(R.id.status_qty_check_value);
        qtyCheckProgress = view.findViewById(R.id.status_qty_check_progress);
        qtyCheckIndicator = view.findViewById(R.id.status_qty_check_indicator);
        qtyCheckTimeline = view.findViewById(R.id.status_qty_check_timeline);
        qtyCheckTimestamp = view.findViewById(R.id.status_qty_check_timestamp);

        // Payload Condition Recheck Layouts

        conditionRecheckCard = view.findViewById(R.id.status_condition_recheck_card);
        checkConditionRatingLayout = view.findViewById(R.id.status_condition_recheck_rating_layout);
        conditionRecheckDivider = view.findViewById(R.id.status_condition_recheck_divider);
        conditionRecheckRatingValue = view.findViewById(R.id.status_condition_recheck_rating_text);
        conditionRecheckRating = view.findViewById(R.id.status_condition_recheck_rating);
        conditionRecheckValue = view.findViewById(R.id.status_condition_recheck_value);
        conditionRecheckProgress = view.findViewById(R.id.status_condition_recheck_progress);
        conditionRecheckIndicator = view.findViewById(R.id.status_condition_recheck_indicator);
        conditionRecheckTimeline = view.findViewById(R.id.status_condition_recheck_timeline);
        conditionRecheckTimestamp = view.findViewById(R.id.status_condition_recheck_timestamp);

        // Job Completion Layouts

        jobCompletionCard = view.findViewById(R.id.status_job_completed_card);
        jobCompletionLayout = view.findViewById(R.id.status_job_completed_layout);
        // Tapping opens or closes the completion selector while the position is at or before
        // JOB_COMPLETION_ACKNOWLEDGE. On each tap it places an OK/Cancel bar in the selector's
        // container.
        jobCompletionLayout.setOnClickListener(v -> {
            if (order.getJobStatus().getPostion() <= JOB_COMPLETION_ACKNOWLEDGE.getPostion()) {
                statusSelectorFunction(jobCompletionSelector, jobCompletionArrow, jobCompletionCard, true);
                if (getActivity() != null) {
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.bar_entry_actions_status_job_completed, EntryActionsBar.newInstance(new EntryAction[]{CANCEL, OKAY}, action -> {
                            // Cancel and OK with the toggle unchecked both show the same error
                            // toast. Only OK with the toggle checked changes the order.
                            switch (action) {
                                case CANCEL:
                                    Toast.makeText(getContext(), getString(R.string.error_completing_order), Toast.LENGTH_LONG).show();
                                    break;
                                case OKAY:
                                    if (jobCompletionToggle.isChecked()) {
                                        // Sets the new status and stamps its time in the status
                                        // map, then writes the whole order to the node. That write
                                        // changes "jobStatus", so the listener fires, rereads the
                                        // node and orderUpdated renders the DRIVER_JOB_COMPLETED
                                        // state.
                                        order.setJobStatus(DRIVER_JOB_COMPLETED);
                                        order.getJobStatusMap().put(DRIVER_JOB_COMPLETED.toString(), System.currentTimeMillis());
                                        queryHolder.setValue(order);
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.error_completing_order), Toast.LENGTH_LONG).show();
                                    }
                                    break;
                            }
                            // Runs this click handler again after either action. If the status
                            // check still passes, this toggles the selector and places a new bar;
                            // otherwise it shows the toast. The activity's back stack is then
                            // popped.
                            jobCompletionLayout.performClick();
                            getActivity().getSupportFragmentManager().popBackStack();
                        })).commitAllowingStateLoss();
                    } catch (final IllegalStateException e) {
                        //No operation
                    }
                }
            } else {
                Toast.makeText(context, getString(R.string.cannot_change_status), Toast.LENGTH_LONG).show();
            }
        });
        jobCompletionSelector = view.findViewById(R.id.status_job_completed_selector);
        jobCompletionToggle = view.findViewById(R.id.status_job_completed_toggle);
        jobCompletionValue = view.findViewById(R.id.status_job_completed_value);
        jobCompletionProgress = view.findViewById(R.id.status_job_completed_progress);
        jobCompletionIndicator = view.findViewById(R.id.status_job_completed_indicator);
        jobCompletionArrow = view.findViewById(R.id.status_job_completed_arrow);
        jobCompletionTimestamp = view.findViewById(R.id.status_job_completed_timestamp);

        // First render uses the order that was passed in or restored; later renders come from the
        // database callbacks.
        orderUpdated();

        return view;
    }

    /**
     * Removing the status listener stops later changes from touching views that no longer exist.
     * The single-value reads are one-shot and need no removal.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        queryHolder.child("jobStatus").removeEventListener(jobStatusListener);
    }

    /**
     * Each case marks every earlier step completed, then shows its own card with a spinner and the
     * time the status started. The step order is verification, unloading, sealing, quantity,
     * condition recheck, acknowledge, completed. For example, PAYLOAD_QUANTITY_CHECK completes
     * verification, unloading and sealing, then shows the quantity card in progress and leaves the
     * later cards as inflated. Any status without a case changes nothing.
     */
    private void orderUpdated() {
        switch (order.getJobStatus()) {
            case JOB_COMPLETION_ACKNOWLEDGE:
                receiverVerifyCompleted();
                dropOffUnloadingCompleted();
                sealingCheckCompleted();
                qtyCheckCompleted();
                conditionRecheckCompleted();
                // The scroll is delayed 500 ms so the newly visible card has been laid out. It
                // aims 30 px above the card's top.
                jobCompletionCard.postDelayed(() -> mainScrollView.smoothScrollTo(0, jobCompletionCard.getTop() - 30), 500);
                jobCompletionCard.setVisibility(View.VISIBLE);
                // Opens the completion selector and its OK/Cancel bar as if tapped. Because the
                // click toggles, a second render with this status would close it again.
                jobCompletionLayout.performClick();
                jobCompletionProgress.setVisibility(View.VISIBLE);
                jobCompletionIndicator.setVisibility(View.GONE);
                jobCompletionValue.setText(getString(R.string.status_job_completion_acknowledge_hint));
                jobCompletionTimestamp.setText(getString(R.string.started_at_text, getFormattedDateTime(order.getJobStatusMap().get(JOB_COMPLETION_ACKNOWLEDGE.toString()))));
                break;

            case DRIVER_JOB_COMPLETED:
                receiverVerifyCompleted();
                dropOffUnloadingCompleted();
                sealingCheckCompleted();
                qtyCheckCompleted();
                conditionRecheckCompleted();
                jobCompletionCompleted();
                // After 3 s the host activity is finished. isAtLeast(INITIALIZED) is false only
                // for DESTROYED, so the check skips finishing once the fragment or activity has
                // been destroyed.
                jobCompletionCard.postDelayed(() -> {
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED) && getActivity() != null && getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
                        getActivity().finish();
                    }
                }, 3000);
                break;

            case PAYLOAD_CONDITION_RECHECK:
                receiverVerifyCompleted();
                dropOffUnloadingCompleted();
                sealingCheckCompleted();
                qtyCheckCompleted();
                // Same pattern as the other in-progress cases. The rating row stays hidden until
                // conditionRecheckCompleted fills it.
                conditionRecheckCard.postDelayed(() -> mainScrollView.smoothScrollTo(0, conditionRecheckCard.getTop() - 30), 500);
                conditionRecheckCard.setVisibility(View.VISIBLE);
                checkConditionRatingLayout.setVisibility(View.GONE);
                conditionRecheckProgress.setVisibility(View.VISIBLE);
                conditionRecheckIndicator.setVisibility(View.GONE);
                conditionRecheckValue.setText(getString(R.string.status_payload_sealing_check_hint));
                conditionRecheckDivider.setVisibility(View.VISIBLE);
                conditionRecheckTimeline.setVisibility(View.GONE);
                conditionRecheckTimestamp.setText(getString(R.string.started_at_text, getFormattedDateTime(order.getJobStatusMap().get(PAYLOAD_CONDITION_RECHECK.toString()))));
                break;

            case PAYLOAD_QUANTITY_CHECK:
                receiverVerifyCompleted();
                dropOffUnloadingCompleted();
                sealingCheckCompleted();
                qtyCheckCard.postDelayed(() -> mainScrollView.smoothScrollTo(0, qtyCheckCard.getTop() - 30), 500);
                qtyCheckCard.setVisibility(View.VISIBLE);
                qtyCheckProgress.setVisibility(View.VISIBLE);
                qtyCheckIndicator.setVisibility(View.GONE);
                qtyCheckDivider.setVisibility(View.VISIBLE);
                qtyCheckTimeline.setVisibility(View.GONE);
                qtyCheckTimestamp.setText(getString(R.string.started_at_text, getFormattedDateTime(order.getJobStatusMap().get(PAYLOAD_QUANTITY_CHECK.toString()))));
                break;

            case PAYLOAD_SEALING_CHECK:
                receiverVerifyCompleted();
                dropOffUnloadingCompleted();
                sealingCheckCard.postDelayed(() -> mainScrollView.smoothScrollTo(0, sealingCheckCard.getTop() - 30), 500);
                sealingCheckCard.setVisibility(View.VISIBLE);
                sealingCheckProgress.setVisibility(View.VISIBLE);
                sealingCheckIndicator.setVisibility(View.GONE);
                sealingCheckValue.setText(getString(R.string.status_payload_sealing_check_hint));
                sealingCheckDivider.setVisibility(View.VISIBLE);
                sealingCheckTimeline.setVisibility(View.GONE);
                sealingCheckTimestamp.setText(getString(R.string.started_at_text, getFormattedDateTime(order.getJobStatusMap().get(PAYLOAD_SEALING_CHECK.toString()))));
                break;

            case JOB_PAYLOAD_UNLOADING:
                receiverVerifyCompleted();
                dropOffUnloadingCard.setVisibility(View.VISIBLE);
                dropOffUnloadingLayout.performClick();
                dropOffUnloadingProgress.setVisibility(View.VISIBLE);
                dropOffUnloadingIndicator.setVisibility(View.GONE);
                dropOffUnloadingValue.setText(getString(R.string.status_driver_document_verification_hint));
                dropOffUnloadingTimeline.setVisibility(View.GONE);
                dropOffUnloadingTimestamp.setText(getString(R.string.started_at_text, getFormattedDateTime(order.getJobStatusMap().get(JOB_PAYLOAD_UNLOADING.toString()))));
                break;

            case RECIPIENT_VERIFICATION_PROCESS:
                // Opens the verification panel as if tapped, so the QR code or signature pad shows
                // without a user tap.
                receiverVerifyLayout.performClick();
                receiverVerifyProgress.setVisibility(View.VISIBLE);
                receiverVerifyIndicator.setVisibility(View.GONE);
                receiverVerifyValue.setText(getString(R.string.status_driver_document_verification_hint));
                receiverVerifyTimeline.setVisibility(View.GONE);
                receiverVerifyTimestamp.setText(getString(R.string.started_at_text, getFormattedDateTime(order.getJobStatusMap().get(RECIPIENT_VERIFICATION_PROCESS.toString()))));
                break;
        }
    }

    /**
     * Flips content between GONE and VISIBLE and sets the arrow to match; any state other than
     * GONE counts as open and is hidden. The scroll is posted before the toggle but reads the
     * card's position when it runs. With scrollToTop it goes to 30 px above the card's top after
     * 500 ms; otherwise it goes to the card's bottom after 1000 ms.
     */
    private void statusSelectorFunction(final View content, final ImageView arrow, final CardView card, final Boolean scrollToTop) {
        card.postDelayed(() -> mainScrollView.smoothScrollTo(0, scrollToTop ? (card.getTop() - 30) : card.getBottom()), scrollToTop ? 500 : 1000);
        if (content.getVisibility() == View.GONE) {
            arrow.setImageResource(R.drawable.ic_expand_less_white_48dp);
            content.setVisibility(View.VISIBLE);
        } else {
            arrow.setImageResource(R.drawable.ic_expand_more_white_48dp);
            content.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the spinner for a completed indicator and shows the divider and the timeline link to
     * the next card. The name comes from the customer on supplier orders and from the nominee
     * otherwise. The "completed at" time is the time stored for RECIPIENT_VERIFICATION_PROCESS, or
     * the current time when that key is missing, so a re-render then shows a new time.
     */
    private void receiverVerifyCompleted() {
        receiverVerifyProgress.setVisibility(View.GONE);
        receiverVerifyIndicator.setVisibility(View.VISIBLE);
        setIndicator(context, receiverVerifyIndicator, true);
        receiverVerifyValue.setText(getString(R.string.receiver_verify_completed, (order.getSupplier() ? order.getCustomer() : order.getNominee()).getName()));
        receiverVerifyDivider.setVisibility(View.VISIBLE);
        receiverVerifyTimeline.setVisibility(View.VISIBLE);
        if (order.getJobStatusMap().containsKey(RECIPIENT_VERIFICATION_PROCESS.toString())) {
            receiverVerifyTimestamp.setText(getString(R.string.completed_at_text, getFormattedDateTime(order.getJobStatusMap().get(RECIPIENT_VERIFICATION_PROCESS.toString()))));
        } else {
            receiverVerifyTimestamp.setText(getString(R.string.completed_at_text, getFormattedDateTime(System.currentTimeMillis())));
        }
    }

    /**
     * Same completion pattern for unloading; the card is made visible first because it may never
     * have been shown. The time comes from the JOB_PAYLOAD_UNLOADING entry.
     */
    private void dropOffUnloadingCompleted() {
        dropOffUnloadingCard.setVisibility(View.VISIBLE);
        dropOffUnloadingProgress.setVisibility(View.GONE);
        dropOffUnloadingIndicator.setVisibility(View.VISIBLE);
        setIndicator(context, dropOffUnloadingIndicator, true);
        dropOffUnloadingValue.setText(getString(R.string.dropoff_unloading_completed));
        dropOffUnloadingDivider.setVisibility(View.VISIBLE);
        dropOffUnloadingTimeline.setVisibility(View.VISIBLE);
        if (order.getJobStatusMap().containsKey(JOB_PAYLOAD_UNLOADING.toString())) {
            dropOffUnloadingTimestamp.setText(getString(R.string.completed_at_text, getFormattedDateTime(order.getJobStatusMap().get(JOB_PAYLOAD_UNLOADING.toString()))));
        } else {
            dropOffUnloadingTimestamp.setText(getString(R.string.completed_at_text, getFormattedDateTime(System.currentTimeMillis())));
        }
    }

    /**
     * Completes the sealing card. The time shown is the one stored when PAYLOAD_SEALING_CHECK
     * began, or now when it is missing.
     */
    private void sealingCheckCompleted() {
        sealingCheckCard.setVisibility(View.VISIBLE);
        sealingCheckProgress.setVisibility(View.GONE);
        sealingCheckIndicator.setVisibility(View.VISIBLE);
        setIndicator(context, sealingCheckIndicator, true);
        sealingCheckValue.setText(getString(R.string.message_sealing_check_completed));
        sealingCheckDivider.setVisibility(View.VISIBLE);
        sealingCheckTimeline.setVisibility(View.VISIBLE);
        if (order.getJobStatusMap().containsKey(PAYLOAD_SEALING_CHECK.toString())) {
            sealingCheckTimestamp.setText(getString(R.string.completed_at_text, getFormattedDateTime(order.getJobStatusMap().get(PAYLOAD_SEALING_CHECK.toString()))));
        } else {
            sealingCheckTimestamp.setText(getString(R.string.completed_at_text, getFormattedDateTime(System.currentTimeMillis())));
        }
    }

    /**
     * Completes the quantity card. The time is taken from the PAYLOAD_QUANTITY_CHECK entry, with
     * the same fallback to now.
     */
    private void qtyCheckCompleted() {
        qtyCheckCard.setVisibility(View.VISIBLE);
        qtyCheckProgress.setVisibility(View.GONE);
        qtyCheckIndicator.setVisibility(View.VISIBLE);
        setIndicator(context, qtyCheckIndicator, true);
        qtyCheckValue.setText(getString(R.string.message_qty_check_completed));
        qtyCheckDivider.setVisibility(View.VISIBLE);
        qtyCheckTimeline.setVisibility(View.VISIBLE);
        if (order.getJobStatusMap().containsKey(PAYLOAD_QUANTITY_CHECK.toString())) {
            qtyCheckTimestamp.setText(getString(R.string.completed_at_text, getFormattedDateTime(order.getJobStatusMap().get(PAYLOAD_QUANTITY_CHECK.toString()))));
        } else {
            qtyCheckTimestamp.setText(getString(R.string.completed_at_text, getFormattedDateTime(System.currentTimeMillis())));
        }
    }

    /**
     * Completes the recheck card, then shows the rating row. The rating appears both as rounded
     * text and as stars, each from getPayloadConditionRating.
     */
    private void conditionRecheckCompleted() {
        conditionRecheckCard.setVisibility(View.VISIBLE);
        conditionRecheckProgress.setVisibility(View.GONE);
        conditionRecheckIndicator.setVisibility(View.VISIBLE);
        setIndicator(context, conditionRecheckIndicator, true);
        conditionRecheckValue.setText(getString(R.string.message_condition_recheck_complete));
        conditionRecheckDivider.setVisibility(View.VISIBLE);
        conditionRecheckTimeline.setVisibility(View.VISIBLE);
        if (order.getJobStatusMap().containsKey(PAYLOAD_CONDITION_RECHECK.toString())) {
            conditionRecheckTimestamp.setText(getString(R.string.completed_at_text, getFormattedDateTime(order.getJobStatusMap().get(PAYLOAD_CONDITION_RECHECK.toString()))));
        } else {
            conditionRecheckTimestamp.setText(getString(R.string.completed_at_text, getFormattedDateTime(System.currentTimeMillis())));
        }
        checkConditionRatingLayout.setVisibility(View.VISIBLE);
        conditionRecheckRatingValue.setText(getRatingRounded(order.getPayloadConditionRating()));
        conditionRecheckRating.setRating(order.getPayloadConditionRating());
    }

    /**
     * Completes the last card. There is no divider or timeline to show here because no step
     * follows. The time is taken from the DRIVER_JOB_COMPLETED entry, or now when it is missing.
     */
    private void jobCompletionCompleted() {
        jobCompletionCard.setVisibility(View.VISIBLE);
        jobCompletionProgress.setVisibility(View.GONE);
        jobCompletionIndicator.setVisibility(View.VISIBLE);
        setIndicator(context, jobCompletionIndicator, true);
        jobCompletionValue.setText(getString(R.string.message_job_completed_completed));
        if (order.getJobStatusMap().containsKey(DRIVER_JOB_COMPLETED.toString())) {
            jobCompletionTimestamp.setText(getString(R.string.completed_at_text, getFormattedDateTime(order.getJobStatusMap().get(DRIVER_JOB_COMPLETED.toString()))));
        } else {
            jobCompletionTimestamp.setText(getString(R.string.completed_at_text, getFormattedDateTime(System.currentTimeMillis())));
        }
    }
}
