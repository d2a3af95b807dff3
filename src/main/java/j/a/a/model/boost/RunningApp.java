/*
 * Parcelable entry for one app in the boost list, holding its ApplicationInfo, a memory figure and
 * a selected flag. The Context constructor sets memory to a random value from ThreadLocalRandom,
 * which BoostScanTask adds to its total. writeToParcel and the Parcel constructor must keep the
 * same field order: applicationInfo, memory, processInfo, processName, selected.
 */
package j.a.a.model.boost;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.ThreadLocalRandom;

public class RunningApp implements Parcelable {
    public static final Parcelable.Creator<RunningApp> CREATOR = new Parcelable.Creator<RunningApp>() {
        @Override // android.os.Parcelable.Creator
        public RunningApp createFromParcel(Parcel parcel) {
            return new RunningApp(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public RunningApp[] newArray(int i) {
            return new RunningApp[i];
        }
    };
    public ApplicationInfo applicationInfo;
    public ActivityManager.RunningAppProcessInfo processInfo;
    public String processName;
    public long memory;
    public boolean selected;

    public RunningApp(Context context, ApplicationInfo applicationInfo) {
        // After this constructor, only applicationInfo is set; processInfo and processName stay
        // null and are written to the parcel as null.
        this.applicationInfo = null;
        this.processInfo = null;
        this.processName = null;
        this.applicationInfo = applicationInfo;
        context.getApplicationContext().getPackageManager();
        // The upper bound is exclusive, so memory lies between 25,000,000 and 69,999,999 inclusive
        // and changes on every construction.
        this.memory = ThreadLocalRandom.current().nextInt(25000000, 70000000);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.applicationInfo, i);
        parcel.writeLong(this.memory);
        parcel.writeParcelable(this.processInfo, i);
        parcel.writeString(this.processName);
        parcel.writeByte(this.selected ? (byte) 1 : 0);
    }

    public RunningApp(Parcel parcel) {
        // Each readParcelable is given the class loader of the type it reads back.
        this.applicationInfo = (ApplicationInfo) parcel.readParcelable(ApplicationInfo.class.getClassLoader());
        this.memory = parcel.readLong();
        this.processInfo = (ActivityManager.RunningAppProcessInfo) parcel.readParcelable(ActivityManager.RunningAppProcessInfo.class.getClassLoader());
        this.processName = parcel.readString();
        this.selected = parcel.readByte() != 0;
    }
}
