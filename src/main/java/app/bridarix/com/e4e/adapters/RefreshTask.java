/*
 * Waits one second on whichever thread runs it, then clears the adapter's downloadInProgress flag.
 */
package app.bridarix.com.e4e.adapters;

/**
 * Lets the adapter take share taps again once the share has had a moment to start.
 */
class RefreshTask implements Runnable {
    final PermissionNoteAdapter adapter;

    RefreshTask(PermissionNoteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // An interrupt ends the wait early, and the flag is still cleared.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
        adapter.downloadInProgress = false;
    }
}
