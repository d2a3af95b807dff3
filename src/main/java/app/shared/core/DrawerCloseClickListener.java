/*
 * Closes MainActivity's drawerLayout on a tap.
 */
package app.shared.core;

import android.view.View;

import androidx.core.view.GravityCompat;

import mobile.expert.app.MainActivity;

/**
 * The drawer header's close button.
 */
public final class DrawerCloseClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public DrawerCloseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // START follows the layout direction, so the drawer on the leading side closes in
        // right-to-left layouts too.
        activity.drawerLayout.closeDrawer(GravityCompat.START);
    }
}
