package com.tv.tvbestapps.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import base.utils.AdaptionUtil;

import com.tv.tvbestapps.AttrIds;

/**
 * Horizontally scrolling RelativeLayout. A Scroller moves the content so the child taking focus
 * sits near mid-screen, and a cursor view is framed around the focused child. Both can be scaled.
 */
public class DalsariaRelativeLayoutAsScroll extends RelativeLayout {
    private final String cursorTag;
    View cursorView;
    private Scroller scroller;
    private SparseArray<View> childViews;
    private int scrollDuration;
    private int focusDuration;
    private int restoreDuration;
    boolean layoutReady;
    boolean scalable;
    float scale;
    private int cursorRes;
    private int screenWidth;
    boolean focusLeaving;
    private boolean needsChildSetup;
    private boolean childrenFocusable;
    private boolean initFocusEnabled;
    int visibleCount;
    private int rowCount;
    View lastFocused;
    private int borderMode;
    private OnResetListener focusOutListener;
    int anchorLeft;
    private int anchorRight;
    private int boarderRight;
    private int boarderLeft;
    private int boarderTop;
    private int boarderBottom;
    private int borderSize;
    private boolean idle;
    Handler handler;
    boolean delayedMode;
    int delay;
    AnimatorSet animatorSet;
    OnItemClickListener childClickListener;
    OnItemFocusListener childSelectListener;
    private ObjectAnimator scaleXAnimator;

    public DalsariaRelativeLayoutAsScroll(Context context) {
        this(context, null);
    }

    public DalsariaRelativeLayoutAsScroll(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DalsariaRelativeLayoutAsScroll(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.cursorTag = "TvRelativeLayoutAsScroll";
        this.layoutReady = true;
        this.focusDuration = 100;
        this.restoreDuration = 100;
        this.visibleCount = 9;
        this.rowCount = 0;
        this.scrollDuration = 371;
        this.needsChildSetup = true;
        this.focusLeaving = false;
        this.childrenFocusable = true;
        this.lastFocused = null;
        this.initFocusEnabled = true;
        this.anchorLeft = 0;
        this.idle = true;
        this.handler = new Handler();
        this.delayedMode = true;
        // Each read uses its index in AttrIds.DalsariaRelativeLayoutAsScroll, so reordering that
        // array changes every value below.
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, AttrIds.DalsariaRelativeLayoutAsScroll);
        this.cursorRes = obtainStyledAttributes.getResourceId(0, 0);
        this.scalable = obtainStyledAttributes.getBoolean(1, true);
        this.scale = obtainStyledAttributes.getFloat(2, 1.0f);
        this.borderMode = obtainStyledAttributes.getInt(3, 0);
        this.delay = obtainStyledAttributes.getInteger(7, 10);
        this.focusDuration = obtainStyledAttributes.getInteger(4, 100);
        this.restoreDuration = obtainStyledAttributes.getInteger(5, 100);
        this.visibleCount = obtainStyledAttributes.getInteger(6, 9);
        this.rowCount = obtainStyledAttributes.getInteger(8, 10);
        // Every border value is a dimension plus a plain integer from a second index. The per-side
        // values are read only when the shared size adds up to zero.
        this.borderSize = ((int) obtainStyledAttributes.getDimension(12, 0.0f)) + obtainStyledAttributes.getInteger(17, 0);
        if (this.borderSize == 0) {
            this.boarderLeft = ((int) obtainStyledAttributes.getDimension(14, 0.0f)) + obtainStyledAttributes.getInteger(19, 0);
            this.boarderTop = ((int) obtainStyledAttributes.getDimension(13, 0.0f)) + obtainStyledAttributes.getInteger(18, 0);
            this.boarderRight = ((int) obtainStyledAttributes.getDimension(16, 0.0f)) + obtainStyledAttributes.getInteger(21, 0);
            this.boarderBottom = ((int) obtainStyledAttributes.getDimension(15, 0.0f)) + obtainStyledAttributes.getInteger(20, 0);
            this.boarderLeft = AdaptionUtil.scaleX(this.boarderLeft);
            this.boarderTop = AdaptionUtil.scaleY(this.boarderTop);
            this.boarderRight = AdaptionUtil.scaleX(this.boarderRight);
            this.boarderBottom = AdaptionUtil.scaleY(this.boarderBottom);
        } else {
            int scaleX = AdaptionUtil.scaleX(this.borderSize);
            int scaleY = AdaptionUtil.scaleY(this.borderSize);
            this.boarderLeft = scaleX;
            this.boarderTop = scaleY;
            this.boarderRight = scaleX;
            this.boarderBottom = scaleY;
        }
        obtainStyledAttributes.recycle();
        setAnimationCacheEnabled(false);
        setWillNotDraw(false);
        initState();
    }

    /**
     * Starts from getFinalX rather than the current X. A key pressed mid-scroll then chains on
     * from where the running scroll would end, and its remaining distance is not lost.
     */
    private void scrollByOffset(int i) {
        if (i != 0) {
            this.scroller.startScroll(this.scroller.getFinalX(), 0, i, 0, this.scrollDuration);
            invalidate();
        }
    }

    /**
     * childViews is keyed by child index at the first attach. Focus handling later looks children
     * up by value, so bringToFront reordering does not affect membership.
     */
    private void setupChildren() {
        if (this.needsChildSetup && getChildCount() >= 1) {
            this.needsChildSetup = false;
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                this.childViews.put(i, childAt);
                if (childAt != null) {
                    childAt.setOnFocusChangeListener(new ScrollFocusListener(this));
                    // Click forwarding is wired only if the item-click listener was set before
                    // attach.
                    if (this.childClickListener != null) {
                        childAt.setOnClickListener(new ScrollClickListener(this));
                    }
                }
            }
            View findFocus = findFocus();
            // The child already focused at attach gets FocusRunnable 300 ms later, and only while
            // initFocusEnabled is true.
            if (findFocus != null && this.initFocusEnabled) {
                new Handler().postDelayed(new FocusRunnable(this, findFocus), 300);
            }
        }
    }

    /**
     * The cursor is created lazily and tagged with cursorTag, so measure, layout and focus
     * toggling skip it. It stays invisible until a border mode shows it.
     */
    private void showCursor(View view) {
        if (this.cursorView == null) {
            this.cursorView = new View(getContext());
            this.cursorView.setTag(this.cursorTag);
            this.cursorView.setBackgroundResource(this.cursorRes);
            this.cursorView.setVisibility(View.INVISIBLE);
            addView(this.cursorView);
        }
        setBorderParams(view);
    }

    /**
     * Does nothing until a cursor exists, which means until showCursor has run at least once.
     */
    final void restoreScale(View view) {
        if (this.cursorView != null && this.scalable) {
            scaleDown(view);
        }
    }

    private void initState() {
        this.scroller = new Scroller(getContext());
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.childViews = new SparseArray();
    }

    /**
     * Only a view that still holds focus grows. The child and the cursor scale together from 1 to
     * scale, and animatorSet is kept so scaleDown can cancel it.
     */
    final void scaleUp(View view) {
        if (view.isFocused()) {
            this.animatorSet = new AnimatorSet();
            this.scaleXAnimator = ObjectAnimator.ofFloat(view, "ScaleX", new float[]{1.0f, this.scale});
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "ScaleY", new float[]{1.0f, this.scale});
            ObjectAnimator cursorScaleXAnimator = ObjectAnimator.ofFloat(this.cursorView, "ScaleX", new float[]{1.0f, this.scale});
            ObjectAnimator cursorScaleYAnimator = ObjectAnimator.ofFloat(this.cursorView, "ScaleY", new float[]{1.0f, this.scale});
            this.animatorSet.setDuration((long) this.focusDuration);
            this.animatorSet.play(this.scaleXAnimator).with(scaleYAnimator).with(cursorScaleXAnimator).with(cursorScaleYAnimator);
            this.animatorSet.start();
        }
    }

    // Static entry point to showCursor for the helper classes of this package.
    static void showCursorFor(DalsariaRelativeLayoutAsScroll scroll, View view) {
        scroll.showCursor(view);
    }

    /**
     * Does nothing before the first scaleUp. A running grow is cancelled first so it cannot
     * overwrite the shrink. A single-value ofFloat animates from the current scale back to 1.
     */
    private void scaleDown(View view) {
        if (this.animatorSet != null) {
            if (this.animatorSet.isRunning()) {
                this.animatorSet.cancel();
            }
            ObjectAnimator scaleXRestore = ObjectAnimator.ofFloat(view, "ScaleX", new float[]{1.0f});
            scaleXRestore.setDuration((long) this.restoreDuration);
            scaleXRestore.start();
            ObjectAnimator scaleYRestore = ObjectAnimator.ofFloat(view, "ScaleY", new float[]{1.0f});
            scaleYRestore.setDuration((long) this.restoreDuration);
            scaleYRestore.start();
        }
    }

    /**
     * The cursor frame is the child grown about its center by scale, plus borders. Example: left
     * 100, width 200, scale 1.1, borders 10 gives left = 100 - 20/2 - 10 = 80 and right = 80 + 220
     * + 20 = 320.
     */
    private void setBorderParams(View view) {
        this.cursorView.clearAnimation();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int left = ((int) (((float) view.getLeft()) - (((float) layoutParams.width) * (this.scale - 1.0f)) / 2.0f)) - this.boarderLeft;
        int top = ((int) (((float) view.getTop()) - (((float) layoutParams.height) * (this.scale - 1.0f)) / 2.0f)) - this.boarderTop;
        int right = (int) (left + ((float) layoutParams.width) * this.scale + (this.boarderLeft + this.boarderRight));
        int bottom = (int) (((float) layoutParams.height) * this.scale + top + (this.boarderTop + this.boarderBottom));
        // Mode 0 places the cursor at once. Mode 1 either posts LayoutRunnable after 200 ms or
        // hands the bounds to BoundsAnimator on a new thread. Any other value positions no cursor.
        switch (this.borderMode) {
            case 0:
                this.cursorView.layout(left, top, right, bottom);
                // The child is raised first and then the cursor, so the cursor ends up topmost.
                view.bringToFront();
                this.cursorView.bringToFront();
                if (this.scalable) {
                    scaleUp(view);
                }
                this.layoutReady = true;
                return;
            case 1:
                if (this.delayedMode) {
                    new Handler().postDelayed(new LayoutRunnable(this, left, top, right, bottom), 200);
                    if (this.scalable) {
                        scaleUp(view);
                        return;
                    }
                    return;
                }
                this.cursorView.setVisibility(View.VISIBLE);
                view.bringToFront();
                this.cursorView.bringToFront();
                BoundsAnimator boundsAnimator = new BoundsAnimator(this, this.cursorView, view);
                boundsAnimator.setTarget(left, top, right - left, bottom - top);
                new Thread(boundsAnimator).start();
                return;
            default:
                return;
        }
    }

    /**
     * On a changed layout, the RelativeLayout rules place the children. Otherwise each child keeps
     * its current left/top and only takes its measured size. The cursor is skipped so the bounds
     * set in setBorderParams survive.
     */
    @Override
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        if (z) {
            super.onLayout(z, i, i2, i3, i4);
            return;
        }
        int childCount = getChildCount();
        for (int i5 = 0; i5 < childCount; i5++) {
            View childAt = getChildAt(i5);
            if (childAt.getTag() == null || !childAt.getTag().toString().equals(this.cursorTag)) {
                int measuredWidth = childAt.getMeasuredWidth();
                int measuredHeight = childAt.getMeasuredHeight();
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childAt.getLayoutParams();
                int left = childAt.getLeft();
                int top = childAt.getTop();
                childAt.layout(left, top, left + measuredWidth, top + measuredHeight);
            }
        }
    }

    /**
     * anchorRight only ever grows, so removing children never narrows the content. Before the
     * first layout, getLeft and getWidth are 0, so this pass reflects the previous layout. The
     * width/height written into the params are what setBorderParams reads.
     */
    @Override
    protected void onMeasure(int i, int i2) {
        for (int i3 = 0; i3 < getChildCount(); i3++) {
            View childAt = getChildAt(i3);
            if (childAt.getTag() == null || !childAt.getTag().toString().equals(this.cursorTag)) {
                measureChild(childAt, i, i2);
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childAt.getLayoutParams();
                marginLayoutParams.width = childAt.getMeasuredWidth();
                marginLayoutParams.height = childAt.getMeasuredHeight();
                int left = childAt.getLeft() + childAt.getWidth();
                if (this.anchorRight < left) {
                    this.anchorRight = left;
                }
            }
        }
        super.onMeasure(this.anchorRight, i2);
    }

    @Override
    protected void onAttachedToWindow() {
        setupChildren();
        super.onAttachedToWindow();
    }

    public int getBoarderBottom() {
        return this.boarderBottom;
    }

    public int getBoarderLeft() {
        return this.boarderLeft;
    }

    public int getBoarderRight() {
        return this.boarderRight;
    }

    public int getBoarderTop() {
        return this.boarderTop;
    }

    public int getCursorRes() {
        return this.cursorRes;
    }

    public int getDelay() {
        return this.delay;
    }

    public float getScale() {
        return this.scale;
    }

    /**
     * Scrolling is horizontal only. postInvalidate keeps frames coming until the scroller
     * finishes.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), 0);
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * Skips the cursor by tag. The flag makes repeated calls no-ops.
     */
    public void disableChildFocus() {
        if (this.childrenFocusable) {
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                if (childAt.getTag() == null || !childAt.getTag().equals(this.cursorTag)) {
                    childAt.setFocusable(false);
                }
            }
            this.childrenFocusable = false;
        }
    }

    public void enableChildFocus() {
        if (!this.childrenFocusable) {
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                if (childAt.getTag() == null || !childAt.getTag().equals(this.cursorTag)) {
                    childAt.setFocusable(true);
                }
            }
            this.childrenFocusable = true;
        }
    }

    /**
     * Every key re-enables child focus, and all keys are consumed while layoutReady is false. Key
     * codes 19-22 are the D-pad. RIGHT/LEFT pass only when the focused view names an explicit
     * next-focus id (-1 means none). DOWN is always consumed.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
        int offset = 0;
        enableChildFocus();
        if (!this.layoutReady) {
            return true;
        }
        if (keyEvent.getAction() == 0) {
            int keyCode = keyEvent.getKeyCode();
            int direction = keyCode == 20 ? View.FOCUS_DOWN : keyCode == 21 ? View.FOCUS_LEFT : keyCode == 22 ? View.FOCUS_RIGHT : keyCode == 19 ? View.FOCUS_UP : 0;
            View findFocus = findFocus();
            if (findFocus != null && findFocus.getNextFocusRightId() == -1 && direction == View.FOCUS_RIGHT) {
                return true;
            }
            if (findFocus != null && findFocus.getNextFocusLeftId() == -1 && direction == View.FOCUS_LEFT) {
                return true;
            }
            if (findFocus != null && direction == View.FOCUS_DOWN) {
                return true;
            }
            if (!(findFocus == null || direction == 0)) {
                View focusSearch = findFocus.focusSearch(direction);
                // A target outside childViews means focus is leaving. The cursor hides, only the
                // current child stays focusable and is kept as lastFocused, and focusOutListener
                // is told. A null target changes nothing.
                if (focusSearch == null || this.childViews.indexOfValue(focusSearch) == -1) {
                    if (focusSearch != null) {
                        this.focusLeaving = true;
                        if (this.cursorView != null) this.cursorView.setVisibility(View.INVISIBLE);
                        disableChildFocus();
                        findFocus.setFocusable(true);
                        this.lastFocused = findFocus;
                        if (this.focusOutListener != null) {
                            this.focusOutListener.onReset();
                        }
                    }
                } else {
                    // The scroll is started before super moves focus. Example: screen 1920,
                    // anchorRight 4000, finalX 0, target center 1500. 4000-1500 > 960 and 1500 >
                    // 960, so offset = 1500-960 = 540 and the target center lands mid-screen. Near
                    // the start, the content scrolls back to 0.
                    int center = findFocus.getLeft() + (findFocus.getWidth() / 2);
                    int left = focusSearch.getLeft() + (focusSearch.getWidth() / 2);
                    int right = focusSearch.getRight();
                    int overflow = this.anchorRight - this.screenWidth;
                    if (this.anchorRight - left > this.screenWidth / 2 && left > this.screenWidth / 2) {
                        offset = left - (this.scroller.getFinalX() + (this.screenWidth / 2));
                    } else {
                        if (this.cursorView != null) this.cursorView.setVisibility(View.VISIBLE);
                        if (left > center && left > this.screenWidth / 2) {
                            Log.d("test", focusSearch.getLeft() + " " + this.scroller.getFinalX() + " " + this.anchorRight + " " + this.scroller.getStartX() + " " + this.scroller.getCurrX());
                            // Near the right end, scrolling continues only while the visible edge
                            // is short of anchorRight.
                            if (this.scroller.getCurrX() + this.screenWidth < this.anchorRight) {
                                offset = left - (this.scroller.getFinalX() + (this.screenWidth / 2));
                            }
                        } else if (this.anchorRight - left > this.screenWidth / 2) {
                            offset = this.scroller.getFinalX() * -1;
                        }
                    }
                    scrollByOffset(offset);
                }
            }
        }
        return super.dispatchKeyEventPreIme(keyEvent);
    }

    public void setCursorRes(int i) {
        this.cursorRes = i;
    }

    public void setDelay(int i) {
        this.delay = i;
    }

    public void setInitFocus(boolean z) {
        this.initFocusEnabled = z;
    }

    public void setOnChildClickListener(OnItemClickListener onItemClickListener) {
        this.childClickListener = onItemClickListener;
    }

    public void setOnChildSelectListener(OnItemFocusListener onItemFocusListener) {
        this.childSelectListener = onItemFocusListener;
    }

    public void setOnFocusOutListener(OnResetListener onResetListener) {
        this.focusOutListener = onResetListener;
    }

    public void setScalable(boolean z) {
        this.scalable = z;
    }

    public void setScale(float f) {
        this.scale = f;
    }
}
