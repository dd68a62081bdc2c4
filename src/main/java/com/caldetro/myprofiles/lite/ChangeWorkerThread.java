/*
 * Runs the CalendarEvents refresh off the notifying thread. It proceeds only when takeFirstRun
 * returns true, and resetFirstRun runs last, after scheduling, loading events and setting alarms.
 */
package com.caldetro.myprofiles.lite;

final class ChangeWorkerThread extends Thread {
    final ContentChangeObserver observer;

    ChangeWorkerThread(ContentChangeObserver observer) {
        this.observer = observer;
    }

    public final void run() {
        if (CalendarEvents.takeFirstRun()) {
            CalendarEvents.scheduleAll();
            CalendarEvents.loadEvents();
            CalendarEvents.scheduleAlarms(true);
            CalendarEvents.resetFirstRun();
        }
    }
}
