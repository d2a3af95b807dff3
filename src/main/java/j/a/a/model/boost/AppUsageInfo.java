/*
 * Usage record for one app, with its name, icon, size, last-use time and time spent in it, and
 * helpers that turn those times into display text. Times are in milliseconds; formatLastUsedDate
 * reads lastUsed as an epoch time.
 */
package j.a.a.model.boost;

import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUsageInfo {
    public String category;
    /**
     * formatLastUsedDate replaces this formatter's symbols on every call, so the month names are
     * rebuilt before each format.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault());
    public boolean visible;
    public Drawable icon = null;
    public String appName = null;
    public long appSize = 0;
    public long lastUsed = 0;
    public long timeInApp = 0;

    /**
     * Formats lastUsed as day, short month, hour and minute in the default locale, with any
     * trailing dot removed from the month; a short month written "Sept." is printed as "Sept".
     */
    public String formatLastUsedDate() {
        SimpleDateFormat simpleDateFormat = this.dateFormat;
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(Locale.getDefault());
        String[] shortMonths = dateFormatSymbols.getShortMonths();
        String[] strArr = new String[shortMonths.length];
        // strip the trailing dot from abbreviated month names
        for (int i = 0; i < shortMonths.length; i++) {
            String str = shortMonths[i];
            if (str.endsWith(".")) {
                str = str.substring(0, str.length() - 1);
            }
            strArr[i] = str;
        }
        dateFormatSymbols.setShortMonths(strArr);
        simpleDateFormat.setDateFormatSymbols(dateFormatSymbols);
        return this.dateFormat.format(new Date(this.lastUsed));
    }

    public String formatTimeInApp() {
        // timeInApp is in milliseconds, and dividing by 1000 gives whole seconds, so 3723000 ms
        // prints as 1:02:03.
        return DateUtils.formatElapsedTime(this.timeInApp / 1000);
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder builder = new StringBuilder("App name = ");
        builder.append(this.appName);
        builder.append(" application size = ");
        builder.append(this.appSize);
        builder.append(" last usage date = ");
        builder.append(formatLastUsedDate());
        builder.append(" time in app = ");
        // Unlike the date, the time in app is logged as raw milliseconds rather than through
        // formatTimeInApp.
        builder.append(this.timeInApp);
        return builder.toString();
    }
}
