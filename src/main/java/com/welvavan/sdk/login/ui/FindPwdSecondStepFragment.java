/*
 * Runs the second recovery step, which offers the phone number and email address that the first
 * step stored in FindPwdHelper as ways to continue. Whenever onSelected runs, the two rows are
 * rebuilt from the helper, so they reflect the latest successful account lookup. Tapping a row
 * records the choice in the helper with setIsPhone and asks the activity for page 2, where the
 * next step takes over. Unlike the other steps, it registers no event handler and sends no request
 * itself.
 */
package com.welvavan.sdk.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.sdk.login.utils.FindPwdHelper;

public class FindPwdSecondStepFragment extends PagerFragment {

    private final static String TAG = FindPwdSecondStepFragment.class.getSimpleName();

    private View phoneLayout;
    private TextView phoneText;
    private View emailLayout;
    private TextView emailText;

    private FindPwdSecondStepFragment selfFragment;

    private FindPwdActivity activity;

    public static FindPwdSecondStepFragment getInstance() {
        return new FindPwdSecondStepFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selfFragment = this;
        // The cast assumes the host is FindPwdActivity; choosePhone and chooseEmail rely on it to
        // change pages.
        activity = (FindPwdActivity)getActivity();
    }

    /**
     * Created with the view and released in onDestroyView; showLoading does nothing outside that
     * window.
     */
    LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(getActivity());
        int layoutID = HResources.layout("fragment_password_step_2");
        int phoneInID = HResources.id("rly_phone");
        int emailInID = HResources.id("rly_email");
        int phoneTextID = HResources.id("tv_phone");
        int emailTextID = HResources.id("tv_email");

        View controlView = inflater.inflate(layoutID, container, false);
        phoneText = (TextView) controlView.findViewById(phoneTextID);
        phoneLayout = controlView.findViewById(phoneInID);
        phoneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                choosePhone();
            }
        });
        
        emailText = (TextView) controlView.findViewById(emailTextID);
        emailLayout = controlView.findViewById(emailInID);
        emailLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                chooseEmail();
            }
        });

        if (getArguments() != null) {

        }

        return controlView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
            loadingDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unlike the first step, nothing limits this to one run, so each call rereads the helper.
     * Going back and looking up another account therefore refreshes both rows.
     */
    @Override
    public void onSelected(int position) {
        super.onSelected(position);
        
        // When UtilsFunction.empty reports the phone as empty the row is hidden; if the email is
        // empty too, neither option is shown.
        if (UtilsFunction.empty(FindPwdHelper.getInstance().getPhone())) {
            // The views are used directly, so onCreateView must have run before this.
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneText.setText(FindPwdHelper.getInstance().getPhone());
            phoneLayout.setVisibility(View.VISIBLE);
        }

        if (UtilsFunction.empty(FindPwdHelper.getInstance().getEmail())) {
            emailLayout.setVisibility(View.GONE);
        } else {
            emailText.setText(FindPwdHelper.getInstance().getEmail());
            emailLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showLoading(boolean isShow) {
        if (isShow) {
            if (loadingDialog != null) {
                loadingDialog.showLoading(getActivity(), "正在处理...", false);
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
        }
    }

    private void choosePhone() {
        // The channel choice is stored in the helper before the pager moves to page 2.
        FindPwdHelper.getInstance().setIsPhone(true);
        activity.showChild(2);
    }
    
    private void chooseEmail() {
        FindPwdHelper.getInstance().setIsPhone(false);
        activity.showChild(2);
    }
}
