package com.tv.tvbestapps.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.tv.tvbestapps.TvCase;
import com.tv.tvbestapps.appmanage.BitmapLoader;
import com.tv.tvbestapps.install.InstallConfig;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.Tv;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressDrawingTest extends TvCase {

	/** The view drawn at 252 x 252 onto a transparent bitmap. */
	private static Bitmap draw(View view) {
		view.layout(0, 0, 252, 252);
		Bitmap bitmap = Bitmap.createBitmap(252, 252, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void progressViewsDrawTheirProgress() {
		Activity home = Tv.launch();
		ProgressView round = new ProgressView(home);
		round.setProgress(0.5f);
		assertFalse(draw(round).sameAs(Bitmap.createBitmap(252, 252, Bitmap.Config.ARGB_8888)));
		// a ring with no max has no arc to sweep
		RoundProgressBar ring = new RoundProgressBar(home);
		ring.setMax(0);
		draw(ring);
		// the detail's button, attached again after a detach, draws its segments again
		RecommendDetailProgressbar button = new RecommendDetailProgressbar(home);
		ViewGroup content = home.findViewById(android.R.id.content);
		content.addView(button);
		content.removeView(button);
		content.addView(button);
		button.setProgress(0.5f);
		draw(button);
	}

	/** A slice named after the base's file is cut from the base cached under its bare name. */
	@Test
	public void sliceOfAnImageCachedUnderItsBareNameIsCut() throws Exception {
		Activity home = Tv.launch();
		try (FileOutputStream out = new FileOutputStream(new File(InstallConfig.apkDir, "shot"))) {
			Bitmap.createBitmap(100, 10, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(100, BitmapLoader.getBitmap(home, "shot").getWidth());
		assertEquals(50, BitmapLoader.getBitmap(home, "shot.png#H#0#50").getWidth());
	}
}
