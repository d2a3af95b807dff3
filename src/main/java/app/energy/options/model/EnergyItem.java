/*
 * Holds one energy option for display and for JSON storage. Title, subtitle and checked carry
 * Gson's @Expose mark, and the icon is transient, so Gson skips it.
 */
package app.energy.options.model;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;

public class EnergyItem {

    public transient Drawable icon;

    @Expose
    public String title;

    @Expose
    public String subtitle;

    @Expose
    public boolean checked;

    public EnergyItem(Drawable icon, String title, String subtitle, boolean checked) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.checked = checked;
    }
}
