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

    public SelectableApp(Drawable drawable, String str, String str2, boolean z) {
        this.icon = drawable;
        this.label = str;
        this.packageName = str2;
        this.selected = z;
    }
}
