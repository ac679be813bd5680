package app.bridarix.com.e4e.adapters;

/**
 * Wraps owner.reload() in a Runnable and keeps the adapter referenced until the task is dropped.
 */
class ReloadTask implements Runnable {
    final MessageAdapter owner;

    ReloadTask(MessageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.reload();
    }
}
