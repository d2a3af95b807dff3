/*
 * Compares two AppUsageInfo lists for DiffUtil. Both lists start empty, and the caller fills
 * oldItems and newItems before running the diff.
 */
package app.ui.apps.listeners;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

import j.a.a.model.boost.AppUsageInfo;

public class AppDiffCallback extends DiffUtil.Callback {

    public final List<AppUsageInfo> oldItems = new ArrayList<>();
    public final List<AppUsageInfo> newItems = new ArrayList<>();

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int oldPos, int newPos) {
        // Contents match when the formatted last-used date, appSize and visible all agree; any
        // exception, such as an index out of range, counts as a change.
        try {
            AppUsageInfo oldItem = oldItems.get(oldPos);
            AppUsageInfo newItem = newItems.get(newPos);


            return oldItem.formatLastUsedDate().equals(newItem.formatLastUsedDate()) && oldItem.appSize == newItem.appSize && oldItem.visible == newItem.visible;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public boolean areItemsTheSame(int oldPos, int newPos) {

        try {
            AppUsageInfo appUsageInfo = oldItems.get(oldPos);
            AppUsageInfo appUsageInfo2 = newItems.get(newPos);


            // Items are matched by category alone, and any exception counts as different items.
            return appUsageInfo.category.equals(appUsageInfo2.category);
        } catch (Exception ex) {
            return false;
        }
    }
}
