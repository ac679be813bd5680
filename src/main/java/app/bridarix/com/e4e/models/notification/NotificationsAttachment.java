/*
 * Base attachment holding only its type string; NotificationsAttachmentsList extends it with the
 * file fields.
 */
package app.bridarix.com.e4e.models.notification;

import java.io.Serializable;

public class NotificationsAttachment implements Serializable {

    private String type;

    public String getType() {
        return type;
    }
}
