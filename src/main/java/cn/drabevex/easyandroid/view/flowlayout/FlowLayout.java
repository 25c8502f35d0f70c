/*
 * Measures and places children in rows that wrap at the available width, counting each child's
 * margins. onMeasure and onLayout walk the visible children with the same wrapping rule, so the
 * laid-out rows match the measured size. GONE children take no space. The layout-params overrides
 * make every child carry MarginLayoutParams, which childWidth and childHeight cast to.
 */
package cn.drabevex.easyandroid.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new row when one would overflow the width.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width left for children inside the horizontal padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so every child goes in one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured against the whole parent spec less padding and margins, with
            // no space counted as used, since rows are only decided afterwards.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int childWidth = childWidth(child);
            // The x > 0 check keeps a child wider than the row on a row of its own instead of
            // leaving an empty row. For example, with maxWidth 100 and children 60 and 50 wide, 60
            // + 50 > 100, so the second child starts row two.
            if (bounded && x > 0 && x + childWidth > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += childWidth;
            // The measured width is the widest row, not the sum of all children.
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, childHeight(child));
        }
        // The last row never wraps, so its height is added after the loop; with no visible
        // children only the padding remains.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize takes an EXACTLY size as given and caps the wanted size at an AT_MOST limit.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge of the content area, in this view's own coordinates.
        int maxX = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The same wrap rule as onMeasure, offset by the left padding.
            if (x > getPaddingLeft() && x + childWidth(child) > maxX) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            // The child is placed inside its margins, at its measured size.
            child.layout(x + params.leftMargin, y + params.topMargin, x + params.leftMargin + child.getMeasuredWidth(), y + params.topMargin + child.getMeasuredHeight());
            x += childWidth(child);
            rowHeight = Math.max(rowHeight, childHeight(child));
        }
    }

    private static int childWidth(View child) {
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
    }

    private static int childHeight(View child) {
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params wrap their content, with zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return new MarginLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        // Returning false for other params makes ViewGroup convert them through
        // generateLayoutParams(params), so the casts to MarginLayoutParams hold.
        return params instanceof MarginLayoutParams;
    }
}
