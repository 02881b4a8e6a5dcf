package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaria.elevate.mobile.R;

/**
 * Custom view containing two lines of text, a title and a subtitle,
 * with a divider at the bottom
 */
public class ItemMenuDoubleText extends RelativeLayout {

    //Text views
    private TextView mTextTitle;
    private TextView mTextSubtitle;

    //Bottom divider
    private View mDivider;

    public ItemMenuDoubleText(Context context) {
        this(context, null);
    }

    public ItemMenuDoubleText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemMenuDoubleText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The divider is placed after the normal layout pass so that its position wins.
        super.onLayout(changed, l, t, r, b);
        // The divider is pinned to the bottom edge and stretched to the full width, keeping its
        // own height.
        mDivider.layout(0, getMeasuredHeight() - mDivider.getHeight(), getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Initializes the item view and specific attributes that are passed into it
     *
     * @param context The current context
     * @param attrs The attribute set passed into the view
     */
    private void init(Context context, AttributeSet attrs){

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ItemMenuDoubleText);

        String textTitle, textSubtitle;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_menu_double_text, this, true);

        mTextTitle = (TextView) view.findViewById(R.id.text_title);
        mTextSubtitle = (TextView) view.findViewById(R.id.text_subtitle);

        // Index 0 is the title and index 1 the subtitle, in the order the styleable attributes are
        // declared.
        textTitle = attributes.getString(0);
        textSubtitle = attributes.getString(1);

        mTextTitle.setText(textTitle);
        mTextSubtitle.setText(textSubtitle);

        // The divider must be looked up here, since onLayout uses it on every layout pass.
        mDivider = view.findViewById(R.id.divider);

        // The typed array is recycled only after both strings are read.
        attributes.recycle();

    }

    /**
     * Gets the title text of the view
     *
     * @return The title text
     */
    public String getTextTitle(){
        // Returns the shown text as a plain string, so any styling on it is lost.
        return mTextTitle.getText().toString();
    }

    /**
     * Set the text of the title text view
     *
     * @param text The text to use
     */
    public void setTextTitle(String text){
        mTextTitle.setText(text);
    }

    /**
     * Get the text of the subtitle text view
     *
     * @return The subtitle text
     */
    public String getTextSubtitle(){
        return mTextSubtitle.getText().toString();
    }

    /**
     * Set the text of the subtitle text view
     *
     * @param text The text to use
     */
    public void setTextSubtitle(String text){
        mTextSubtitle.setText(text);
    }

}
