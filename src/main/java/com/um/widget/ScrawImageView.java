package com.um.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The photo, fitted to the view, with movable overlays (HighlightView) on it: drag one to move it,
 * drag its turn corner to turn and scale it, tap its delete corner to tell the listener.
 */
public class ScrawImageView extends ImageView {
	private final ArrayList highlightViews = new ArrayList();
	private BitmapCallback recycler;
	private HighlightViewListener listener;
	private Bitmap bitmap;
	private HighlightView touched;
	private int touchedPart;
	private float lastX, lastY;

	public ScrawImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setRecycler(BitmapCallback recycler) {
		this.recycler = recycler;
	}

	public void setOnHighlightViewClickEvent(HighlightViewListener listener) {
		this.listener = listener;
	}

	/** Shows the bitmap; with reset, the overlays go. */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean reset) {
		Bitmap old = this.bitmap;
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		if (reset) {
			highlightViews.clear();
		}
		if (old != null && old != bitmap && recycler != null) {
			recycler.onRelease(old);
		}
	}

	/** False when there is no photo or the overlay is already on it. */
	public boolean addHighlightView(HighlightView hv) {
		if (bitmap == null || highlightViews.contains(hv)) {
			return false;
		}
		highlightViews.add(hv);
		invalidate();
		return true;
	}

	public void removeHighlightView(HighlightView hv) {
		highlightViews.remove(hv);
		invalidate();
	}

	public ArrayList getHighlightViews() {
		return highlightViews;
	}

	public int getHighlightViewCount() {
		return highlightViews.size();
	}

	/** A new bitmap: the given one with every overlay drawn on it where it stands. */
	public Bitmap mergeHighlightViews(Bitmap source) {
		Bitmap merged = source.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(merged);
		for (Object hv : highlightViews) {
			((HighlightView) hv).drawContent(canvas);
		}
		return merged;
	}

	/** Drops the overlays and hands the bitmap to the recycler. */
	public void release() {
		highlightViews.clear();
		setImageDrawable(null);
		if (bitmap != null && recycler != null) {
			recycler.onRelease(bitmap);
		}
		bitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Object hv : highlightViews) {
			((HighlightView) hv).draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touched = null;
			// the top overlay first
			for (int i = highlightViews.size() - 1; i >= 0 && touched == null; i--) {
				HighlightView hv = (HighlightView) highlightViews.get(i);
				touchedPart = hv.hit(event.getX(), event.getY());
				if (touchedPart != HighlightView.HIT_NONE) {
					touched = hv;
				}
			}
			if (touched != null && touchedPart == HighlightView.HIT_DELETE) {
				HighlightView hv = touched;
				touched = null;
				if (listener != null) {
					listener.onHighlightViewClick(hv, HighlightView.HIT_DELETE, getWidth(), null);
				}
				return true;
			}
			lastX = event.getX();
			lastY = event.getY();
			return touched != null || super.onTouchEvent(event);
		case MotionEvent.ACTION_MOVE:
			if (touched != null) {
				float[] from = touched.toImage(lastX, lastY), to = touched.toImage(event.getX(), event.getY());
				if (touchedPart == HighlightView.HIT_ROTATE) {
					touched.turn(from, to);
				} else {
					touched.move(to[0] - from[0], to[1] - from[1]);
				}
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
				if (listener != null) {
					listener.onHighlightViewChanged(touched, touchedPart, getWidth(), null);
				}
				return true;
			}
			break;
		default:
			if (touched != null) {
				touched = null;
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
