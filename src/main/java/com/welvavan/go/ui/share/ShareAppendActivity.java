/*
 * Lets the user write a share post about a purchase record: a subject, content and photos picked
 * through the photo wall. Submitting checks the input, then uploads the photos one at a time
 * through a single reused upload request. Each upload success moves on to the next photo, and when
 * the list is done it publishes the post with the collected file ids. The publish result comes
 * back through an event handler that is registered in onCreate and removed in onDestroy. While a
 * submission runs, the save button stays disabled, and that disabled state also blocks the photo
 * picker.
 */
package com.welvavan.go.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ImageUtils;
import com.welvavan.framework.base.utils.InputUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.utils.UtilsFile;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.picture.HTUploadInfo;
import com.welvavan.go.bean.picture.PictureItem;
import com.welvavan.go.bean.record.BuyRecord;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.toolbox.request.RequestListener;
import com.welvavan.go.toolbox.request.RequestResult;
import com.welvavan.go.toolbox.request.UploadRequest;
import com.welvavan.go.ui.Navigator;
import com.welvavan.go.widget.photowall.PhotoWall2;

import java.util.ArrayList;
import java.util.List;

public class ShareAppendActivity extends Activity implements View.OnClickListener, RequestListener {
    private static final String RESOURCE_DATA_KEY = "resource_data";
    private Context mContext;

    private BuyRecord prizeInfo;
    /**
     * Only one upload runs at a time. The index set on this request before execute is what
     * onRequestSuccess reads to know which photo finished.
     */
    private UploadRequest uploader = new UploadRequest();
    private LoadingDialog progressDialog;

    private TitleBar titleBar;
    private Button saveButton;
    private EditText subjectEdit;
    private EditText contentEdit;
    private PhotoWall2 photoWall;
    private TextView productNameText;//商品名
    private TextView productPeriodText;//期号
    private TextView joinTimeText;//参与次数
    private TextView luckyNumberText;//幸运号
    private TextView exposeTimeText;//揭晓日期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_append);
        // The publish reply only reaches this screen while shareEndCallback is registered;
        // onDestroy removes it again.
        EventNotifyCenter.add(RequestCodes.class, shareEndCallback);
        mContext = this;
        progressDialog = new LoadingDialog(this);
        // Type 1 is the value onRequestSuccess checks before treating a result as a finished
        // upload.
        uploader.setRequestType(1);
        // A fresh start reads the record from the "prize_info" extra, while a recreated activity
        // reads the copy that onSaveInstanceState stored under RESOURCE_DATA_KEY.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            prizeInfo = (BuyRecord) intent.getParcelableExtra("prize_info");
        } else {
            prizeInfo = savedInstanceState.getParcelable(RESOURCE_DATA_KEY);
        }

        initTitleBar();
        initViews();
        fillPrizeInfo(prizeInfo);
    }

    private void fillPrizeInfo(BuyRecord data) {
        // A null record leaves the summary views as the layout defines them.
        if (data != null) {
            productNameText.setText(data.productName);
            // Adding "" turns the number into a String, so setText(CharSequence) is used instead
            // of the int overload, which would treat the number as a resource id.
            productPeriodText.setText(data.productPeriod + "");
            joinTimeText.setText(data.buyCount + "");
            luckyNumberText.setText(data.luckyNumber + "");
            exposeTimeText.setText(data.calcTime);
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView titleView = (TextView) titleBar.findViewById(R.id.header_title);
        titleView.setText("晒单分享");
        titleView.setTextColor(getResources().getColor(R.color.text_color_dd));
        ImageView backIcon = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backIcon.setImageResource(R.drawable.btn_nav_back_selector2);
        // The listener goes on the icon's parent, so the whole left area of the title bar closes
        // the screen.
        View backSource = (View) backIcon.getParent();
        backSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right layout must be set before btn_save can be found inside the title bar.
        titleBar.setRightLayout(R.layout.layout_title_right_button);

        saveButton = (Button) titleBar.findViewById(R.id.btn_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("提交");
        saveButton.setOnClickListener(this);
    }

    private void initViews() {
        productNameText = (TextView) findViewById(R.id.tv_product_name);
        productPeriodText = (TextView) findViewById(R.id.tv_product_period);
        joinTimeText = (TextView) findViewById(R.id.tv_join_time);
        luckyNumberText = (TextView) findViewById(R.id.tv_lucky_number);
        exposeTimeText = (TextView) findViewById(R.id.tv_expose_time);

        subjectEdit = (EditText) findViewById(R.id.share_subject_Text);
        contentEdit = (EditText) findViewById(R.id.share_content_text);
        // Clicks on these edits reach onClick, which acts only on btn_save.
        subjectEdit.setOnClickListener(this);
        contentEdit.setOnClickListener(this);

        photoWall = (PhotoWall2) findViewById(R.id.photowall2);
        photoWall.setShowText(true);
        photoWall.setItemClickListener(new PhotoWall2.ItemClickListener() {
            @Override
            public void onItemClick(PictureItem item, int position) {
                if (saveButton.isEnabled()) {
                    // do nothing
                }
            }

            @Override
            public void onAddClick() {
                // The picker opens only while the save button is enabled, that is, while no
                // submission is running.
                if (saveButton.isEnabled()) {
                    photoWall.showPicker();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            submit();
        }
    }

    private void submit() {
        String subject = subjectEdit.getText().toString();
        String content = contentEdit.getText().toString();
        // The checks run in order and only the first failure is shown. Lengths are counted after
        // trimming, so "  hello  " counts as 5 and fails the subject minimum of 6.
        if (subject.trim().length() < 6) {
            Navigator.showErrorToast(this, "主题不能少于6个字");
        } else if (content.trim().length() < 10) {
            Navigator.showErrorToast(this, "内容不能少于10个字");
        } else if (photoWall.getExistPhotos().size() < 3) {
            Navigator.showErrorToast(this, "图片不能少于3张");
        } else {
            // A disabled save button marks the submission as in progress. It stops a second submit
            // and the picker, and it is enabled again on upload failure or publish failure.
            saveButton.setEnabled(false);
            InputUtils.hideInputMethod(contentEdit);
            progressDialog.show(this, "提交中...");
            uploadPhoto(0);
        }
    }

    /**
     * Setting url here makes later passes of uploadPhoto skip this photo, and the fid is what
     * publishShare sends.
     */
    protected void setUploadedFid(int index, HTUploadInfo data) {
        List<PictureItem> imagePathList = photoWall.getExistPhotos();
        Logger.verbose("PublishTopicBaseActivity", "setImageFid(%s)", data.getFid());
        imagePathList.get(index).url = data.getUrl();
        imagePathList.get(index).fid = data.getFid();
    }

    /**
     * Each call either starts one asynchronous upload and returns, skips to the next index by
     * recursion, or publishes once start reaches the end. For three photos where the second
     * already has a url: 0 uploads, success calls 1, 1 is skipped to 2, 2 uploads, and success
     * calls 3, which publishes.
     */
    protected void uploadPhoto(int start) {
        boolean isFinished = true;
        List<PictureItem> imagePathList = photoWall.getExistPhotos();
        if (start < imagePathList.size()) {
            PictureItem item = imagePathList.get(start);
            // The compressed path is computed for every visited photo, including ones that are
            // then skipped.
            String path = ImageUtils.compress(item.localPath, 640, 640);
            // Only an item with an id other than -1, no url yet, and an existing compressed file
            // is uploaded. Any other item is skipped for the next one; start past the end ends the
            // chain and publishes with the fids gathered so far.
            if (item.id != -1 && StringUtils.empty(item.url) && UtilsFile.isExist(path)) {
                isFinished = false;
                uploader.setIndex(start);
                uploader.setFilePath(path);
                uploader.setCallback(this);
                uploader.execute();
            } else {
                // Clearing the flag here means only the innermost call, the one where start
                // reaches the end, publishes, and the outer calls do not publish again.
                isFinished = false;
                uploadPhoto(start + 1);
            }
        }

        if (isFinished) {
            publishShare();
        }
    }

    /**
     * The images string is the non-null fids in photo order, each followed by a comma, so fids a,
     * b, c give "a,b,c,". The server reply arrives in shareEndCallback.
     */
    public void publishShare() {
        String subject = subjectEdit.getText().toString();
        String content = contentEdit.getText().toString();

        String images = "";
        List<String> imagePaths = new ArrayList();

        for(PictureItem item : photoWall.getExistPhotos()) {
            if (item.fid != null) {
                imagePaths.add(item.fid);
            }
        }
        for(String url : imagePaths) {
            images += url + ",";
        }
        ShopHttpModule.getInstance().shareYourGlory(prizeInfo.spellbuyProductId, subject, content, images);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            photoWall.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(RESOURCE_DATA_KEY, prizeInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(shareEndCallback);
    }

    @Override
    public void onRequestStart(RequestResult result) {

    }

    @Override
    public void onRequestFailure(RequestResult result) {
        progressDialog.dismiss();
        Navigator.showErrorToast(this, "提交失败，网络问题");
        saveButton.setEnabled(true);
    }

    @Override
    public void onRequestSuccess(RequestResult result) {
        if (result.getRequestType() == 1) {
            // uploader.getIndex() still holds the index set in uploadPhoto before execute, so the
            // result is written to the photo that was sent.
            setUploadedFid(uploader.getIndex(), (HTUploadInfo) result.getData());
            uploadPhoto(uploader.getIndex() + 1);
        }
    }

    /**
     * Handles message 1537. On success it confirms and returns RESULT_OK to the caller. On failure
     * it shows the returned text and re-enables the save button so the user can submit again.
     */
    private CallbackHandler shareEndCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1537)
        public void onShareEnd(boolean success, String result) {
            progressDialog.dismiss();
            if (success) {
                Toast.makeText(mContext, "提交成功，等待审核", Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                saveButton.setEnabled(true);
            }
        }
    };
}
