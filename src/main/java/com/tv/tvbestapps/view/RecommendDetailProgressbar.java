/*
 * A Button that draws a horizontal segmented progress bar behind its text. Small segments are cut
 * from a down-sampled drawable and tiled left to right up to the progress fraction of a fixed
 * scaled width of 412, centred in the view. The bitmaps are recycled on detach and decoded again
 * on a later attach. A draw at progress 1.0 clears the bar.
 */
package com.tv.tvbestapps.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import base.utils.AdaptionUtil;

import com.tv.tvbestapps.R;

import java.io.IOException;
import java.io.InputStream;

public class RecommendDetailProgressbar extends Button {
	private Paint paint;
    private float progress;
    private Bitmap sourceBitmap;
    private Bitmap segmentBitmap;
    private boolean animating;

	public RecommendDetailProgressbar(Context context) {
		this(context, null);
	}

	public RecommendDetailProgressbar(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public RecommendDetailProgressbar(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		paint = new Paint();
        paint.setColor(Color.parseColor("#6AFFFFFF"));
        paint.setStrokeWidth(AdaptionUtil.scale(20));
        paint.setAntiAlias(true);
        // The drawable is decoded at a quarter of its width and height, in RGB_565, to cut memory
        // use.
        InputStream in = getResources().openRawResource(R.drawable.axxx);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 4;
        sourceBitmap = BitmapFactory.decodeStream(in, null, options);
        try {
            in.close();
        } catch (IOException e) {
        }
        // The segment is the top-left scale(10) by scale(84) region of the decoded image. The
        // decoded image must be at least that large.
        segmentBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, AdaptionUtil.scale(10), AdaptionUtil.scale(84));
	}
	
	/**
	 * Clearing animating makes onDraw skip the segments on the next frame.
	 */
	public void resetProgress() {
        animating = false;
        progress = 0.0f;
        invalidate();
    }

	/**
	 * A bar attached again after a detach decodes its recycled bitmaps again, as the constructor
	 * does.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (sourceBitmap.isRecycled()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = 4;
			try (InputStream in = getResources().openRawResource(R.drawable.axxx)) {
				sourceBitmap = BitmapFactory.decodeStream(in, null, options);
			} catch (IOException e) {
			}
			segmentBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, AdaptionUtil.scale(10), AdaptionUtil.scale(84));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
        // Both bitmaps are recycled here, so onDraw must not run with them until
        // onAttachedToWindow has decoded them again.
        super.onDetachedFromWindow();
        sourceBitmap.recycle();
        segmentBitmap.recycle();
        System.gc();
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
        if (animating) {
            // The bar area is a scaled 412 wide and 82 high, centred horizontally and vertically
            // in the view.
            float progressWidth = AdaptionUtil.scale(412) * progress;
            int horizontalOffset = (getWidth() - AdaptionUtil.scale(412)) / 2;
            int verticalOffset = (getHeight() - AdaptionUtil.scale(82)) / 2;
            int current = 0;
            
            while (current < progressWidth) {
                // A segment is drawn only if it fits entirely inside the filled width. For
                // example, with scaled values of 412, 10 and 30, a progress of 0.5 gives a width
                // of 206, and segments at 0 through 190 are drawn, 20 in all.
                if (!(segmentBitmap.getWidth() + current > progressWidth)) {
                    canvas.drawBitmap(segmentBitmap, current + horizontalOffset, verticalOffset, null);
                }
                // The step is AdaptionUtil.scale(30)/3 in integer division, so segments sit side
                // by side when the step equals the segment width.
                current += AdaptionUtil.scale(30) / 3;
            }
            // Reaching exactly 1.0 draws the full bar once, then resets, so the next frame is
            // empty.
            if (progress == 1.0f) {
                resetProgress();
            }
        }
        // The Button's own drawing runs last, so its text is painted over the segments.
        super.onDraw(canvas);
    }
	
	public void setProgress(float progress) {
		this.progress = progress;
		this.animating = true;
		invalidate();
	}

}
