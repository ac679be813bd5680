/*
 * Holds one chat message, either text or a media attachment, with sender, timestamps and local
 * flags such as isSelf and downloaded. Each constructor fills a different subset of fields, and
 * the rest keep Java defaults: null strings, 0 ids and false flags. Because the class is
 * Serializable, whole instances can be passed through Java serialization, and every field holds a
 * primitive or a String.
 */
package app.bridarix.com.e4e.models;

import java.io.Serializable;

public class Message implements Serializable {

    /**
     * These three ints are package-private, so other classes in this package can read or write
     * them directly without the getters.
     */
    int rowID;
    int id;
    int senderID;
    /**
     * The dates are plain strings, stored exactly as passed and never parsed here.
     */
    private String message, dateTimeSent,dateTimeRecieved,dateTimeRead;
    private boolean isSelf;

    private String media,fileName,type,fromName,status;
    /**
     * No constructor sets this flag, so it stays false until setDownloaded is called.
     */
    private boolean downloaded;


    public Message() {
    }

    /**
     * Media variant: message and fromName stay null, and isSelf stays false.
     */
    public Message(int id, String dateTimeSent, String dateTimeReceived, String dateTimeRead, String media, String fileName, String type, String status, int senderID 	)
    {
        this.id = id;
        this.senderID = senderID;
        this.media = media;
        this.fileName = fileName;
        this.type = type;
        this.status = status;
        this.dateTimeSent = dateTimeSent;
        this.dateTimeRecieved = dateTimeReceived;
        this.dateTimeRead = dateTimeRead;
    }

     /**
      * Text variant: media, fileName, type and status stay null, so a caller can tell the two
      * kinds apart by which group is non-null.
      */
     public Message(int id, String dateTimeSent, String dateTimeReceived, String dateTimeRead, String message,int senderID)
    {
        this.id = id;
        this.senderID = senderID;
        this.message = message;
        this.dateTimeSent = dateTimeSent;
        this.dateTimeRecieved = dateTimeReceived;
        this.dateTimeRead = dateTimeRead;
    }

    public String getDateTimeRead() {
        return dateTimeRead;
    }

    public String getDateTimeRecieved() {
        return dateTimeRecieved;
    }

    public String getDateTimeSent() {
        return dateTimeSent;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFromName() {
        return fromName;
    }

    public int getId() {
        return id;
    }

    public String getMedia() {
        return media;
    }

    public String getMessage() {
        return message;
    }

    /**
     * rowID is set only through setRowID, so it reads 0 on any instance built by a constructor.
     */
    public int getRowID() {
        return rowID;
    }

    public int getSenderID() {
        return senderID;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setDateTimeRead(String dateTimeRead) {
        this.dateTimeRead = dateTimeRead;
    }

    public void setDateTimeRecieved(String dateTimeRecieved) {
        this.dateTimeRecieved = dateTimeRecieved;
    }

    public void setDateTimeSent(String dateTimeSent) {
        this.dateTimeSent = dateTimeSent;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRowID(int rowID) {
        this.rowID = rowID;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public void setSenderID(int senderID) {
        this.senderID = senderID;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Leaves id, senderID and rowID at 0 and all three dates null; only the name, text and
     * direction are set.
     */
    public Message(String fromName, String message, boolean isSelf) {
        this.fromName = fromName;
        this.message = message;
        this.isSelf = isSelf;
    }

    /**
     * Like the media constructor above, but it carries the sender's name and direction instead of
     * ids and dates.
     */
    public Message(String fromName, String media, String fileName, String type, String status, boolean isSelf) {
        this.fromName = fromName;
        this.media = media;
        this.fileName = fileName;
        this.type = type;
        this.status = status;
        this.isSelf = isSelf;
    }

    @Override
    public String toString() {
        // rowID, media, fileName, type, status and downloaded are left out of this string, so two
        // messages that differ only in those fields print the same.
        return "Message{" +
                "id=" + id +
                ", senderID=" + senderID +
                ", fromName='" + fromName + '\'' +
                ", message='" + message + '\'' +
                ", dateTimeSent='" + dateTimeSent + '\'' +
                ", dateTimeRecieved='" + dateTimeRecieved + '\'' +
                ", dateTimeRead='" + dateTimeRead + '\'' +
                ", isSelf=" + isSelf +
                '}';
    }

}
