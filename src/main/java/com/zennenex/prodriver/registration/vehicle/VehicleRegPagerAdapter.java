/*
 * Supplies the six pages of the vehicle registration flow to a view pager, with a title and a
 * longer description for each page. All six fragments are built at once in the constructor and
 * share one vehicle object and one next button. getItem returns those same instances by position.
 * The list order must match the position cases of both text switches.
 */
package com.zennenex.prodriver.registration.vehicle;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.vehicle.Vehicle;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class VehicleRegPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> regPagerAdapterFragments;
    private Context context;

    /**
     * forEdit reaches only the review page; the other five pages receive the vehicle and the next
     * button.
     */
    public VehicleRegPagerAdapter(FragmentManager fm, Context context, Vehicle editVehicle,
                                  MaterialIconView nextButton, boolean forEdit) {
        super(fm);
        this.context = context;

        regPagerAdapterFragments = new ArrayList<>();
        // List order is page order and must agree with the cases in getPageTitle and
        // getPageDescription and with the count of six.
        regPagerAdapterFragments.add(VehicleRegInfoFragment.newInstance(editVehicle, nextButton));
        regPagerAdapterFragments.add(VehicleRegScanFragment.newInstance(editVehicle, nextButton));
        regPagerAdapterFragments.add(VehicleRegParaFragment.newInstance(editVehicle, nextButton));
        regPagerAdapterFragments.add(VehicleRegInsuranceFragment.newInstance(editVehicle, nextButton));
        regPagerAdapterFragments.add(VehicleRegImagesFragment.newInstance(editVehicle, nextButton));
        regPagerAdapterFragments.add(VehicleRegReviewFragment.newInstance(editVehicle, forEdit));

    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt fragment rather than a new one; a position outside 0 to 5 makes the
        // list throw IndexOutOfBoundsException.
        return regPagerAdapterFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position outside 0 to 5 yields an empty title.
        String title = "";
        switch (position){
            case 0:
                title = context.getString(R.string.vehicle_info_text);
                break;
            case 1:
                title = context.getString(R.string.scan_ids_text);
                break;
            case 2:
                title = context.getString(R.string.trip_info_text);
                break;
            case 3:
                title = context.getString(R.string.insurance_info_text);
                break;
            case 4:
                title = context.getString(R.string.acutal_images_text);
                break;
            case 5:
                title = context.getString(R.string.vehicle_review_text);
                break;
        }

        return title;
    }

    /**
     * Not part of the adapter contract. Returns the longer text for a page, using the same
     * positions as the titles and an empty string for any other position.
     */
    public CharSequence getPageDescription(int position){
        String description = "";

        switch (position){
            case 0:
                description = context.getString(R.string.vehicle_info_description_text);
                break;
            case 1:
                description = context.getString(R.string.scan_vehicle_ids_description_text);
                break;
            case 2:
                description = context.getString(R.string.trip_info_description_text);
                break;
            case 3:
                description = context.getString(R.string.insurance_info_description_text);
                break;
            case 4:
                description = context.getString(R.string.acutal_images_description_text);
                break;
            case 5:
                description = context.getString(R.string.vehicle_review_description_text);
                break;
        }

        return description;
    }

    @Override
    public int getCount() {
        // Fixed at six, equal to the size of the fragment list.
        return 6;
    }
}
