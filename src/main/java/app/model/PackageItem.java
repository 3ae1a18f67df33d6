package app.model;

import android.graphics.drawable.Drawable;

/**
 * One linkable app.
 */
public class PackageItem {

    public String packageId;
    public String title;
    public String imageUrl;
    public boolean checked;
    public boolean selectable;
    public boolean timePop;
    public boolean useDefaultIcon;
    public boolean hasIcon;
    public Drawable iconDrawable;
}
