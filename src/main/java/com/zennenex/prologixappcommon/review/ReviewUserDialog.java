/*
 * A dialog fragment that lets the signed-in user rate and review another user for one order, then
 * sends the review to the server through Retrofit. newInstance puts the order id, the reviewed
 * user as JSON and the role into the arguments, and also sets the fields directly. When the fields
 * are empty, onCreateDialog rebuilds them from those arguments. It then fills one shared Review
 * from the reviewed user and the reviewer, and wires the rating bar and save button to that
 * Review. On save, the review is enqueued as an insert call; a successful response closes the
 * dialog, while an error response or a network failure shows a toast.
 */
package com.zennenex.prologixappcommon.review;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zennenex.prologixappcommon.R;
import com.zennenex.prologixappcommon.chat.UserRole;
import com.zennenex.prologixappcommon.common.customviews.AnimatedNetworkImageView;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.retrofit.RetrofitInstance;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.customer.Customer;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ReviewUserDialog extends DialogFragment {

    private final String TAG = ReviewUserDialog.class.getSimpleName();

    private Long orderId;
    private Customer user;
    private FirebaseUser reviewer;
    private UserRole userRole;
    /**
     * Built again on every onCreateDialog call. The rating listener and the save click both write
     * to this same object, so the rating chosen earlier is sent with the later save.
     */
    private Review review;

    private Retrofit retrofitV1;

    /**
     * orderId must be non-null because putLong unboxes it. The reviewer is not stored in the
     * bundle, so after recreation onCreateDialog uses the current FirebaseAuth user instead.
     */
    public static ReviewUserDialog newInstance (Long orderId, Customer user, FirebaseUser reviewer, UserRole userRole){
        ReviewUserDialog userDialog = new ReviewUserDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("orderId", orderId);
        bundle.putString("user", new Gson().toJson(user));
        bundle.putSerializable("userRole", userRole);
        userDialog.setArguments(bundle);
        userDialog.orderId = orderId;
        userDialog.user = user;
        userDialog.reviewer = reviewer;
        userDialog.userRole = userRole;
        userDialog.retrofitV1 = RetrofitInstance.newInstance(Constants.API_VERSION_1);

        return userDialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog recreated by the system has only its arguments; the reviewer is the signed-in user
        if (user == null) {
            orderId = getArguments().getLong("orderId");
            user = new Gson().fromJson(getArguments().getString("user"), Customer.class);
            reviewer = FirebaseAuth.getInstance().getCurrentUser();
            userRole = (UserRole) getArguments().getSerializable("userRole");
            retrofitV1 = RetrofitInstance.newInstance(Constants.API_VERSION_1);
        }

        final View reviewUserView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fragment_review_user, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        review = new Review();
        review.setOrderId(orderId);
        // The role is stored as the enum's toString text, not as the enum itself.
        review.setRole(userRole.toString());
        review.setUserId(user.getCustomerId());
        review.setUserName(user.getName());


        ((TextView)reviewUserView.findViewById(R.id.review_user_name)).setText(user.getName());

        // The user image is only loaded and copied into the review when a URL exists; otherwise
        // userImage stays unset on the Review.
        if (user.getImageUrl() != null) {
            ((AnimatedNetworkImageView) reviewUserView.findViewById(R.id.review_user_image)).setImageUrl(
                    user.getImageUrl(), DataHolderCommon.getInstance().getImageLoader());

            review.setUserImage(user.getImageUrl());
        }

        ((RatingBar)reviewUserView.findViewById(R.id.review_user_rating)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only changes made by the person are recorded. If the bar is never touched,
                // ratingValue keeps whatever default Review has.
                if (fromUser){
                    review.setRatingValue(rating);
                }
            }
        });

        TextInputEditText reviewTitle = reviewUserView.findViewById(R.id.review_user_title_edit);
        TextInputEditText reviewMessage = reviewUserView.findViewById(R.id.review_user_message_edit);

        // Requires a non-null reviewer, which means someone must be signed in when the dialog is
        // rebuilt.
        review.setReviewerId(reviewer.getUid());
        review.setReviewerName(reviewer.getDisplayName());

        if (reviewer.getPhotoUrl() != null) {
            review.setReviewerImage(reviewer.getPhotoUrl().toString());
        }


        reviewUserView.findViewById(R.id.review_user_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Title and message are read at click time, so any edits up to the press are
                // included. Empty fields give empty strings, not null.
                review.setReviewTitle(reviewTitle.getText().toString());
                review.setReviewMessage(reviewMessage.getText().toString());
                // The review is timestamped when saved, in epoch milliseconds, not when the dialog
                // opened.
                review.setReviewTime(System.currentTimeMillis());

                // Each click builds a new service proxy and call; the second argument passes the
                // fixed locale string en-US.
                Call<Review> reviewCall = retrofitV1.create(ReviewInterface.class)
                        .insertReview(review, "en-US");

                // Cross-fades between the progress layout and the text-entry layout while the
                // request runs.
                AnimationPack.crossFade(getContext(), reviewUserView.findViewById(R.id.review_user_progress_layout),
                        reviewUserView.findViewById(R.id.review_user_text_layout), null);

                reviewCall.enqueue(new Callback<Review>() {
                    @Override
                    public void onResponse(Call<Review> call, Response<Review> response) {
                        // Only a 2xx response closes the dialog. Any other status and onFailure
                        // show the same message, and the dialog stays open.
                        if (response.isSuccessful())
                            dismiss();
                        else
                            Toast.makeText(getContext(), "Error on saving your review!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Call<Review> call, Throwable t) {
                        Toast.makeText(getContext(), "Error on saving your review!", Toast.LENGTH_LONG).show();
                    }
                });

            }
        });

        builder.setCancelable(true).setView(reviewUserView);

        final Dialog dialog = builder.create();
        // The window background is cleared so that only the inflated layout's own background is
        // visible around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }
}
