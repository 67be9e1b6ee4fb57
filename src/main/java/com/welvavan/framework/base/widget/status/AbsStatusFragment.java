/*
 * Base for status fragments: it keeps a click listener that subclasses may forward taps to, and
 * shows a short toast from the application context when the network is unavailable.
 */
package com.welvavan.framework.base.widget.status;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.R;

/**
 * 状态Fragment的基类
 */
abstract public class AbsStatusFragment extends Fragment implements ClickListenable {

	protected View.OnClickListener clickListener;

	@Override
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void showNetworkNotCapable() {
		Toast.makeText(AppContext.getInstance().getAppContext(), R.string.str_network_not_capable,
				Toast.LENGTH_SHORT).show();
	}
}
