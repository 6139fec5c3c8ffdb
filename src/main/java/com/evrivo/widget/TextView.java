package com.evrivo.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The text view of the favorites rows, sized and given the font by FavoritesCursorAdapter. */
public class TextView extends android.widget.TextView {
    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
