/*
 * Holds one parsed About Us response: Gson fills the four fields from the JSON keys named in their
 * annotations. Callers read the about-us entries, gallery images, contact block and name only
 * through the getters, since no setters exist.
 */
package app.bridarix.com.e4e.NewAboutUs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AboutUsData {

    @SerializedName("aboutUsList")
    private List<AboutUs> aboutUsList;
    @SerializedName("galleryList")
    private List<GalleryImage> galleryList;
    @SerializedName("contactus")
    private ContactUs contactus;
    @SerializedName("name")
    private String name;


    public List<AboutUs> getAboutUsList() {
        return aboutUsList;
    }

    public ContactUs getContactus() {
        return contactus;
    }

    public List<GalleryImage> getGalleryList() {
        return galleryList;
    }

    public String getName() {
        return name;
    }
}
