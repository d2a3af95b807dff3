/*
 * Sets the optimize screen's progress text to a one-based position out of the item count;
 * OptimizeCallback posts one of these per killed app onto the UI thread.
 */
package app.energy.options;

import java.util.ArrayList;

import mobile.expert.app.R;

public final class ProgressTextUpdater implements Runnable {
    public final OptimizeCallback host;
    public final int position;
    public final ArrayList items;
    
    public ProgressTextUpdater(OptimizeCallback host, int position, ArrayList items) {
        this.host = host;
        this.position = position;
        this.items = items;
    }
    
    @Override
    public final void run() {
        // position is zero-based, hence the +1: position 0 with 5 items gives the format arguments
        // 1 and 5.
        String s = String.format(host.activity.getString(R.string.energy_options_optimization_progress), position + 1, items.size());
        host.activity.appCleaningText.setText(s);
    }
}
