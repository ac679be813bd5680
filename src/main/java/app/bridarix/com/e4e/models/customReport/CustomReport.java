/*
 * Describes a custom report by its id, name, description, period and whether comments are active.
 * It passes between screens by writing those five fields to a Parcel and reading them back in the
 * same order.
 */
package app.bridarix.com.e4e.models.customReport;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomReport implements Parcelable {

    private Long id;
    private String name;
    private String description;
    private Long period;
    private Boolean commentsActive;

    /**
     * Empty constructor for Gson, or for filling the fields through setters.
     */
    public CustomReport() {
    }

    protected CustomReport(Parcel in) {
        // Reads must follow the order of writeToParcel exactly, or values land in the wrong
        // fields. readValue restores nulls written by writeValue.
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        description = in.readString();
        period = (Long) in.readValue(Long.class.getClassLoader());
        commentsActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<CustomReport> CREATOR = new Creator<CustomReport>() {
        @Override
        public CustomReport createFromParcel(Parcel in) {
            return new CustomReport(in);
        }

        @Override
        public CustomReport[] newArray(int size) {
            return new CustomReport[size];
        }
    };

    public Long getId() {
        return id;
    }

    /**
     * Takes a primitive and boxes it, so the id is never null after this call.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public Boolean getCommentsActive() {
        return commentsActive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed fields because it records null, which a primitive write
        // could not.
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeValue(period);
        dest.writeValue(commentsActive);
    }
}
