/*
 * Seek bar that draws its current progress as text near the thumb on each redraw. onLayout records
 * the thumb and track widths, and onDraw uses them to place the text at the progress fraction of
 * the track; both widths are zero until the first layout that changes bounds. A non-zero text
 * deviation, read from the textDeviation attribute or set with setTextDeviation, switches the
 * display to progress + 1 and uses a different horizontal shift.
 */
package com.cymezo.OneInchPhoto.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.cymezo.OneInchPhoto.R;
import com.cymezo.OneInchPhoto.utils.DensityTool;

@SuppressLint("AppCompatCustomView")
public class TextSeekBar extends SeekBar {

    private int mTitleTextColor = Color.parseColor("#1D39C4");
    private float mTitleTextSize = 18;
    private Paint mPaint;
    private String mTitleText;
    float mTextY = 18;
    private DensityTool mDensityTool;
    private int mThumbWidth;
    private int mSeekWidth;


    public TextSeekBar(Context context) {
        super(context);
        initView(context);
    }

    public TextSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private int mDeviationValue = 0;

    public TextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextSeekBar, 0, 0);

        // Only this constructor reads the attribute; the other constructors leave the deviation at
        // 0.
        mDeviationValue = a.getDimensionPixelSize(R.styleable.TextSeekBar_textDeviation, 0);
        a.recycle();

        initView(context);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mDensityTool.dp2px(12));
    }

    private void initView(Context context) {
        mDensityTool = new DensityTool(context);
        initPaint();
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //每次更新都要重新获取标题文字
        mTitleText = getProgress() + "";

        // 手动计算偏移量
        float titleWidth = mPaint.measureText(mTitleText);
        // mSeekWidth * progress / max is integer division, and the text is then centred over the
        // thumb width. Example: track 500, progress 30 and max 100 give 150; with a 40 px thumb
        // and 20 px text, (40 - 20) / 2 adds 10, for 160.
        float xLeft = mSeekWidth * getProgress() / getMax() + ((mThumbWidth - titleWidth) / 2);

        mPaint.setColor(mTitleTextColor);
        if (mDeviationValue != 0) {
            mTitleText = (getProgress() + 1) + "";
            // Shifted left by the text width plus 4 px; that width was measured from the number
            // before it was incremented.
            canvas.drawText(mTitleText, xLeft - titleWidth - 4, mTextY + mDensityTool.dp2px(20), mPaint);
        } else {
            // Shifted left by 1.52 dp per progress step; the baseline is mTextY pixels plus 20 dp.
            canvas.drawText(mTitleText, xLeft - getProgress() * mDensityTool.dp2px(1.52f), mTextY + mDensityTool.dp2px(20), mPaint);
        }
    }


    @SuppressLint("NewApi")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            mThumbWidth = getThumb().getBounds().width();
            mSeekWidth = getProgressDrawable().getBounds().width();
        }
    }

    public void setTextDeviation(int deviationValue) {
        mDeviationValue = deviationValue;
    }
}
