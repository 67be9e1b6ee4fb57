/*
 * Shows a network-error screen whose reload text checks connectivity on each tap. With no
 * connection it shows the base class toast. Otherwise it passes the tap to the listener set
 * through setClickListener.
 */
package com.welvavan.framework.base.widget.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvavan.framework.R;
import com.welvavan.framework.base.utils.NetworkUtils;

public class NetworkErrorFragment extends AbsStatusFragment {

	public static NetworkErrorFragment newInstance() {
		return new NetworkErrorFragment();
	}
	
	private View.OnClickListener reloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The host's listener is reached only when a connection exists, and a null listener
			// makes the tap do nothing.
			if (!NetworkUtils.isNetworkConnected(getActivity())) {
				showNetworkNotCapable();
			} else {
				if (clickListener != null) {
					clickListener.onClick(view);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater localInflater = LayoutInflater.from(getActivity());
		View view = localInflater.inflate(R.layout.fragment_network_error, container, false);
		view.findViewById(R.id.reload_text).setOnClickListener(reloadListener);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
