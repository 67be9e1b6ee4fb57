package com.welvavan.go.widget.numberpicker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.framework.base.log.Logger;
import com.welvavan.go.R;

import java.util.Locale;

/**
 * Horizontal number picker with a decrement button, an input field and an increment button.
 */
public class HorizontalNumberPicker extends LinearLayout {
	private static final String TAG = "HorizontalNumberPicker";
	// default values
	private static final int DEFAULT_VALUE = 10;
	private static final int DEFAULT_MIN_VALUE = 1;
	private static final int DEFAULT_MAX_VALUE = Integer.MAX_VALUE;
	private static final int DEFAULT_STEP_SIZE = 1;
	private static final int DEFAULT_LONG_PRESS_INTERVAL = 100;

	// lower bound for the long press update interval
	private static final int MIN_LONG_PRESS_INTERVAL = 50;
	private static final String DECREMENT_LABEL = "—";
	private static final String INCREMENT_LABEL = "+";

	private EditText inputEditText;
	private Button incrementButton;
	private Button decrementButton;
	private int maxValue;
	private int minValue;
	private int mValue;
	private ValueFormatter formatter;
	private String[] displayedValues;
	private OnValueChangeListener valueChangeListener;
	private int stepSize;
	private int longPressUpdateInterval;
	private InputMethodManager inputMethodManager;

	/**
	 * Create a new horizontal number picker programmatically, use the defaults for layout and
	 * attributes.
	 * 
	 * @param context
	 *            the application environment
	 */
	public HorizontalNumberPicker(Context context) {
		this(context, null);
	}

	/**
	 * Create a new horizontal number picker from an xml layout. Inflate the layout, set the value
	 * for the custom attributes, and add listeners for the buttons and the input field.
	 * 
	 * @param context
	 *            the application environment
	 * @param attrs
	 *            the attributes specified in the xml layout
	 */
	public HorizontalNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Create a new horizontal number picker from an xml layout. Inflate the layout, set the value
	 * for the custom attributes, and add listeners for the buttons and the input field.
	 * 
	 * @param context
	 *            the application environment
	 * @param attrs
	 *            the attributes specified in the xml layout
	 * @param defStyle
	 *            the default style attribute
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public HorizontalNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Initialize this custom view
	 * 
	 * @param context
	 *            the application environment
	 * @param attrs
	 *            the attributes specified in the xml layout
	 */
	private void init(Context context, AttributeSet attrs) {
		// In the layout editor nothing is inflated, so the buttons and the input field stay null
		// there.
		if (!isInEditMode()) {
			inflateLayout(context);
			applyAttributes(context, attrs);
		}
	}

	/**
	 * Format current value
	 * 
	 * @param value
	 *            current value
	 * @return value string
	 */
	private static String formatNumber(int value) {
		return String.format(Locale.getDefault(), "%d", value);
	}

	/**
	 * Read the custom attributes from the xml layout
	 * 
	 * @param context
	 *            the application environment
	 * @param attrs
	 *            the attributes specified in the xml layout
	 */
	private void applyAttributes(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.HorizontalNumberPicker);
		if (attributes != null) {
			for (int i = 0; i < attributes.getIndexCount(); i++) {
				int index = attributes.getIndex(i);
				// setValue clamps against whatever minValue and maxValue hold when the value
				// attribute is reached; bounds read later in this loop do not clamp it again.
				if (index == R.styleable.HorizontalNumberPicker_plusButtonText) {
					incrementButton.setText(attributes.getString(index));
				} else if (index == R.styleable.HorizontalNumberPicker_minusButtonText) {
					decrementButton.setText(attributes.getString(index));
				} else if (index == R.styleable.HorizontalNumberPicker_minValue) {
					minValue = attributes.getInt(index, DEFAULT_MIN_VALUE);
				} else if (index == R.styleable.HorizontalNumberPicker_maxValue) {
					maxValue = attributes.getInt(index, DEFAULT_MAX_VALUE);
				} else if (index == R.styleable.HorizontalNumberPicker_value) {
					mValue = attributes.getInt(index, DEFAULT_VALUE);
					setValue(mValue);
				} else if (index == R.styleable.HorizontalNumberPicker_repeatDelay) {
					longPressUpdateInterval = attributes.getInt(index, DEFAULT_LONG_PRESS_INTERVAL);
				} else if (index == R.styleable.HorizontalNumberPicker_stepSize) {
					stepSize = attributes.getInt(index, DEFAULT_STEP_SIZE);
				}
			}
			// Only obtained when attributes were returned; showInput and hideInput check it for
			// null.
			inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			attributes.recycle();
		}
	}

	/**
	 * Inflate our custom layout
	 * 
	 * @param context
	 *            the application environment
	 */
	private void inflateLayout(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.horizontal_number_picker, this);

		// default values
		stepSize = DEFAULT_STEP_SIZE;
		minValue = DEFAULT_MIN_VALUE;
		maxValue = DEFAULT_MAX_VALUE;
		longPressUpdateInterval = DEFAULT_LONG_PRESS_INTERVAL;

		setupDecrementButton();
		setupIncrementButton();

		setupInputField();
		mValue = DEFAULT_VALUE;
		// With the defaults (value 10, min 1, max Integer.MAX_VALUE) both buttons start enabled.
		updateButtonStates();
	}

	private String formatValue(int value) {
		return (formatter != null) ? formatter.format(value) : formatNumber(value);
	}

	/**
	 * Commit current value
	 * 
	 * @param view
	 */
	private void commitInput(View view) {
		// Empty or unedited text just restores the shown value. Any other text goes through
		// parseInputText and is then clamped, e.g. with min 1 and max 100, typing "250" commits 100.
		// The buttons then follow the committed value.
		String str = String.valueOf(((TextView) view).getText());
		if (TextUtils.isEmpty(str) || str.equals(formatValue(mValue))) {
			// Restore the text of the current value
			updateInputText();
		} else {
			int newValue = parseInputText(str);
			setValueInternal(newValue, true);
		}
		updateButtonStates();
	}

	/**
	 * Read the value from the input field and change the number if necessary when the focus of the
	 * input field has changed.
	 */
	private void setupInputField() {
		inputEditText = (EditText) findViewById(R.id.input_value_et);
		inputEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		InputFilter[] filterArray = new InputFilter[1];
		// Six characters keep numeric input at most 999999, so Integer.parseInt cannot overflow on
		// typed digits. Text set from code is not cut (see updateInputText).
		filterArray[0] = new InputFilter.LengthFilter(6);
		inputEditText.setFilters(filterArray);

		inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus selects all, so typing replaces the value; losing focus is the
				// only path that commits typed text.
				if (hasFocus) {
					inputEditText.selectAll();
				} else {
					commitInput(v);
					inputEditText.setSelection(0, 0);
				}
			}
		});
	}

	/**
	 * Create the decrement button
	 */
	private void setupDecrementButton() {
		decrementButton = (Button) findViewById(R.id.button_minus);
		decrementButton.setText(DECREMENT_LABEL);
		decrementButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setValueInternal clamps the result, e.g. with min 1, step 10 and value 5 the new
				// value is 1, not -5.
				setValueInternal(mValue - stepSize, true);
				updateButtonStates();
			}
		});
	}

	/**
	 * Create the increment button
	 */
	private void setupIncrementButton() {
		incrementButton = (Button) findViewById(R.id.button_plus);
		incrementButton.setText(INCREMENT_LABEL);
		incrementButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setValueInternal(mValue + stepSize, true);
				updateButtonStates();
			}
		});
	}

	/**
	 * @return the decrement button of this custom view
	 */
	public Button getDecrementButton() {
		return decrementButton;
	}

	/**
	 * @return the increment button of this custom view
	 */
	public Button getIncrementButton() {
		return incrementButton;
	}

	/**
	 * Enable or disable buttons based on the current value
	 */
	public void updateButtonStates() {
		// Disabled only on exact equality with a bound. setValue, setMinValue and setMaxValue do
		// not call this, so callers refresh the buttons after using them.
		if (mValue == minValue) {
			decrementButton.setEnabled(false);
		} else {
			decrementButton.setEnabled(true);
		}
		if (mValue == maxValue) {
			incrementButton.setEnabled(false);
		} else {
			incrementButton.setEnabled(true);
		}
	}

	/**
	 * Show input method
	 */
	private void showInput() {
		if (inputMethodManager != null)
			inputMethodManager.showSoftInput(inputEditText, 0);
	}

	/**
	 * Hide input method
	 */
	private void hideInput() {
		if (inputMethodManager != null && inputMethodManager.isActive(inputEditText))
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	/**
	 * Hide the soft keyboard when back is pressed while the input field is active.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Clearing focus commits the typed text through the focus listener; the key event is still
		// passed on afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (inputMethodManager.isActive() && inputMethodManager.isActive(inputEditText)) {
				inputEditText.clearFocus();
				inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Set value
	 * 
	 * @param value
	 *            Number's current value
	 */
	public void setValue(int value) {
		setValueInternal(value, false);
	}

	/**
	 * Set value
	 * 
	 * @param value
	 *            Number's current value
	 * @param notifyChange
	 *            is notify value changed
	 */
	private void setValueInternal(int value, boolean notifyChange) {
		// The text is compared too, so a field holding a different number is rewritten even when
		// mValue already equals value.
		int textValue = getTextValue();
		if (mValue == value && mValue == textValue) {
			return;
		}
		// Ensure the new value is within the allowed range.
		value = Math.min(Math.max(value, minValue), maxValue);
		final int oldValue = mValue;
		// The listener hears only real changes and only when notifyChange is set; setValue never
		// notifies.
		final boolean changed = mValue != value;
		mValue = value;
		// The text is updated before the listener runs, so a listener reading getTextValue sees
		// the new value.
		updateInputText();
		if (notifyChange && changed) {
			notifyValueChanged(oldValue, value);
		}
		invalidate();
	}

	/**
	 * @return the current value from input Text.
	 */
	public int getTextValue() {
		String str = String.valueOf(inputEditText.getText());
		// Falls back to mValue when the field is empty or not an integer.
		int valueFromEditText = mValue;
		try {
			valueFromEditText = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			Logger.error(this, "number format error %s", e);
		}
		return valueFromEditText;
	}

	/**
	 * Sets the <code>mValue</code> of this NumberPicker as the text of the input field, using
	 * <code>displayedValues</code> if set.
	 * 
	 * @return true if the text was updated.
	 */
	private boolean updateInputText() {
		/*
		 * If we don't have displayed values then use the current number else find the correct value
		 * in the displayed values for the current number.
		 */
		String text = (displayedValues == null) ? formatValue(mValue) : displayedValues[mValue
				- minValue];
		// The lookup above reads displayedValues[mValue - minValue], so the array needs one entry
		// per value from minValue to maxValue; e.g. min 0 and max 2 need three. Empty text is
		// never written, and equal text is skipped to avoid extra text-change callbacks.
		if (!TextUtils.isEmpty(text) && !text.equals(inputEditText.getText().toString())) {
			// The length filter is for typing only, so it is lifted while the value is written.
			InputFilter[] filters = inputEditText.getFilters();
			inputEditText.setFilters(new InputFilter[0]);
			inputEditText.setText(text);
			inputEditText.setFilters(filters);
			return true;
		}

		return false;
	}

	/**
	 * Notifies the listener, if registered, of a change of the value of this number picker.
	 * 
	 * @param oldValue
	 *            the old value of this number picker
	 * @param newValue
	 *            the new value of this number picker
	 */
	private void notifyValueChanged(int oldValue, int newValue) {
		if (null != valueChangeListener) {
			valueChangeListener.onValueChange(this, oldValue, newValue);
		}
	}

	/**
	 * @return the current value.
	 */
	public int getCurrentValue() {
		// Clamps the parsed text without committing it, so while the field is being edited this
		// can differ from mValue; e.g. typed "0" with min 1 returns 1.
		return Math.min(Math.max(getTextValue(), minValue), maxValue);
	}

	/**
	 * Parses the specified string as a number.
	 * 
	 * @param str
	 *            the string to parse as a number.
	 * @return the parsed number, or the min value if str is not a number.
	 */
	private int parseInputText(final String str) {
		// If there is a filter (that is, we have displayed values), then check
		// to see if there is a match between the input text and the display
		// values. If no, then just parse the int and be done
		if (displayedValues != null) {
			// Case-insensitive prefix match where the first entry wins: with "Monday", "Tuesday",
			// typing "t" gives minValue + 1.
			for (int i = 0; i < displayedValues.length; i++)
				if (displayedValues[i].toLowerCase().startsWith(str.toLowerCase()))
					return minValue + i;

			try {
				return Integer.parseInt(str);
			} catch (NumberFormatException e) {
				// Not a number: fall back to the min value
			}
		} else {
			try {
				return Integer.parseInt(str);
			} catch (NumberFormatException e) {
				// Not a number: fall back to the min value
			}
		}

		// Text that neither matches a displayed value nor parses as an integer commits minValue.
		return minValue;
	}

	/**
	 * @return the current max value.
	 */
	public int getMaxValue() {
		return maxValue;
	}

	/**
	 * Change the max value
	 * 
	 * @param maxValue
	 *            the new max value
	 */
	public void setMaxValue(int maxValue) {
		if (this.maxValue == maxValue) {
			return;
		}

		// A negative max becomes 0, whereas a negative min throws.
		if (maxValue < 0) {
			maxValue = 0;
		}

		this.maxValue = maxValue;
		// Lowering the max pulls mValue down without notifying the listener.
		if (this.maxValue < this.mValue) {
			this.mValue = this.maxValue;
		}
		updateInputText();
		invalidate();
	}

	/**
	 * @return the current min value.
	 */
	public int getMinValue() {
		return minValue;
	}

	/**
	 * Change the min value
	 * 
	 * @param minValue
	 *            the new min value
	 */
	public void setMinValue(int minValue) {

		if (this.minValue == minValue) {
			return;
		}
		if (minValue < 0) {
			throw new IllegalArgumentException("minValue must be >= 0");
		}

		this.minValue = minValue;
		// Raising the min pulls mValue up without notifying the listener.
		if (this.minValue > this.mValue) {
			this.mValue = this.minValue;
		}
		// change min value, update input text
		updateInputText();
		invalidate();
	}

	public void setStepSize(int stepSize) {
		this.stepSize = stepSize;
		// A step of 10 also raises the minimum to 10, which can raise the current value; other
		// step sizes leave the bounds unchanged.
		if (stepSize == 10) {
			this.setMinValue(10);
		}
	}

	public void setOnLongPressUpdateInterval(int intervalMillis) {
		// Intervals below 50 ms are raised to 50.
		if (intervalMillis < MIN_LONG_PRESS_INTERVAL) {
			intervalMillis = MIN_LONG_PRESS_INTERVAL;
		}
		this.longPressUpdateInterval = intervalMillis;
	}

	public String[] getDisplayedValues() {
		return displayedValues;
	}

	/**
	 * Sets the values to be displayed for the <code>mValue</code>s of this NumberPicker. The value
	 * at position <code>mValue - minValue</code> is shown in the input field. You need to set the
	 * <code>displayedValues</code> only if the desired representation of <code>mValue</code> on
	 * the view does not correspond to its int representation. For example, if minValue is 0 and
	 * maxValue is 2 and you don't set the displayed values, the NumberPicker will show 0, 1, and 2.
	 * If you want it to show Monday, Tuesday and Wednesday you need to set displayed values.
	 * 
	 * @param displayedValues
	 *            the values displayed during selection.
	 * @see #setMinValue(int)
	 * @see #setMaxValue(int)
	 */
	public void setDisplayedValues(String[] displayedValues) {
		// Identity check: passing the same array again after changing its contents does not
		// refresh the text.
		if (this.displayedValues == displayedValues) {
			return;
		}
		this.displayedValues = displayedValues;
		if (this.displayedValues != null) {
			// Text input so that displayed names can be typed; numeric input returns once the
			// values are cleared.
			inputEditText.setRawInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		} else {
			inputEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		}
		updateInputText();
	}

	/**
	 * Sets the listener to be notified on change of the value.
	 * 
	 * @param valueChangeListener
	 *            the listener.
	 */
	public void setOnValueChangeListener(OnValueChangeListener valueChangeListener) {
		this.valueChangeListener = valueChangeListener;
	}

	/**
	 * Set the formatter to be used for formatting the current value.
	 * <p>
	 * Note: If you have provided alternative values for the values this formatter is never invoked.
	 * </p>
	 * 
	 * @param formatter
	 *            the formatter object. If formatter is <code>null</code>, the value is formatted
	 *            as a decimal number in the default locale.
	 */
	public void setFormatter(ValueFormatter formatter) {
		// Identity check: passing the same formatter again does not reformat the text.
		if (formatter == this.formatter) {
			return;
		}
		this.formatter = formatter;
		updateInputText();
	}

	/**
	 * The listener interface for receiving onValueChange events. The class that is interested in
	 * processing a onValueChange event implements this interface, and the object created with that
	 * class is registered with a component using the component's
	 * <code>setOnValueChangeListener</code> method. When the onValueChange event occurs, that
	 * object's appropriate method is invoked.
	 * 
	 */
	public interface OnValueChangeListener {

		/**
		 * Called upon a change of the current value.
		 * 
		 * @param picker
		 *            The HorizontalNumberPicker associated with this listener.
		 * @param oldVal
		 *            The previous value.
		 * @param newVal
		 *            The new value.
		 */
		void onValueChange(HorizontalNumberPicker picker, int oldVal, int newVal);
	}

	/**
	 * The Interface ValueFormatter.
	 */
	public interface ValueFormatter {

		/**
		 * Formats a string representation of the current value.
		 * 
		 * @param value
		 *            The currently selected value.
		 * @return formatted string
		 */
		String format(int value);
	}

}
