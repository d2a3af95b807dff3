/*
 * Marker interface with no methods for the energy adapter's callback; the row listeners cast it to
 * EnergyOptionsSettings.
 */
package app.energy.options.list;

public interface EnergyOptionsCallback {
}
