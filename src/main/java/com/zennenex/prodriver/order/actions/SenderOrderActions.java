/*
 * Shows a sender's pickup checklist for one order as a column of step cards, each drawn from the
 * order's JobStatus and the time map kept on the order. The order lives in one Firebase node. A
 * listener on its jobStatus child re-reads the whole node into the shared order field and calls
 * orderUpdated, which marks every earlier step completed and shows the current step as in
 * progress. User actions change the same order object and write the whole node back with setValue.
 * That write changes jobStatus, so the listener fires and the refresh closes the loop. The order
 * and holder must be set, through newInstance or the saved arguments, before onCreateView wires
 * the views and draws the first state, and onDestroyView removes the status listener.
 */
package com.zennenex.prodriver.order.actions;

import android.content.Context;
import android.content.Intent;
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

import com.codesgood.views.JustifiedTextView;
import com.zennenex.prodriver.Activities.NavigationActivity;
import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.entryactions.EntryAction;
import com.zennenex.prologixappcommon.common.entryactions.EntryActionsBar;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.zennenex.prologixappcommon.order.qrcode.QRCodeScanFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * A Fragment that also implements the signature-complete callback, so it can host the signature
 * pad. Its UI changes only through orderUpdated and the helpers it calls.
 */
public class SenderOrderActions extends Fragment implements SignaturePadFragment.OnSignatureCompleteListener{

    private Context context;
    private ScrollView mainScrollView;
    private CardView payloadLoadingCard, qtyVerifyCard, conditionCheckCard, sealingProcessCard, orderSignoffCard;
    private ConstraintLayout payloadLoadingLayout, qtyVerifyLayout, conditionCheckLayout, orderSignoffLayout;
    private RelativeLayout payloadLoadingDivider, qtyVerifyDivider, conditionCheckDivider, sealingProcessDivider, conditionCheckRatingViewLayout;
    private LinearLayout payloadLoadingSelector, qtyVerifySelector, conditionCheckSelector, signatureOkayButton, signatureCancelButton;
    private JustifiedTextView docVerifyValue, payloadLoadingValue, qtyVerifyValue, conditionCheckValue, sealingProcessValue, orderSignoffValue;
    private TextView docVerifyTimestamp, payloadLoadingTimestamp, qtyVerifyTimestamp, conditionCheckTimestamp, conditionCheckRatingViewValue, sealingProcessTimestamp, orderSignoffTimestamp;
    private ProgressBar docVerifyProgress, payloadLoadingProgress, qtyVerifyProgress, conditionCheckProgress, sealingProcessProgress, orderSignoffProgress;
    private ImageView docVerifyIndicator, payloadLoadingIndicator, qtyVerifyIndicator, conditionCheckIndicator, sealingProcessIndicator, orderSignoffIndicator;
    private ImageView payloadLoadingArrow, qtyVerifyArrow, conditionCheckArrow, orderSignoffArrow;
    private ToggleButton payloadLoadingToggle;
    private TextInputEditText qtyVerifyInput, conditionCheckInput;
    private RatingBar conditionCheckRating, conditionCheckViewRating;
    private View docVerifyTimeline, payloadLoadingTimeline, qtyVerifyTimeline, conditionCheckTimeline, sealingProcessTimeline;
    /**
     * The current order. It is replaced whole on each database reload, and every click handler and
     * entry-bar callback reads and changes this same object before writing it back.
     */
    private VehicleQuery order;
    private FrameLayout orderSignatureFrame;
    /**
     * Becomes true after the first reload callback. That first callback only stores the order,
     * because onCreateView has already drawn the UI once.
     */
    private Boolean loaded = false;
    /**
     * The order's node in the database. Writes go to the whole node, and the status listener hangs
     * on its jobStatus child.
     */
    private DatabaseReference queryHolder;
    /**
     * Kept so that onDestroyView can detach exactly the listener that onCreateView attached.
     */
    private ValueEventListener jobStatusListener;
    /**
     * Bundle key under which the order is saved, so a recreated fragment can restore it.
     */
    private static final String ORDER_KEY = "orderKey";

    /**
     * Sets the fields directly for immediate use and also puts the order into the arguments.
     * Fields do not survive the fragment being recreated, but arguments do. Only the order goes
     * into the bundle, so after recreation the holder is rebuilt from the order's id.
     */
    public static SenderOrderActions newInstance(VehicleQuery order, DatabaseReference queryHolderReference) {
        SenderOrderActions fragment = new SenderOrderActions();
        fragment.order = order;
        fragment.queryHolder = queryHolderReference;
        Bundle bundle = new Bundle();
        bundle.putSerializable(ORDER_KEY, order);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_order_actions_sender, container, false);

        //The context
        context = getContext();

        // A recreated fragment has no fields: its order comes back from the arguments, and its holder from the order's id
        if (order == null) {
            order = (VehicleQuery) getArguments().getSerializable(ORDER_KEY);
            // Rebuilds the node path as orderVehicle/<queryId> from the restored order.
            queryHolder = FirebaseDatabase.getInstance().getReference("orderVehicle").child(String.valueOf(order.getQueryId()));
        }

        // Get the main scroll view
        mainScrollView = view.findViewById(R.id.order_actions_main_scroll);

        // Reload the whole order whenever its job status changes
        jobStatusListener = queryHolder.child("jobStatus").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The jobStatus snapshot holds just the status, so a single read of the whole node
                // is needed to get the full order with its time map, rating and remarks.
                queryHolder.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // If the node is absent, getValue yields null. The refresh is then
                        // skipped, but the loaded flag is still set.
                        order = snapshot.getValue(VehicleQuery.class);
                        // isAdded keeps orderUpdated, which calls getString, from running once the
                        // fragment is detached from its activity.
                        if (loaded && isAdded() && order != null) orderUpdated();
                        loaded = true;
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) { }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });

        /*** START PREPARING UI ELEMENTS ***/

        // Prepare the doc. verification layout
        docVerifyValue = view.findViewById(R.id.status_doc_verify_value);
        docVerifyProgress = view.findViewById(R.id.status_doc_verify_progress);
        docVerifyIndicator = view.findViewById(R.id.status_doc_verify_indicator);
        docVerifyTimeline = view.findViewById(R.id.status_doc_verify_timeline);
        docVerifyTimestamp = view.findViewById(R.id.status_doc_verify_timestamp);

        // Prepare the payload loading layout
        payloadLoadingCard = view.findViewById(R.id.status_payload_loading_card);
        payloadLoadingLayout = view.findViewById(R.id.status_payload_loading_layout);
        payloadLoadingLayout.setOnClickListener(clickedView -> {
            // The card opens or closes only while the status position is at most that of
            // PAYLOAD_QUANTITY_VERIFICATION. Past that point, a toast is shown instead.
            if (order.getJobStatus().getPostion() <= JobStatus.PAYLOAD_QUANTITY_VERIFICATION.getPostion())statusSelectorFunction(payloadLoadingSelector, payloadLoadingArrow, payloadLoadingCard, true);
            else Toast.makeText(context,  getString(R.string.cannot_change_status), Toast.LENGTH_LONG).show();
        });
        payloadLoadingSelector = view.findViewById(R.id.status_payload_loading_selector);
        payloadLoadingDivider = view.findViewById(R.id.status_payload_loading_divider);
        payloadLoadingToggle = view.findViewById(R.id.status_payload_loading_button);
        // Checking the toggle while the status is below PAYLOAD_QUANTITY_VERIFICATION moves the
        // order to that status and stamps the current time under the status name.
        // payloadLoadingCompleted also checks this toggle in code, which fires this listener
        // whenever the state actually changes. In that case the write is skipped once the status
        // has reached that position, but performClick still runs.
        payloadLoadingToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked && order.getJobStatus().getPostion() < JobStatus.PAYLOAD_QUANTITY_VERIFICATION.getPostion()) {
                order.setJobStatus(JobStatus.PAYLOAD_QUANTITY_VERIFICATION);
                order.getJobStatusMap().put(JobStatus.PAYLOAD_QUANTITY_VERIFICATION.toString(), System.currentTimeMillis());
                // setValue replaces the whole node. Since jobStatus changes, the status listener
                // fires and the reload redraws the cards.
                queryHolder.setValue(order);
            }
            // Runs for every check change, written or not. It toggles the selector through the
            // card's own click handler, so the same position check applies.
            payloadLoadingLayout.performClick();
        });
        payloadLoadingValue = view.findViewById(R.id.status_payload_loading_value);
        payloadLoadingProgress = view.findViewById(R.id.status_payload_loading_progress);
        payloadLoadingIndicator = view.findViewById(R.id.status_payload_loading_indicator);
        payloadLoadingArrow = view.findViewById(R.id.status_payload_loading_arrow);
        payloadLoadingTimeline = view.findViewById(R.id.status_payload_loading_timeline);
        payloadLoadingTimestamp = view.findViewById(R.id.status_payload_loading_timestamp);

        // Prepare the quantity verification layout
        qtyVerifyCard = view.findViewById(R.id.status_qty_verify_card);
        qtyVerifyLayout = view.findViewById(R.id.status_qty_verify_layout);
        qtyVerifyLayout.setOnClickListener(clickedView -> {
            // The quantity card stays openable while the status position is at most
            // PAYLOAD_CONDITION_CHECK.
            if (order.getJobStatus().getPostion() <= JobStatus.PAYLOAD_CONDITION_CHECK.getPostion()) statusSelectorFunction(qtyVerifySelector, qtyVerifyArrow, qtyVerifyCard, true);
            else Toast.makeText(context,  getString(R.string.cannot_change_status), Toast.LENGTH_LONG).show();
        });
        qtyVerifySelector = view.findViewById(R.id.status_qty_verify_selector);
        qtyVerifyDivider = view.findViewById(R.id.status_qty_verify_divider);
        qtyVerifyInput = view.findViewById(R.id.status_qty_verify_input);
        // Looked up but not kept in a field. Nothing else in this class uses it.
        TextView qtyVerifyInputUnit = view.findViewById(R.id.status_qty_verify_input_unit);
        try {
            // Puts a Cancel/Okay action bar into the activity's container for this card.
            // commitAllowingStateLoss lets the commit go ahead even after the activity has saved
            // its state. An IllegalStateException from the transaction is caught, and the bar is
            // then not attached.
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.bar_entry_actions_status_qty_verify, EntryActionsBar.newInstance(new EntryAction[]{ EntryAction.CANCEL, EntryAction.OKAY }, action -> {
                    switch (action) {
                        case OKAY:
                            // The step only advances when the quantity field is non-empty.
                            // Otherwise the field shows an error and the order is not written.
                            if (!qtyVerifyInput.getText().toString().isEmpty()) {
                                order.setJobStatus(JobStatus.PAYLOAD_CONDITION_CHECK);
                                order.getJobStatusMap().put(JobStatus.PAYLOAD_CONDITION_CHECK.toString(), System.currentTimeMillis());
                                queryHolder.setValue(order);
                            } else qtyVerifyInput.setError(getString(R.string.enter_status_qty_verify));
                            break;
                        default:
                            break;
                    }
                    // Whatever action was chosen, the card is toggled through its click handler
                    // and the activity's fragment back stack is popped.
                    qtyVerifyLayout.performClick();
                    getActivity().getSupportFragmentManager().popBackStack();
                })).commitAllowingStateLoss();
        } catch (IllegalStateException exception) {}

        qtyVerifyValue = view.findViewById(R.id.status_qty_verify_value);
        qtyVerifyProgress = view.findViewById(R.id.status_qty_verify_progress);
        qtyVerifyIndicator = view.findViewById(R.id.status_qty_verify_indicator);
        qtyVerifyArrow = view.findViewById(R.id.status_qty_verify_arrow);
        qtyVerifyTimeline = view.findViewById(R.id.status_qty_verify_timeline);
        qtyVerifyTimestamp = view.findViewById(R.id.status_qty_verify_timestamp);

        // Prepare the condition check layout
        conditionCheckCard = view.findViewById(R.id.status_condition_check_card);
        conditionCheckLayout = view.findViewById(R.id.status_condition_check_layout);
        conditionCheckLayout.setOnClickListener(clickedView -> {
            // The condition card stays openable while the status position is at most
            // PAYLOAD_SEALING_PROCESS.
            if (order.getJobStatus().getPostion() <= JobStatus.PAYLOAD_SEALING_PROCESS.getPostion()) statusSelectorFunction(conditionCheckSelector, conditionCheckArrow, conditionCheckCard, true);
            else Toast.makeText(context,  getString(R.string.cannot_change_status), Toast.LENGTH_LONG).show();
        });
        conditionCheckSelector = view.findViewById(R.id.status_condition_check_selector);
        conditionCheckDivider = view.findViewById(R.id.status_condition_check_divider);
        conditionCheckInput = view.findViewById(R.id.status_condition_check_input);
        conditionCheckRating = view.findViewById(R.id.status_condition_check_rating);
        conditionCheckRatingViewLayout = view.findViewById(R.id.status_condition_check_rating_layout);
        conditionCheckViewRating = view.findViewById(R.id.status_condition_check_rating_bar);
        conditionCheckRatingViewValue = view.findViewById(R.id.status_condition_check_rating_value);
        try {
            // Same attach pattern as the quantity bar, using the condition-check container.
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.bar_entry_actions_status_condition_check, EntryActionsBar.newInstance(new EntryAction[]{ EntryAction.CANCEL, EntryAction.OKAY }, action -> {
                    switch (action) {
                        case OKAY:
                            // A rating above zero is required, while the remarks may be empty. On
                            // failure the error is shown on the remarks field, because that is the
                            // text input next to the rating.
                            if (conditionCheckRating.getRating() > 0) {
                                // Rating and remarks are copied into the order before the status
                                // changes, so the single setValue stores all of them together.
                                order.setPayloadConditionRating(conditionCheckRating.getRating());
                                order.setPayloadConditionRemarks(conditionCheckInput.getText().toString());
                                order.setJobStatus(JobStatus.PAYLOAD_SEALING_PROCESS);
                                order.getJobStatusMap().put(JobStatus.PAYLOAD_SEALING_PROCESS.toString(), System.currentTimeMillis());
                                queryHolder.setValue(order);
                            } else conditionCheckInput.setError(getString(R.string.enter_status_condition_check));
                            break;
                        default:
                            break;
                    }
                    // Same closing steps as the quantity bar: toggle the card through its handler,
                    // then pop the activity's back stack.
                    conditionCheckLayout.performClick();
                    getActivity().getSupportFragmentManager().popBackStack();
                })).commitAllowingStateLoss();
        } catch (IllegalStateException exception) {}

        conditionCheckValue = view.findViewById(R.id.status_condition_check_value);
        conditionCheckProgress = view.findViewById(R.id.status_condition_check_progress);
        conditionCheckIndicator = view.findViewById(R.id.status_condition_check_indicator);
        conditionCheckArrow = view.findViewById(R.id.status_condition_check_arrow);
        conditionCheckTimeline = view.findViewById(R.id.status_condition_check_timeline);
        conditionCheckTimestamp = view.findViewById(R.id.status_condition_check_timestamp);

        // Prepare the sealing process layout
        sealingProcessCard = view.findViewById(R.id.status_sealing_process_card);
        sealingProcessDivider = view.findViewById(R.id.status_sealing_process_divider);
        sealingProcessValue = view.findViewById(R.id.status_sealing_process_value);
        sealingProcessProgress = view.findViewById(R.id.status_sealing_process_progress);
        sealingProcessIndicator = view.findViewById(R.id.status_sealing_process_indicator);
        sealingProcessTimeline = view.findViewById(R.id.status_sealing_process_timeline);
        sealingProcessTimestamp = view.findViewById(R.id.status_sealing_process_timestamp);

        // Prepare the order sign-off layout
        orderSignoffCard = view.findViewById(R.id.status_order_signoff_card);
        orderSignoffLayout = view.findViewById(R.id.status_order_signoff_layout);
        orderSignatureFrame = view.findViewById(R.id.status_order_signoff_frame);
        orderSignoffLayout.setOnClickListener(clickedView -> {
            // Sign-off can be opened while the status position is at most DRIVER_STARTED_TRIP. It
            // passes false, so the scroll targets the card's bottom after 1000 ms to leave room
            // for the frame.
            if (order.getJobStatus().getPostion() <= JobStatus.DRIVER_STARTED_TRIP.getPostion()) {
                statusSelectorFunction(orderSignatureFrame, orderSignoffArrow, orderSignoffCard, false);
                try {
                    // A supplier order whose nominee has no customer id gets a signature pad tied
                    // to DRIVER_ORDER_SIGNOFF. Every other order gets a QR scanner. Each click
                    // replaces the frame's fragment, even when the click is closing the frame.
                    // This commit is plain rather than state-loss tolerant, and an
                    // IllegalStateException is caught.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.status_order_signoff_frame, (order.getSupplier() && order.getNominee().getCustomerId() == null)? SignaturePadFragment.newInstance(order, queryHolder, JobStatus.DRIVER_ORDER_SIGNOFF) : QRCodeScanFragment.newInstance(order, queryHolder)).commit();
                } catch (IllegalStateException exception) {}
            } else Toast.makeText(context,  getString(R.string.cannot_change_status), Toast.LENGTH_LONG).show();
        });

        orderSignoffValue = view.findViewById(R.id.status_order_signoff_value);
        orderSignoffProgress = view.findViewById(R.id.status_order_signoff_progress);
        orderSignoffIndicator = view.findViewById(R.id.status_order_signoff_indicator);
        orderSignoffArrow = view.findViewById(R.id.status_order_signoff_arrow);

        orderSignoffTimestamp = view.findViewById(R.id.status_order_signoff_timestamp);

        /*** UI PREP. COMPLETED ***/

        // Update order status
        orderUpdated();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the status listener so that later changes no longer reach this instance's
        // views. The next onCreateView attaches a fresh one.
        queryHolder.child("jobStatus").removeEventListener(jobStatusListener);
    }

    /**
     * Each case completes all earlier steps through the *Completed helpers, then shows the current
     * card in progress. That means progress bar visible, indicator hidden, divider shown, timeline
     * hidden, and a "started at" time read from the previous status's map entry. For example,
     * PAYLOAD_CONDITION_CHECK completes doc, payload and quantity, then shows the condition card
     * with the time stored under PAYLOAD_QUANTITY_VERIFICATION. Statuses without a case, such as
     * DRIVER_REACHED_PICKUP, change nothing.
     */
    private void orderUpdated() {
        switch (order.getJobStatus()) {
            case DRIVER_STARTED_TRIP:
                docVerifyCompleted();
                payloadLoadingCompleted();
                qtyVerifyCompleted();
                conditionCheckCompleted();
                sealingProcessCompleted();
                orderSignOffCompleted();
                // Three seconds after reaching DRIVER_STARTED_TRIP, the frame is hidden. The order
                // is then stored in DataHolderCommon.currentQuery for the next screen,
                // NavigationActivity is started with the query id, and the host activity is
                // finished.
                orderSignatureFrame.postDelayed(() -> {
                    orderSignatureFrame.setVisibility(View.GONE);
                    DataHolderCommon.currentQuery = order;
                    Intent intent = new Intent(context, NavigationActivity.class);
                    intent.putExtra("queryId", order.getQueryId());
                    context.startActivity(intent);
                    if (getActivity() != null) getActivity().finish();
                }, 3000);
                // Overwrites the timestamp set by orderSignOffCompleted with the stored sign-off
                // time. Unlike the helper, it has no fallback to the current time.
                orderSignoffTimestamp.setText(getString(R.string.completed_at_text, StringManipulation.getFormattedDateTime(order.getJobStatusMap().get(JobStatus.DRIVER_ORDER_SIGNOFF.toString()))));
                break;
            case DRIVER_ORDER_SIGNOFF:
                docVerifyCompleted();
                payloadLoadingCompleted();
                qtyVerifyCompleted();
                conditionCheckCompleted();
                sealingProcessCompleted();
                orderSignoffCard.setVisibility(View.VISIBLE);
                orderSignoffCard.performClick();
                orderSignoffProgress.setVisibility(View.VISIBLE);
                orderSignoffIndicator.setVisibility(View.GONE);
                orderSignoffValue.setText(getString(R.string.status_job_payload_loading_hint));
                // The sign-off "started at" time is read from the PAYLOAD_SEALING_PROCESS entry.
                orderSignoffTimestamp.setText(getString(R.string.started_at_text, StringManipulation.getFormattedDateTime(order.getJobStatusMap().get(JobStatus.PAYLOAD_SEALING_PROCESS.toString()))));
                break;
            case PAYLOAD_SEALING_PROCESS:
                docVerifyCompleted();
                payloadLoadingCompleted();
                qtyVerifyCompleted();
                conditionCheckCompleted();
                // The scroll waits 500 ms so it runs after the card just made visible has been
                // laid out. It stops 30 px above the card's top.
                sealingProcessCard.postDelayed(() -> mainScrollView.smoothScrollTo(0, sealingProcessCard.getTop() - 30), 500);
                sealingProcessCard.setVisibility(View.VISIBLE);
                sealingProcessProgress.setVisibility(View.VISIBLE);
                sealingProcessIndicator.setVisibility(View.GONE);
                sealingProcessValue.setText(getString(R.string.status_driver_document_verification_hint));
                sealingProcessDivider.setVisibility(View.VISIBLE);
                sealingProcessTimeline.setVisibility(View.GONE);
                sealingProcessTimestamp.setText(getString(R.string.started_at_text, StringManipulation.getFormattedDateTime(order.getJobStatusMap().get(JobStatus.PAYLOAD_CONDITION_CHECK.toString()))));
                break;
            case PAYLOAD_CONDITION_CHECK:
                docVerifyCompleted();
                payloadLoadingCompleted();
                qtyVerifyCompleted();
                conditionCheckCard.setVisibility(View.VISIBLE);
                // performClick toggles the card rather than forcing it open. A second refresh at
                // the same status would therefore close a card that is already open.
                conditionCheckLayout.performClick();
                conditionCheckProgress.setVisibility(View.VISIBLE);
                conditionCheckIndicator.setVisibility(View.GONE);
                conditionCheckValue.setText(getString(R.string.status_job_payload_loading_hint));
                conditionCheckDivider.setVisibility(View.VISIBLE);
                conditionCheckTimeline.setVisibility(View.GONE);
                conditionCheckTimestamp.setText(getString(R.string.started_at_text, StringManipulation.getFormattedDateTime(order.getJobStatusMap().get(JobStatus.PAYLOAD_QUANTITY_VERIFICATION.toString()))));
                break;
            case PAYLOAD_QUANTITY_VERIFICATION:
                docVerifyCompleted();
                payloadLoadingCompleted();
                qtyVerifyCard.setVisibility(View.VISIBLE);
                // Same toggle as above, gated in the handler by the PAYLOAD_CONDITION_CHECK
                // position.
                qtyVerifyLayout.performClick();
                qtyVerifyProgress.setVisibility(View.VISIBLE);
                qtyVerifyIndicator.setVisibility(View.GONE);
                qtyVerifyValue.setText(getString(R.string.status_job_payload_loading_hint));
                qtyVerifyDivider.setVisibility(View.VISIBLE);
                qtyVerifyTimeline.setVisibility(View.GONE);
                qtyVerifyTimestamp.setText(getString(R.string.started_at_text, StringManipulation.getFormattedDateTime(order.getJobStatusMap().get(JobStatus.JOB_PAYLOAD_LOADING.toString()))));
                break;
            case JOB_PAYLOAD_LOADING:
                docVerifyCompleted();
                payloadLoadingCard.setVisibility(View.VISIBLE);
                // Opens the payload card through its handler, gated by the
                // PAYLOAD_QUANTITY_VERIFICATION position.
                payloadLoadingLayout.performClick();
                payloadLoadingProgress.setVisibility(View.VISIBLE);
                payloadLoadingIndicator.setVisibility(View.GONE);
                payloadLoadingValue.setText(getString(R.string.status_job_payload_loading_hint));
                payloadLoadingDivider.setVisibility(View.VISIBLE);
                payloadLoadingTimeline.setVisibility(View.GONE);
                payloadLoadingTimestamp.setText(getString(R.string.started_at_text, StringManipulation.getFormattedDateTime(order.getJobStatusMap().get(JobStatus.DRIVER_DOCUMENT_VERIFICATION.toString()))));
                break;
            case DRIVER_DOCUMENT_VERIFICATION: 
                // The first step has no card to reveal. Only its progress, text, timeline and
                // start time, taken from DRIVER_REACHED_PICKUP, are set.
                docVerifyProgress.setVisibility(View.VISIBLE);
                docVerifyIndicator.setVisibility(View.GONE);
                docVerifyValue.setText(getString(R.string.status_driver_document_verification_hint));
                docVerifyTimeline.setVisibility(View.GONE);
                docVerifyTimestamp.setText(getString(R.string.started_at_text, StringManipulation.getFormattedDateTime(order.getJobStatusMap().get(JobStatus.DRIVER_REACHED_PICKUP.toString()))));
                break;
        }
    }

    // Toggles the selector's visibility and scrolls the card into view
    private void statusSelectorFunction(View selector, ImageView arrow, CardView card, Boolean scrollTop) {
        // The scroll is posted before the visibility toggle, so it runs after the resulting layout
        // pass. scrollTop picks the card's top minus 30 px after 500 ms, or its bottom after 1000
        // ms.
        card.postDelayed(() -> mainScrollView.smoothScrollTo(0, (scrollTop)? card.getTop() - 30 : card.getBottom()), (scrollTop)? 500 : 1000);
        // A selector that is GONE opens and gets the expand-less arrow. Any other visibility
        // closes it to GONE with the expand-more arrow.
        if (selector.getVisibility() == View.GONE) {
            arrow.setImageResource(R.drawable.ic_expand_less_white_48dp);
            selector.setVisibility(View.VISIBLE);
        } else {
            arrow.setImageResource(R.drawable.ic_expand_more_white_48dp);
            selector.setVisibility(View.GONE);
        }
    }

    /**
     * Marks document verification done: progress hidden, indicator shown in its completed style,
     * timeline shown. The time comes from the DRIVER_DOCUMENT_VERIFICATION entry, or the current
     * time when that entry is missing.
     */
    private void docVerifyCompleted() {
        docVerifyProgress.setVisibility(View.GONE);
        docVerifyIndicator.setVisibility(View.VISIBLE);
        StaticUtils.setIndicator(context, docVerifyIndicator, true);
        docVerifyValue.setText(getString(R.string.driver_documents_verified));
        docVerifyTimeline.setVisibility(View.VISIBLE);
        // containsKey guards the lookup. An order whose map lacks the key shows the moment of this
        // redraw instead.
        if (order.getJobStatusMap().containsKey(JobStatus.DRIVER_DOCUMENT_VERIFICATION.toString())) docVerifyTimestamp.setText(getString(R.string.completed_at_text, StringManipulation.getFormattedDateTime(order.getJobStatusMap().get(JobStatus.DRIVER_DOCUMENT_VERIFICATION.toString()))));
        else docVerifyTimestamp.setText(getString(R.string.completed_at_text, StringManipulation.getFormattedDateTime(System.currentTimeMillis())));
    }

    /**
     * Marks payload loading done, using the JOB_PAYLOAD_LOADING entry or the current time, and
     * shows the card in case the order was opened past this step.
     */
    private void payloadLoadingCompleted() {
        payloadLoadingCard.setVisibility(View.VISIBLE);
        payloadLoadingProgress.setVisibility(View.GONE);
        payloadLoadingIndicator.setVisibility(View.VISIBLE);
        StaticUtils.setIndicator(context, payloadLoadingIndicator, true);
        payloadLoadingValue.setText(getString(R.string.payload_loading_completed));
        payloadLoadingDivider.setVisibility(View.VISIBLE);
        payloadLoadingTimeline.setVisibility(View.VISIBLE);
        // Checking the toggle in code fires its change listener when the state changes. See the
        // listener for what follows.
        payloadLoadingToggle.setChecked(true);
        if (order.getJobStatusMap().containsKey(JobStatus.JOB_PAYLOAD_LOADING.toString())) payloadLoadingTimestamp.setText(getString(R.string.completed_at_text, StringManipulation.getFormattedDateTime(order.getJobStatusMap().get(JobStatus.JOB_PAYLOAD_LOADING.toString()))));
        else payloadLoadingTimestamp.setText(getString(R.string.completed_at_text, StringManipulation.getFormattedDateTime(System.currentTimeMillis())));
    }

    /**
     * Marks quantity verification done, using the PAYLOAD_QUANTITY_VERIFICATION entry or the
     * current time.
     */
    private void qtyVerifyCompleted() {
        qtyVerifyCard.setVisibility(View.VISIBLE);
        qtyVerifyProgress.setVisibility(View.GONE);
        qtyVerifyIndicator.setVisibility(View.VISIBLE);
        StaticUtils.setIndicator(context, qtyVerifyIndicator, true);
        qtyVerifyValue.setText(getString(R.string.qty_verify_completed));
        qtyVerifyDivider.setVisibility(View.VISIBLE);
        qtyVerifyTimeline.setVisibility(View.VISIBLE);
        if (order.getJobStatusMap().containsKey(JobStatus.PAYLOAD_QUANTITY_VERIFICATION.toString())) qtyVerifyTimestamp.setText(getString(R.string.completed_at_text, StringManipulation.getFormattedDateTime(order.getJobStatusMap().get(JobStatus.PAYLOAD_QUANTITY_VERIFICATION.toString()))));
        else qtyVerifyTimestamp.setText(getString(R.string.completed_at_text, StringManipulation.getFormattedDateTime(System.currentTimeMillis())));
        // Refills the quantity field from the order, so a reopened card shows the stored value.
        qtyVerifyInput.setText(order.getPayloadQtyString());
    }

    /**
     * Marks the condition check done, using the PAYLOAD_CONDITION_CHECK entry or the current time,
     * and restores the stored input.
     */
    private void conditionCheckCompleted() {
        conditionCheckCard.setVisibility(View.VISIBLE);
        conditionCheckProgress.setVisibility(View.GONE);
        conditionCheckIndicator.setVisibility(View.VISIBLE);
        StaticUtils.setIndicator(context, conditionCheckIndicator, true);
        conditionCheckValue.setText(getString(R.string.condition_check_completed));
        conditionCheckDivider.setVisibility(View.VISIBLE);
        conditionCheckTimeline.setVisibility(View.VISIBLE);
        if (order.getJobStatusMap().containsKey(JobStatus.PAYLOAD_CONDITION_CHECK.toString())) conditionCheckTimestamp.setText(getString(R.string.completed_at_text, StringManipulation.getFormattedDateTime(order.getJobStatusMap().get(JobStatus.PAYLOAD_CONDITION_CHECK.toString()))));
        else conditionCheckTimestamp.setText(getString(R.string.completed_at_text, StringManipulation.getFormattedDateTime(System.currentTimeMillis())));
        // The stored rating goes both to the editable bar and to the read-only rating view, whose
        // text shows the rounded value.
        conditionCheckInput.setText(order.getPayloadConditionRemarks());
        conditionCheckRating.setRating(order.getPayloadConditionRating());
        conditionCheckRatingViewLayout.setVisibility(View.VISIBLE);
        conditionCheckViewRating.setRating(order.getPayloadConditionRating());
        conditionCheckRatingViewValue.setText(StringManipulation.getRatingRounded(order.getPayloadConditionRating()));
    }

    /**
     * Marks sealing done, using the PAYLOAD_SEALING_PROCESS entry or the current time. This step
     * has no selector or input to restore.
     */
    private void sealingProcessCompleted() {
        sealingProcessCard.setVisibility(View.VISIBLE);
        sealingProcessProgress.setVisibility(View.GONE);
        sealingProcessIndicator.setVisibility(View.VISIBLE);
        StaticUtils.setIndicator(context, sealingProcessIndicator, true);
        sealingProcessValue.setText(getString(R.string.sealing_process_completed));
        sealingProcessDivider.setVisibility(View.VISIBLE);
        sealingProcessTimeline.setVisibility(View.VISIBLE);
        if (order.getJobStatusMap().containsKey(JobStatus.PAYLOAD_SEALING_PROCESS.toString())) sealingProcessTimestamp.setText(getString(R.string.completed_at_text, StringManipulation.getFormattedDateTime(order.getJobStatusMap().get(JobStatus.PAYLOAD_SEALING_PROCESS.toString()))));
        else sealingProcessTimestamp.setText(getString(R.string.completed_at_text, StringManipulation.getFormattedDateTime(System.currentTimeMillis())));
    }

    /**
     * Marks sign-off done, using the DRIVER_ORDER_SIGNOFF entry or the current time. In the
     * DRIVER_STARTED_TRIP case that text is then overwritten.
     */
    private void orderSignOffCompleted() {
        orderSignoffCard.setVisibility(View.VISIBLE);
        orderSignoffProgress.setVisibility(View.GONE);
        orderSignoffIndicator.setVisibility(View.VISIBLE);
        StaticUtils.setIndicator(context, orderSignoffIndicator, true);
        orderSignoffValue.setText(getString(R.string.order_signoff_completed));
        // The timestamp is shown explicitly here, unlike the other helpers, which leave its
        // visibility as the layout sets it.
        orderSignoffTimestamp.setVisibility(View.VISIBLE);
        if (order.getJobStatusMap().containsKey(JobStatus.DRIVER_ORDER_SIGNOFF.toString())) orderSignoffTimestamp.setText(getString(R.string.completed_at_text, StringManipulation.getFormattedDateTime(order.getJobStatusMap().get(JobStatus.DRIVER_ORDER_SIGNOFF.toString()))));
        else orderSignoffTimestamp.setText(getString(R.string.completed_at_text, StringManipulation.getFormattedDateTime(System.currentTimeMillis())));
    }

    @Override
    public void onSigned(Boolean signed) {

    }
}
