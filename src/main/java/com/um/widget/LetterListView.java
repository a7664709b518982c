/*
 * Splits the view's height into 27 equal slots, one per entry of LETTERS. The same split is used
 * to draw each letter and to map a touch's y to a letter.
 */
package com.um.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of the letters A to Z and #; touching one tells the listener, and setChoose marks one.
 */
public class LetterListView extends View {
	static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private String chosen;

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setChoose(String letter) {
		chosen = letter;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With height 540 and y 100, 100 / 540 * 27 = 5, the letter F. Truncation toward zero
		// sends a slightly negative y to A.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Without a listener nothing is chosen, and touching the letter already chosen does not
		// notify again.
		if (index >= 0 && index < LETTERS.length && listener != null && !LETTERS[index].equals(chosen)) {
			setChoose(LETTERS[index]);
			listener.onLetterSelected(LETTERS[index]);
		}
		// Claiming every event keeps MOVE events coming, so dragging along the column changes the
		// letter.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = (float) getHeight() / LETTERS.length;
		paint.setTextSize(cell * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(LETTERS[i].equals(chosen) ? Color.rgb(0, 121, 107) : Color.rgb(97, 97, 97));
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
		}
	}
}
