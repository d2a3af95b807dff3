/*
 * Groups an app's icon, display name and package name; the constructor takes the name before the
 * package name.
 */
package j.a.a.model.boost;

import android.graphics.drawable.Drawable;

public class IconLabel {
    public Drawable icon;
    public String packageName;
    public String name;

    public IconLabel(Drawable icon, String name, String packageName) {
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
    }
}
