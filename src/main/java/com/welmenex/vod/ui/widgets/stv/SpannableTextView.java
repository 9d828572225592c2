/*
 * Text view subclass with no added behavior, the target type of ViewUtils.setSpannedText.
 */
package com.welmenex.vod.ui.widgets.stv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SpannableTextView extends AppCompatTextView {
    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
