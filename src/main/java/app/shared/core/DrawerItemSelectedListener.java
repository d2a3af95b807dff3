/*
 * Handles taps on MainActivity's drawer menu by item id; ids other than the two matched only close
 * the drawer.
 */
package app.shared.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;

import app.util.PermissionHelper;
import mobile.expert.app.MainActivity;
import mobile.expert.app.R;

/**
 * The drawer's items: "remove ads" opens the premium offer, customer support opens a mail app with
 * the item's title (plain or VIP support) as subject. The drawer then closes.
 */
public final class DrawerItemSelectedListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public DrawerItemSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.nav_remove_ads) {
            PermissionHelper.showAd(activity, "drawer");
        } else if (item.getItemId() == R.id.nav_customer_support) {
            // SENDTO with a bare mailto: URI matches only mail apps and leaves the recipient
            // empty.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            // With app name X and item title VIP support, the subject reads "X: VIP support".
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + ": " + item.getTitle());
            // Without a mail app the exception is swallowed, and the drawer still closes below.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
        activity.drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true tells NavigationView the selection was handled.
        return true;
    }
}
