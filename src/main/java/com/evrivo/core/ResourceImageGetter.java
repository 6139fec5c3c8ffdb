/*
 * Supplies images for Html text by returning the same placeholder drawable for every source,
 * whatever image the markup names.
 */
package com.evrivo.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;

final class ResourceImageGetter implements Html.ImageGetter {
    final Context context;
    final int iconResourceId;

    ResourceImageGetter(Context context) {
        this.context = context;
        this.iconResourceId = R.drawable.ic_image_placeholder;
    }

    @Override
    public final Drawable getDrawable(String source) {
        Drawable drawable = this.context.getResources().getDrawable(this.iconResourceId);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Html needs the drawable's bounds set to lay it out; the intrinsic width and height draw
        // the placeholder at its natural size.
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
