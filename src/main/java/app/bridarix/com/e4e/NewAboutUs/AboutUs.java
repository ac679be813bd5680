/*
 * Holds one about-us section as read from JSON by Gson, with its id, body, section number and
 * title, and can be written to and rebuilt from a Parcel.
 */
package app.bridarix.com.e4e.NewAboutUs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AboutUs implements Parcelable {

    @SerializedName("aboutUsID")
    private Long aboutUsId;
    @SerializedName("body")
    private String body;
    @SerializedName("section_num")
    private Long sectionNum;
    @SerializedName("title")
    private String title;

    public AboutUs() {
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "AboutUs{" +
                "mAboutUsID=" + aboutUsId +
                ", mBody='" + body + '\'' +
                ", mSectionNum=" + sectionNum +
                ", mTitle='" + title + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in the same
        // order; the Long values go through writeValue so a null id or section number survives the
        // round trip.
        parcel.writeValue(aboutUsId);
        parcel.writeString(body);
        parcel.writeValue(sectionNum);
        parcel.writeString(title);
    }

    protected AboutUs(Parcel in) {
        aboutUsId = (Long) in.readValue(Long.class.getClassLoader());
        body = in.readString();
        sectionNum = (Long) in.readValue(Long.class.getClassLoader());
        title = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this static field by name to rebuild instances.
     */
    public static final Creator<AboutUs> CREATOR = new Creator<AboutUs>() {
        @Override
        public AboutUs createFromParcel(Parcel in) {
            return new AboutUs(in);
        }

        @Override
        public AboutUs[] newArray(int size) {
            return new AboutUs[size];
        }
    };
}
