/*
 * An image view that dims itself to 30% opacity while disabled and returns to full opacity when
 * enabled.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewSelector extends AppCompatImageView {

    public ImageViewSelector(Context context) {
        super(context);
    }

    public ImageViewSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        // drawableStateChanged runs whenever the enabled state changes, so the alpha follows it
        // without a setEnabled override.
        super.drawableStateChanged();
        if (isEnabled()) {
            this.setAlpha(1.0f);
        } else {
            this.setAlpha(0.3f);
        }
    }
}
