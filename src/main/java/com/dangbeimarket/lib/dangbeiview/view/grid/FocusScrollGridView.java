/*
 * Draws a focus image over the selected cell after the children are drawn. The frame's bounds come
 * from the selected child's position, a design-unit offset scaled to the screen, and width and
 * height factors. The offset and factor setters only store values and show on the next redraw;
 * setFocusBitmap invalidates at once.
 */
package com.dangbeimarket.lib.dangbeiview.view.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import base.utils.AdaptionUtil;

/**
 * 带焦点框的GridView: 有焦点时, 在选中的格子上画焦点图。
 * 焦点框的大小是格子的scaleXOffset/scaleYOffset倍, 左上角相对格子偏移cursorXOffset/cursorYOffset(设计尺寸)。
 */
public class FocusScrollGridView extends GridView {

    private Drawable focusDrawable;
    private float scaleXOffset = 1.0f;
    private float scaleYOffset = 1.0f;
    private int cursorXOffset;
    private int cursorYOffset;

    public FocusScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusBitmap(int resId) {
        focusDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setScaleXOffset(float scaleXOffset) {
        this.scaleXOffset = scaleXOffset;
    }

    public void setScaleYOffset(float scaleYOffset) {
        this.scaleYOffset = scaleYOffset;
    }

    public void setCursorXOffset(int cursorXOffset) {
        this.cursorXOffset = cursorXOffset;
    }

    public void setCursorYOffset(int cursorYOffset) {
        this.cursorYOffset = cursorYOffset;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the frame sits on top of them.
        super.dispatchDraw(canvas);
        View selected = getSelectedView();
        // Nothing is drawn without an image or a selection, or while the grid lacks focus.
        if (focusDrawable != null && selected != null && isFocused()) {
            int left = selected.getLeft() + AdaptionUtil.scaleX(cursorXOffset);
            int top = selected.getTop() + AdaptionUtil.scaleY(cursorYOffset);
            // For example, a 300x200 cell with factors 1.2, offset -30,-20 on a 1920x1080 screen
            // gets a 360x240 frame that starts 30 px left of and 20 px above the cell.
            focusDrawable.setBounds(left, top, left + (int) (selected.getWidth() * scaleXOffset),
                    top + (int) (selected.getHeight() * scaleYOffset));
            focusDrawable.draw(canvas);
        }
    }
}
