/*
 * Opens MainActivity's drawerLayout from its leading edge when the toolbar's menu button is
 * tapped; START follows the layout direction, so right-to-left layouts open the right-hand drawer.
 */
package app.shared.core;

import android.view.View;

import androidx.core.view.GravityCompat;

import mobile.expert.app.MainActivity;

/**
 * The toolbar's menu button: opens the drawer.
 */
public final class MenuButtonClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MenuButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.drawerLayout.openDrawer(GravityCompat.START);
    }
}
