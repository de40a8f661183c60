// Stand-in for part of Umeng's share SDK (not served in this API): an image to share, from
// a file or from a drawable.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

public class UMImage {
    private final Context context;
    private final File file;
    private final int resId;

    public UMImage(Context context, File file) {
        this.context = context;
        this.file = file;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.context = context;
        this.file = null;
        this.resId = resId;
    }

    public Drawable getDrawable() {
        return file != null ? Drawable.createFromPath(file.getPath()) : context.getDrawable(resId);
    }
}
