/*
 * Applies the host's typeface from Resources.srcResources when inflated from XML, so the Callback
 * must be installed before any layout uses this check box.
 */
package com.torvibex.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.torvibex.exfiles.Resources;

/** A CheckBox in the host app's typeface. */
public class CheckBox extends android.widget.CheckBox {
    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Resources.srcResources.getTypeface());
    }
}
