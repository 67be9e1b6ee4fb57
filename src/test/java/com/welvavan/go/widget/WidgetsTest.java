/*
 * Tests custom widgets on a Robolectric activity: InterceptViewPager's canScroll decision over a
 * horizontal scroll child, HorizontalNumberPicker's text field and buttons, and
 * ExclusiveCheckGroup's callback. Each test builds its widget fresh, and picker() makes the picker
 * the activity's content so its field sits in a window and can gain and lose focus.
 */
package com.welvavan.go.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;

import com.welvavan.go.R;
import com.welvavan.go.widget.numberpicker.HorizontalNumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh activity for each test, so no view or focus state carries over.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private HorizontalNumberPicker picker() {
        // Set as the content view so focus changes on its text field reach the picker.
        HorizontalNumberPicker picker = new HorizontalNumberPicker(activity);
        activity.setContentView(picker);
        return picker;
    }

    @Test
    public void pagerLeavesTheDragToAScrollViewThatCanStillScroll() {
        // A 100 by 100 scroll view over content 1000 wide can scroll by 900 pixels, so at 450 it
        // has room both ways.
        HorizontalScrollView hsv = new HorizontalScrollView(activity);
        View content = new View(activity);
        content.setMinimumWidth(1000);
        hsv.addView(content);
        // Measure and layout give the child its real width; without them the scroll view has
        // nothing to scroll and scrollTo has no effect.
        hsv.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        hsv.layout(0, 0, 100, 100);
        // In the middle the child can still scroll both ways, so it keeps either drag.
        hsv.scrollTo(450, 0);
        InterceptViewPager pager = new InterceptViewPager(activity);
        // canScroll(view, checkV, dx, x, y) is true for both a positive and a negative dx, so the
        // pager leaves drags in either direction to the child.
        assertTrue(pager.canScroll(hsv, false, 10, 50, 50));
        assertTrue(pager.canScroll(hsv, false, -10, 50, 50));
    }

    @Test
    public void pickerButtonsFollowTypedValueOnLeavingTheField() {
        HorizontalNumberPicker picker = picker();
        picker.setValue(1);
        picker.updateButtonStates();
        // At value 1 the decrement button is expected to be disabled.
        assertFalse(picker.getDecrementButton().isEnabled());
        EditText input = (EditText) picker.findViewById(R.id.input_value_et);
        // A typed value takes effect only when focus leaves the field; clearing focus makes the
        // picker adopt 5 and enable decrement again.
        input.requestFocus();
        input.setText("5");
        input.clearFocus();
        assertEquals(5, picker.getCurrentValue());
        assertTrue(picker.getDecrementButton().isEnabled());
    }

    @Test
    public void pickerShowsLongTextSetFromCode() {
        HorizontalNumberPicker picker = picker();
        // Seven digits set from code must show in the field in full.
        picker.setValue(1234567);
        assertEquals("1234567", ((EditText) picker.findViewById(R.id.input_value_et)).getText().toString());
    }

    @Test
    public void pickerKeepsFormattedValueWhenFieldLeftUnedited() {
        HorizontalNumberPicker picker = picker();
        // Focus and leave without typing: the formatted text is not a number.
        picker.setFormatter(value -> value + " 件");
        final List<Integer> changes = new ArrayList<>();
        picker.setOnValueChangeListener((p, oldVal, newVal) -> changes.add(newVal));
        EditText input = (EditText) picker.findViewById(R.id.input_value_et);
        input.requestFocus();
        input.clearFocus();
        assertEquals("10 件", input.getText().toString());
        assertTrue(changes.isEmpty());
    }

    @Test
    public void checkGroupReportsToItsCheckChangedListener() {
        final List<CompoundButton> checked = new ArrayList<>();
        // Its listener receives the check changes of both buttons added to the group.
        ExclusiveCheckGroup group = new ExclusiveCheckGroup((button, isChecked) -> checked.add(button));
        CheckBox a = new CheckBox(activity);
        CheckBox b = new CheckBox(activity);
        group.addTwoButtons(a, b);
        // Checking b and then a gives only two entries, with a last; b being turned off by a's
        // check adds none, and b ends up unchecked.
        b.setChecked(true);
        a.setChecked(true);
        assertEquals(2, checked.size());
        assertSame(a, checked.get(1));
        assertFalse(b.isChecked());
    }
}
