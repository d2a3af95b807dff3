/*
 * Captures the generic type ArrayList<EnergyItem> so Gson can restore the full element type when
 * parsing JSON; the activity argument is ignored.
 */
package app.energy.options;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.energy.options.model.EnergyItem;
import mobile.expert.app.ui.energy_options.EnergyOptionsOptimizeActivity;

public class ResultListTypeToken extends TypeToken<ArrayList<EnergyItem>> {
    public ResultListTypeToken(EnergyOptionsOptimizeActivity activity) {
        super();
    }
}
