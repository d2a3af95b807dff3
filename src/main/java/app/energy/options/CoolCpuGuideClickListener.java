/*
 * Click handler for the CPU cooling guide: it logs "cool_cpu_guide", raises the static
 * Analytics.fromCoolCpuGuide flag and starts MainActivity in a new task with a type extra of 3.
 */
package app.energy.options;

import android.content.Intent;
import android.view.View;

import common.core.util.Analytics;
import mobile.expert.app.MainActivity;
import mobile.expert.app.ui.energy_options.EnergyOptionsDetailedResultActivity;

public final class CoolCpuGuideClickListener implements View.OnClickListener {
    public final EnergyOptionsDetailedResultActivity activity;
    
    public CoolCpuGuideClickListener(EnergyOptionsDetailedResultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        Analytics.logEvent("cool_cpu_guide");
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", 3);
        // The flag is static shared state set before the start call, so it is already true when
        // the started screen runs; nothing here resets it.
        Analytics.fromCoolCpuGuide = true;
        activity.startActivity(intent);
    }
}
