/*
 * Builds a title-less dialog from a layout and fills its message view and tagged buttons in
 * onCreate from values the setters stored. The setters therefore take effect only when called
 * before the dialog is first created. A click on either tagged button reports to both listeners
 * and then dismisses. DialogListener.setupDialog runs last in onCreate, after the standard views
 * are bound.
 */
package com.um.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.um.youpaisa.R;

/**
 * The app's dialog: its own layout (a message and two buttons) or a given one. In any layout
 * the buttons tagged "positive" and "negative" are the standard buttons and the CheckBox with id
 * common_dialog_checkbox is read by getCheckedState(). A standard button tells both listeners,
 * then closes the dialog.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
	public interface Listener {
		int BUTTON_POSITIVE = 2;
		int BUTTON_NEGATIVE = 4;

		void onClick(int button);
	}

	private final int layoutRes;
	private CharSequence message;
	private String positiveText;
	private String negativeText;
	/**
	 * The default 2 | 4 = 6 keeps both standard buttons visible.
	 */
	private int buttons = Listener.BUTTON_POSITIVE | Listener.BUTTON_NEGATIVE;
	private Listener listener;
	private DialogListener dialogListener;

	public CommonDialog(Context context, boolean unused) {
		this(context, R.layout.common_dialog, unused);
	}

	public CommonDialog(Context context, int layoutRes, boolean unused) {
		super(context);
		this.layoutRes = layoutRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutRes);
		TextView messageView = (TextView) findViewById(R.id.common_dialog_message);
		if (messageView != null && message != null) {
			messageView.setText(message);
		}
		bindButton("positive", positiveText, Listener.BUTTON_POSITIVE);
		bindButton("negative", negativeText, Listener.BUTTON_NEGATIVE);
		if (dialogListener != null) {
			dialogListener.setupDialog(savedInstanceState);
		}
	}

	private void bindButton(String tag, String text, int button) {
		// The search is by tag from the decor view, so a given layout needs no fixed ids. When
		// text is given, the tagged view must be a TextView or the cast fails.
		View view = getWindow().getDecorView().findViewWithTag(tag);
		if (view != null) {
			view.setOnClickListener(this);
			if (text != null) {
				((TextView) view).setText(text);
			}
			// With buttons = BUTTON_POSITIVE (2), positive gives 2 & 2 = 2, visible, and negative
			// gives 2 & 4 = 0, gone.
			view.setVisibility((buttons & button) != 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Any view whose tag is not "positive" is reported as BUTTON_NEGATIVE.
			listener.onClick("positive".equals(v.getTag()) ? Listener.BUTTON_POSITIVE : Listener.BUTTON_NEGATIVE);
		}
		if (dialogListener != null) {
			dialogListener.onDialogClick(v);
		}
		dismiss();
	}

	@Override
	public void setTitle(CharSequence title) {
		// Stored as the body text for common_dialog_message at creation; the window title is not
		// set.
		message = title;
	}

	public void setPositiveText(String text) {
		positiveText = text;
	}

	public void setNegativeText(String text) {
		negativeText = text;
	}

	/** Which standard buttons show: BUTTON_POSITIVE | BUTTON_NEGATIVE. */
	public void setButtons(int mask) {
		buttons = mask;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setDialogListener(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	public boolean getCheckedState() {
		CheckBox box = (CheckBox) findViewById(R.id.common_dialog_checkbox);
		// False when the layout has no checkbox with that id.
		return box != null && box.isChecked();
	}
}
