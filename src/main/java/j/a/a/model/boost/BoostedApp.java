/*
 * Records that a package was boosted and when. ProcessKillTask creates entries with
 * System.currentTimeMillis, and BoostScanTask compares boostTime with the current time to skip
 * apps boosted within 30 minutes. SerializedName fixes the JSON keys as boost_time and
 * package_name.
 */
package j.a.a.model.boost;

import com.google.gson.annotations.SerializedName;

public class BoostedApp {
    @SerializedName("boost_time")
    public Long boostTime;
    @SerializedName("package_name")
    public String packageName;

    public BoostedApp(String packageName, Long boostTime) {
        this.packageName = packageName;
        this.boostTime = boostTime;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder builder = new StringBuilder("BoostedApp{packageName='");
        builder.append(this.packageName).append('\'').append(", boostTime=");
        builder.append(this.boostTime);
        builder.append('}');
        return builder.toString();
    }
}
