/*
 * Message carrying one float temperature reading, readable as a public field or through the
 * getter.
 */
package mobile.expert.app.events;

public class TemperatureEvent {

    public float temperature = 0;

    public TemperatureEvent(float temperature) {
        this.temperature = temperature;
    }

    public float getTemperature() {
        return temperature;
    }
}
