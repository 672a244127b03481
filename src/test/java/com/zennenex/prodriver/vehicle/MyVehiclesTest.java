package com.zennenex.prodriver.vehicle;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.Activities.VehicleProfileActivity;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.registration.driver.RegisterDriverActivity;
import com.zennenex.prodriver.registration.vehicle.RegisterVehicleActivity;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyVehiclesTest extends VehicleTestBase {

    @Test
    public void myVehiclesListsOpensAndSetsTheDefault() throws Exception {
        grantPermissions();
        String uid = signUp("my-vehicles@prodriver.test");
        addVehicle(uid, "LST-1");
        addVehicle(uid, "LST-2");
        load(uid);
        RegisterDriverActivity activity = Robolectric.buildActivity(RegisterDriverActivity.class,
                new Intent(app, RegisterDriverActivity.class).putExtra("VEHICLE_LIST", "EDIT")).setup().get();
        RecyclerView list = activity.findViewById(R.id.vehicle_list_view);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        View second = list.getChildAt(1);
        System.out.println("ROW " + ((TextView) second.findViewWithTag("binding_2")));
        second.performLongClick();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        second.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("NEXT " + next + " cur=" + DataHolderCommon.currentVehicle.getPlateNumber());
        activity.findViewById(R.id.vehicle_add_layout).performClick();
        System.out.println("NEXT2 " + shadowOf(activity).getNextStartedActivity().getExtras());

        VehicleProfileActivity profile = Robolectric.buildActivity(VehicleProfileActivity.class).setup().get();
        settle();
        System.out.println("PROFILE " + ((TextView) profile.findViewById(R.id.engine_number)).getText());
    }
}
