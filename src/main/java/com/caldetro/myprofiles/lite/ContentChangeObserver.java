/*
 * Starts a new ChangeWorkerThread for every change notification, including self-caused ones.
 * Because no Handler is given, onChange runs on the notifying binder thread.
 */
package com.caldetro.myprofiles.lite;

import android.database.ContentObserver;

// 日历更改

public final class ContentChangeObserver extends ContentObserver {
    public final boolean deliverSelfNotifications() {
        return true;
    }

    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        new ChangeWorkerThread(this).start();
    }

    protected ContentChangeObserver() {
        super(null);
    }
}
