/*
 * Draws a round progress indicator over a background bitmap, in one of two styles. Style 0 draws a
 * stroked ring plus an optional percentage label. Style 1 draws a filled wedge covering the part
 * not yet done. Colours, text size, max and style come from attributes. setMax and setProgress
 * validate their input and share the object's monitor with the matching getters.
 */
package com.tv.tvbestapps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import base.utils.AdaptionUtil;

import com.tv.tvbestapps.AttrIds;
import com.tv.tvbestapps.R;
import com.tv.tvbestapps.appmanage.BitmapLoader;

public class RoundProgressBar extends View {

	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	
	private int circleColor; // 环的颜色
	private int circleProgressColor; // 进度颜色
	private int textColor; // 文字颜色
	private float textSize; // 文字大小
	private float roundWidth; // 圆弧宽度
	private boolean checked = false;
	private int max;
	private int progress;
	private boolean textVisible;
	private int style;
	private boolean paused = false;
	private Paint paint;
	private Bitmap progressImage;
	private RectF arcRect;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);

		paint = new Paint();
		paint.setAntiAlias(true);
		arcRect = new RectF();

		// The defaults are used when the layout does not set the attribute. For example, max
		// defaults to 100 and style to 0.
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
				AttrIds.RoundProgressBar);

		circleColor = typedArray.getColor(R.styleable.RoundProgressBar_roundColor, 0xffff0000);
		circleProgressColor = typedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xff00ff00);
		textColor = typedArray.getColor(R.styleable.RoundProgressBar_roundTextColor, 0xff00ff00);
		textSize = typedArray.getDimension(R.styleable.RoundProgressBar_roundTextSize, 15.0f);
		roundWidth = typedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5.0f);
		max = typedArray.getInteger(R.styleable.RoundProgressBar_roundMax, 100);
		textVisible = typedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = typedArray.getInt(R.styleable.RoundProgressBar_roundStyle, 0);
		typedArray.recycle();
	}

	public int getCricleColor() {
		return circleColor;
	}

	public int getCricleProgressColor() {
		return circleProgressColor;
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * The center (scale(126)) and radius (scale(72)) are fixed whatever the view size.
	 * With max 0 the arc has no sweep.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(drawFilter);
		progressImage = BitmapLoader.getBitmap(getContext(), "jindutiao.png");
		arcRect.left = 0f;
		arcRect.top = 0f;
		arcRect.right = super.getWidth();
		arcRect.bottom = super.getHeight();
        canvas.drawBitmap(progressImage, null, arcRect, null);

		int centre = AdaptionUtil.scale(126); // 获取圆心的x坐标
		int radius = AdaptionUtil.scale(72); // 圆环的半径
		paint.setStrokeWidth(0); // 设置圆环的宽度
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		// The percentage is truncated toward zero. For example, progress 30 and max 200 give 15.
		// With max 0, 0/0 is NaN, which casts to 0, so no label is drawn.
		int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比
		float textWidth = paint.measureText(percent + "%");

		// The label is drawn only for style 0. Its baseline is moved down by half the text size to
		// sit roughly on the centre.
		if (textVisible && percent != 0 && style == 0) {
			canvas.drawText(percent + "%", centre - textWidth / 2, centre
					+ textSize / 2, paint); // 画出进度百分比
		}

		// 画出进度条
		paint.setStrokeWidth(AdaptionUtil.scale(10)); // 设置圆环的宽度
		paint.setColor(circleProgressColor);
		RectF arcRect = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
		switch (style) {
		case 0: { // 空心圆形进度条
			paint.setStyle(Paint.Style.STROKE);
			// The sweep uses integer division. For example, progress 1 of max 7 gives 51 degrees
			// rather than 51.4. The ring starts at 3 o'clock and runs clockwise.
			canvas.drawArc(arcRect, 0, max == 0 ? 0 : 360 * progress / max, false, paint); // 根据进度画圆弧
			break;
		}
		case 1: { // 实心扇形进度条
			paint.setStyle(Paint.Style.FILL);
			// The sweep minus 360 is negative, so the wedge runs counter-clockwise from the top
			// and covers the remaining part. For example, progress 25 of max 100 covers 270
			// degrees.
			canvas.drawArc(arcRect, -90, (max == 0 ? 0 : 360 * progress / max) - 360, true,
					paint);
			break;
		}
		}

	}

	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.circleProgressColor = cricleProgressColor;
	}

	public void setIscheck(boolean ischeck) {
		this.checked = ischeck;
	}

	/**
	 * A negative max is rejected with an exception. Zero is allowed, and onDraw treats it as no
	 * sweep.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public void setPause(boolean paused) {
		this.paused = paused;
	}

	/**
	 * A negative progress throws. A value above max is clamped, so with max 100 a call with 150
	 * stores 100. postInvalidate makes the call usable from any thread.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
		postInvalidate();
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

}
