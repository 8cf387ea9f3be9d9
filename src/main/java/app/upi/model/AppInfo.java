/*
 * Holds one entry in the app list: its label, its icon and the ResolveInfo it came from. All three
 * are set once in the constructor and are then only read through getters.
 */
package app.upi.model;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class AppInfo {
    private String label;
    private Drawable icon;
    private ResolveInfo resolveInfo;

    public AppInfo(ResolveInfo resolveInfo, String label, Drawable icon) {
        this.label = label;
        this.icon = icon;
        this.resolveInfo = resolveInfo;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }
}
