/*
 * Groups one branch's name, contact details, gallery images and about-us sections so they can be
 * passed along as a Parcelable. Instances come only from BranchBuilder or from the Parcel
 * constructor. BranchBuilder's constructor creates a single Branch, each with method fills it in,
 * and build returns it. branchId has no setter and the builder never sets it, so a built Branch
 * keeps it null.
 */
package app.bridarix.com.e4e.NewAboutUs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Branch implements Parcelable
{
    private List<GalleryImage> images;

    private ContactUs contact;

    private String branchId;

    private String branchName;

    private List<AboutUs> aboutUsList;

    /**
     * Being private, this leaves BranchBuilder and CREATOR as the only ways for outside code to
     * get a Branch.
     */
    private Branch() {
    }

    public void setContact(ContactUs contact) {
        this.contact = contact;
    }

    public void setImages(List<GalleryImage> images) {
        this.images = images;
    }

    public ContactUs getContact() {
        return contact;
    }

    public List<GalleryImage> getImages() {
        return images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Branch{" +
                "branchId='" + branchId + '\'' +
                ", branchName='" + branchName + '\'' +
                ", images=" + images.size() +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; swapping two lines would misread every later value.
        parcel.writeString(branchId);
        parcel.writeString(branchName);
        parcel.writeTypedList(images);
        parcel.writeParcelable(contact, flags);
        parcel.writeTypedList(aboutUsList);
    }

    protected Branch(Parcel in) {
        branchId = in.readString();
        branchName = in.readString();
        images = in.createTypedArrayList(GalleryImage.CREATOR);
        // The contact is nested as its own Parcelable and read back with the ContactUs class
        // loader.
        contact = in.readParcelable(ContactUs.class.getClassLoader());
        aboutUsList = in.createTypedArrayList(AboutUs.CREATOR);
    }

    public static final Creator<Branch> CREATOR = new Creator<Branch>() {
        @Override
        public Branch createFromParcel(Parcel in) {
            return new Branch(in);
        }

        @Override
        public Branch[] newArray(int size) {
            return new Branch[size];
        }
    };

    public List<AboutUs> getAboutUsList() {
        return aboutUsList;
    }

    public void setAboutUsList(List<AboutUs> aboutUsList) {
        this.aboutUsList = aboutUsList;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    /**
     * Branch builder
     */
    public static class BranchBuilder {
        /**
         * build returns this same object rather than a copy, so calling a with method after build
         * changes the Branch already handed out, and building twice gives the same instance.
         */
        Branch branch;

        public BranchBuilder() {
            this.branch = new Branch();
        }

        public BranchBuilder withImages(List<GalleryImage> images) {
            branch.setImages(images);
            return this;
        }

        public BranchBuilder withContact(ContactUs contact) {
            branch.setContact(contact);
            return this;
        }

        public BranchBuilder withAboutUsList(List<AboutUs> list) {
            branch.setAboutUsList(list);
            return this;
        }

        public BranchBuilder withBranchName(String name) {
            branch.setBranchName(name);
            return this;
        }

        public Branch build() {
            return branch;
        }
    }
}
