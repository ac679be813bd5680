/*
 * Serializes versioned fields into an Android Parcel as a run of length-prefixed records.
 * setOutputField writes a header holding a size placeholder and the field id, the value follows
 * through the plain write methods, and closeField goes back and fills in the size once the data
 * has ended. Reading walks the same records: readField hops from header to header using each size
 * until it reaches the wanted id, and leaves the parcel at that field's data for the next read
 * call. Sub-parcels share the same Parcel and method caches but see a narrower window of
 * positions.
 */
package androidx.versionedparcelable;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * {@link VersionedParcel} implementation backed by an Android
 * {@link android.os.Parcel}.
 */
class ParcelVersionedParcel extends VersionedParcel {

    /**
     * Exclusive limit for readField's scan; for the public constructor it is the parcel's data
     * size.
     */
    private final int endPosition;
    private final String indent;
    private final Parcel parcel;
    /**
     * Maps each written field id to the position of its size slot, so closeField can patch that
     * slot later.
     */
    private final SparseIntArray positionMap = new SparseIntArray();
    private final int startPosition;
    /**
     * Id from the last header readField consumed; -1 before any header has been read.
     */
    private int currentFieldId = -1;
    /**
     * Field whose size slot is still open; -1 means none, and closeField then writes nothing.
     */
    private int pendingFieldId = -1;
    /**
     * Offset of the next unread header; it starts at startPosition and each skip adds that
     * record's size.
     */
    private int readPosition = 0;

    ParcelVersionedParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(),
                new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    private ParcelVersionedParcel(Parcel parcel, int start, int end, String prefix,
            ArrayMap<String, Method> readCache,
            ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        this.parcel = parcel;
        this.startPosition = start;
        this.endPosition = end;
        this.readPosition = startPosition;
        this.indent = prefix;
    }

    @Override
    public boolean readField(int fieldId) {
        // The ordering test compares the ids' decimal text, not their numbers: with currentFieldId
        // 10 and fieldId 9, "10" sorts before "9", so the scan goes on. When a match is found at
        // the top of the loop, the parcel sits just past that field's header, where its data
        // begins.
        while (readPosition < endPosition) {
            if (currentFieldId == fieldId) {
                return true;
            } else if (String.valueOf(currentFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }

            // skip to next field
            parcel.setDataPosition(readPosition);
            int size = parcel.readInt();
            currentFieldId = parcel.readInt();
            // The size counts from the header start, so this lands on the next header.
            readPosition += size;
        }
        // Reached when the window is used up; true only if the last header read carried the wanted
        // id.
        return currentFieldId == fieldId;
    }

    @Override
    protected VersionedParcel createSubParcel() {
        // A sub-parcel starts at the current data position. If a field has been read, readPosition
        // already points past it, so that becomes the end of the sub-window; otherwise the
        // parent's end is kept.
        return new ParcelVersionedParcel(parcel,
                parcel.dataPosition(),
                readPosition == startPosition ? endPosition : readPosition,
                indent + "  ",
                mReadCache, mWriteCache,
                mParcelizerCache);
    }

    @Override
    public void setOutputField(int fieldId) {
        // Closing first patches the previous field's size, so the new header is written after
        // complete data.
        closeField();
        pendingFieldId = fieldId;
        // Reserve space for size, which is written when closing the field - when the size is known
        positionMap.put(fieldId, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }

    @Override
    public boolean readBoolean() {
        // Booleans travel as an int, 1 or 0, and any nonzero value reads as true.
        return parcel.readInt() != 0;
    }

    @Override
    public void writeInt(int i) {
        parcel.writeInt(i);
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // The class loader of this class resolves the Parcelable's class.
        return parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public void writeParcelable(Parcelable p) {
        parcel.writeParcelable(p, 0);
    }

    @Override
    public byte[] readByteArray() {
        // -1 is the null marker written by writeByteArray; any other value sizes the buffer that
        // Parcel.readByteArray fills.
        int length = parcel.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public void writeByteArray(byte[] b) {
        if (b != null) {
            // The explicit length goes ahead of the Parcel's own length-prefixed array, so the
            // reader can size its buffer and tell null (-1) from empty (0).
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    protected CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    protected void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, parcel, 0);
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public void writeString(String s) {
        parcel.writeString(s);
    }

    @Override
    public void writeBoolean(boolean val) {
        parcel.writeInt(val ? 1 : 0);
    }

    /**
     * Sets the field size in the Parcel, called after writing the field value to the Parcel. The
     * field size, which is written before the field data, is a way of skipping over fields that are
     * unrecognized.
     */
    @Override
    public void closeField() {
        if (pendingFieldId >= 0) {
            // Worked example: size slot at 100, one int written after the 8-byte header, data
            // position now 112; 12 is stored at 100, which is exactly what readField adds to reach
            // the next record.
            int position = positionMap.get(pendingFieldId);
            int length = parcel.dataPosition();
            parcel.setDataPosition(position);
            parcel.writeInt(length - position);
            // The position is restored so later writes continue after the field's data.
            parcel.setDataPosition(length);
        }
    }

    @Override
    protected void writeByteArray(byte[] b, int offset, int len) {
        if (b != null) {
            // Same null marker as the other overload, but only len bytes starting at offset are
            // written.
            parcel.writeInt(len);
            parcel.writeByteArray(b, offset, len);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    protected void writeLong(long val) {
        parcel.writeLong(val);
    }

    @Override
    protected void writeFloat(float val) {
        parcel.writeFloat(val);
    }

    @Override
    protected void writeDouble(double val) {
        parcel.writeDouble(val);
    }

    @Override
    protected void writeStrongBinder(IBinder val) {
        parcel.writeStrongBinder(val);
    }

    @Override
    protected void writeStrongInterface(IInterface val) {
        parcel.writeStrongInterface(val);
    }

    @Override
    protected void writeBundle(Bundle val) {
        parcel.writeBundle(val);
    }

    @Override
    protected long readLong() {
        return parcel.readLong();
    }

    @Override
    protected float readFloat() {
        return parcel.readFloat();
    }

    @Override
    protected double readDouble() {
        return parcel.readDouble();
    }

    @Override
    protected IBinder readStrongBinder() {
        return parcel.readStrongBinder();
    }

    @Override
    protected Bundle readBundle() {
        return parcel.readBundle(getClass().getClassLoader());
    }
}
