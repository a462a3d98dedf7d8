/*
 * Draws a circular countdown-style overlay. A background bitmap fills the view, and a filled wedge
 * in the paint colour covers the part of the circle not yet done. setProgress stores a fraction,
 * marks the view for showing and redraws. A draw at exactly 1 resets the value to 0.
 */
package com.tv.tvbestapps.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import base.utils.AdaptionUtil;

import com.tv.tvbestapps.appmanage.BitmapLoader;

public class ProgressView extends View {

	/**
	 * The filter turns on anti-aliasing and bitmap filtering for the canvas this view draws on.
	 */
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	
	private float progress;
	private Paint paint;
	private Bitmap progressImage;
	private RectF bounds;
	private RectF arcRect;
	private boolean showProgress;

	public ProgressView(Context context) {
		this(context, null);
	}

	public ProgressView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public ProgressView(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		paint = new Paint();
		paint.setAntiAlias(true);
		arcRect = new RectF();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bounds == null) {
			bounds = new RectF(0, 0, getWidth(), getHeight());
		}
		// Nothing is drawn at a progress of 0 or below, and nothing is drawn before setProgress
		// has been called.
		if(progress > 0 && showProgress){
			canvas.setDrawFilter(drawFilter);
			progressImage = BitmapLoader.getBitmap(getContext(), "jindutiao.png");
			arcRect.left = 0f;
			arcRect.top = 0f;
			arcRect.right = super.getWidth();
			arcRect.bottom = super.getHeight();
	        canvas.drawBitmap(progressImage, null, arcRect, null);
			paint.setColor(0xCC0D1528);
			// The wedge is inset by AdaptionUtil.scale(28) on each side inside the background
			// bitmap.
			arcRect.left = AdaptionUtil.scale(28);
			arcRect.top = AdaptionUtil.scale(28);
			arcRect.right = super.getWidth() - AdaptionUtil.scale(28);
			arcRect.bottom = super.getHeight() - AdaptionUtil.scale(28);
			// The sweep is progress×360−360, a negative angle drawn counter-clockwise from the
			// top. For example, 0.25 gives −270, so three quarters are covered and only the first
			// clockwise quarter shows the background.
			canvas.drawArc(arcRect, -90, progress * 360 - 360, true, paint);
		}
		// After a full frame at 1, setProgress(0) triggers one more draw that skips the overlay,
		// because progress is no longer above 0.
		if(progress == 1){
			if (showProgress) {
				setProgress(0);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setProgress(float progress) {
		this.progress = progress;
		this.showProgress = true;
		invalidate();
	}

}
