/*
 * Holds one email address and its id as read from JSON by Gson, and can be written to and rebuilt
 * from a Parcel; only the address has a getter.
 */
package app.bridarix.com.e4e.NewAboutUs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Email implements Parcelable {

    @SerializedName("email")
    private String email;
    @SerializedName("id")
    private Long emailId;

    public Email() {
    }

    public String getEmail() {
        return email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The address is written before the id, the order the Parcel constructor reads them;
        // writeValue lets a null id round-trip.
        parcel.writeString(email);
        parcel.writeValue(emailId);
    }

    protected Email(Parcel in) {
        email = in.readString();
        emailId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<Email> CREATOR = new Creator<Email>() {
        @Override
        public Email createFromParcel(Parcel in) {
            return new Email(in);
        }

        @Override
        public Email[] newArray(int size) {
            return new Email[size];
        }
    };
}
