/*
 * Holds one feed notification with its attachments and receiver state, and shares the FeedItem
 * type with Permission so both can sit in one list. Every field has only a getter except the
 * nested NotificationsReceiver's seen flags, which can be changed in place.
 */
package app.bridarix.com.e4e.models.notification;

import app.bridarix.com.e4e.interfaces.FeedItem;

import java.util.List;

public class Notifications implements FeedItem {

    private int id;
    private String title;
    private String body;
    private String styledBody;
    private String dateTime;
    private List<NotificationsAttachmentsList> notificationsAttachmentsList;
    private NotificationsReceiver notificationsReceiver;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getStyledBody() {
        return styledBody;
    }

    public String getDateTime() {
        return dateTime;
    }

    public List<NotificationsAttachmentsList> getNotificationsAttachmentsList() {
        return notificationsAttachmentsList;
    }

    public NotificationsAttachment getNotificationsAttachment() {
        // Returns only the first attachment, typed as its NotificationsAttachment base, or null
        // for a null or empty list. With three attachments it gives element 0, and the other two
        // are reachable only through getNotificationsAttachmentsList.
        return notificationsAttachmentsList == null || notificationsAttachmentsList.isEmpty() ? null : notificationsAttachmentsList.get(0);
    }

    public NotificationsReceiver getNotificationsReceiver() {
        return notificationsReceiver;
    }

    public static class NotificationsReceiver {

        /**
         * Primitives, so a flag the data lacks reads as false.
         */
        private boolean seenByParent;
        private boolean seenByStudent;

        public boolean getSeenByParent() {
            return seenByParent;
        }

        public void setSeenByParent(boolean seenByParent) {
            this.seenByParent = seenByParent;
        }

        public boolean getSeenByStudent() {
            return seenByStudent;
        }

        public void setSeenByStudent(boolean seenByStudent) {
            this.seenByStudent = seenByStudent;
        }
    }
}
