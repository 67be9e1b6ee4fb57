/*
 * Shows a screen built from the flow-charge layout with a title bar whose back area closes the
 * activity. onCreate creates a loading dialog, sets up the title bar and then calls initViews.
 */
package com.welvavan.go.ui.record;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;

public class FlowChargeActivity extends Activity {
    private LoadingDialog loadingDialog;
    private Context mContext;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_charge);
        mContext = this;
        loadingDialog = new LoadingDialog(mContext);
        initTitleBar();
        initViews();

    }

    /**
     * The title and back icon are looked up inside titleBar after its left layout is set. The
     * click listener is placed on the icon's parent, so tapping anywhere in that left area closes
     * the screen.
     */
    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView titleView = (TextView) titleBar.findViewById(R.id.header_title);
        titleView.setText("中奖详情");
        titleView.setTextColor(getResources().getColor(R.color.text_color_dd));
        ImageView backImage = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backImage.setImageResource(R.drawable.btn_nav_back_selector2);
        ((View) backImage.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {

    }
}
