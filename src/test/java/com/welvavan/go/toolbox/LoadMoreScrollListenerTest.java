/*
 * Checks both modes of LoadMoreScrollListener. Attached to a list, showError adds one footer and
 * reset removes it. Built around a single view, showError only hides that view, since that mode
 * has no retry view.
 */
package com.welvavan.go.toolbox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreScrollListenerTest {

    @Test
    public void resetRemovesRetryFooter_andErrorHidesSingleLoadingView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        // The list gets an adapter before the listener is attached to it.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a"}));
        LoadMoreScrollListener footers = new LoadMoreScrollListener(list);
        footers.showError();
        assertEquals(1, list.getFooterViewsCount());
        footers.reset();
        assertEquals(0, list.getFooterViewsCount());

        // The single-view mode has no retry view: a failure hides the loading view.
        View loading = new View(activity);
        new LoadMoreScrollListener(loading).showError();
        assertEquals(View.GONE, loading.getVisibility());
    }
}
