/*
 * Keeps ContactsAdapter.selectedIds in step with the row checkboxes, using the name stored in each
 * checkbox's tag.
 */
package com.um.youpai.ui;

import android.widget.CompoundButton;

class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ContactsAdapter	adapter;

	ContactCheckListener(ContactsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// The contains check prevents duplicate names when getView re-checks a row that is
			// already selected.
			if (!adapter.selectedIds.contains(buttonView.getTag())) {
				adapter.selectedIds.add((String) buttonView.getTag());
			}
		}
		else {
			adapter.selectedIds.remove(buttonView.getTag());
		}
	}
}
