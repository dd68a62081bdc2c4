package com.caldetro.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * Preference that shows a bitmap as its icon.
 */
public class PreferenceEx extends Preference {

    public PreferenceEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null bitmap removes the icon.
     */
    public void setIconBitmap(Bitmap bitmap) {
        // The drawable is built with the context's resources so the bitmap is scaled for the
        // screen's density.
        setIcon(bitmap == null ? null : new BitmapDrawable(getContext().getResources(), bitmap));
    }
}
