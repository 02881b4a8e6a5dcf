/*
 * Text view that draws its text as see-through holes cut out of its background, so whatever lies
 * behind the view shows through the letters. Each draw renders the text into an alpha-only mask
 * bitmap and paints the stored background into an ARGB bitmap. It then erases the mask from that
 * bitmap with DST_OUT and draws the result. The bitmaps are sized in onSizeChanged, and the
 * background drawable is held in a field rather than drawn as the view's own background.
 */
package com.rentaria.elevate.mobile.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.rentaria.elevate.mobile.R;
import com.rentaria.elevate.mobile.utils.FontUtils;

class TransparentTextTextView extends AppCompatTextView {
    private Paint mPaint;

    private Bitmap mBackgroundBitmap;
    private Bitmap mMaskBitmap;

    private Canvas mBackgroundCanvas;
    private Canvas mMaskCanvas;

    private Drawable mBackground;

    public TransparentTextTextView(Context context) {
        super(context);
        initTypeface(context, null);
        init();
    }

    public TransparentTextTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        // DST_OUT keeps the destination only where the mask is transparent, so every pixel covered
        // by text is erased in proportion to its alpha.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // Opaque black text gives the mask full alpha wherever there are glyphs. Calling the super
        // methods bypasses the overrides, so this color and the transparent system background are
        // not stored as mBackground.
        super.setTextColor(0xFF000000);
        super.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initTypeface(Context context, AttributeSet attrs) {
        FontUtils.OpenSans openSansAttr = FontUtils.getOpenSansAttributeForStyleable(context, attrs,
                R.styleable.OpenSansTextView, 0, 0, FontUtils.OpenSans.Regular, 0);

        setFontStyle(openSansAttr);
    }

    private void freeBitmaps() {
        mBackgroundBitmap = null;
        mBackgroundCanvas = null;
        mMaskCanvas = null;
    }

    private void createBitmaps(int w, int h) {
        mBackgroundBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mBackgroundCanvas = new Canvas(mBackgroundBitmap);

        mMaskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        mMaskCanvas = new Canvas(mMaskBitmap);
    }

    private boolean isNothingToDraw() {
        return mBackground == null || getWidth() == 0 || getHeight() == 0;
    }

    private void drawMask() {
        TransparentTextTextView.clear(mMaskCanvas);
        // The superclass draws the text as usual, but onto the mask canvas, so only the glyph
        // alpha is kept.
        super.onDraw(mMaskCanvas);
    }

    private void drawBackground() {
        TransparentTextTextView.clear(mBackgroundCanvas);
        mBackground.draw(mBackgroundCanvas);
        mBackgroundCanvas.drawBitmap(mMaskBitmap, 0, 0, mPaint);
    }

    private static void clear(Canvas c) {
        // CLEAR mode ignores the color and resets every pixel to fully transparent, so nothing
        // from the previous frame remains.
        c.drawColor(0xFF000000, PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Bitmaps cannot be created with a zero width or height, so a collapsed view drops its
        // canvases, and onDraw then returns early.
        if (w == 0 || h == 0) {
            freeBitmaps();
            return;
        }

        createBitmaps(w, h);
        if (mBackground != null) {
            mBackground.setBounds(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isNothingToDraw()) {
            return;
        }

        drawMask();
        drawBackground();

        canvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (mBackground == background) {
            return;
        }

        mBackground = background;
        int w = getWidth();
        int h = getHeight();
        // Bounds are set only once the size is known; otherwise onSizeChanged sets them after the
        // view is measured.
        if (mBackground != null && w != 0 && h != 0) {
            mBackground.setBounds(0, 0, w, h);
        }

        requestLayout();
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setFontStyle(FontUtils.OpenSans openSans) {
        if (!isInEditMode()) {
            setTypeface(FontUtils.getTypeface(getContext(), openSans));
        }
    }
}
