package com.um.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * An overlay on an image: a rectangle in the image's pixels, turned by angle degrees about its
 * centre, shown through the view's image matrix. It carries the data of what it shows.
 */
public abstract class HighlightView {
	/** Where a touch fell: outside, on the body, or on a corner icon. */
	public static final int HIT_NONE = 0;
	public static final int HIT_MOVE = 1;
	public static final int HIT_DELETE = 10;
	public static final int HIT_ROTATE = 11;

	protected final View owner;
	protected Matrix matrix = new Matrix();
	protected RectF rect = new RectF();
	protected float angle;
	private Object data;

	protected HighlightView(View owner) {
		this.owner = owner;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/** Draws the overlay in image pixels (on the photo when merging, before the view's matrix). */
	protected abstract void drawContent(Canvas canvas);

	/** Which part of the overlay the view point (x, y) falls on. */
	protected abstract int hit(float x, float y);

	/** Draws on the view: the overlay through the image matrix, and its corner icons. */
	public abstract void draw(Canvas canvas);

	/** The point in image pixels under the view point. */
	protected float[] toImage(float x, float y) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] p = { x, y };
		inverse.mapPoints(p);
		return p;
	}

	/** Moves by dx, dy image pixels. */
	void move(float dx, float dy) {
		rect.offset(dx, dy);
	}

	/**
	 * Turns and scales so that the corner held (the rotate icon, bottom right) follows the image
	 * point from the point before.
	 */
	void turn(float[] from, float[] to) {
		float cx = rect.centerX(), cy = rect.centerY();
		double before = Math.hypot(from[0] - cx, from[1] - cy), after = Math.hypot(to[0] - cx, to[1] - cy);
		if (before > 0 && after > 8) {
			float scale = (float) (after / before);
			rect.set(cx - rect.width() / 2 * scale, cy - rect.height() / 2 * scale, cx + rect.width() / 2 * scale, cy + rect.height() / 2 * scale);
		}
		angle += (float) Math.toDegrees(Math.atan2(to[1] - cy, to[0] - cx) - Math.atan2(from[1] - cy, from[0] - cx));
	}
}
