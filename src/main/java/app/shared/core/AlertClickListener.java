/*
 * Turns a tap on the alert icon into a PermissionDialog shown on MainActivity's fragment manager
 * under the tag "permission", with the current destination's label and "Activity" as its
 * arguments.
 */
package app.shared.core;

import android.view.View;

import app.ui.permission.PermissionDialog;
import mobile.expert.app.MainActivity;

/**
 * The toolbar's alert icon: asks for the permission the current destination needs. The dialog
 * picks its text and type from the destination's label and answers MainActivity.
 */
public final class AlertClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public AlertClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Needs a current destination with a label set; if either is null, the chained calls
        // throw.
        String label = activity.navController.getCurrentDestination().getLabel().toString();
        PermissionDialog.newInstance(label, "Activity").show(activity.getSupportFragmentManager(), "permission");
    }
}
