/*
 * Gives subclasses Parcelable support by writing the whole object with Java serialization and
 * reading it back. Each subclass exposes a CREATOR obtained from creator.
 */
package app.bridarix.com.e4e.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Array;

/** A model that goes into bundles as a Parcelable by writing itself as a Serializable. */
public abstract class SerializableParcelable implements Parcelable, Serializable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Everything reachable from the object must be Serializable, or writing the parcel fails.
        dest.writeSerializable(this);
    }

    protected static <T extends SerializableParcelable> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                // The cast throws ClassCastException if the parcel holds an object of another
                // class.
                return type.cast(in.readSerializable());
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                // Array.newInstance gives the array the subclass's runtime component type, which a
                // cast of a plain Object array would not have.
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
