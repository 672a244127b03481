/*
 * Fills a profile header from a FirebaseUser. newInstance stores the user. onCreateView shows its
 * display name and e-mail and loads its photo through the application's shared image loader.
 */
package com.zennenex.prologixappcommon.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseUser;
import com.zennenex.prologixappcommon.R;
import com.zennenex.prologixappcommon.common.customviews.CircularNetworkImageView;
import com.zennenex.prologixappcommon.common.utils.BaseApplication;

// Header with the signed-in user's photo, name and e-mail
public class RegisterSocialHeaderFragment extends Fragment {
    /**
     * Kept in a field, not in the arguments bundle, so it is lost when the system recreates the
     * fragment; onCreateView falls back to the current user.
     */
    private FirebaseUser user;

    public static RegisterSocialHeaderFragment newInstance(FirebaseUser user) {
        RegisterSocialHeaderFragment fragment = new RegisterSocialHeaderFragment();
        fragment.user = user;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_social_header, container, false);
        // A fragment recreated by the system has no user: it is the signed-in one, as its host passed
        if (user == null)
            user = BaseApplication.getInstance().getFirebaseAuth().getCurrentUser();
        ((TextView) view.findViewById(R.id.social_header_name)).setText(user.getDisplayName());
        ((TextView) view.findViewById(R.id.social_header_email)).setText(user.getEmail());
        // The photo is set only when the account has one; otherwise the image view keeps what the
        // layout gives it.
        if (user.getPhotoUrl() != null)
            ((CircularNetworkImageView) view.findViewById(R.id.social_header_photo))
                    .setImageUrl(user.getPhotoUrl().toString(), BaseApplication.getInstance().getImageLoader());
        return view;
    }
}
