/*
 * Lets the user paint with touch onto an alpha-only mask bitmap, and hands the resulting preview
 * mask to a callback after each change. setOriginMask must run first, because it copies the source
 * mask and creates the working bitmaps; until then a touch only triggers onError. Touch points are
 * mapped from view pixels to mask pixels through a scale and offset that fit the mask inside the
 * view, then stored as smoothed stroke paths. A finished stroke is burned into drawMask on the
 * next touch-down, while the stroke in progress is drawn only into previewMask; undo rebuilds
 * drawMask from the original mask and the strokes that remain.
 */
package com.cymezo.OneInchPhoto.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.cymezo.OneInchPhoto.utils.DensityTool;

import java.util.LinkedList;

public class MaskPainterView extends View {
    /**
     * Set when a stroke ends, so that the next touch-down first burns that stroke into drawMask.
     * It is cleared by undo and setOriginMask, which redraw drawMask with every stored stroke.
     */
    private boolean drawNewPath = false;

    /**
     * One recorded stroke: its path in mask pixel coordinates, plus the brush size (in view units)
     * and the alpha that were current when it began, so replays reuse the same brush.
     */
    private static class Stroke {
        private final Path path;
        private final float brushSize;
        private final int brushAlpha;

        Stroke(Path p, float size, int alpha) {
            path = p;
            brushSize = size;
            brushAlpha = alpha;
        }
    }

    public interface Callback {
        void onPaintMove(float x, float y, float scale);

        void onDrawLineFinished(boolean drawMaskEmpty);

        void onMaskChanged(Bitmap previewMask);

        void onError();
    }

    private final static int DEFAULT_BRUSH_ALPHA = 255;
    private final static float DEFAULT_BRUSH_SIZE = 10;
    //用于模糊MASK的笔刷大小.
    private final static int FILTER_DP = 1;

    private final int filterSize;

    private Callback callback;

    private Bitmap previewMask;
    private Canvas previewMaskCanvas;

    /**
     * ALPHA_8 copy of the mask given to setOriginMask; every full redraw starts from it.
     */
    private Bitmap originMask;

    /**
     * Holds the original mask plus every committed stroke; the stroke in progress stays out of it
     * until the next touch-down or a full redraw.
     */
    private Bitmap drawMask;
    private Canvas drawMaskCanvas;

    private Rect org = null;
    /**
     * Drawn with clearPaint as the last step of every preview update.
     */
    private Path outer;

    private float lastX;
    private float lastY;
    private Path path;
    private boolean touchable = true;

    private int currentBrushAlpha;
    private float currentBrushSize;

    private float offsetX;
    private float offsetY;
    /**
     * Zero means the scale is not yet computed. calculateScale runs once per mask, so a later view
     * resize keeps the old mapping.
     */
    private float scale = 0.0f;

    /**
     * Every stroke since the last setOriginMask, oldest first; undo removes from the end.
     */
    private final LinkedList<Stroke> lines = new LinkedList<Stroke>();

    private final Paint copyPaint = new Paint();
    private final Paint clearPaint;
    private Paint pathPaint;

    public MaskPainterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        //计算滤镜大小.
        final DensityTool densityTool = new DensityTool(context);
        filterSize = densityTool.dp2px(FILTER_DP);
        initPathPaint();
    }

    /**
     * Fits the mask inside the view at its own aspect ratio and centres it; scale is mask pixels
     * per view pixel. Example: for a 1000x1000 view and a 500x250 mask, the ratio 2 is greater
     * than 1, so scale = 0.5, offsetX = 0 and offsetY = (1000 - 500) / 2 = 250. A touch at view
     * (500, 500) then maps to mask (250, 125), the centre of the mask.
     */
    private void calculateScale() {
        if (scale != 0) {
            return;
        }
        float sw = this.getWidth();
        float sh = this.getHeight();
        float mw = originMask.getWidth();
        float mh = originMask.getHeight();
        if ((mw / mh) > (sw / sh)) {
            scale = mw / sw;
            offsetX = 0;
            offsetY = (sh - mh / scale) / 2;
        } else {
            scale = mh / sh;
            offsetX = (sw - mw / scale) / 2;
            offsetY = 0;
        }
    }

    private void initPathPaint() {
        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        pathPaint.setMaskFilter(new BlurMaskFilter(filterSize, BlurMaskFilter.Blur.NORMAL));
        this.setBrushAlpha(DEFAULT_BRUSH_ALPHA);
        this.setBrushSize(DEFAULT_BRUSH_SIZE);
    }

    /**
     * Rebuilds previewMask and reports it. With fullRedraw, drawMask is regenerated from
     * originMask and every stroke and then copied. Otherwise drawMask is copied and only the last
     * stroke is drawn on top, which is enough while only that stroke is changing.
     */
    private void onMaskChanged(boolean fullRedraw) {
        if (previewMaskCanvas == null) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        previewMaskCanvas.drawPaint(clearPaint);
        if (fullRedraw) {
            drawMaskCanvas.drawPaint(clearPaint);
            drawMaskCanvas.drawBitmap(originMask, 0, 0, copyPaint);
            for (Stroke stroke : lines) {
                // pathPaint is shared, so its size and alpha are reset for each stroke from that
                // stroke's own values.
                this.setBrush(stroke.brushSize, stroke.brushAlpha);
                drawMaskCanvas.drawPath(stroke.path, pathPaint);
            }
            previewMaskCanvas.drawBitmap(drawMask, 0, 0, copyPaint);
        } else {
            if (!lines.isEmpty()) {
                previewMaskCanvas.drawBitmap(drawMask, 0, 0, copyPaint);
                Stroke stroke = lines.getLast();
                this.setBrush(stroke.brushSize, stroke.brushAlpha);
                previewMaskCanvas.drawPath(stroke.path, pathPaint);
            }
        }
        previewMaskCanvas.drawPath(outer, clearPaint);
        if (callback != null) {
            callback.onMaskChanged(previewMask);
        }
    }

    /**
     * Converts a view-unit brush size to mask pixels with the current scale, with a floor of 3
     * pixels. For example, size 10 gives 5 at scale 0.5, and at scale 0.2 it gives 2, which is
     * raised to 3.
     */
    private void setBrush(float brushSize, int brushAlpha) {
        float bs = brushSize;
        if (scale != 0) {
            bs = bs * scale;
        }
        bs = Math.max(3, bs);
        pathPaint.setAlpha(brushAlpha);
        pathPaint.setStrokeWidth(bs);
    }

    public Bitmap getPreviewMask() {
        return previewMask;
    }

    /**
     * Starts a stroke at a point in mask space. If the previous stroke has ended, it is burned
     * into drawMask first, so drawMask holds every stroke except the new last one, which
     * onMaskChanged(false) draws on top.
     */
    private void touchDown(float x, float y) {
        //进行一次绘图
        if (!lines.isEmpty() && drawNewPath) {
            Stroke stroke = lines.getLast();
            this.setBrush(stroke.brushSize, stroke.brushAlpha);
            drawMaskCanvas.drawPath(stroke.path, pathPaint);
        }
        path = new Path();
        // The stroke captures the brush settings at this moment; later setBrushSize or
        // setBrushAlpha calls affect only later strokes.
        lines.add(new Stroke(path, currentBrushSize, currentBrushAlpha));
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
        onMaskChanged(false);
        if (callback != null) {
            callback.onPaintMove(lastX, lastY, scale);
        }
    }

    /**
     * Extends the stroke with a quadratic curve whose control point is the previous touch and
     * whose end is the midpoint to the new touch. For example, going from (0, 0) to (10, 4) adds
     * quadTo(0, 0, 5, 2).
     */
    private void touchMove(float x, float y) {
        if (path == null) return;

        float endX = (lastX + x) / 2;
        float endY = (lastY + y) / 2;
        path.quadTo(lastX, lastY, endX, endY);
        lastX = x;
        lastY = y;
        onMaskChanged(false);
        if (callback != null) {
            callback.onPaintMove(lastX, lastY, scale);
        }
    }

    private void touchUp(float x, float y) {
        if (path == null) return;

        float endX = (lastX + x) / 2;
        float endY = (lastY + y) / 2;

        path.quadTo(lastX, lastY, endX, endY);
        // Finishes with a straight segment to the exact point where the finger lifted.
        path.lineTo(x, y);

        onMaskChanged(false);
        if (callback != null) {
            callback.onDrawLineFinished(lines.isEmpty());
        }
        // The stroke stays only in the preview until the next touch-down commits it.
        drawNewPath = true;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Returning false lets events reach other views while painting is disabled.
        if (!touchable) {
            return false;
        }
        if (originMask == null) {
            if (callback != null) callback.onError();
            return true;
        }
        calculateScale();
        // Converts view coordinates to mask coordinates: subtract the centring offset, then
        // multiply by mask pixels per view pixel.
        float x = (event.getX() - offsetX) * scale;
        float y = (event.getY() - offsetY) * scale;

        // Only down, move and up are handled; other actions, such as cancel, leave the current
        // stroke as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                touchUp(x, y);
                break;
        }

        return true;
    }

    public void setBrushAlpha(int alpha) {
        currentBrushAlpha = alpha;
    }

    public void setBrushSize(float size) {
        currentBrushSize = size;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Resets the geometry and bitmaps to the given mask's size. The strokes and the scale of the
     * previous mask are dropped, so painting starts over.
     */
    public void setOriginMask(Bitmap bm) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        lines.clear();
        drawNewPath = false;
        scale = 0.0f;

        org = new Rect();
        org.left = 0;
        org.right = bm.getWidth();
        org.top = 0;
        org.bottom = bm.getHeight();

        outer = new Path();
        // Inverse winding makes the fill cover everything outside the mask's rectangle, and that
        // is the area clearPaint clears.
        outer.setFillType(Path.FillType.INVERSE_WINDING);
        outer.moveTo(org.left, org.top);
        outer.lineTo(org.left, org.bottom);
        outer.lineTo(org.right, org.bottom);
        outer.lineTo(org.right, org.top);
        outer.close();

        originMask = bm.copy(Bitmap.Config.ALPHA_8, false);
        drawMask = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        drawMaskCanvas = new Canvas(drawMask);
        previewMask = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);
        previewMaskCanvas = new Canvas(previewMask);
        onMaskChanged(true);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * Drops the newest stroke and rebuilds drawMask from the original mask and the remaining
     * strokes; does nothing when no strokes exist.
     */
    public void undo() {
        if (!lines.isEmpty()) {
            lines.removeLast();
            // drawMask already holds every remaining stroke, so the next touch-down must not draw
            // the last one again.
            drawNewPath = false;
            onMaskChanged(true);
            if (callback != null) {
                callback.onDrawLineFinished(lines.isEmpty());
            }
        }
    }
}
