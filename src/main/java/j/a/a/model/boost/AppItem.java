/*
 * Data holder for one app entry with size, score and selection state. It is filled by one of three
 * constructors, each setting a different subset of fields; any field not set stays null, 0 or
 * false. A Gson built with excludeFieldsWithoutExposeAnnotation writes the @Expose fields and
 * leaves out appIcon.
 */
package j.a.a.model.boost;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class AppItem {
    @Expose
    public Bitmap icon;
    public Drawable appIcon;
    @Expose
    public boolean selected;
    @Expose
    public long size;
    @Expose
    public String name;
    @Expose
    public String packageName;
    @Expose
    public String label;
    @Expose
    public String version;
    @Expose
    public String path;
    @Expose
    public ArrayList<String> tags;
    @Expose
    public int score;

    /**
     * Sets name, version, a Bitmap icon, size, score and path; packageName, label, appIcon and
     * tags stay null and selected stays false.
     */
    public AppItem(Bitmap bitmap, String str, String str2, long j, int i, String str3) {
        this.size = j;
        this.name = str;
        this.version = str2;
        this.icon = bitmap;
        this.score = i;
        this.path = str3;
    }

    /**
     * Sets packageName, label, a Drawable icon, size, score, path and selected; name, version,
     * icon and tags stay null.
     */
    public AppItem(String str, String str2, Drawable drawable, long j, int i, String str3, boolean z) {
        this.size = j;
        this.packageName = str;
        this.label = str2;
        this.appIcon = drawable;
        this.score = i;
        this.selected = z;
        this.path = str3;
    }

    /**
     * Same fields as the previous constructor, except that it takes tags in place of path, which
     * stays null.
     */
    public AppItem(String str, String str2, Drawable drawable, long j, int i, ArrayList<String> arrayList, boolean z) {
        this.size = j;
        this.packageName = str;
        this.label = str2;
        this.appIcon = drawable;
        this.score = i;
        this.selected = z;
        this.tags = arrayList;
    }
}
