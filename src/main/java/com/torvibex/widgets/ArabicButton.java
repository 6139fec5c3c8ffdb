/*
 * Applies the host's typeface from Resources.srcResources when inflated from XML, so the Callback
 * must be installed before any layout uses this button.
 */
package com.torvibex.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.torvibex.exfiles.Resources;

/** A Button in the host app's typeface. */
public class ArabicButton extends android.widget.Button {
    public ArabicButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Resources.srcResources.getTypeface());
    }
}
