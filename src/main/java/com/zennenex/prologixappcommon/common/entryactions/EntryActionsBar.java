/*
 * A fragment that shows one button per EntryAction passed to newInstance, and each button forwards
 * its click to the shared callback. Each button is tagged with its action so that later calls can
 * find it with findViewWithTag. Visibility requests made before the view exists are queued in
 * toHideViews and applied in onViewCreated, after onCreateView has filled buttonsLayout.
 */
package com.zennenex.prologixappcommon.common.entryactions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zennenex.prologixappcommon.R;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class EntryActionsBar extends Fragment {
    private LinearLayout buttonsLayout;
    /**
     * Set only by newInstance; when it is null, onCreateView adds no buttons.
     */
    private EntryAction[] entryActions;
    private EntryActionsCallback callback;
    /**
     * Actions whose buttons must be hidden once the view is built, filled by setVisibility while
     * buttonsLayout is still null.
     */
    private List<EntryAction> toHideViews;

    public static EntryActionsBar newInstance(EntryAction[] entryActions, EntryActionsCallback callback) {
        EntryActionsBar entryActionsBar = new EntryActionsBar();
        entryActionsBar.entryActions = entryActions;
        entryActionsBar.callback = callback;
        return entryActionsBar;
    }

    public EntryActionsBar() {
        toHideViews = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_entry_actions, container, false);
        buttonsLayout = layout.findViewById(R.id.layout_entry_actions);

        if (entryActions != null) {
            for (EntryAction action : entryActions) {
                // Inflated without a parent; the addView call below attaches it to buttonsLayout.
                View buttonLayout = inflater.inflate(R.layout.button_entry_action, null);

                MaterialIconView icon = buttonLayout.findViewById(R.id.icon_entry_action);
                TextView label = buttonLayout.findViewById(R.id.label_entry_action);
                icon.setIcon(action.getIcon());
                label.setText(action.getLabel());
                buttonLayout.setOnClickListener((view) -> {
                    callback.onEntryActionCalled(action);
                });
                // The tag is the lookup key for setVisibility, clickButton and onViewCreated, and
                // findViewWithTag matches it using equals.
                buttonLayout.setTag(action);

                buttonsLayout.addView(buttonLayout);
            }
        }
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Queued actions are set to GONE whatever visibility was asked for them.
        for (EntryAction viewToHide: toHideViews)
            buttonsLayout.findViewWithTag(viewToHide).setVisibility(View.GONE);
    }

    /**
     * If onCreateView has not run yet, the request is recorded instead of applied.
     */
    public void setVisibility(EntryAction entryAction, int visibility) {
        if (buttonsLayout != null)
            buttonsLayout.findViewWithTag(entryAction).setVisibility(visibility);
        else
            toHideViews.add(entryAction);
    }

    /**
     * Replaces the button's click listener with a new one that again forwards the action to the
     * callback. It does not fire the callback itself, and buttonsLayout must already be built.
     */
    public void clickButton(EntryAction action) {
        buttonsLayout.findViewWithTag(action).setOnClickListener((view) -> {
            callback.onEntryActionCalled(action);
        });
    }
}
