/*
 * Adds url, name, realName and a download field to the base attachment.
 */
package app.bridarix.com.e4e.models.notification;

public class NotificationsAttachmentsList extends NotificationsAttachment {

    private String url;
    private String name;
    private String realName;
    private String attachmentDownload;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName() {
        // Copies name only while realName is null, so a realName already set survives and repeat
        // calls change nothing. When name is also null, realName stays null.
        if (realName == null) realName = name;
    }

    public String getAttachmentDownload() {
        return attachmentDownload;
    }

    public void setAttachmentDownload(String attachmentDownload) {
        this.attachmentDownload = attachmentDownload;
    }
}
