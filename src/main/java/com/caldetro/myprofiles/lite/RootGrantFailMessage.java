package com.caldetro.myprofiles.lite;

final class RootGrantFailMessage implements Runnable {
    final EventCmdService service;

    RootGrantFailMessage(EventCmdService service) {
        this.service = service;
    }

    public final void run() {
        // Shows the service's result text plus the root-failure note only when the grant failed.
        if (this.service.rootGrantFailed)
            MyProfiles.showToast(this.service.resultMessage + "\n\n" + MyProfiles.getResourceString(R.string.perf_root_grant_fail), 1, false, null);
    }
}
