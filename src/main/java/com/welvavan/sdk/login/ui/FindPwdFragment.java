/*
 * Holds the four recovery steps in a SelectedViewPager that the user cannot swipe, so pages change
 * only in code: through showChild, click, or the back listeners handed to the activity. Every page
 * change is reported to FindPwdActivity through jump, which keeps the title bar's back button one
 * step behind the current page. getChildIndex exposes the current page so the activity's back key
 * can step backwards the same way.
 */
package com.welvavan.sdk.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;

public class FindPwdFragment extends Fragment {

    private SelectedViewPager viewPager;
    /**
     * Created in onActivityCreated and released in onDestroy; showLoading does nothing while it is
     * null.
     */
    private LoadingDialog loadingDialog;

    private FindPwdFirstStepFragment firstStepFragment;
    private FindPwdSecondStepFragment secondStepFragment;
    private FindPwdThirdStepFragment thirdStepFragment;
    private FindPwdForthStepFragment forthStepFragment;

    public static FindPwdFragment getInstance() {
        return new FindPwdFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
            loadingDialog = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int layoutID = HResources.layout("fragment_password");
        int viewPagerID = HResources.id("pager");

        View controlView = inflater.inflate(layoutID, container, false);
        viewPager = (SelectedViewPager) controlView.findViewById(viewPagerID);
        // With swiping off, a step is reached only when code in the previous step moves the pager,
        // as the first step does with showChild(1).
        viewPager.setIsCanScroll(false);
        // With a limit of 4 and only four pages, every step stays created once loaded, so its
        // inputs and event handlers survive moves between pages.
        viewPager.setOffscreenPageLimit(4);

        viewPager.setAdapter(new PagerSelectedAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public PagerFragment getItem(int position) {
                PagerFragment fragment;
                if (position == 0) {
                    Bundle arg = getArguments();
                    // Only the first step is kept in a field; the others are returned without
                    // being stored.
                    firstStepFragment = FindPwdFirstStepFragment.getInstance();
                    firstStepFragment.setArguments(arg);
                    fragment = firstStepFragment;
                } else if (position == 1) {
                    fragment = FindPwdSecondStepFragment.getInstance();
                } else if (position == 2) {
                    fragment = FindPwdThirdStepFragment.getInstance();
                } else {
                    fragment = FindPwdForthStepFragment.getInstance();
                }
                return fragment;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Point the title bar's back button at the previous step
                if (getActivity() instanceof FindPwdActivity) {
                    // For page 2, for example, the listener moves the pager to page 1 and jump
                    // keeps the default title; page 3 also switches the title.
                    if(position == 0){
                        ((FindPwdActivity) getActivity()).jump(0, null);
                    } else if(position == 1) {
                        ((FindPwdActivity) getActivity()).jump(1, new View.OnClickListener(){
                            @Override
                            public void onClick(View v){
                                viewPager.setCurrentItem(0, true);
                            }
                        });
                    } else if(position == 2) {
                        ((FindPwdActivity) getActivity()).jump(2, new View.OnClickListener(){
                            @Override
                            public void onClick(View v){
                                viewPager.setCurrentItem(1, true);
                            }
                        });
                    } else {
                        ((FindPwdActivity) getActivity()).jump(3, new View.OnClickListener(){
                            @Override
                            public void onClick(View v){
                                viewPager.setCurrentItem(2, true);
                            }
                        });
                    }                 
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            } 
        });

        return controlView;
    }

    /**
     * Advances from page 0 to page 1; from any other page it finishes the host activity.
     */
    public void click() {
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(1, true);
            } else {
                getActivity().finish();
            }
        }
    }
    
    /**
     * Accepts only 0 to 3 and ignores other values. Each move is animated, and a move to a
     * different page triggers onPageSelected, which rewires the back button.
     */
    public void showChild(int i) {
        if (viewPager != null) {
            if (i == 0) {                
                viewPager.setCurrentItem(0, true);
            } else if (i == 1) {
                viewPager.setCurrentItem(1, true);
            } else if (i == 2) {
                viewPager.setCurrentItem(2, true);
            } else if (i == 3) {
                viewPager.setCurrentItem(3, true);
            } 
        }
    }

    private void showLoading(boolean isShow) {
        if (loadingDialog != null) {
            if (isShow) {
                loadingDialog.showLoading(getActivity(), "正在处理...", false);
            } else {
                loadingDialog.dismissLoading();
            }
        }
    }

    public int getChildIndex() {
        // Returns 0 before the view exists, which the activity treats as the first page.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }
}
