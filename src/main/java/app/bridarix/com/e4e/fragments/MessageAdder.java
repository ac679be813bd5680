package app.bridarix.com.e4e.fragments;

import app.bridarix.com.e4e.models.Message;

/**
 * Adds the message and notifies the adapter in one run, so the two never happen apart.
 */
class MessageAdder implements Runnable
{

    final ChatFragment host;
    final Message message;

    MessageAdder(ChatFragment host, Message message)
    {
        this.host = host;
        this.message = message;
    }

    @Override
    public void run()
    {
        host.messages.add(message);
        host.adapter.notifyDataSetChanged();
    }
}
