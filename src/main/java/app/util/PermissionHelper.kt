/*
 * Static helpers that can be called from Java as @JvmStatic methods, forwarding permission,
 * monitoring and ad calls. Most methods get the shared instance from g_2.a_4.a() and either call
 * it directly or wrap it in n_2 or p and pass it to r.a. The methods that take a nullable activity
 * do nothing when it is null. showPermissionRationale instead attaches three callbacks to a
 * PermissionRequester and then calls its i().
 */
package app.util

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zipoapps.permissions.PermissionRequester
import e.f.c.b_2
import e.f.c.c_2
import e.f.c.d_2
import e.f.c.e_2
import e.f.d.g_2
import e.f.d.n_2
import e.f.d.p
import e.f.d.r
import mobile.expert.app.R

object PermissionHelper {

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        e_2.a(context, permission)

    @JvmStatic
    fun stopBackgroundTask() {
        g_2.a_4.a().f()
    }

    @JvmStatic
    fun requestPermissions(activity: AppCompatActivity?) {
        activity?.let {
            g_2.a_4.a().i(it, -1, 1000, null)
        }
    }

    @JvmStatic
    fun showPermissionRationale(
        context: Context,
        permissionRequester: PermissionRequester,
        action: (() -> Any?)?
    ) {
        // d runs the caller's action and ignores its own argument. A null action turns it into a
        // no-op.
        permissionRequester.d =
            { _ ->
                action?.invoke()
            }

        // e_4 shows a rationale dialog whose OK button uses a b_2 listener built around this same
        // requester.
        permissionRequester.e_4 = { _ ->
            val confirmListener = b_2(permissionRequester)

            AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.permissions_required))
                .setMessage(context.getString(R.string.rationale_permission))
                .setPositiveButton(context.getString(R.string.ok), confirmListener)
                .show()
        }

        // f shows the settings dialog only when its second argument is true. Otherwise it does
        // nothing.
        permissionRequester.f =
            { _, showSystemUi ->
                if (showSystemUi) {
                    // The positive listener is built from the context only, not from the
                    // requester.
                    val positiveListener = c_2(context)

                    AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.permissions_required))
                        .setMessage(context.getString(R.string.permission_settings_message))
                        .setPositiveButton(context.getString(R.string.ok), positiveListener)
                        .setNegativeButton(
                            context.getString(R.string.cancel),
                            d_2.a
                        )
                        .show()
                }
            }

        // All three callbacks are assigned before i() is called, so they are already in place for
        // whatever i() invokes.
        permissionRequester.i()
    }

    @JvmStatic
    fun requestAccess(activity: AppCompatActivity?) {
        activity?.let {
            val appUsageMonitor = g_2.a_4.a()
            // The shared instance is wrapped in n_2 with 1000 before it is handed to r.a together
            // with the activity.
            r.a(activity, n_2(appUsageMonitor, 1000))
        }
    }

    @JvmStatic
    fun startMonitoring(activity: Activity?) {
        activity?.let {
            val appUsageMonitor = g_2.a_4.a()
            // Null is passed as the second argument and false as the third.
            appUsageMonitor.j(activity, null, false)
        }
    }

    @JvmStatic
    fun requestUsageStats(activity: Activity?) {
        activity?.let {
            val appUsageMonitor = g_2.a_4.a()
            r.a(activity, p(appUsageMonitor))
        }
    }


    @JvmStatic
    fun showAd(activity: Activity, source: String) {
        g_2.a_4.a()

        e.f.d.x.d.e_2.a_4.a(
            activity,
            source,
            -1
        )
    }

}
