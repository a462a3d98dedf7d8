/*
 * A horizontally scrolling RelativeLayout for D-pad navigation that frames the focused child with
 * a cursor view, scales the child up, and scrolls the content so the focused child moves toward
 * the screen centre. On the first attach that has children, each child is recorded in childViews
 * and given this layout's focus listener, plus a click listener when one is already set.
 * dispatchKeyEventPreIme checks every D-pad press before focus moves: it either scrolls through
 * the Scroller, which computeScroll then applies frame by frame, or treats focus as leaving the
 * recorded children. showCursor and setBorderParams position the lazily created cursor, and
 * scaleUp and restoreScale animate the focused child's scale. The state the methods share includes
 * anchorRight (the widest right edge measured), the Scroller's final X (the scroll target),
 * layoutReady, and the cursorTag that marks the cursor so measuring, layout and focus toggling
 * skip it.
 */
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
import com.tv.tvbestapps.R;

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

    /**
     * Several fields get a literal here and are then overwritten from attributes further down. The
     * attribute defaults are the values that actually apply when the XML does not set them.
     */
    public DalsariaRelativeLayoutAsScroll(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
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
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, AttrIds.DalsariaRelativeLayoutAsScroll);
        this.cursorRes = typedArray.getResourceId(R.styleable.DalsariaRelativeLayoutAsScroll_cursor, 0);
        this.scalable = typedArray.getBoolean(R.styleable.DalsariaRelativeLayoutAsScroll_scalable, true);
        this.scale = typedArray.getFloat(R.styleable.DalsariaRelativeLayoutAsScroll_scale, 1.0f);
        this.borderMode = typedArray.getInt(R.styleable.DalsariaRelativeLayoutAsScroll_borderMode, 0);
        this.delay = typedArray.getInteger(R.styleable.DalsariaRelativeLayoutAsScroll_delay, 10);
        this.focusDuration = typedArray.getInteger(R.styleable.DalsariaRelativeLayoutAsScroll_focusDuration, 100);
        this.restoreDuration = typedArray.getInteger(R.styleable.DalsariaRelativeLayoutAsScroll_restoreDuration, 100);
        this.visibleCount = typedArray.getInteger(R.styleable.DalsariaRelativeLayoutAsScroll_visibleCount, 9);
        this.rowCount = typedArray.getInteger(R.styleable.DalsariaRelativeLayoutAsScroll_rowCount, 10);
        // Every border value is a dimension plus a plain integer from a second attribute. The
        // per-side values are read only when the shared size adds up to zero.
        this.borderSize = ((int) typedArray.getDimension(R.styleable.DalsariaRelativeLayoutAsScroll_borderSize, 0.0f))
                + typedArray.getInteger(R.styleable.DalsariaRelativeLayoutAsScroll_borderSizeUnits, 0);
        if (this.borderSize == 0) {
            this.boarderLeft = ((int) typedArray.getDimension(R.styleable.DalsariaRelativeLayoutAsScroll_borderLeft, 0.0f))
                    + typedArray.getInteger(R.styleable.DalsariaRelativeLayoutAsScroll_borderLeftUnits, 0);
            this.boarderTop = ((int) typedArray.getDimension(R.styleable.DalsariaRelativeLayoutAsScroll_borderTop, 0.0f))
                    + typedArray.getInteger(R.styleable.DalsariaRelativeLayoutAsScroll_borderTopUnits, 0);
            this.boarderRight = ((int) typedArray.getDimension(R.styleable.DalsariaRelativeLayoutAsScroll_borderRight, 0.0f))
                    + typedArray.getInteger(R.styleable.DalsariaRelativeLayoutAsScroll_borderRightUnits, 0);
            this.boarderBottom = ((int) typedArray.getDimension(R.styleable.DalsariaRelativeLayoutAsScroll_borderBottom, 0.0f))
                    + typedArray.getInteger(R.styleable.DalsariaRelativeLayoutAsScroll_borderBottomUnits, 0);
            // Horizontal sides go through AdaptionUtil.scaleX and vertical sides through scaleY,
            // so one shared border size can become different pixel values for left/right and for
            // top/bottom.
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
        typedArray.recycle();
        // setWillNotDraw(false) keeps this ViewGroup in the draw pass, so computeScroll keeps
        // running while the Scroller animates.
        setAnimationCacheEnabled(false);
        setWillNotDraw(false);
        initState();
    }

    /**
     * The scroll starts from the Scroller's previous target, not from the current position. A
     * press during a running scroll therefore jumps to where that scroll was heading and continues
     * from there. For example, with a target of 300 and an offset of 200, the view animates from
     * 300 to 500 over scrollDuration. An offset of zero starts nothing.
     */
    private void scrollByOffset(int offset) {
        if (offset != 0) {
            this.scroller.startScroll(this.scroller.getFinalX(), 0, offset, 0, this.scrollDuration);
            invalidate();
        }
    }

    /**
     * childViews is keyed by child index at the first attach. Focus handling later looks children
     * up by value, so bringToFront reordering does not affect membership.
     */
    private void setupChildren() {
        // The needsChildSetup flag makes this run once. An attach with no children leaves the flag
        // set, so a later attach can still do the setup. A click listener is attached only if
        // setOnChildClickListener was called before this point.
        if (this.needsChildSetup && getChildCount() >= 1) {
            this.needsChildSetup = false;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                this.childViews.put(i, child);
                if (child != null) {
                    child.setOnFocusChangeListener(new ScrollFocusListener(this));
                    if (this.childClickListener != null) {
                        child.setOnClickListener(new ScrollClickListener(this));
                    }
                }
            }
            // When a child already holds focus and initFocusEnabled is true, FocusRunnable is
            // posted for that child 300 ms later, on a new Handler on the current thread.
            View focused = findFocus();
            if (focused != null && this.initFocusEnabled) {
                new Handler().postDelayed(new FocusRunnable(this, focused), 300);
            }
        }
    }

    /**
     * The cursor is created once, tagged with cursorTag, and starts invisible. Its background is
     * taken from cursorRes only at creation, so setCursorRes has no effect on a cursor that
     * already exists.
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
     * Nothing happens before the cursor exists or when scaling is off, so a child that was never
     * framed is never animated back.
     */
    final void restoreScale(View view) {
        if (this.cursorView != null && this.scalable) {
            scaleDown(view);
        }
    }

    private void initState() {
        this.scroller = new Scroller(getContext());
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.childViews = new SparseArray<View>();
    }

    /**
     * The child and the cursor scale from 1 to scale together over focusDuration. This happens
     * only while the child still holds focus, so a late call for a view that has lost focus does
     * nothing. The set is kept so scaleDown can cancel it.
     */
    final void scaleUp(View view) {
        if (view.isFocused()) {
            this.animatorSet = new AnimatorSet();
            this.scaleXAnimator = ObjectAnimator.ofFloat(view, "ScaleX", 1.0f, this.scale);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "ScaleY", 1.0f, this.scale);
            ObjectAnimator cursorScaleXAnimator = ObjectAnimator.ofFloat(this.cursorView, "ScaleX", 1.0f, this.scale);
            ObjectAnimator cursorScaleYAnimator = ObjectAnimator.ofFloat(this.cursorView, "ScaleY", 1.0f, this.scale);
            this.animatorSet.setDuration(this.focusDuration);
            this.animatorSet.play(this.scaleXAnimator).with(scaleYAnimator).with(cursorScaleXAnimator).with(cursorScaleYAnimator);
            this.animatorSet.start();
        }
    }

    // Static entry point to showCursor for the helper classes of this package.
    static void showCursorFor(DalsariaRelativeLayoutAsScroll scroll, View view) {
        scroll.showCursor(view);
    }

    /**
     * This works only once scaleUp has created an AnimatorSet. It cancels a running grow, then
     * animates the child's ScaleX and ScaleY from their current values back to 1 over
     * restoreDuration. The cursor's own scale is not touched here.
     */
    private void scaleDown(View view) {
        if (this.animatorSet != null) {
            if (this.animatorSet.isRunning()) {
                this.animatorSet.cancel();
            }
            ObjectAnimator scaleXRestore = ObjectAnimator.ofFloat(view, "ScaleX", 1.0f);
            scaleXRestore.setDuration(this.restoreDuration);
            scaleXRestore.start();
            ObjectAnimator scaleYRestore = ObjectAnimator.ofFloat(view, "ScaleY", 1.0f);
            scaleYRestore.setDuration(this.restoreDuration);
            scaleYRestore.start();
        }
    }

    private void setBorderParams(View view) {
        this.cursorView.clearAnimation();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The cursor bounds are the child's bounds grown about its centre by scale, then padded by
        // the four border sizes. For example, with left 100, top 50, size 200x100, scale 1.5 and
        // borders of 10, this gives left 40, top 15, right 360 and bottom 185. Width and height
        // come from the layout params that onMeasure fills with measured sizes.
        int left = (int) (view.getLeft() - layoutParams.width * (this.scale - 1.0f) / 2.0f) - this.boarderLeft;
        int top = (int) (view.getTop() - layoutParams.height * (this.scale - 1.0f) / 2.0f) - this.boarderTop;
        int right = (int) (left + layoutParams.width * this.scale + (this.boarderLeft + this.boarderRight));
        int bottom = (int) (layoutParams.height * this.scale + top + (this.boarderTop + this.boarderBottom));
        // Mode 0 lays the cursor out at once and brings the child, then the cursor, to the front,
        // so the cursor draws above the child. Mode 1 either posts LayoutRunnable after 200 ms or
        // hands the bounds to a BoundsAnimator on its own thread. Any other mode leaves the cursor
        // alone.
        switch (this.borderMode) {
            case 0:
                this.cursorView.layout(left, top, right, bottom);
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
                    }
                    return;
                }
                this.cursorView.setVisibility(View.VISIBLE);
                view.bringToFront();
                this.cursorView.bringToFront();
                // The bounds are passed as left, top, width and height, computed from the corner
                // values above.
                BoundsAnimator boundsAnimator = new BoundsAnimator(this, this.cursorView, view);
                boundsAnimator.setTarget(left, top, right - left, bottom - top);
                new Thread(boundsAnimator).start();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only a changed layout runs RelativeLayout's rule-based placement. Otherwise each
        // non-cursor child keeps its current left and top and takes its measured size. This leaves
        // the cursor where setBorderParams put it, and keeps children at positions from the last
        // full layout.
        if (changed) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        // Children are looked up by index on each pass, so reordering by bringToFront does not
        // skip any child.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getTag() == null || !child.getTag().toString().equals(this.cursorTag)) {
                int measuredWidth = child.getMeasuredWidth();
                int measuredHeight = child.getMeasuredHeight();
                int left = child.getLeft();
                int top = child.getTop();
                child.layout(left, top, left + measuredWidth, top + measuredHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() == null || !child.getTag().toString().equals(this.cursorTag)) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                // The measured size is written back into the layout params because setBorderParams
                // reads the child's width and height from there.
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
                marginLayoutParams.width = child.getMeasuredWidth();
                marginLayoutParams.height = child.getMeasuredHeight();
                // The right edge comes from the child's last layout, so it is 0 before the first
                // layout. anchorRight only ever grows and stands for the content's right edge in
                // the scroll decisions.
                int right = child.getLeft() + child.getWidth();
                if (this.anchorRight < right) {
                    this.anchorRight = right;
                }
            }
        }
        super.onMeasure(this.anchorRight, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        // Children are wired before super.onAttachedToWindow runs.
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

    @Override
    public void computeScroll() {
        // Scrolling is horizontal only, with Y fixed at 0. Each frame, while the Scroller is still
        // active, moves to its current X and asks for another frame.
        super.computeScroll();
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    public void disableChildFocus() {
        // The flag skips the loop when children are already in the requested state. The cursor is
        // left out by its tag.
        if (this.childrenFocusable) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getTag() == null || !child.getTag().equals(this.cursorTag)) {
                    child.setFocusable(false);
                }
            }
            this.childrenFocusable = false;
        }
    }

    public void enableChildFocus() {
        if (!this.childrenFocusable) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getTag() == null || !child.getTag().equals(this.cursorTag)) {
                    child.setFocusable(true);
                }
            }
            this.childrenFocusable = true;
        }
    }

    /**
     * Every key re-enables child focus, and all keys are consumed while layoutReady is false.
     * RIGHT/LEFT pass only when the focused view names an explicit next-focus id. DOWN is always
     * consumed.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
        // Offset stays 0 unless one of the scroll branches below sets it. A key other than the
        // four D-pad directions maps to direction 0 and goes straight to super.
        int offset = 0;
        enableChildFocus();
        if (!this.layoutReady) {
            return true;
        }
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = keyEvent.getKeyCode();
            int direction = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                    : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                    : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : 0;
            View focused = findFocus();
            if (focused != null && focused.getNextFocusRightId() == View.NO_ID && direction == View.FOCUS_RIGHT) {
                return true;
            }
            if (focused != null && focused.getNextFocusLeftId() == View.NO_ID && direction == View.FOCUS_LEFT) {
                return true;
            }
            if (focused != null && direction == View.FOCUS_DOWN) {
                return true;
            }
            if (!(focused == null || direction == 0)) {
                // The next view is one of this layout's children only if it is a value in
                // childViews. A null result changes nothing and lets the key through.
                View next = focused.focusSearch(direction);
                if (next == null || this.childViews.indexOfValue(next) == -1) {
                    if (next != null) {
                        // Focus is leaving to a view outside the recorded children. The cursor is
                        // hidden, focus is disabled on every child, and the listener is told.
                        this.focusLeaving = true;
                        if (this.cursorView != null) this.cursorView.setVisibility(View.INVISIBLE);
                        disableChildFocus();
                        // The currently focused child alone is made focusable again and remembered
                        // in lastFocused.
                        focused.setFocusable(true);
                        this.lastFocused = focused;
                        if (this.focusOutListener != null) {
                            this.focusOutListener.onReset();
                        }
                    }
                } else {
                    // Both centres are in content coordinates. The scroll target is compared
                    // against the Scroller's final X plus half the screen width.
                    int center = focused.getLeft() + (focused.getWidth() / 2);
                    int nextCenter = next.getLeft() + (next.getWidth() / 2);
                    // This centres the next child when there is more than half a screen of content
                    // both to its left and to its right. For example, with screenWidth 1920,
                    // anchorRight 4000, final X 0 and a next child at left 1000 with width 200,
                    // nextCenter is 1100 and the offset is 1100 − 960 = 140.
                    if (this.anchorRight - nextCenter > this.screenWidth / 2 && nextCenter > this.screenWidth / 2) {
                        offset = nextCenter - (this.scroller.getFinalX() + (this.screenWidth / 2));
                    } else {
                        // Near either end, the cursor is shown. Moving right past mid-screen
                        // scrolls to centre the child, but only while the right edge of the
                        // content is not yet on screen.
                        if (this.cursorView != null) this.cursorView.setVisibility(View.VISIBLE);
                        if (nextCenter > center && nextCenter > this.screenWidth / 2) {
                            Log.d("test", next.getLeft() + " " + this.scroller.getFinalX() + " " + this.anchorRight + " " + this.scroller.getStartX() + " " + this.scroller.getCurrX());
                            if (this.scroller.getCurrX() + this.screenWidth < this.anchorRight) {
                                offset = nextCenter - (this.scroller.getFinalX() + (this.screenWidth / 2));
                            }
                        } else if (this.anchorRight - nextCenter > this.screenWidth / 2) {
                            // Moving left, or staying in the left half, while more than half a
                            // screen of content remains to the right scrolls all the way back to
                            // 0. For example, a final X of 140 gives an offset of −140.
                            offset = this.scroller.getFinalX() * -1;
                        }
                    }
                    // The key is still passed to super afterwards, so the normal focus move
                    // happens alongside the scroll.
                    scrollByOffset(offset);
                }
            }
        }
        return super.dispatchKeyEventPreIme(keyEvent);
    }

    /**
     * This only stores the resource, so it must be set before the first showCursor.
     */
    public void setCursorRes(int cursorRes) {
        this.cursorRes = cursorRes;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setInitFocus(boolean initFocus) {
        this.initFocusEnabled = initFocus;
    }

    /**
     * The listener is attached to children only during the first setupChildren, so it must be set
     * before the view is attached.
     */
    public void setOnChildClickListener(OnItemClickListener onItemClickListener) {
        this.childClickListener = onItemClickListener;
    }

    public void setOnChildSelectListener(OnItemFocusListener onItemFocusListener) {
        this.childSelectListener = onItemFocusListener;
    }

    public void setOnFocusOutListener(OnResetListener onResetListener) {
        this.focusOutListener = onResetListener;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    /**
     * The new scale applies to the next setBorderParams and scaleUp, not to a child already scaled
     * up.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }
}
