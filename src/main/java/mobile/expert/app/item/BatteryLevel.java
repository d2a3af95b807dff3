/*
 * Immutable snapshot of a battery reading: the level as a long, the timestamp it was taken at, and
 * whether the device was charging.
 */
package mobile.expert.app.item;

public class BatteryLevel {

    private long batteryLevel;
    private long timestamp;
    private boolean charging;

    public BatteryLevel(long batteryLevel, long timestamp, boolean charging) {
        this.batteryLevel = batteryLevel;
        this.timestamp = timestamp;
        this.charging = charging;
    }

    public long getBatteryLevel() {
        return batteryLevel;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isCharging() {
        return charging;
    }
}
