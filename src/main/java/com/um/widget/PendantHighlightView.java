package com.um.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A pendant placed on the photo: its picture, with a delete icon at the top-left corner and a
 * turn-and-scale icon at the bottom-right one.
 */
public class PendantHighlightView extends HighlightView {
	private Drawable pendant;
	private Drawable deleteIcon;
	private Drawable rotateIcon;
	private Rect imageRect;

	public PendantHighlightView(View owner) {
		super(owner);
	}

	/** The image matrix of the view, the image's bounds, where the pendant starts (image pixels). */
	public void setup(Matrix imageMatrix, Rect imageRect, RectF initialRect, Drawable pendant, Drawable deleteIcon, Drawable rotateIcon,
			boolean keepAspect) {
		this.matrix = imageMatrix;
		this.imageRect = imageRect;
		this.rect = new RectF(initialRect);
		this.pendant = pendant;
		this.deleteIcon = deleteIcon;
		this.rotateIcon = rotateIcon;
	}

	@Override
	protected void drawContent(Canvas canvas) {
		canvas.save();
		canvas.rotate(angle, rect.centerX(), rect.centerY());
		pendant.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
		pendant.draw(canvas);
		canvas.restore();
	}

	/** The view point of a corner of the turned rectangle. */
	private float[] corner(float x, float y) {
		Matrix turn = new Matrix();
		turn.setRotate(angle, rect.centerX(), rect.centerY());
		turn.postConcat(matrix);
		float[] p = { x, y };
		turn.mapPoints(p);
		return p;
	}

	private static void drawIcon(Canvas canvas, Drawable icon, float[] at) {
		int half = Math.max(icon.getIntrinsicWidth(), 1) / 2;
		icon.setBounds((int) at[0] - half, (int) at[1] - half, (int) at[0] + half, (int) at[1] + half);
		icon.draw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.concat(matrix);
		drawContent(canvas);
		canvas.restore();
		drawIcon(canvas, deleteIcon, corner(rect.left, rect.top));
		drawIcon(canvas, rotateIcon, corner(rect.right, rect.bottom));
	}

	@Override
	protected int hit(float x, float y) {
		float[] delete = corner(rect.left, rect.top), rotate = corner(rect.right, rect.bottom);
		float reach = Math.max(deleteIcon.getIntrinsicWidth(), 24);
		if (Math.hypot(x - delete[0], y - delete[1]) <= reach) {
			return HIT_DELETE;
		}
		if (Math.hypot(x - rotate[0], y - rotate[1]) <= reach) {
			return HIT_ROTATE;
		}
		float[] p = toImage(x, y);
		Matrix unturn = new Matrix();
		unturn.setRotate(-angle, rect.centerX(), rect.centerY());
		unturn.mapPoints(p);
		return rect.contains(p[0], p[1]) ? HIT_MOVE : HIT_NONE;
	}

	@Override
	void move(float dx, float dy) {
		super.move(dx, dy);
		// the pendant's centre stays on the photo
		float cx = Math.max(imageRect.left, Math.min(imageRect.right, rect.centerX()));
		float cy = Math.max(imageRect.top, Math.min(imageRect.bottom, rect.centerY()));
		rect.offset(cx - rect.centerX(), cy - rect.centerY());
	}
}
