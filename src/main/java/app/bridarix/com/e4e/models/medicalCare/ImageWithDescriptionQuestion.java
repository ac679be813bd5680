/*
 * Plain holder with public fields and no Gson annotations; each field starts as null.
 */
package app.bridarix.com.e4e.models.medicalCare;

/**
 * An answer given as a picture: its URL, the description shown under it and its file name.
 */
public class ImageWithDescriptionQuestion {
    public String url;
    public String description;
    public String name;
}
