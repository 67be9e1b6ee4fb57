/*
 * Shows the splash layout, then opens HomeActivity on the first tab after three seconds. onCreate
 * posts message 1 with a delay, and handleMessage maps message 1 to openHome. onDestroy removes
 * any pending message 1.
 */
package com.welvavan.go.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welvavan.go.R;

/**
 * Splash页面
 *
 */
public class GoAppStart extends Activity {

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    openHome();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_start);
        // The delay is 3000 ms. The what value 1 must match the case in handleMessage, or openHome
        // is never reached.
        handler.sendMessageDelayed(handler.obtainMessage(1), 3000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash early (Back) drops the pending jump to home.
        handler.removeMessages(1);
    }

    /**
     * Passes currentIdx 0 and finishes the splash, so Back from the home screen does not return to
     * it.
     */
    protected void openHome() {
        Intent intent = new Intent();
        intent.putExtra("currentIdx", 0);
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
        this.finish();
    }

}
