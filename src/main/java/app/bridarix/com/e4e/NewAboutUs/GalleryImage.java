/*
 * Holds one gallery image's id, image number and URL as read from JSON by Gson, and writes them to
 * and rebuilds them from a Parcel so a list of images can travel in a Bundle.
 */
package app.bridarix.com.e4e.NewAboutUs;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GalleryImage implements Parcelable {

    @SerializedName("id")
    private Long imageId;
    @SerializedName("image_num")
    private Long imageNum;
    /**
     * Only the URL has a getter; it is the value GalleryAdapter hands to Glide.
     */
    @SerializedName("imgUrl")
    private String imgUrl;

    public GalleryImage() {
    }

    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public String toString() {
        return "GalleryImage{" +
                "mId=" + imageId +
                ", mImageNum=" + imageNum +
                ", mImgUrl='" + imgUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Both Long fields use writeValue so nulls survive, and the Parcel constructor reads the
        // three values in this same order: id, image number, URL.
        parcel.writeValue(imageId);
        parcel.writeValue(imageNum);
        parcel.writeString(imgUrl);
    }

    protected GalleryImage(Parcel in) {
        imageId = (Long) in.readValue(Long.class.getClassLoader());
        imageNum = (Long) in.readValue(Long.class.getClassLoader());
        imgUrl = in.readString();
    }

    public static final Creator<GalleryImage> CREATOR = new Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel in) {
            return new GalleryImage(in);
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };
}
