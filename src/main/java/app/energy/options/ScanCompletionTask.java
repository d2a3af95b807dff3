/*
 * Finishes a scan by dropping apps from the scanner's list that EnergizedAppStore records as
 * boosted recently, then leaves the scan screen. If any apps remain, they are serialized to JSON
 * and passed to EnergyOptionsSettings; otherwise the flow goes straight to
 * EnergyOptionsResultActivity. Both paths call PermissionHelper.requestAccess before starting the
 * next screen and finish the scanner afterward.
 */
package app.energy.options;

import android.content.Intent;

import app.util.EnergizedAppStore;
import app.util.PermissionHelper;

import j.a.a.model.boost.BoostedApp;
import app.energy.options.model.EnergyItem;

import java.util.Iterator;

import mobile.expert.app.ui.energy_options.EnergyOptionsResultActivity;
import mobile.expert.app.ui.energy_options.EnergyOptionsScan;
import mobile.expert.app.ui.energy_options.EnergyOptionsSettings;
import io.reactivex.functions.Action;

public final class ScanCompletionTask implements Action {
    public final EnergyOptionsScan scanner;
    
    public ScanCompletionTask(EnergyOptionsScan scanner) {
        this.scanner = scanner;
    }
    
    @Override
    public final void run() {
        // The stored records are loaded once and rescanned for every app, so the work grows with
        // the product of the two list sizes.
        Iterable iterable = new EnergizedAppStore(scanner).loadEnergizedApps();
        Iterator iterator = scanner.apps.iterator();
        while (iterator.hasNext()) {
            EnergyItem app = (EnergyItem) iterator.next();
            Iterator iterator2 = iterable.iterator();
            Object found;
            // Linear search for the first record whose packageName equals the item's subtitle;
            // found stays null when none matches, and that app is kept.
            while (true) {
                if (!iterator2.hasNext()) {
                    found = null;  // No element found
                    break;
                }
                Object element = iterator2.next();
                BoostedApp it = (BoostedApp) element;
                if (it.packageName.equals(app.subtitle)) {
                    found = element;
                    break;  // Element found
                }
            }
            BoostedApp boostedApp = (BoostedApp) found;
            // Skip apps optimized within the last 20 minutes
            if (boostedApp != null && System.currentTimeMillis() - boostedApp.boostTime < 1200000) {
                // Removal goes through the iterator, because removing from apps directly during
                // the loop would throw ConcurrentModificationException. For example, an app
                // boosted 300000 ms ago is dropped, while one boosted 1500000 ms ago is kept.
                iterator.remove();
            }
        }
        if (!scanner.apps.isEmpty()) {
            PermissionHelper.requestAccess(scanner);
            Intent intent = new Intent(scanner, EnergyOptionsSettings.class);
            // The surviving list travels as a Gson JSON string under energy_options_items; the
            // receiving side can parse it with a TypeToken such as ResultListTypeToken.
            intent.putExtra("energy_options_items", scanner.gson.toJson(scanner.apps));
            scanner.startActivity(intent);
            scanner.finish();
            return;
        }
        // Reached when every app was filtered out or none were loaded, so the settings step is
        // skipped.
        PermissionHelper.requestAccess(scanner);
        scanner.startActivity(new Intent(scanner, EnergyOptionsResultActivity.class));
        scanner.finish();
    }
}
