/*
 * Holds one permission note as a FeedItem beside Notifications, with its content, optional dates
 * and the receiver's statuses. The dates are boxed Longs, so a note without them keeps null rather
 * than 0. After loading, only descriptionExtended and the receiver's statuses can change.
 */
package app.bridarix.com.e4e.models.permission;

import app.bridarix.com.e4e.interfaces.FeedItem;

public class Permission implements FeedItem {

    private int id;
    private String title;
    private String body;
    private String attachment;
    private String location;
    private String price;
    /**
     * Boxed, so each of the three dates may be null and must be checked before unboxing into a
     * long.
     */
    private Long startDate;
    private Long endDate;
    private Long lastReservationDate;
    private PermissionNoteReceiver permissionNoteReceiver;
    /**
     * Gson skips transient fields by default, so this never comes from or goes into JSON. It
     * starts false on every load and holds only app-side state.
     */
    private transient boolean descriptionExtended;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getLocation() {
        return location;
    }

    public String getPrice() {
        return price;
    }

    public Long getStartDate() {
        return startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public Long getLastReservationDate() {
        return lastReservationDate;
    }

    public PermissionNoteReceiver getPermissionNoteReceiver() {
        return permissionNoteReceiver;
    }

    public boolean getDescriptionExtended() {
        return descriptionExtended;
    }

    public void setDescriptionExtended(boolean descriptionExtended) {
        this.descriptionExtended = descriptionExtended;
    }

    public static class PermissionNoteReceiver {

        /**
         * Free-form status strings with setters, so the app can update a status locally.
         */
        private String statusByParent;
        private String statusByStudent;

        public String getStatusByParent() {
            return statusByParent;
        }

        public void setStatusByParent(String statusByParent) {
            this.statusByParent = statusByParent;
        }

        public String getStatusByStudent() {
            return statusByStudent;
        }

        public void setStatusByStudent(String statusByStudent) {
            this.statusByStudent = statusByStudent;
        }
    }
}
