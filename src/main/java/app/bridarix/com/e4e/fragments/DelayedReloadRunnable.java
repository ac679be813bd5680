/*
 * Posted by BusLocationCallback 30 seconds after a later bus fix, it repeats fetchBusLocation with
 * the callback's stored request arguments.
 */
package app.bridarix.com.e4e.fragments;

class DelayedReloadRunnable implements Runnable {

    final BusLocationCallback callback;

    DelayedReloadRunnable(BusLocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.fetchBusLocation(callback.endpoint, callback.username, callback.password, callback.stopType);
    }
}
