/*
 * Supplies a three-page pager adapter whose pages are chat holder fragments, one for each of the
 * first three ChatType values. The constructor builds all of them up front, and each gets the same
 * binder, vehicle query, driver position, user, database references and country. getItem hands
 * back the prebuilt fragment for a page index, and getPageTitle labels each index. destroyItem
 * removes the page's fragment through its own manager before the base adapter runs its own
 * cleanup.
 */
package com.zennenex.prodriver.chat;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.zennenex.prologixappcommon.chat.ChatBinder;
import com.zennenex.prologixappcommon.chat.ChatType;
import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;

public class ChatPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> adapterFragments;

    public ChatPagerAdapter(FragmentManager fm, ChatBinder chatBinder, int driverPosition,
                            VehicleQuery vehicleQuery, FirebaseUser currentUser,
                            DatabaseReference chatReference,
                            DatabaseReference chattingStatusReference, Country currentCountry) {
        super(fm);
        adapterFragments = new ArrayList<>();

        // getCount returns a constant, so it can be called here before any pages exist. Each
        // position also indexes ChatType.values(), so the enum's first three constants line up
        // with the page titles below.
        for (int position = 0; position < getCount(); ++position) {
            adapterFragments.add(ChatHolderFragment.newInstance(chatBinder, vehicleQuery, driverPosition,
                    currentUser, ChatType.values()[position], chatReference,
                    chattingStatusReference, currentCountry));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return adapterFragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment toBeRemoved = (Fragment) object;
        // The removal is committed as its own transaction on the fragment's own manager, separate
        // from the base adapter's transaction.
        FragmentTransaction fragmentTransaction = toBeRemoved.getFragmentManager().beginTransaction();
        fragmentTransaction.remove(toBeRemoved);
        fragmentTransaction.commit();
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Fare Quote";
            case 1:
                return "Waiting Charge";
            case 2:
                return "Load/Unload Time";
            default:
                // Indexes outside 0 to 2 get no title.
                return null;
        }
    }
}
