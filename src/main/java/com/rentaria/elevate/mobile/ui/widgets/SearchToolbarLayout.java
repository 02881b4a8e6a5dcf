/*
 * ToolbarLayout whose only change is the layout resource it returns, which is the search toolbar
 * layout; all three constructors just pass their arguments on.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.rentaria.elevate.mobile.R;

public class SearchToolbarLayout extends ToolbarLayout {

    public SearchToolbarLayout(Context context) {
        super(context);
    }

    public SearchToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getResource() {
        return R.layout.view_toolbar_search;
    }
}
