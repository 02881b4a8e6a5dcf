/*
 * Check box that sets a Source Sans typeface right after construction. The weight is read from the
 * SourceSansTextView styleable, falling back to Regular when none is given.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.utils.FontUtils;

public class SourceSansCheckBox extends AppCompatCheckBox {
    public SourceSansCheckBox(Context context) {
        super(context);
        initTypeface(context, null, 0, 0);
    }

    public SourceSansCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context, attrs, 0, 0);
    }

    public SourceSansCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface(context, attrs, defStyleAttr, 0);
    }

    private void initTypeface(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Skipped in the layout editor preview, which keeps the default typeface there.
        if (!isInEditMode()) {
            // Reads the weight from index 0 of the SourceSansTextView styleable; these
            // constructors always pass 0 for defStyleRes.
            final FontUtils.SourceSansPro weightIndex = FontUtils.getSourceSansAttributeForStyleable(context, attrs, R.styleable.SourceSansTextView, defStyleAttr, defStyleRes, FontUtils.SourceSansPro.Regular, 0);
            final Typeface typeface = FontUtils.getTypeface(getContext(), weightIndex);
            setTypeface(typeface);
        }
    }
}
