/*
 * Rebuilds a StringListParcel from a Parcel by reading field headers until the end position
 * returned by readHeader. Field 1 supplies the string list and field 2 the single string; any
 * other field is skipped, so a missing field stays null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class StringListParcelCreator implements Parcelable.Creator {
  @Override
  public final Object[] newArray(int size) {
    return new StringListParcel[size];
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelReader.readHeader(parcel);
    ArrayList<String> strings = null;
    String value = null;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // Casting to char keeps the header's low 16 bits, which select the field.
      char c = (char) header;
      if (c != '\001') {
        if (c != '\002') {
          ParcelReader.skipField(parcel, header);
          continue;
        }
        value = ParcelReader.readString(parcel, header);
        continue;
      }
      strings = ParcelReader.readStringList(parcel, header);
    }
    ParcelReader.checkEnd(parcel, end);
    return new StringListParcel(strings, value);
  }
}
