package app.dashboard

import android.app.Dialog
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import app.util.PermissionHelper
import mobile.expert.app.R
import mobile.expert.app.ui.dashboard.DashboardFragment

/**
 * Click handler for the dashboard start action. It starts monitoring first and then moves to the
 * start screen.
 */
class DashboardStartListener(private val fragment: DashboardFragment) : View.OnClickListener {

    override fun onClick(view: View?) {

        // A detached fragment has a null activity, so this step is skipped, but the navigation
        // below still runs.
        PermissionHelper.startMonitoring(fragment.activity)

        val navHostFragment = findNavController()
        navHostFragment.navigate(R.id.navigation_start_screen, null, null)
    }

    /**
     * Walks up from the fragment. It stops at the first fragment that is a NavHostFragment, or
     * whose parent manager's primary navigation fragment is one. If none is found it tries the
     * fragment's view, then a dialog fragment's window decor view, and throws
     * IllegalStateException when all of these fail.
     */
    private fun findNavController(): NavController {
        var navHostFragment: NavController? = null
        var current: Fragment? = fragment
        while (current != null) {
            if (current is NavHostFragment) {
                navHostFragment = (current as NavHostFragment).a_4!!
                break
            } else {
                val primaryNavigationFragment =
                    current!!.parentFragmentManager.primaryNavigationFragment
                if (primaryNavigationFragment is NavHostFragment) {
                    navHostFragment = primaryNavigationFragment.a_4!!
                    break
                }
            }
            current = current!!.parentFragment
        }

        return if (navHostFragment != null) {
            navHostFragment
        } else {
            // Try looking for one associated with the view instead, if applicable
            val view = fragment.view
            if (view != null) return Navigation.findNavController(view)
            // Only a DialogFragment gets here with a dialog. Any other fragment without a view
            // ends at the exception.
            val dialog: Dialog? = (fragment as? DialogFragment)?.dialog
            val parentView = dialog?.window?.decorView
            if (parentView != null) {
                return Navigation.findNavController(parentView)
            }
            throw IllegalStateException("Fragment $fragment does not have a NavController set")
        }
    }
}
