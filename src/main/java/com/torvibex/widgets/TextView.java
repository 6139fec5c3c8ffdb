/*
 * Applies the host's typeface from Resources.srcResources when inflated from XML, so the Callback
 * must be installed before any layout uses this text view.
 */
package com.torvibex.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.torvibex.exfiles.Resources;

/** A TextView in the host app's typeface. */
public class TextView extends android.widget.TextView {
    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Resources.srcResources.getTypeface());
    }
}
