/*
 * Text view that sets its typeface once at construction, from a Source Sans Pro variant chosen in
 * XML attributes.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.utils.FontUtils;

public class SourceSansTextView extends AppCompatTextView {

    public SourceSansTextView(Context context) {
        super(context);
        initTypeface(context, null, 0, 0);
    }

    public SourceSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context, attrs, 0, 0);
    }

    public SourceSansTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface(context, attrs, defStyle, 0);
    }
    
    private void initTypeface( Context context, AttributeSet attrs, int defStyle1, int defStyle2) {
        // Skipped in the layout editor preview, so the editor draws the text with the default
        // typeface instead of loading the font.
        if (!isInEditMode()) {
            // The variant is read from the SourceSansTextView styleable with the given default
            // style values, and Regular is passed as the fallback variant.
            FontUtils.SourceSansPro sourceSansAttr = FontUtils.getSourceSansAttributeForStyleable(context, attrs, R.styleable.SourceSansTextView,
                    defStyle1, defStyle2, FontUtils.SourceSansPro.Regular, 0);

            setTypeface(FontUtils.getTypeface(getContext(), sourceSansAttr));
        }
    }
}
