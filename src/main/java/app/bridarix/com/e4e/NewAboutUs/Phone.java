/*
 * Parcelable phone entry that Gson fills from JSON. writeToParcel writes the id and then the
 * number, and the Parcel constructor reads them back in that same order. Any added field must be
 * written and read at the same position on both sides.
 */
package app.bridarix.com.e4e.NewAboutUs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Phone implements Parcelable{

    @SerializedName("id")
    private Long id;
    @SerializedName("phone")
    private String phone;


    public String getPhone() {
        return phone;
    }

    public static final Creator<Phone> CREATOR = new Creator<Phone>() {
        @Override
        public Phone createFromParcel(Parcel in) {
            return new Phone(in);
        }

        @Override
        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };

    public Phone() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue, paired with readValue, lets a null id survive the round trip as null.
        parcel.writeValue(id);
        parcel.writeString(phone);

    }

    protected Phone(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.phone = in.readString();

    }

}
