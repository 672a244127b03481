/*
 * Supplies a view pager with a four-page driver registration wizard: personal info, driver
 * details, ID scans and a final review. The constructor builds all four fragments once, around the
 * same driver being edited. Each position maps to a fragment, a title and a description by the
 * same index.
 */
package com.zennenex.prodriver.registration.driver;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.driver.Driver;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class DriverRegPagerAdapter extends FragmentStatePagerAdapter {


    private Context context;
    /**
     * The constructor fills this in order 0 to 3, so each list index equals its page position.
     */
    private List<Fragment> regPagerAdapterFragments = new ArrayList<>();

    public DriverRegPagerAdapter(FragmentManager fragmentManager,
                           Context context,
                           Driver editDriver,
                           FirebaseUser firebaseUser,
                           MaterialIconView nextSectionButton,
                           boolean reviewOnly){
        super(fragmentManager);
        this.context = context;
        regPagerAdapterFragments.add(DriverRegInfoFragment.newInstance(editDriver,
                firebaseUser, nextSectionButton));
        regPagerAdapterFragments.add(DriverRegParaFragment.newInstance(editDriver, nextSectionButton));
        regPagerAdapterFragments.add(DriverRegScanFragment.newInstance(editDriver, nextSectionButton));
        // The review page gets the reviewOnly flag instead of the next-section button that the
        // first three pages share.
        regPagerAdapterFragments.add(DriverRegReviewFragment.newInstance(editDriver, reviewOnly));
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance rather than creating a new one; a position outside 0 to 3
        // makes list.get throw IndexOutOfBoundsException.
        return regPagerAdapterFragments.get(position);
    }

    @Override
    public int getCount() {
        // Fixed at 4 to match the four fragments added in the constructor, so adding or removing a
        // page means changing this, the list and both switch statements.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return context.getString(R.string.personal_info_text);
            case 1:
                return context.getString(R.string.driver_info_text);
            case 2:
                return context.getString(R.string.scan_ids_text);
            case 3:
                return context.getString(R.string.driver_review_text);
        }
        return "";
    }

    public CharSequence getPageDescription(int position){
        switch (position){
            case 0:
                return context.getString(R.string.personal_info_description_text);
            case 1:
                return context.getString(R.string.driver_info_description_text);
            case 2:
                return context.getString(R.string.scan_driver_ids_description_text);
            case 3:
                return context.getString(R.string.driver_review_description_text);
        }
        return "";
    }
}
