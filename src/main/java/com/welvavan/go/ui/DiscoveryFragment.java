/*
 * Builds the discovery tab page. It inflates fragment_discovery and puts a black, size-18 "发现"
 * text in the centre of the TitleBar. The rly_share row opens the share-glory screen through
 * Navigator.
 */
package com.welvavan.go.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;

/**
 * 发现Tab
 *
 */

public class DiscoveryFragment extends PagerFragment {

    private TitleBar titleBar;
    private Activity activity;

    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_discovery, container, false);
        // The activity must be stored before initTitleBar runs, because that method builds its
        // TextView with this field, and the click listener reads it later.
        activity = getActivity();
        initTitleBar(rootView);
        View shareGlory = rootView.findViewById(R.id.rly_share);
        shareGlory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument here is 0. The Mine tab's share entry calls the same method
                // with 1.
                Navigator.startShareGlory(activity, 0, 0);
            }
        });
        return rootView;
    }

    private void initTitleBar(View container) {
        titleBar = (TitleBar) container.findViewById(R.id.title_bar);
        TextView titleTextView = new TextView(activity);
        titleTextView.setText("发现");
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setTextSize(18);
        titleBar.setCenterView(titleTextView);
    }
}
