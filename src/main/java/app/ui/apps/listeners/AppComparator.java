/*
 * Comparator for the apps list that orders entries in descending order by the fragment's current
 * sort key: app size, last launch time or time in app. It reads the key on every comparison, and
 * any other key treats all entries as equal.
 */
package app.ui.apps.listeners;

import java.util.Comparator;

import j.a.a.model.boost.AppUsageInfo;
import mobile.expert.app.ui.apps.AppsFragment;

public final class AppComparator implements Comparator {
    public final AppsFragment fragment;

    public AppComparator(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        AppUsageInfo first = (AppUsageInfo) obj;
        AppUsageInfo second = (AppUsageInfo) obj2;
        if (fragment.sortKey.equalsIgnoreCase("app size")) {
            return Long.compare(second.appSize, first.appSize);
        }
        if (fragment.sortKey.equalsIgnoreCase("last launch")) {
            return Long.compare(second.lastUsed, first.lastUsed);
        }
        if (fragment.sortKey.equalsIgnoreCase("time in app")) {
            // Colons are stripped and the digits are compared as one integer; for example, a
            // formatted time of "01:05" becomes 105.
            int firstTime = Integer.parseInt(first.formatTimeInApp().replaceAll(":", ""));
            return Integer.compare(Integer.parseInt(second.formatTimeInApp().replaceAll(":", "")), firstTime);
        }
        return 0;
    }
}
