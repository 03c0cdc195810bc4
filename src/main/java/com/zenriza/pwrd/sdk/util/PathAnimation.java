package com.zenriza.pwrd.sdk.util;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the view along a path, from the path's first point to its last. Points are offsets from
 * the view's place in its layout. A path with no length (a single moveTo) leaves the view in place.
 */
public class PathAnimation extends Animation {

	private static final long DURATION = 300;

	private PathMeasure pathMeasure;
	/**
	 * Reused for every frame rather than allocated per frame.
	 */
	private float[] pos = new float[2];

	public PathAnimation(Path path) {
		pathMeasure = new PathMeasure(path, false);
		setDuration(DURATION);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// interpolatedTime runs from 0 to 1, so the point travels the full length; a 200 px path
		// at 0.5 gives the point 100 px along.
		pathMeasure.getPosTan(pathMeasure.getLength() * interpolatedTime, pos, null);
		t.getMatrix().setTranslate(pos[0], pos[1]);
	}
}
