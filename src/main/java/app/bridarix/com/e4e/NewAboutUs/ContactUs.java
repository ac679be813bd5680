/*
 * Holds a branch's contact details as read from JSON by Gson: address, emails, id, phones, social
 * links and website. These are written to and read from a Parcel.
 */
package app.bridarix.com.e4e.NewAboutUs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContactUs implements Parcelable {
    @SerializedName("address")
    private String address;
    @SerializedName("emails")
    private List<Email> emails;
    @SerializedName("id")
    private Long contactId;
    @SerializedName("phones")
    private List<Phone> phones;
    @SerializedName("socialList")
    private List<SocialList> socialList;
    @SerializedName("website")
    private String website;

    public ContactUs() {
    }

    public String getAddress() {
        return address;
    }

    public List<Email> getEmails() {
        return emails;
    }

    public List<Phone> getPhones() {
        return phones;
    }

    public List<SocialList> getSocialList() {
        return socialList;
    }

    public String getWebsite() {
        return website;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(address);
        // Emails and social links go through writeList, which records each element's class, while
        // phones use writeTypedList and are read back with Phone.CREATOR; the Parcel constructor
        // must mirror each choice in the same order.
        parcel.writeList(emails);
        parcel.writeValue(contactId);
        parcel.writeTypedList(phones);
        parcel.writeList(socialList);
        parcel.writeString(website);
    }

    protected ContactUs(Parcel in) {
        address = in.readString();
        // readList adds into a list it is given, so each such list is created empty before it is
        // filled.
        emails = new ArrayList<>();
        in.readList(emails, Email.class.getClassLoader());
        // The id goes through writeValue and readValue so a null Long is kept.
        contactId = (Long) in.readValue(Long.class.getClassLoader());
        phones = in.createTypedArrayList(Phone.CREATOR);
        socialList = new ArrayList<>();
        in.readList(socialList, SocialList.class.getClassLoader());
        website = in.readString();
    }

    public static final Creator<ContactUs> CREATOR = new Creator<ContactUs>() {
        @Override
        public ContactUs createFromParcel(Parcel in) {
            return new ContactUs(in);
        }

        @Override
        public ContactUs[] newArray(int size) {
            return new ContactUs[size];
        }
    };
}
