/*
 * Checks the status overlay of StatusBaseFragment and the wrapping done by StatusLayoutInflater.
 * The first test adds a fragment that asks for loading before its view exists, then checks that
 * loading shows once the view exists, that the no-network view replaces it and calls the
 * fragment's retry listener, and that clearing removes the overlay. The second test checks that
 * inflating into a root puts each inflated layout inside a StatusLayout under that root.
 */
package com.welvavan.framework.base.widget.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvavan.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusControllerTest {

    /**
     * Asks for loading inside onCreateView, before the view is returned, and supplies its own
     * retry listener so the test can count clicks on the no-network view.
     */
    public static class ListFragment extends StatusBaseFragment {
        final View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries++;
            }
        };
        /**
         * Starts at 0; each click on the retry view adds one, so one click must leave it at
         * exactly 1.
         */
        int retries;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // As the screens do: loading is asked for before the view exists.
            showLoading();
            return inflater.inflate(R.layout.fragment_no_data, container, false);
        }

        @Override
        public View.OnClickListener getRetryListener() {
            return retry;
        }
    }

    @Test
    public void loadingAskedBeforeViewShowsOnceViewExistsThenNoNetworkRetries() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The fragment transaction below adds to this same id, so the root must carry it before
        // the commit.
        root.setId(0x7f7f0002);
        activity.setContentView(root);
        ListFragment fragment = new ListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(0x7f7f0002, fragment).commit();
        // Runs the commit now, so the fragment's view exists when the assertions below search it.
        activity.getSupportFragmentManager().executePendingTransactions();

        // Finding the loading view here shows that the request made before the view existed was
        // kept and applied once the view was there.
        assertNotNull(fragment.getView().findViewById(R.id.loadingFragment));

        // Switching to no-network must take the loading view out, and its reload text must route
        // the click to getRetryListener().
        fragment.showNoNetwork();
        assertNull(fragment.getView().findViewById(R.id.loadingFragment));
        fragment.getView().findViewById(R.id.reload_text).performClick();
        assertEquals(1, fragment.retries);

        // After clearing, no status view is left, so the reload text can no longer be found.
        fragment.clearStatus();
        assertNull(fragment.getView().findViewById(R.id.reload_text));
    }

    @Test
    public void inflatingIntoRootWrapsTheChildAndReturnsRoot() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        LayoutInflater inflater = new StatusLayoutInflater(activity);

        // With attach true the inflater returns the root. The two-argument form also attaches,
        // because the root is not null. Each call adds its own StatusLayout, so the root ends with
        // two children and the first one holds the inflated content.
        assertSame(root, inflater.inflate(R.layout.fragment_no_data, root, true));
        assertSame(root, inflater.inflate(R.layout.fragment_no_data, root));
        assertEquals(2, root.getChildCount());
        StatusLayout wrapper = (StatusLayout) root.getChildAt(0);
        assertNotNull(wrapper.findViewById(R.id.noDataFragment));
        assertTrue(root.getChildAt(1) instanceof StatusLayout);
    }
}
