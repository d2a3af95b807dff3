/*
 * Immutable pair of battery readings, the previous one and the current one. A receiver can compare
 * them, for example the change in level or the time between their timestamps.
 */
package mobile.expert.app.events;

import mobile.expert.app.item.BatteryLevel;

public class BatteryLevelEvent {

    private BatteryLevel lastBatteryLevel;
    private BatteryLevel currentBatteryLevel;

    public BatteryLevelEvent(BatteryLevel lastBatteryLevel, BatteryLevel currentBatteryLevel) {
        this.lastBatteryLevel = lastBatteryLevel;
        this.currentBatteryLevel = currentBatteryLevel;
    }

    public BatteryLevel getLastBatteryLevel() {
        return lastBatteryLevel;
    }

    public BatteryLevel getCurrentBatteryLevel() {
        return currentBatteryLevel;
    }
}
