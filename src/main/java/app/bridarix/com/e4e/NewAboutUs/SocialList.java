/*
 * Parcelable social link entry (id, link and title) that Gson fills from the JSON keys of the same
 * names. The Parcel constructor reads the fields in exactly the order writeToParcel writes them:
 * id, link, then title. Reordering either side would silently swap link and title, since both are
 * strings.
 */
package app.bridarix.com.e4e.NewAboutUs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SocialList implements Parcelable{

    @SerializedName("id")
    private Long id;
    @SerializedName("socialLink")
    private String socialLink;
    @SerializedName("socialTitle")
    private String socialTitle;


    public SocialList() {
    }

    public String getSocialLink() {
        return socialLink;
    }

    public String getSocialTitle() {
        return socialTitle;
    }

    /**
     * CREATOR is the static field Android uses to rebuild instances from a Parcel, and newArray
     * supplies typed arrays for lists of them.
     */
    public static final Creator<SocialList> CREATOR = new Creator<SocialList>() {
        @Override
        public SocialList createFromParcel(Parcel in) {
            return new SocialList(in);
        }

        @Override
        public SocialList[] newArray(int size) {
            return new SocialList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue tags the value with its type, so a null id is kept and read back as null.
        parcel.writeValue(id);
        parcel.writeString(socialLink);
        parcel.writeString(socialTitle);

    }

    protected SocialList(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.socialLink = in.readString();
        this.socialTitle = in.readString();

    }
}
