/*
 * Builds the messenger group from entries made by cleanManager.buildEntry for each of three
 * packages that cleanManager.isPackageInstalled reports, each paired with its own list of folder
 * paths. The packages are checked in a fixed order, and an exception at any point skips those
 * after it. The group's size is not summed here but read from the shared
 * cleanManager.scannedBytes, which also feeds totalSize before the listener is notified.
 */
package app.util;

import java.util.ArrayList;
import java.util.Arrays;

import j.a.a.model.boost.AppItem;
import j.a.a.model.boost.BoostSession;
import mobile.expert.app.R;

public final class MessengerCacheScanner implements io.reactivex.functions.Action {
    public final CleanManager cleanManager;

    public MessengerCacheScanner(CleanManager cleanManager) {
        this.cleanManager = cleanManager;
    }

    @Override
    public final void run() {
        BoostSession group = new BoostSession();
        group.title = cleanManager.context.getString(R.string.cleaning_adapter_messenger_title);
        group.count = 5;
        ArrayList<AppItem> items = new ArrayList<>();
        group.done = false;
        try {
            // A null entry from buildEntry is skipped, so an installed package can still add no
            // item.
            if (cleanManager.isPackageInstalled("org.telegram.messenger")) {
                AppItem item = cleanManager.buildEntry(
                        "org.telegram.messenger",
                        new ArrayList<>(Arrays.asList("/Telegram") )
                );

                if (item != null) {
                    items.add(item);
                }
            }
            if (cleanManager.isPackageInstalled("com.viber.voip")) {
                AppItem item = cleanManager.buildEntry(
                        "com.viber.voip",
                        new ArrayList<>(Arrays.asList(
                                "/viber/media",
                                "/Pictures/Viber",
                                "/Movies/Viber"
                        ) ));

                if (item != null) {
                    items.add(item);
                }
            }
            if (cleanManager.isPackageInstalled("com.whatsapp")) {
                AppItem item = cleanManager.buildEntry(
                        "com.whatsapp",
                        new ArrayList<>(Arrays.asList("/WhatsApp/Media"))
                );

                if (item != null) {
                    items.add(item);
                }
            }
        } catch (Exception e) {
            // Scan errors are ignored; entries found so far are kept
        }
        // Reads the shared counter as it stands after the buildEntry calls, not a sum of the items
        // in this group.
        group.time = cleanManager.scannedBytes;
        group.items = items;
        // The group is added only when that counter is positive, even if items were collected.
        if (group.time > 0) {
            cleanManager.results.add(group);
        }
        // Adds scannedBytes to totalSize even when the group was not added, then reports the new
        // total before calling onStart.
        cleanManager.totalSize = cleanManager.totalSize + cleanManager.scannedBytes;
        cleanManager.listener.onSizeChanged(cleanManager.totalSize);
        cleanManager.listener.onStart();
    }
}
