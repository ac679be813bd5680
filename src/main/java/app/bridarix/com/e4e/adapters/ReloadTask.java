package app.bridarix.com.e4e.adapters;

/**
 * Runs the owner's seek-bar refresh (its inner ReloadTask) once, and keeps the adapter referenced until the task is dropped.
 */
class ReloadTask implements Runnable {
    final MessageAdapter owner;

    ReloadTask(MessageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.new ReloadTask().run();
    }
}
