/*
 * Shows one VehicleQuery order through a data-bound layout. newInstance stores the order twice: as
 * a Serializable in the argument bundle and directly in a field. onCreateView inflates the binding
 * and gets the view model scoped to this fragment. It loads the order into the view model from the
 * arguments, then from the field when that is set, and binds the view model to the layout. The
 * field is lost when the system recreates the fragment, but the argument bundle is restored, so
 * the bundle copy keeps the screen working after recreation.
 */
package com.zennenex.prologixappcommon.order.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.zennenex.prologixappcommon.R;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.databinding.FragmentOrderDetailsBinding;

public class OrderDetailsFragment extends Fragment {

    private static final String ORDER_KEY = "orderKey";
    private OrderDetailsViewModel mViewModel;
    private VehicleQuery order;

    public static OrderDetailsFragment newInstance(VehicleQuery order) {
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        Bundle bundle = new Bundle();
        // VehicleQuery must be Serializable for this call. onCreateView casts the value back under
        // the same ORDER_KEY.
        bundle.putSerializable(ORDER_KEY, order);
        fragment.setArguments(bundle);
        fragment.order = order;
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        FragmentOrderDetailsBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_order_details, container, false);

        // Scoped to this fragment, so the same view model instance survives configuration changes.
        // The query is set again on every onCreateView.
        mViewModel = ViewModelProviders.of(this).get(OrderDetailsViewModel.class);

        Optional.resolve(this::getArguments).ifPresent(bundle ->
                mViewModel.setVehicleQuery((VehicleQuery) bundle.getSerializable(ORDER_KEY))
        );

        // A recreated fragment has no order field; keep the query restored from the arguments
        if (order != null) {
            // OrderDetailsViewModel caches its derived strings on first read and setVehicleQuery
            // does not clear them. Setting the same order here is harmless, but a different query
            // set after binding would not change the shown values.
            mViewModel.setVehicleQuery(order);
        }
        // Binding happens after the query is set, so the view model's getters already have a query
        // when the layout first reads them.
        binding.setVehicleQueryViewModel(mViewModel);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



}
