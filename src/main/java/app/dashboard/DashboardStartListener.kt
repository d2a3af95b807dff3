/*
 * Click handler for the dashboard: on any click it calls PermissionHelper.startMonitoring with the
 * fragment's activity, then navigates the fragment's NavController to the start-screen destination
 * with no arguments or options.
 */
package app.dashboard

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.util.PermissionHelper
import mobile.expert.app.R
import mobile.expert.app.ui.dashboard.DashboardFragment

class DashboardStartListener(private val fragment: DashboardFragment) : View.OnClickListener {

    override fun onClick(view: View?) {

        PermissionHelper.startMonitoring(fragment.activity)

        val navController = NavHostFragment.findNavController(fragment)
        navController.navigate(R.id.navigation_start_screen, null, null)
    }
}
