/*
 * Posted by BusLocationCallback 30 seconds after the first bus fix, it starts the repeat polling
 * by calling fetchBusLocation with the stored arguments.
 */
package app.bridarix.com.e4e.fragments;

class ScheduledRefreshRunnable implements Runnable {

    final BusLocationCallback callback;

    ScheduledRefreshRunnable(BusLocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.fetchBusLocation(callback.endpoint, callback.username, callback.password, callback.stopType);
    }
}
