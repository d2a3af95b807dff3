/*
 * An app choice holding an icon, label, package name and selected flag. icon is transient, so Gson
 * skips it, while the other three fields carry @Expose and are serialized.
 */
package j.a.a.model.boost;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;

public class SelectableApp {
    public transient Drawable icon;
    @Expose
    public String label;
    @Expose
    public String packageName;
    @Expose
    public boolean selected;

    public SelectableApp(Drawable icon, String label, String packageName, boolean selected) {
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
        this.selected = selected;
    }
}
