package com.um.widget;

import android.os.Bundle;
import android.view.View;

public interface DialogListener {
	/** Called once the dialog's content view is set, to fill it. */
	void setupDialog(Bundle params);

	/** Called with the standard button that was clicked. */
	void onDialogClick(View v);
}
