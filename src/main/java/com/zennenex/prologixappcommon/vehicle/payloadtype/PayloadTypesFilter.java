/*
 * Narrows the adapter's payload types to those whose names contain the typed text, ignoring case.
 * The list passed in is the adapter's own backing list, and results are written back into it. The
 * filter therefore keeps a separate copy of the full list to search from. Android's Filter runs
 * performFiltering on a worker thread, then publishResults on the main thread, which asks the
 * adapter to redraw.
 */
package com.zennenex.prologixappcommon.vehicle.payloadtype;

import android.widget.Filter;

import com.zennenex.prologixappcommon.common.models.Optional;

import java.util.ArrayList;
import java.util.List;

public class PayloadTypesFilter extends Filter {
    private List<PayloadType> payloadTypes;
    private List<PayloadType> fullPayloadTypes;
    private PayloadTypesAdapter payloadTypesAdapter;

    public PayloadTypesFilter(List<PayloadType> payloadTypes, PayloadTypesAdapter payloadTypesAdapter) {
        this.payloadTypes = payloadTypes;
        fullPayloadTypes = new ArrayList<>();
        this.payloadTypesAdapter = payloadTypesAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        // Keep a snapshot of the unfiltered list, since the shown list is replaced on each filter pass
        if (payloadTypes.size() > fullPayloadTypes.size()) {
            // Refreshed only when the shown list is longer than the snapshot: on the first pass 10
            // shown against 0 saved copies all 10, and after narrowing to 2 shown the saved 10 are
            // kept.
            fullPayloadTypes.clear();
            fullPayloadTypes.addAll(payloadTypes);
        }
        FilterResults filterResults = new FilterResults();
        if (charSequence != null && charSequence.length() > 0) {
            List<PayloadType> filteredPayloadTypes = new ArrayList<>();
            for (PayloadType payloadType : fullPayloadTypes) {
                // Case-insensitive substring match, so "fro" matches "Frozen Goods"; a type with a
                // null name throws here.
                if (payloadType.getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                    filteredPayloadTypes.add(payloadType);
                }
            }
            filterResults.count = filteredPayloadTypes.size();
            filterResults.values = filteredPayloadTypes;
        } else {
            // Null or empty text brings back the whole snapshot.
            filterResults.count = fullPayloadTypes.size();
            filterResults.values = fullPayloadTypes;
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // The shared list is cleared and refilled rather than replaced, because the adapter holds
        // a reference to this same list object.
        payloadTypes.clear();
        // The cast holds because both branches of performFiltering store an ArrayList in values.
        Optional.resolve(() -> filterResults).ifPresent((results) -> payloadTypes.addAll((ArrayList) results.values));
        payloadTypesAdapter.notifyDataSetChanged();
    }
}
