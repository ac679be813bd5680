package app.bridarix.com.e4e.models.channelBook;

/**
 * One answered question of a custom report; the same shape as a daily report entry.
 */
public class ChannelBookReport extends ChannelBook {
}
