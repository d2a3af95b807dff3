/*
 * Parcelable record of one boost run, holding a title, time, done flag, count and the affected
 * apps. writeToParcel and the Parcel constructor must handle the same fields in the same order:
 * title, time, done as a byte, count, then apps as a typed list. items is not written to the
 * parcel, so a copy rebuilt from a Parcel has an empty items list.
 */
package j.a.a.model.boost;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class BoostSession implements Parcelable {
    public static final Parcelable.Creator<BoostSession> CREATOR = new Parcelable.Creator<BoostSession>() {
        @Override // android.os.Parcelable.Creator
        public BoostSession createFromParcel(Parcel parcel) {
            return new BoostSession(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public BoostSession[] newArray(int i) {
            return new BoostSession[i];
        }
    };
    @Expose
    public int count;
    @Expose
    public boolean done;
    @Expose
    public long time;
    @Expose
    public String title;
    @Expose
    public List<ApplicationInfo> apps = new ArrayList();
    @Expose
    public List<AppItem> items = new ArrayList();

    /**
     * Leaves every field at its default, with both lists empty, for callers that fill the fields
     * afterwards.
     */
    public BoostSession() {
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeLong(this.time);
        // done travels as one byte, 1 for true and 0 for false, and is read back as true for any
        // non-zero byte.
        parcel.writeByte(this.done ? (byte) 1 : 0);
        parcel.writeInt(this.count);
        parcel.writeTypedList(this.apps);
    }

    public BoostSession(Parcel parcel) {
        this.title = parcel.readString();
        this.time = parcel.readLong();
        this.done = parcel.readByte() != 0;
        this.count = parcel.readInt();
        // The list built here replaces the empty list set by the field initializer.
        this.apps = parcel.createTypedArrayList(ApplicationInfo.CREATOR);
    }
}
