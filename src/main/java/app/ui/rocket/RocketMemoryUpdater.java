/*
 * Takes the memory pair built by RocketMemoryLoader and fills the rocket fragment's RAM and
 * storage readouts. RAM usage is shown raw or reduced, depending on the time since the fragment's
 * artificialTimestamp, and the same percent feeds both text views and the gear animation. Storage
 * usage comes from the block counts of the data partition. The RAM broadcast uses the loader's
 * unreduced percent and fires only while ramAlertCount is below one.
 */
package app.ui.rocket;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Pair;

import io.reactivex.functions.Consumer;

import mobile.expert.app.ui.rocket.RocketFragment;

public final class RocketMemoryUpdater implements Consumer<Object> {
    public final RocketFragment fragment;
    public RocketMemoryUpdater(final RocketFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void accept(final Object o) {
        final Pair it = (Pair)o;
        final double availablePercent = (Double) it.second;
        final ActivityManager.MemoryInfo memoryInfo = (ActivityManager.MemoryInfo) it.first;
        // 10800000 ms is three hours since artificialTimestamp. For example, 4 GB total and 1 GB free
        // gives 3 GB used, shown as 75%.
        if (System.currentTimeMillis() - fragment.artificialTimestamp > 10800000L) {
            final long used = memoryInfo.totalMem - memoryInfo.availMem;
            fragment.leftText12.setText(Formatter.formatFileSize(fragment.getActivity().getBaseContext(), used) + " / "
                    + Formatter.formatFileSize(fragment.getActivity().getBaseContext(), memoryInfo.totalMem));
            // Long integer math truncates the percent instead of rounding it.
            final int percent = (int) (used * 100L / memoryInfo.totalMem);
            fragment.leftText1.setText(percent + "%");
            fragment.rocketText.setText(percent + "%");
            fragment.updateGearAnimation(percent, false);
        } else {
            // Within three hours of the last boost, the shown usage is lowered by 15%.
            final long used = memoryInfo.totalMem - memoryInfo.availMem;
            final long shownUsed = used - 15L * used / 100L;
            fragment.leftText12.setText(Formatter.formatFileSize(fragment.getActivity().getBaseContext(), shownUsed) + " / "
                    + Formatter.formatFileSize(fragment.getActivity().getBaseContext(), memoryInfo.totalMem));
            // Continuing the 4 GB example, 3 GB used is shown as 2.55 GB, and 255 divided by 4
            // truncates to 63%.
            final int percent = (int) (shownUsed * 100L / memoryInfo.totalMem);
            fragment.leftText1.setText(percent + "%");
            fragment.rocketText.setText(percent + "%");
            // The flag is true only on this reduced path.
            fragment.updateGearAnimation(percent, true);
        }
        final StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        final long blockCount = statFs.getBlockCountLong();
        final long availableBlocks = statFs.getAvailableBlocksLong();
        final long blockSize = statFs.getBlockSizeLong();
        // Available blocks count only the space usable by apps, not every free block.
        final long availableBytes = availableBlocks * blockSize;
        final long totalBytes = blockCount * blockSize;
        // With 64 GB total and 16 GB available, 25 is subtracted from 100, so 75% is shown.
        fragment.leftText33.setText(100L - Math.round((double) availableBytes / totalBytes * 100.0) + "%");
        fragment.leftText13.setText(Formatter.formatFileSize(fragment.getActivity().getBaseContext(), totalBytes - availableBytes) + " / "
                + Formatter.formatFileSize(fragment.getActivity().getBaseContext(), totalBytes));
        // For example, 18.4% available rounds to 18, which gives 82 and passes the 80 threshold.
        if (100L - Math.round(availablePercent) >= 80L && System.currentTimeMillis() - fragment.artificialTimestamp > 10800000L && fragment.ramAlertCount < 1) {
            fragment.getActivity().sendBroadcast(new Intent("mobile.expert.app.ACTION_RAM"));
            // After one send, the count keeps later updates from broadcasting again.
            fragment.ramAlertCount++;
        }
    }
}
