package j.a.a.model.boost;

import android.graphics.drawable.Drawable;

public class IconLabel {
    public Drawable icon;
    public String label;
    public String name;

    public IconLabel(Drawable drawable, String str, String str2) {
        this.icon = drawable;
        this.name = str;
        this.label = str2;
    }
}
