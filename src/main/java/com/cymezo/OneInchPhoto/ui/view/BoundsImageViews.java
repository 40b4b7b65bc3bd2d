/*
 * Image view that, on each draw, works out where the scaled picture lies inside the padding, draws
 * an optional mask bitmap over that area and then a border around it. The border width and colour
 * come from layout attributes. One Rect is recomputed and then widened in place during each draw,
 * so the listener and getImageWH see the widened rect from the last draw, not the bare image area.
 */
package com.cymezo.OneInchPhoto.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cymezo.OneInchPhoto.R;

public class BoundsImageViews extends AppCompatImageView {

    /**
     * Before the first draw this is a square whose side is the stroke width.
     */
    private final Rect rect;
    private final Paint paint;
    private final float rectBoundSize;
    private BoundRectChangeListener boundListener;
    private boolean fitY;
    private Bitmap mask;

    public BoundsImageViews(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The border colour defaults to white, the border width to 0.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.BoundsImageViews, 0, 0);
        //边框宽度
        int strokeWidth = typedArray.getDimensionPixelSize(R.styleable.BoundsImageViews_boundWidth, 0);
        //边框颜色
        int boundColor = typedArray.getColor(R.styleable.BoundsImageViews_boundColor, Color.WHITE);
        typedArray.recycle();

        rect = new Rect(0, 0, strokeWidth, strokeWidth);

        paint = new Paint();
        paint.setColor(boundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) strokeWidth);
        // Half the stroke: a stroke is centred on the rect's edge, so widening by this much puts
        // the stroke's inner edge on the image edge.
        rectBoundSize = strokeWidth / 2f;
    }

    private void calculateRect(Drawable drawable) {
        float naturalHeight = drawable.getBounds().height();
        float naturalWidth = drawable.getBounds().width();

        int width = getWidth();
        int height = getHeight();

        // True when width is the limiting side, e.g. view 400x600 with a 200x100 drawable:
        // 600/100=6 > 400/200=2, so rw=400, rh=200, vOff=200.
        fitY = height / naturalHeight > width / naturalWidth;
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingBottom() + getPaddingTop();


        if (fitY) {
            //填满宽度
            int rw = getWidth() - hPadding;
            int rh = (int) ((float) rw / naturalWidth * naturalHeight);
            int vOff = (height - rh - vPadding) / 2;
            rect.set(0, 0, rw, rh);
            rect.offset(getPaddingLeft(), getPaddingTop() + vOff);
        } else {
            //填满高度
            int rh = getHeight() - vPadding;
            int rw = (int) ((float) rh / naturalHeight * naturalWidth);
            int hOff = (width - rw - hPadding) / 2;
            rect.set(0, 0, rw, rh);
            rect.offset(getPaddingLeft() + hOff, getPaddingTop());
        }
    }

    /**
     * 在给定的矩形中画出遮罩和边框
     *
     * @param canvas 画布
     */
    private void drawThings(Canvas canvas) {
        //先画出图片，再画出矩形框
        if (mask != null && !mask.isRecycled()) {
            canvas.drawBitmap(mask, null, rect, null);
        }
        // The first widening places the border just outside the mask.
        expandRect();
        canvas.drawRect(rect, paint);
        if (boundListener != null) {
            // The second widening makes the reported rect cover the border's outer edge; the
            // listener receives this same Rect object.
            expandRect();
            boundListener.boundRectChanged(rect);
        }
    }


    private void expandRect() {
        // Compound assignment truncates back to int: with stroke 3, a top of 10 becomes (int) 8.5
        // = 8.
        rect.top -= rectBoundSize;
        rect.bottom += rectBoundSize;

        rect.left -= rectBoundSize;
        rect.right += rectBoundSize;
    }

    public int[] getImageWH() {

        return new int[]{rect.width(), rect.height()};
    }


    public boolean isFitY() {

        return fitY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception from the normal image draw is swallowed, so the mask and border are still
        // drawn.
        try {
            super.onDraw(canvas);
        } catch (Exception ignored) {
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        calculateRect(drawable);

        drawThings(canvas);
    }


    /**
     * No redraw is requested here; the listener is first called on the next draw.
     */
    public void setBoundListener(BoundRectChangeListener boundListener) {
        this.boundListener = boundListener;
    }

    public void setMask(Bitmap mask) {
        this.mask = mask;
        // Requests a redraw so the new mask shows at once.
        invalidate();
    }

    @FunctionalInterface
    public interface BoundRectChangeListener {
        void boundRectChanged(Rect rect);
    }
}
