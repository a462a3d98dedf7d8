/*
 * Wraps a HorizontalList and a separate cursor view in a relative layout, and passes
 * configuration, listeners, key events and padding straight to the inner list. The cursor takes
 * its background from a styled attribute and starts hidden. In onLayout it is placed at the bounds
 * held in the four package-visible cursor fields. A HorizontalListCallback built with this wrapper
 * is registered as the list's cursor-hide listener.
 */
package com.tv.tvbestapps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tv.tvbestapps.AttrIds;
import com.tv.tvbestapps.R;
import com.tv.tvbestapps.adapter.ItemAdapter;
import com.tv.tvbestapps.appmanage.LayoutUtil;

public class DalsariaHorizontalListView extends RelativeLayout {

    private HorizontalList listView;
    boolean needCursor = true;

    /**
     * Tag used in onLayout to find the cursor among the children.
     */
    private final String cursorTag = "cursor";
    private int cursorResId;
    View cursorView;

    int cursorLeft;
    int cursorTop;
    int cursorRight;
    int cursorBottom;

    public DalsariaHorizontalListView(Context context) {
        this(context, null);
    }

    public DalsariaHorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DalsariaHorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs,
                AttrIds.DalsariaRelativeLayoutAsScroll);
        // The cursor drawable is 0 when it is unset. It must be read before initViews, which
        // applies cursorResId.
        cursorResId = a.getResourceId(R.styleable.DalsariaRelativeLayoutAsScroll_cursor, 0);
        initViews(context, attrs);
        a.recycle();
    }

    private void initViews(Context context, AttributeSet attrs) {

        listView = new HorizontalList(context, attrs);
        // Clipping is turned off so items can draw beyond the list's bounds and padding.
        listView.setClipChildren(false);
        listView.setClipToPadding(false);
        // The list is added before the cursor, so the cursor draws on top of the items.
        addView(listView);

        cursorView = new View(context);
        cursorView.setBackgroundResource(cursorResId);
        cursorView.setTag(cursorTag);
        addView(cursorView);

        cursorView.setVisibility(View.GONE);

        // The callback receives this wrapper, which gives it access to the package-visible cursor
        // view and bounds.
        listView.setOnCursorHideListener(new HorizontalListCallback(this));
    }


    /**
     * 刷新子元素
     */
    public void refresh() {
        listView.refresh();
    }

    public void setSize(int width, int height) {
        LayoutUtil.setSize(this, width, height);
    }

    public void setCursorBounds(int itemWidth, int itemHeight, int cursorWidth, int cursorHeight, int clipWidth,
                                int clipHeight) {
        listView.setCursorBounds(itemWidth, itemHeight, cursorWidth, cursorHeight, clipWidth, clipHeight);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Key events go to the inner list before the input method sees them. While listView is
        // null, the superclass handles them.
        return listView != null ? listView.dispatchKeyEventPreIme(event)
                : super.dispatchKeyEventPreIme(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After the normal layout pass, the first child carrying the cursor tag is laid out again
        // at the stored bounds, which overrides RelativeLayout's placement. The loop stops at that
        // first match.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getTag() != null && view.getTag().toString().equals(cursorTag)) {
                view.layout(cursorLeft, cursorTop, cursorRight, cursorBottom);
                break;
            }
        }
    }

    public void setAdapter(ItemAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setEndLastWidth(int endLastPadding) {
        listView.setEndLastWidth(endLastPadding);
    }

    public void setNeedCursor(boolean needCursor) {
        this.needCursor = needCursor;
        listView.setNeedOutsideCursor(needCursor);
    }

    public void setOnFocusOutListener(OnResetListener listener) {
        listView.setOnFocusOutListener(listener);
    }

    public void setOnItemClickListener(ItemClickCallback listener) {
        listView.setOnChildClickListener(listener);
    }

    public void setOnItemSelectListener(OnChildSelectListener listener) {
        listView.setOnChildSelectListener(listener);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        listView.setOnScrollChangedListener(listener);
    }

    @Override
    public void setPadding(int l, int t, int r, int b) {
        // Padding is applied to the inner list rather than to this layout. The null check covers
        // calls made before initViews creates the list.
        if (listView != null)
            listView.setPadding(l, t, r, b);
    }

    public void setScalable(boolean needScaleItem) {
        listView.setScalable(needScaleItem);
    }
}
