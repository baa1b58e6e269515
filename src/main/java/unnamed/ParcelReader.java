package unnamed;

import android.os.BadParcelableException;
import android.os.Parcel;

import java.util.ArrayList;

/**
 * Reads parcels made of fields. A field header's low 16 bits are its id; its high 16 bits are its
 * size, or all ones when the size follows in the next int.
 */
public final class ParcelReader {
    private ParcelReader() {}

    private static int size(Parcel parcel, int header) {
        return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
    }

    /** Reads the object's header; returns the position where the object ends. */
    public static int readHeader(Parcel parcel) {
        int size = size(parcel, parcel.readInt());
        int end = parcel.dataPosition() + size;
        if (size < 0 || end > parcel.dataSize()) {
            throw new BadParcelableException("Object's end " + end + " lies past the parcel's data");
        }
        return end;
    }

    public static void skipField(Parcel parcel, int header) {
        int size = size(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static String readString(Parcel parcel, int header) {
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static ArrayList<String> readStringList(Parcel parcel, int header) {
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        ArrayList<String> value = parcel.createStringArrayList();
        parcel.setDataPosition(start + size);
        return value;
    }

    /** Fails unless the fields ended exactly at {@code end}. */
    public static void checkEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Fields overran the object's end " + end);
        }
    }
}
