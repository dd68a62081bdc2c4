/*
 * Shows a long toast combining the EventCmdService result message with the root-grant failure
 * text, but only if rootGrantFailed is set at the time it runs.
 */
package com.caldetro.myprofiles.lite;

import android.widget.Toast;

final class RootGrantFailMessage implements Runnable {
    final EventCmdService service;

    RootGrantFailMessage(EventCmdService service) {
        this.service = service;
    }

    public final void run() {
        if (this.service.rootGrantFailed)
            MyProfiles.showToast(this.service.resultMessage + "\n\n" + MyProfiles.getResourceString(R.string.perf_root_grant_fail), Toast.LENGTH_LONG, false, null);
    }
}
