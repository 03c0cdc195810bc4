package com.zenriza.pwrd.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Path;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Native graphics: the legacy mode's PathMeasure does not measure paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PathAnimationTest {

	/** The view's offset (x, y) at time ms of the animation. */
	private static float[] offsetAt(PathAnimation anim, long ms) {
		// The translation is read from the matrix that getTransformation fills for the given time.
		Transformation t = new Transformation();
		anim.getTransformation(ms, t);
		float[] m = new float[9];
		// Android's matrix keeps translate x at index 2 and translate y at index 5.
		t.getMatrix().getValues(m);
		return new float[] { m[2], m[5] };
	}

	/** PathAnimation starts on the path's first point, ends on its last; a lone moveTo leaves the view in place. */
	@Test
	public void pathAnimationRunsFromFirstToLastPoint() {
		Path path = new Path();
		path.moveTo(140, -60);
		path.lineTo(60, -36);
		path.lineTo(0, 0);
		PathAnimation anim = new PathAnimation(path);
		// A 48 px view in a 320 x 470 parent, the same ball and screen size the floating-ball
		// tests use.
		anim.initialize(48, 48, 320, 470);
		anim.setStartTime(0);
		assertArrayEquals(new float[] { 140, -60 }, offsetAt(anim, 0), 0.01f);
		assertArrayEquals(new float[] { 0, 0 }, offsetAt(anim, anim.getDuration()), 0.01f);

		Path point = new Path();
		point.moveTo(0, -380);
		PathAnimation still = new PathAnimation(point);
		still.initialize(48, 48, 320, 470);
		still.setStartTime(0);
		// A lone moveTo gives a path of zero length, so the end offset is (0, 0) and not (0,
		// -380).
		assertArrayEquals(new float[] { 0, 0 }, offsetAt(still, still.getDuration()), 0.01f);
	}

	/** AsyncImageView: an empty url keeps the default image. */
	@Test
	public void asyncImageViewKeepsDefaultForEmptyUrl() {
		Context context = RuntimeEnvironment.getApplication();
		int avatar = ZenriZaPwrdResourceUtil.getDrawableId(context, "iwplay_avatar_default");
		AsyncImageView image = new AsyncImageView(context, null);
		image.setUrl("", avatar);
		// The shown drawable must have been made from the default resource id.
		assertEquals(avatar, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
