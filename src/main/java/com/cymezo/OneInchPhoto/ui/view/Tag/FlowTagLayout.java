/*
 * Arranges tag views left to right, wrapping to a new row when the next child plus its margins
 * would overflow the width. reloadData inflates one item_tag view per string from setLists and
 * wires taps to the listener, so setLists and setOnTagClickListener must be called before it.
 * onMeasure sizes the container with the same row rule that onLayout uses to place the children.
 * Both cast each child's params to MarginLayoutParams, which generateLayoutParams and reloadData
 * supply.
 */
package com.cymezo.OneInchPhoto.ui.view.Tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cymezo.OneInchPhoto.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class FlowTagLayout extends ViewGroup {

    private static final String TAG = FlowTagLayout.class.getSimpleName();

    private OnTagClickListener mOnTagClickListener;
    /**
     * Tag texts; these must be set before reloadData, which reads their count.
     */
    private List<String> lists;

    private ListAdapter mAdapter;

    public FlowTagLayout(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
    }

    /**
     * 测量 决定自己的宽  自己的高  以及 孩子的宽和高
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Provides the measured size that stays in place when there are no children, because only
        // the loop below replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;   //控件的宽度
        int height = 0;
        int rowWidth = 0;  //当前一行的宽度
        int rowHeight = 0;
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        //获取子元素的个数  遍历所有的孩子
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            //注意 先测量一下孩子
            this.measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            int childWidthSize = childView.getMeasuredWidth();
            int childHeightSize = childView.getMeasuredHeight();
            //获取布局参数
            MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
            int childRealWidth = childWidthSize + layoutParams.leftMargin + layoutParams.rightMargin;
            int childRealHeight = childHeightSize + layoutParams.topMargin + layoutParams.bottomMargin;

            // Example: with a width of 300 and children that are 120, 120 and 100 wide including
            // margins, the first two share a row of 240. The third would make 340, so that row
            // closes with width 240 and the third child starts a new row of 100.
            if (rowWidth + childRealWidth > selfWidth) {
                //超出了,需要换行
                width = Math.max(width, rowWidth); // the widest row so far
                height += rowHeight;      //高度累加上一行的高
                rowWidth = childRealWidth;  //更新 新的一行的宽度
                rowHeight = childRealHeight;    //更新当前行的高
            } else {
                //不需要换行
                rowWidth += childRealWidth; //宽度累加
                //更新当前行的高
                rowHeight = Math.max(rowHeight, childRealHeight);
            }
            //判断是否到了最后一个了  累加高度
            if (i == childCount - 1) {
                width = Math.max(rowWidth, width);//当前行的宽度和控件的宽度比较，选取较大的值
                // The last row is never closed by a wrap, so its height is added here.
                height += rowHeight;
            }

            //计算自己得高
            int realWidth = widthMode == MeasureSpec.EXACTLY ? selfWidth : width;
            // An EXACTLY spec keeps the size the parent gave; any other mode uses the accumulated
            // row extent.
            int realHeight = heightMode == MeasureSpec.EXACTLY ? selfHeight : height;
            //存储自定义容器的宽和高
            setMeasuredDimension(realWidth, realHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //定义累加的宽，高
        int pWidth = 0;
        int pHeight = 0;

        int rowHeight = 0;                //当前行最高的孩子
        int layoutWidth = getWidth();     //获取当前流式容器的宽
        //遍历所有的孩子
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            //获取布局参数
            MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();

            // Uses the same wrap rule as onMeasure, checked against the laid-out width; a new row
            // restarts at x = 0.
            if (layoutParams.leftMargin + pWidth + childWidth + layoutParams.rightMargin > layoutWidth) {

                //如果进行换行  需要累加 当前孩子的高度
                pWidth = 0;
                // The row height advances by the tallest child of the previous row.
                pHeight += rowHeight;
                rowHeight = 0;
            }
            // Tracks the tallest child in the row, vertical margins included, so the next row
            // starts below all of them.
            rowHeight = Math.max(rowHeight, layoutParams.topMargin + childHeight + layoutParams.bottomMargin);
            //获取childView的左、上、右、下的坐标
            int cl = pWidth + layoutParams.leftMargin;
            int ct = pHeight + layoutParams.topMargin;
            int cr = cl + childWidth;
            int cb = ct + childHeight;
            //摆放孩子
            childView.layout(cl, ct, cr, cb);
            //累加X轴上的值
            pWidth += layoutParams.leftMargin + childWidth + layoutParams.rightMargin;
        }
    }


    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    /**
     * Children inflated from XML get margin params, which measure and layout cast to.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }


    private LayoutInflater inflater;

    /**
     * Rebuilds every tag view from lists. Click handlers are attached only if a listener is set at
     * this point, so a listener set later has no effect until the next reload.
     */
    public void reloadData() {
        removeAllViews();
        //这里根据数据 xml生成的view 然后设置数据源，设置点击事件
        for (int i = 0; i < lists.size(); i++) {

            View convertView = inflater.inflate(R.layout.item_tag, this, false);

            TextView text = convertView.findViewById(R.id.tag_text);
            text.setText(lists.get(i));

            // Content-wrapped size inside margin params, so the casts in onMeasure and onLayout
            // succeed.
            addView(convertView, new MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)));

            if (mOnTagClickListener != null){
                // A final copy of the index, so each click reports its own position.
                final int position = i;
                text.setOnClickListener(v -> {
                    mOnTagClickListener.onItemClick(FlowTagLayout.this, position);
                    // Also passes the click to the analytics auto-track helper.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }

        invalidate();
    }

    public List<String> getLists() {
        return lists;
    }

    public void setLists(List<String> lists) {
        this.lists = lists;
    }
}
