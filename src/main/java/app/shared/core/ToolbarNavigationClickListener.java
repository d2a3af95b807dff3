/*
 * Opens MainActivity's drawerLayout at the START edge, the same call MenuButtonClickListener
 * makes, so both toolbar controls lead to the one drawer.
 */
package app.shared.core;

import android.view.View;

import androidx.core.view.GravityCompat;

import mobile.expert.app.MainActivity;

/**
 * The toolbar's navigation icon: opens the drawer.
 */
public final class ToolbarNavigationClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ToolbarNavigationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.drawerLayout.openDrawer(GravityCompat.START);
    }
}
