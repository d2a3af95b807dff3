/*
 * Parcelable record of package names, a temperature, a value 20 percent lower and a sign string.
 * The public constructor derives chillTemperature, and the parcel constructor restores all four
 * fields in the order writeToParcel writes them.
 */
package mobile.expert.app.ui.temperature.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TemperaturePackage implements Parcelable {

    public static final Creator<TemperaturePackage> CREATOR = new Creator<TemperaturePackage>() {
        @Override
        public TemperaturePackage createFromParcel(Parcel in) {
            return new TemperaturePackage(in);
        }

        @Override
        public TemperaturePackage[] newArray(int size) {
            return new TemperaturePackage[size];
        }
    };
    private final List<String> packages = new ArrayList<>();

    private final int temperature;
    private final int chillTemperature;

    private String signTemp;

    /**
     * The read order must match writeToParcel: names, temperature, chillTemperature, signTemp.
     * Changing one order without the other mixes the values up.
     */
    protected TemperaturePackage(Parcel parcel) {
        this.packages.addAll(parcel.createStringArrayList());
        this.temperature = parcel.readInt();
        this.chillTemperature = parcel.readInt();
        this.signTemp = parcel.readString();
    }

    public TemperaturePackage(List<String> packages, int temperatureOld, String signTemp) {
        // Copies the names, so later changes to the caller's list do not reach this object.
        this.packages.addAll(packages);
        this.temperature = temperatureOld;
        this.signTemp = signTemp;
        // For example, 45 gives 45 - round(9.0) = 36, and 47 gives 47 - round(9.4) = 38. Dividing
        // by 100f keeps the fraction; integer division would give 0 for any value under 100.
        this.chillTemperature = temperature - Math.round((temperature / 100f) * 20);
    }

    public int getChillTemperature() {
        return chillTemperature;
    }

    public int getTemperature() {
        return temperature;
    }

    public List<String> getPackages() {
        // Returns the internal list itself, so changes made through it are kept and parcelled.
        return packages;
    }

    public String getSignTemp() {
        return signTemp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(packages);
        dest.writeInt(temperature);
        dest.writeInt(chillTemperature);
        dest.writeString(signTemp);
    }
}
