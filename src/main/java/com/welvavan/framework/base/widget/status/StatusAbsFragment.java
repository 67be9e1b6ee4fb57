/*
 * Pager fragment that gets its status controller from a subclass-supplied factory in onCreate. It
 * then tells the controller when the view exists and asks it to restore on each resume.
 */
package com.welvavan.framework.base.widget.status;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.welvavan.framework.base.utils.Supplier;
import com.welvavan.framework.base.widget.pager.PagerFragment;

/**
 * 状态Fragment
 */
public abstract class StatusAbsFragment extends PagerFragment {

    StatusController statusDelegate;

    abstract Supplier<StatusController<?>> createDelegateProvider();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusDelegate = createDelegateProvider().get();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusDelegate.onViewCreated();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here, so any call that reaches the delegate after onDestroy would throw a
        // NullPointerException.
        statusDelegate = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        statusDelegate.restore();
    }
}
