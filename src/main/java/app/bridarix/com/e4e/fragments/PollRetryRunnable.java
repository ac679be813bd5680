/*
 * Posted by BusLocationCallback 30 seconds after a reply without coordinates arrives after the
 * first fix, it repeats the same request.
 */
package app.bridarix.com.e4e.fragments;

class PollRetryRunnable implements Runnable {

    final BusLocationCallback callback;

    PollRetryRunnable(BusLocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.fetchBusLocation(callback.endpoint, callback.username, callback.password, callback.stopType);
    }
}
