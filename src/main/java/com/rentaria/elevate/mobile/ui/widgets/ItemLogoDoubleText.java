/*
 * Inflates a layout with a logo and two texts into this RelativeLayout when it is constructed. It
 * fills the title, subtitle and logo from XML attributes, and exposes the three child views
 * through getters for later changes.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentaria.elevate.mobile.R;

/**
 * View used for displaying content that consists of a logo and two lines of text,
 * a title and a subtitle
 */
public class ItemLogoDoubleText extends RelativeLayout {

    private TextView textTitle;
    private TextView textSubtitle;
    private ImageView imageLogo;

    public ItemLogoDoubleText(Context context) {
        super(context);
        // With no attribute set, the styled attributes give only defaults: null strings, which
        // show as empty text, and resource id 0, which shows no image.
        init(context, null);
    }

    public ItemLogoDoubleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ItemLogoDoubleText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ItemLogoDoubleText);

        String mTitle, mSubtitle;
        int mImageResource;

        // Inflate the item layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated children to this view, and the returned view is this
        // layout, so the lookups below search its new children.
        View view = inflater.inflate(R.layout.item_double_text, this, true);

        textTitle = (TextView) view.findViewById(R.id.text_title);
        textSubtitle = (TextView) view.findViewById(R.id.text_subtitle);
        imageLogo = (ImageView) view.findViewById(R.id.image_logo);

        // Styleable indexes: 2 is the title, 1 is the subtitle and 0 is the logo resource, which
        // defaults to 0.
        mTitle = attributes.getString(2);
        mSubtitle = attributes.getString(1);
        mImageResource = attributes.getResourceId(0, 0);

        textTitle.setText(mTitle);
        textSubtitle.setText(mSubtitle);
        imageLogo.setImageResource(mImageResource);

        // Recycled after the last read, because TypedArray instances are pooled and must not be
        // used afterwards.
        attributes.recycle();

    }

    public TextView getTextTitle() {
        return textTitle;
    }

    public TextView getTextSubtitle() {
        return textSubtitle;
    }

    public ImageView getImageLogo() {
        return imageLogo;
    }
}
