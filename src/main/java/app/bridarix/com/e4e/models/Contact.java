/*
 * Holds one contact row as mutable fields, each filled through its setter after default
 * construction. Any field that is never set keeps null or 0.
 */
package app.bridarix.com.e4e.models;

/**
 * One row of a branch's contact list: the text shown, its icon, the link it opens (if any) and the
 * one-based branch number.
 */
public class Contact {

    public enum ContactType {
        ADDRESS, WEBSITE, MOBILE, PHONE_WORK, PHONE_PERSONAL, EMAIL, DIRECTION_MAP,
        FACEBOOK, INSTAGRAM, YOUTUBE, TWITTER, WHATSAPP, TELEGRAM
    }

    /**
     * Chooses what kind of entry the row is; null until setType is called.
     */
    private ContactType type;
    private String contactUsString;
    /**
     * Null for rows that open nothing.
     */
    private String url;
    /**
     * Stays at the int default of 0 until set, which lies outside the one-based range.
     */
    private int branchNumber;
    private int image;

    public ContactType getType() {
        return type;
    }

    public void setType(ContactType type) {
        this.type = type;
    }

    public String getContactUsString() {
        return contactUsString;
    }

    public void setContactUsString(String contactUsString) {
        this.contactUsString = contactUsString;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBranchNumber() {
        return branchNumber;
    }

    public void setBranchNumber(int branchNumber) {
        this.branchNumber = branchNumber;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
