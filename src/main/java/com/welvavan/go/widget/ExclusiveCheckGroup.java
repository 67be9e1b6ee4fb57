/*
 * Keeps a set of CompoundButtons mutually exclusive, optionally alongside EditText fields that act
 * as one more choice. Each added button gets the shared checked and touch listeners, and each
 * EditText gets the touch listener and a text watcher. Checking a button unchecks the rest and
 * reports it. Touching an EditText unchecks every button and reports the field, and touching a
 * button clears focus from the fields. The group reports to one listener, chosen by which
 * constructor built it. The last checked button and the last added EditText are kept for the
 * getters.
 */
package com.welvavan.go.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.welvavan.framework.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveCheckGroup {

	public interface OnCheckChangedListener {
		
		void onCheckChanged(CompoundButton buttonView, boolean isChecked);
	}
	
	public interface OnViewSelectedListener {
		
		void onViewSelected(View view);
	}

	private OnCheckChangedListener checkChangedListener;
	
	private OnViewSelectedListener viewSelectedListener;
	
	private List<CompoundButton> checkButtons;
	
	private List<View> allViews;
	
	private EditText editText;
	
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking the other buttons calls back in here with isChecked false, which is
			// ignored, so only the newly checked button is reported, to whichever listener the
			// group was built with.
			if (isChecked) {
				// Remembered before the other buttons are unchecked.
				checkedButton = buttonView;
				if (viewSelectedListener != null) {
					viewSelectedListener.onViewSelected(checkedButton);
				}
				// Listeners run before the loop below, so during the callback a previously checked
				// button still reads as checked.
				if (checkChangedListener != null) {
					checkChangedListener.onCheckChanged(buttonView, true);
				}
				for (CompoundButton button : checkButtons) {
					if (button != buttonView && button.isChecked()) {
						button.setChecked(false);
					}
				}
			}
		}
	};
	
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v instanceof EditText) {
				EditText editText = (EditText) v;
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				if (viewSelectedListener != null) {
					viewSelectedListener.onViewSelected(editText);
				}
				// Every entry in allViews that is not an EditText was added by addButton, so the
				// cast holds.
				for (View view : allViews) {
					if (!(view instanceof EditText)) {
						((CompoundButton) view).setChecked(false);
					}
				}
			} else {
				for (View view : allViews) {
					if (view instanceof EditText) {
						((EditText) view).clearFocus();
					}
				}
			}
			// Returning false leaves the touch unconsumed, so the view still toggles or takes
			// focus as usual.
			return false;
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (viewSelectedListener != null) {
				// Reports the last EditText passed to addEditText, whichever field actually
				// changed.
				viewSelectedListener.onViewSelected(editText);
			}
		}
	};

	/**
	 * Null until some button is checked; unchecking it later does not clear it.
	 */
	private CompoundButton checkedButton;

	/**
	 * Only this listener is set; viewSelectedListener stays null and is skipped.
	 */
	public ExclusiveCheckGroup(OnCheckChangedListener listener) {
		checkChangedListener = listener;
		checkButtons = new ArrayList<>();
		allViews = new ArrayList<>();
	}

	public ExclusiveCheckGroup(OnViewSelectedListener listener) {
		viewSelectedListener = listener;
		checkButtons = new ArrayList<>();
		allViews = new ArrayList<>();
	}

	public void addEditText(EditText editText) {
		allViews.add(editText);
		// With several fields only the most recent one is kept here for the watcher and
		// getEditTextValue.
		this.editText = editText;
		editText.setOnTouchListener(touchListener);
		editText.addTextChangedListener(textWatcher);
	}

	public void addButton(CompoundButton checkButton) {
		checkButtons.add(checkButton);
		allViews.add(checkButton);
		checkButton.setOnCheckedChangeListener(checkedChangeListener);
		checkButton.setOnTouchListener(touchListener);
	}

	public void addTwoButtons(CompoundButton checkButton1, CompoundButton checkButton2) {
		addButton(checkButton1);
		addButton(checkButton2);
	}

	public void addThreeButtons(CompoundButton checkButton1, CompoundButton checkButton2,
			CompoundButton checkButton3) {
		addButton(checkButton1);
		addButton(checkButton2);
		addButton(checkButton3);
	}

	/**
	 * With true, each setChecked fires the checked listener and unchecks the earlier buttons, so
	 * for buttons A, B and C only C stays checked and the listener reports three times.
	 */
	public void setAllChecked(boolean checked) {
		for (CompoundButton checkButton : checkButtons) {
			checkButton.setChecked(checked);
		}
	}

	/**
	 * addEditText must be called first. Empty or non-numeric text, e.g. "12a", is logged and
	 * yields 0.
	 */
	public int getEditTextValue() {
		String text = String.valueOf(editText.getText());
		int valueFromEditText = 0;
		try {
			valueFromEditText = Integer.parseInt(text);
		} catch (NumberFormatException e) {
			Logger.error(this, "number format error %s", e);
		}
		return valueFromEditText;
	}

	public CompoundButton getCheckedButton() {
		return checkedButton;
	}
}
