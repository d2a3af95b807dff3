/*
 * Navigates to the battery destination through the NavController found from the constructor's
 * view, not the clicked one, passing no arguments or options.
 */
package app.dashboard;

import android.view.View;

import androidx.navigation.Navigation;

import mobile.expert.app.R;

public final class NavigateBatteryClickListener implements View.OnClickListener{
    public final View view;
    public NavigateBatteryClickListener(View view) {
        this.view = view;
    }
    @Override
    public final void onClick(View v) {
        Navigation.findNavController(view).navigate(R.id.navigation_battery,null,null);
    }
}
