/*
 * Hosts the picture grid fragment and passes it the intent's camera flag, limit and starting
 * selection. The fragment owns the selection list. The activity reads it through
 * getSelectedPictures, both for the done button's count, refreshed on each PictureChooserListener
 * callback, and for the returned extra. On recreation, the fragment manager restores the fragment
 * with its arguments, so the intent extras are unpacked only on the first creation.
 */
package com.welvavan.go.ui.picture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.picture.PictureItem;

import java.util.ArrayList;

/**
 * Lets the user pick up to EXTRA_MAX_SELECTED local pictures (started by
 * Navigator.startPictureChooser). The grid lives in PictureChooserFragment. "完成" returns
 * RESULT_OK with the whole selection, the pictures passed in included, under
 * EXTRA_CURRENT_SELECTED; back returns RESULT_CANCELED.
 */
public class PictureChooserActivity extends FragmentActivity implements PictureChooserFragment.PictureChooserListener {

    public static final String EXTRA_SHOW_CAMERA = "EXTRA_SHOW_CAMERA";
    public static final String EXTRA_MAX_SELECTED = "EXTRA_MAX_SELECTED";
    public static final String EXTRA_CURRENT_SELECTED = "EXTRA_CURRENT_SELECTED";

    /**
     * Used when the intent carries no EXTRA_MAX_SELECTED.
     */
    private static final int DEFAULT_MAX_SELECTED = 9;

    private PictureChooserFragment chooserFragment;
    private Button doneButton;
    private int maxSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_chooser);

        Intent intent = getIntent();
        maxSelected = intent.getIntExtra(EXTRA_MAX_SELECTED, DEFAULT_MAX_SELECTED);
        // Must run before any updateDoneButton call, because it creates the button that method
        // writes to.
        initTitleBar();

        if (savedInstanceState == null) {
            ArrayList<PictureItem> current = new ArrayList<>();
            // Only the PictureItem entries of an ArrayList extra are kept. Any other extra or
            // element is dropped, and a missing extra starts an empty selection.
            Object extra = intent.getSerializableExtra(EXTRA_CURRENT_SELECTED);
            if (extra instanceof ArrayList) {
                for (Object item : (ArrayList<?>) extra) {
                    if (item instanceof PictureItem) {
                        current.add((PictureItem) item);
                    }
                }
            }
            Bundle args = new Bundle();
            args.putBoolean(EXTRA_SHOW_CAMERA, intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false));
            args.putInt(EXTRA_MAX_SELECTED, maxSelected);
            // The fragment adopts this list as its selection, which is why the result includes the
            // pictures passed in.
            args.putSerializable(EXTRA_CURRENT_SELECTED, current);
            chooserFragment = new PictureChooserFragment();
            chooserFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.picture_chooser_container, chooserFragment).commit();
            updateDoneButton(current.size());
        } else {
            // The restored fragment has already been created by super.onCreate.
            chooserFragment = (PictureChooserFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.picture_chooser_container);
            // On restore the count comes from the fragment's list, not from the intent.
            updateDoneButton(chooserFragment.getSelectedPictures().size());
        }
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView titleView = (TextView) titleBar.findViewById(R.id.header_title);
        titleView.setText("选择图片");
        titleView.setTextColor(getResources().getColor(R.color.text_color_dd));
        ImageView backImage = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backImage.setImageResource(R.drawable.btn_nav_back_selector2);
        ((View) backImage.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        titleBar.setRightLayout(R.layout.layout_title_right_button);
        doneButton = (Button) titleBar.findViewById(R.id.btn_save);
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The fragment's live list is returned under the same key the intent used, so the
                // caller can pass it straight back in on the next start.
                data.putExtra(EXTRA_CURRENT_SELECTED, chooserFragment.getSelectedPictures());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void updateDoneButton(int count) {
        // Shows the done text, the count, a slash and the limit; for example, 3 selected with a
        // limit of 9 shows 完成(3/9).
        doneButton.setText("完成(" + count + "/" + maxSelected + ")");
    }

    @Override
    public void onPictureAdded(PictureItem item) {
        // Both callbacks recount from the fragment's list instead of adding or subtracting one, so
        // the shown count always matches the list.
        updateDoneButton(chooserFragment.getSelectedPictures().size());
    }

    @Override
    public void onPictureRemoved(PictureItem item) {
        updateDoneButton(chooserFragment.getSelectedPictures().size());
    }

    @Override
    public void onMaxCountReached(int max) {
        // Only shows a toast with the limit; the selection is not touched here.
        Toast.makeText(this, "最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
    }
}
