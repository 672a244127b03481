/*
 * Supplies the pages of a pager for entering a driver's vehicles during registration, with one
 * page whose fragment is built for the driver being edited. Page titles and descriptions come from
 * string resources read through the stored Context.
 */
package com.zennenex.prodriver.registration.driver;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.driver.Driver;

public class DriverRegVehicleAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private Driver editDriver;

    public DriverRegVehicleAdapter(FragmentManager fm, Context context, Driver editDriver) {
        super(fm);
        this.context = context;
        this.editDriver = editDriver;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return DriverRegVehicleFragment.newInstance(editDriver);
            default:
                // Not reached while getCount returns 1, since the pager asks only for positions
                // below that count.
                return null;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.insert_vehicles_text);
            default:
                return "";
        }
    }

    /**
     * This is not a pager override; callers read it themselves, and any page other than 0 gets an
     * empty string.
     */
    public CharSequence getPageDescription(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.insert_vehicles_description_text);
            default:
                return "";
        }
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every existing fragment as stale, so notifyDataSetChanged rebuilds the page
        // through getItem.
        return POSITION_NONE;
    }
}
