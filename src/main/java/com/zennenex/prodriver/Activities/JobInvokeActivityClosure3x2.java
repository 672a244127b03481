package com.zennenex.prodriver.Activities;

import com.google.android.material.snackbar.Snackbar;

// The reject Snackbar: once it goes without its cancel action being pressed, the rejection stands
class JobInvokeActivityClosure3x2 extends Snackbar.Callback {
    final JobInvokeActivityClosure3 listener;

    JobInvokeActivityClosure3x2(JobInvokeActivityClosure3 listener) {
        this.listener = listener;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        if (event != DISMISS_EVENT_ACTION)
            listener.jobInvokeActivity.rejectJob();
    }
}
