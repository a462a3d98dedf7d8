/*
 * Lays out one card per adapter item in a single row and keeps its own selected index instead of
 * letting the cards take focus. D-pad keys arrive in dispatchKeyEventPreIme; LEFT and RIGHT go
 * through select, which rescales the cards, scrolls the selection into view and requests a layout.
 * Each onLayout then re-runs the scroll and reports the selected card's enlarged bounds, in the
 * parent's coordinates, to the ScrollListener. setCursorBounds must come before refresh, because
 * refresh builds every card's layout params from those sizes.
 */
package com.tv.tvbestapps.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import base.utils.AdaptionUtil;

import com.tv.tvbestapps.adapter.ItemAdapter;

/**
 * DalsariaHorizontalListView里的横向列表: 适配器的每一项一张卡片, 排成一行。
 * 焦点在列表本身: 左右键移动选中项并滚动到可见, 确定键点击选中项, 上下键让焦点离开。
 * 光标由外层画, 这里通过ScrollListener告诉它显示/隐藏和位置(外层坐标)。
 */
public class HorizontalList extends LinearLayout {

    /**
     * 卡片间距。卡片400+22与下面的日期标签410+12同宽, 日期条跟着列表滚动时能对齐
     */
    private static final int ITEM_SPACE = 22;
    /**
     * setScaleX/Y don't change layout and scale about the view's centre by default, so the
     * selected card grows into its margins without moving its neighbours.
     */
    private static final float SELECTED_SCALE = 1.1f;

    private ItemAdapter adapter;
    /**
     * Index of the selected card; select only moves it to an index that has a child, and refresh
     * resets it to 0 when the list shrinks below it.
     */
    private int selected;

    // 以下都是设计尺寸, 见setCursorBounds
    private int itemWidth;
    private int itemHeight;
    private int cursorWidth;
    private int cursorHeight;
    private int clipWidth;
    private int clipHeight;
    private int endLastWidth;

    /**
     * When false, this list never shows, hides or moves the outer cursor.
     */
    private boolean needOutsideCursor = true;
    /**
     * Off by default, so no card is scaled until setScalable(true).
     */
    private boolean scalable;

    private ScrollListener cursorListener;
    private OnResetListener focusOutListener;
    private ItemClickCallback clickListener;
    private OnChildSelectListener selectListener;
    private OnScrollChangedListener scrollListener;

    public HorizontalList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setFocusable(true);
    }

    /**
     * 按适配器重建所有卡片。选中项不变, 超出新的数量时回到第一项
     */
    public void refresh() {
        // Every refresh discards the old cards and asks the adapter for a new view for each item.
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Sizes are design units scaled through AdaptionUtil; before setCursorBounds they are
            // still 0 and the cards get zero size.
            LayoutParams params = new LayoutParams(AdaptionUtil.scaleX(itemWidth), AdaptionUtil.scaleY(itemHeight));
            // The first card gets this margin too, so the row starts ITEM_SPACE in;
            // scrollToSelected measures from that first card's left.
            params.leftMargin = AdaptionUtil.scaleX(ITEM_SPACE);
            // 上下留出光标超出卡片的部分
            params.topMargin = AdaptionUtil.scaleY(cursorHeight);
            params.bottomMargin = AdaptionUtil.scaleY(cursorHeight);
            // Only the last card gets the trailing space, and scrollToSelected adds the same width
            // when the last card is selected, so it can scroll fully into view with the space
            // after it.
            if (i == count - 1) {
                params.rightMargin = AdaptionUtil.scaleX(endLastWidth);
            }
            addView(adapter.getView(i, this), params);
        }
        // Example: selected 5 and a new count of 3 resets it to 0; with a count of 0 it is also 0
        // but has no child, and select, scrollToSelected and updateCursor then stop at their
        // null-child checks.
        if (selected >= count) {
            selected = 0;
        }
        // New cards start at scale 1, so the selected card's scale is applied again.
        updateScale();
    }

    /**
     * @param itemWidth    卡片宽
     * @param itemHeight   卡片高
     * @param cursorWidth  光标在卡片左右各超出的宽度
     * @param cursorHeight 光标在卡片上下各超出的高度
     * @param clipWidth    光标右边去掉的宽度
     * @param clipHeight   光标下边去掉的高度
     */
    public void setCursorBounds(int itemWidth, int itemHeight, int cursorWidth, int cursorHeight, int clipWidth,
                                int clipHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.cursorWidth = cursorWidth;
        this.cursorHeight = cursorHeight;
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
    }

    /**
     * 卡片要等notifyDataChanged或refresh才显示
     */
    public void setAdapter(ItemAdapter adapter) {
        // adapter must not be null, since setList is called on it at once.
        this.adapter = adapter;
        adapter.setList(this);
    }

    /**
     * 最后一张卡片后面留出的宽度
     */
    public void setEndLastWidth(int endLastWidth) {
        this.endLastWidth = endLastWidth;
    }

    public void setNeedOutsideCursor(boolean needOutsideCursor) {
        this.needOutsideCursor = needOutsideCursor;
    }

    void setOnCursorHideListener(ScrollListener listener) {
        this.cursorListener = listener;
    }

    public void setOnFocusOutListener(OnResetListener listener) {
        this.focusOutListener = listener;
    }

    public void setOnChildClickListener(ItemClickCallback listener) {
        this.clickListener = listener;
    }

    public void setOnChildSelectListener(OnChildSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    /**
     * 选中的卡片是否放大
     */
    public void setScalable(boolean scalable) {
        this.scalable = scalable;
        // Applied at once, so the current cards change without a refresh.
        updateScale();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        // LEFT, RIGHT, OK and ENTER return true for both down and up events, so the default focus
        // search never sees them and focus can't leave the row sideways.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (down) {
                    // At either end getChildAt(-1) or getChildAt(count) returns null and select
                    // does nothing.
                    select(selected - 1);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (down) {
                    select(selected + 1);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                View child = getChildAt(selected);
                // A repeat count of 0 means holding OK clicks once; the child check covers an
                // empty list.
                if (down && event.getRepeatCount() == 0 && child != null && clickListener != null) {
                    clickListener.onItemClick(child, selected);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // 不消费, 由默认的焦点查找把焦点移出列表
                if (down && focusOutListener != null) {
                    // Called on each down press, before the default handling decides whether focus
                    // can actually move.
                    focusOutListener.onReset();
                }
                break;
            default:
                break;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * 两端之外的位置不处理
     */
    private void select(int position) {
        // Positions outside 0..count-1 give null here, which is how both ends are ignored.
        View child = getChildAt(position);
        if (child == null) {
            return;
        }
        selected = position;
        updateScale();
        scrollToSelected();
        // 重新布局时把光标移到新的选中项
        requestLayout();
        if (selectListener != null) {
            selectListener.onChildSelect(child, position);
        }
    }

    private void updateScale() {
        for (int i = 0; i < getChildCount(); i++) {
            // Example: scalable with selected 2 gives card 2 a scale of 1.1 and every other card
            // 1.0; with scalable off all cards return to 1.0.
            float scale = scalable && i == selected ? SELECTED_SCALE : 1.0f;
            getChildAt(i).setScaleX(scale);
            getChildAt(i).setScaleY(scale);
        }
    }

    /**
     * 选中项超出右边时, 滚到它(连同光标, 最后一项连同后面的留白)刚好露出;
     * 超出左边时, 滚到它回到第一项的位置
     */
    private void scrollToSelected() {
        View child = getChildAt(selected);
        if (child == null) {
            return;
        }
        // Starts from the current scroll, so a selection already in view leaves the list where it
        // is.
        int x = getScrollX();
        // Example: width 1000, scroll 0, a card whose right is 1300 and a scaled cursorWidth of 20
        // give right 1320, which passes 1000, so x becomes 320.
        int right = child.getRight()
                + AdaptionUtil.scaleX(selected == getChildCount() - 1 ? endLastWidth : cursorWidth);
        if (right - x > getWidth()) {
            x = right - getWidth();
        }
        // Offset from the first card, so a card that scrolls back sits where the first card sits
        // at scroll 0; example: first card left 22, card left 472 gives 450.
        int left = child.getLeft() - getChildAt(0).getLeft();
        // This check runs second, so when a card plus its extra is wider than the list, its left
        // edge wins.
        if (left < x) {
            x = left;
        }
        // Skipping an unchanged offset avoids a redundant onScrollChanged callback.
        if (x != getScrollX()) {
            scrollTo(x, 0);
        }
    }

    /**
     * 有焦点时, 把选中卡片外扩后的范围换算成外层的坐标交给光标
     */
    private void updateCursor() {
        View child = getChildAt(selected);
        // isFocused is true only when the list itself holds focus, which is the normal case
        // because the cards are never focused.
        if (cursorListener == null || !needOutsideCursor || child == null || !isFocused()) {
            return;
        }
        // Child coordinates are in the list's content, so subtracting the scroll and adding the
        // list's own left gives the parent's coordinates. Example: list left 100, card left 500,
        // scroll 320 and a scaled cursorWidth of 20 give 260.
        int left = getLeft() + child.getLeft() - getScrollX() - AdaptionUtil.scaleX(cursorWidth);
        // No scrollY term, because scrollToSelected only scrolls horizontally.
        int top = getTop() + child.getTop() - AdaptionUtil.scaleY(cursorHeight);
        // The clip is subtracted before scaling, so right edge = card right plus the scaled
        // (cursorWidth - clipWidth).
        int right = getLeft() + child.getRight() - getScrollX() + AdaptionUtil.scaleX(cursorWidth - clipWidth);
        int bottom = getTop() + child.getBottom() + AdaptionUtil.scaleY(cursorHeight - clipHeight);
        cursorListener.updateOffsets(left, top, right, bottom);
    }

    /**
     * 外层的onLayout在这之后按更新的位置摆放光标
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super positions the cards first, so the scroll and cursor below read their updated
        // bounds.
        super.onLayout(changed, l, t, r, b);
        scrollToSelected();
        // Runs after the scroll so the cursor uses the new scroll offset.
        updateCursor();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (cursorListener != null && needOutsideCursor) {
            // Shown when the list gains focus and hidden when it loses it.
            cursorListener.setVisibleIfEnabled(gainFocus);
        }
        // The new layout runs updateCursor, which now sees the changed isFocused.
        requestLayout();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // l is the new horizontal scroll offset; scrollToSelected always scrolls with y 0.
            scrollListener.onScrollChanged(l, t);
        }
    }
}
