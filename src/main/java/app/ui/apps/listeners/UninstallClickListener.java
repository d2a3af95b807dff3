/*
 * Click listener for the uninstall action that requests a system uninstall for every app whose
 * visible flag is set and shows an error dialog when none is set. The fragment's pendingRequests
 * map is cleared first and then ties each request code to the package name sent with it.
 */
package app.ui.apps.listeners;

import common.core.util.Analytics;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import mobile.expert.app.R;
import j.a.a.model.boost.AppUsageInfo;
import mobile.expert.app.ui.apps.AppsFragment;

public final class UninstallClickListener implements View.OnClickListener {
    public final AppsFragment fragment;

    public UninstallClickListener(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.hideSortPickerOnOutsideClick(view);
        Analytics.logEvent("delete_app");
        fragment.pendingRequests.clear();
        boolean noSelected = true;
        for (AppUsageInfo app : fragment.apps) {
            if (app.visible) {
                String packageName = app.category;
                fragment.setSortPickerVisible(false);
                Intent intent = new Intent("android.intent.action.UNINSTALL_PACKAGE");
                intent.setData(Uri.parse("package:" + packageName));
                // RETURN_RESULT asks the system uninstaller to report its outcome back through
                // onActivityResult.
                intent.putExtra("android.intent.extra.RETURN_RESULT", true);
                // Codes run 1, 2, 3 and so on, because the map was just cleared and grows by one
                // per request; two selected apps get codes 1 and 2.
                int requestCode = fragment.pendingRequests.size() + 1;
                fragment.pendingRequests.put(requestCode, packageName);
                fragment.startActivityForResult(intent, requestCode);
                noSelected = false;
            }
        }
        // Stays true only when no app had its visible flag set.
        if (noSelected) {
            new AlertDialog.Builder(fragment.requireActivity()).setMessage(R.string.apps_delete_error)
                    .setPositiveButton(R.string.ok, new DismissDialogListener(fragment)).create().show();
        }
    }
}
