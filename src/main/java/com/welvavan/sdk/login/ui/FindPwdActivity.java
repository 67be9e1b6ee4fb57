/*
 * Hosts the password-recovery flow: it builds a title bar from resources looked up by name, then
 * places a FindPwdFragment in its content area to page through the recovery steps. The pager
 * reports each page change back through jump, which rewires the title bar's back button and title.
 * showChild and the hardware back key move the pager through FindPwdFragment. Both navigation
 * paths read the current page from that fragment, so they stay in step with what is on screen.
 */
package com.welvavan.sdk.login.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.framework.base.widget.title.TitleBar;

public class FindPwdActivity extends FragmentActivity {

	private static final String PARA_NAME = "name";

	private FindPwdFragment findPwdFragment;
	
	private ImageView backIcon;
	private TextView titleText;
	private View backLayout;
	private TitleBar titleBar;
	private View splitLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int layoutID = HResources.layout("activity_title_bar");
		int titleBarID = HResources.id("title_bar");
		int titleLayoutID = HResources.layout("login_layout_title_left_icon_and_text");
		int splitLineID = HResources.id("split_top");
		int backIconID = HResources.id("sys_header_back");
		int titleTextID = HResources.id("header_title");
		int backLayoutID = HResources.id("rl_header_back");
		int contentID = HResources.id("content");
		
		setContentView(layoutID);

		titleBar = (TitleBar)findViewById(titleBarID);
		titleBar.setLeftLayout(titleLayoutID);
		splitLine = findViewById(splitLineID);
		backIcon = (ImageView)titleBar.findViewById(backIconID);
		titleText = (TextView)titleBar.findViewById(titleTextID);
		titleText.setText("找回密码");
		backLayout = titleBar.findViewById(backLayoutID);
		// By default the back area closes the whole flow; jump replaces this listener once the
		// pager reports a page.
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FindPwdActivity.this.finish();
			}
		});

		applyTheme();
		
		findPwdFragment = FindPwdFragment.getInstance();
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction fb = fragmentManager.beginTransaction();
		// commitAllowingStateLoss lets the transaction go through even if the activity's state has
		// already been saved, at the cost of the change not being restored with that state.
		fb.replace(contentID, findPwdFragment).commitAllowingStateLoss();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void applyTheme() {
		int backDs = HResources.drawable("channel_back_selector");
        backIcon.setImageDrawable(getResources().getDrawable(backDs));
        
        int footerID = HResources.drawable("split_footer");
        splitLine.setBackgroundResource(footerID);
        
        int titleColor = HResources.color("title_bg");
        titleBar.setBackgroundResource(titleColor);
	 }
	
	/**
	 * Takes the pager's page index. Page 0 gets a back handler that finishes the activity and
	 * ignores listener, while any other page uses the given listener. Only page 3 gets the second
	 * title; every other page resets to the first.
	 */
	public void jump(int position, View.OnClickListener listener) {
		if (position == 0) {
			backLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FindPwdActivity.this.finish();
				}
			});
		} else {
			backLayout.setOnClickListener(listener);
		}	
		
		if (position == 3) {
			titleText.setText("重设密码");
		} else { 
			titleText.setText("找回密码");
		}
		
	}
	
	public void showChild(int index) {
		if (findPwdFragment != null) {
			findPwdFragment.showChild(index);
		}
	}
	
	/**
	 * Falls back to 0 while no fragment exists, so the back key then behaves as on the first page
	 * and leaves the activity.
	 */
	private int getIndex() {
		return findPwdFragment != null ? findPwdFragment.getChildIndex() : 0; 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps to the previous page until the first page is reached
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (getIndex() == 0) {
				return super.onKeyDown(keyCode, event);
			} else if (getIndex() == 1) {
				showChild(0);
				return true;
			} else if (getIndex() == 2) {
				showChild(1);
				return true;
			} else if (getIndex() == 3) {
				showChild(2);
				return true;
			}
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	
}
