/*
 * Collects a feedback report: a bug-or-suggestion choice, text, contact details and optional
 * photos. submit validates the fields, disables the submit button and calls uploadPhoto(0). Each
 * upload result reaches onRequestFinished, which stores the url and fid and moves to the next
 * index. After the last photo, submitLog asks RequestManager for a log upload, whose event reaches
 * callbackHandler, which calls sendFeedback with the log url. Both requests report here, told
 * apart by types 1 and 2, and any failure ends the chain and re-enables submitting.
 */
package com.welvavan.go.ui.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ImageUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.utils.UtilsFile;
import com.welvavan.framework.base.utils.UtilsKeyboard;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.picture.HTUploadInfo;
import com.welvavan.go.bean.picture.PictureItem;
import com.welvavan.go.constant.Constants;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.toolbox.ErrorMessages;
import com.welvavan.go.toolbox.request.FeedbackRequest;
import com.welvavan.go.toolbox.request.RequestListener;
import com.welvavan.go.toolbox.request.RequestManager;
import com.welvavan.go.toolbox.request.RequestResult;
import com.welvavan.go.toolbox.request.RequestUtils;
import com.welvavan.go.toolbox.request.UploadRequest;
import com.welvavan.go.ui.Navigator;
import com.welvavan.go.widget.photowall.PhotoWall2;
import com.welvavan.sdk.login.utils.UtilsAndroid;

import java.util.List;

import org.json.JSONObject;

public class FeedbackActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
        RequestListener
{
    private TitleBar titleBar;
    private Button submitButton;
    private RadioGroup bugRadioGroup;
    private RadioGroup contactRadioGroup;
    private EditText contentText;
    private EditText contactText;
    private RelativeLayout tagsLayout;
    private TextView hintText;

    private LinearLayout photoContainer;
    private ImageView photoToggle;
    protected PhotoWall2 photoWall;
    private UploadRequest uploadRequest = new UploadRequest();
    private FeedbackRequest feedbackRequest = new FeedbackRequest();
    private boolean photoChanged = false;

    /**
     * Limit enforced by the content watcher below, which also derives the remaining count shown to
     * the user from it.
     */
    private final int maxContentLength = 2000;
    private final int maxPhotoCount = 10;
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Registers callbackHandler so the log-upload event reaches onSubmitLog; onDestroy removes
        // it again.
        EventNotifyCenter.add(RequestCodes.class, callbackHandler);

        progressDialog = new LoadingDialog(FeedbackActivity.this);

        // The types tell the two requests apart in onRequestFinished: 1 for photo uploads, 2 for
        // the final feedback.
        uploadRequest.setRequestType(1);
        feedbackRequest.setRequestType(2);

        initTitleBar();
        initViews();
    }

    private void initTitleBar()
    {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.header_title);
        tvTitle.setText("意见反馈");
        tvTitle.setTextColor(getResources().getColor(R.color.text_color_dd));
        ImageView ivBack = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        ivBack.setImageResource(R.drawable.btn_nav_back_selector2);
        ((View) ivBack.getParent()).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        titleBar.setRightLayout(R.layout.layout_title_right_button);
        submitButton = (Button) titleBar.findViewById(R.id.btn_save);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText("提交");
        submitButton.setOnClickListener(this);
    }

    private void initViews()
    {
        bugRadioGroup = (RadioGroup) findViewById(R.id.radios_bug);
        contactRadioGroup = (RadioGroup) findViewById(R.id.radios_contact);
        contentText = (EditText) findViewById(R.id.content_text);
        contactText = (EditText) findViewById(R.id.contact_Text);
        contentText.setOnClickListener(this);
        // Both text fields also get the touch listener, which hides the photo panel when the
        // finger lifts.
        contentText.setOnTouchListener(this);
        contactText.setOnClickListener(this);
        contactText.setOnTouchListener(this);

        contentText.addTextChangedListener(new TextWatcher()
        {
            private int selectionStart;
            private int selectionEnd;
            private int remainingCount;
            private CharSequence lastText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                selectionStart = contentText.getSelectionStart();
                selectionEnd = contentText.getSelectionEnd();
                // The remaining count is floored at zero, e.g. 1500 characters leaves 500 and 2003
                // leaves 0.
                if (lastText.length() > maxContentLength)
                    remainingCount = 0;
                else
                    remainingCount = maxContentLength - lastText.length();

                // The counter and tags appear only beyond 10 characters; at 11 the hint shows 1989
                // remaining.
                if (lastText.length() > 10)
                {
                    tagsLayout.setVisibility(View.VISIBLE);
                    hintText.setText("还可以输入" + String.valueOf(remainingCount) + "个字符");
                    hintText.setVisibility(View.VISIBLE);
                }
                else
                {
                    tagsLayout.setVisibility(View.GONE);
                    hintText.setVisibility(View.GONE);
                }
                // Over the limit, this deletes the excess just before the cursor through the
                // selection end, sets the text back, then puts the cursor where the deletion began.
                // The cursor is worked out first, since the delete runs this watcher again and
                // that resets selectionStart.
                if (lastText.length() > maxContentLength)
                {
                    // Example: pasting up to 2005 characters with the cursor at 2005 gives excess
                    // 5, so characters 2000 to 2005 are removed and the cursor ends at 2000.
                    int excess = s.length() - maxContentLength;
                    int tempSelection = selectionStart - excess;
                    s.delete(tempSelection, selectionEnd);
                    contentText.setTextKeepState(s);
                    contentText.setText(s);
                    contentText.setSelection(tempSelection);
                }
            }
        });

        // Looked up after the watcher is attached; the watcher only uses them once text changes.
        tagsLayout = (RelativeLayout) findViewById(R.id.rly_tags);
        hintText = (TextView) findViewById(R.id.hint_text);
        photoContainer = (LinearLayout) findViewById(R.id.ly_photo_ctx);
        photoToggle = (ImageView) findViewById(R.id.img_photo);
        photoToggle.setOnClickListener(this);
        photoWall = (PhotoWall2) findViewById(R.id.photowall2);
        photoWall.setShowText(true);
        photoWall.setItemClickListener(new PhotoWall2.ItemClickListener()
        {
            @Override
            public void onItemClick(PictureItem item, int position)
            {
                // While a submission runs, the button is disabled, so photo taps and adding photos
                // are ignored until it ends.
                if (!submitButton.isEnabled())
                    return;
            }

            @Override
            public void onAddClick()
            {
                if (!submitButton.isEnabled())
                    return;
                photoWall.pickPhoto();
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.btn_save)
            submit();
        else if (id == R.id.img_photo)
        {
            // The photo icon toggles the panel and closes the keyboard in either case.
            if (photoContainer.getVisibility() == View.VISIBLE)
                photoContainer.setVisibility(View.GONE);
            else
                photoContainer.setVisibility(View.VISIBLE);
            hideKeyboard();
        }
    }

    private void submit()
    {
        String contact = contactText.getText().toString();
        String content = contentText.getText().toString();
        // Contact is checked only while its field is visible, and its trimmed length must be 5 to
        // 50, so "1234" is rejected. Content needs at least 5 trimmed characters.
        if ((contactText.getVisibility() == View.VISIBLE)
                && ((contact.trim().length() < 5) || (contact.trim().length() > 50)))
        {
            Navigator.showErrorToast(this, "联系方式为5到50个字符。准确填写可以方便我们更好地为您解决问题。");
            return;
        }
        if (content.trim().length() < 5)
        {
            Navigator.showErrorToast(this, "内容不能少于5个字符");
            return;
        }
        // Stays disabled until the feedback result or a request failure. This blocks a second
        // submission and photo edits meanwhile.
        submitButton.setEnabled(false);
        UtilsKeyboard.hideInputMethod(contentText);
        progressDialog.showLoading(this, "提交中...");
        uploadPhoto(0);
    }

    /**
     * Writes the server's url and fid into the photo at index. The url marks it as uploaded for
     * uploadPhoto, and the fid is what sendFeedback sends.
     */
    protected void setUploadedFid(int index, HTUploadInfo fid)
    {
        List<PictureItem> list = photoWall.getExistPhotos();
        Logger.verbose("PublishTopicBaseActivity", "setImageFid(%s)", fid.getFid());
        list.get(index).url = fid.getUrl();
        list.get(index).fid = fid.getFid();
    }

    protected void uploadPhoto(int index)
    {
        List<PictureItem> listItem = photoWall.getExistPhotos();
        boolean done = true;
        // done stays true when index is past the end; the log upload runs next. A photo that needs
        // no upload is skipped and the next one is tried.
        if (index < listItem.size())
        {
            PictureItem photo = listItem.get(index);
            // Each photo is scaled to fit 640 by 640 before the checks, and the scaled file is
            // what gets uploaded.
            String localPath = ImageUtils.scaleImage(photo.localPath, 640, 640);
            // Uploads only photos with an id other than -1, no url yet and an existing scaled
            // file. Photos given a url by an earlier attempt are skipped, so a resubmit does not
            // upload them again. Example with three photos, the first already uploaded: 0 is
            // skipped, 1 is uploaded, its result starts 2, and after 2 the log upload begins.
            if ((photo.id != -1L) && (StringUtils.empty(photo.url)) && (UtilsFile.isExist(localPath)))
            {
                uploadRequest.setIndex(index);
                uploadRequest.setFilePath(localPath);
                uploadRequest.setListener(this);
                // One upload runs at a time; onRequestFinished starts the next one from the index
                // stored on this shared request.
                uploadRequest.execute();
                done = false;
            }
            else
            {
                uploadPhoto(index + 1);
                done = false;
            }
        }
        if (done)
            submitLog();
    }

    public void submitLog()
    {
        // The result comes back as an event that callbackHandler handles only when its user data
        // equals this activity.
        RequestManager.getInstance().uploadLog(this);
    }

    @Override
    public void onRequestStart(RequestResult requestResult)
    {

    }

    @Override
    public void onRequestFailed(RequestResult requestResult)
    {
        // Any failure, whether an upload or the feedback, stops the chain here: the loading dialog
        // is hidden, an error is shown and the button is enabled for a retry.
        progressDialog.dismissLoading();
        Navigator.showErrorToast(this, "提交失败，网络错误");
        submitButton.setEnabled(true);
    }

    @Override
    public void onRequestFinished(RequestResult requestResult)
    {
        if (requestResult.getRequestType() == 1)
        {
            // The index is read back from the shared upload request, where uploadPhoto stored it
            // before execute.
            setUploadedFid(uploadRequest.getIndex(), (HTUploadInfo) requestResult.getData());
            uploadPhoto(uploadRequest.getIndex() + 1);
        }
        if (requestResult.getRequestType() == 2)
        {
            submitButton.setEnabled(true);
            progressDialog.dismissDialog();
            // Status 1 counts as success and sets RESULT_OK. Code 201 shows the returned message
            // in a dialog and finishes only on confirm; any other success shows a toast and
            // finishes at once. Otherwise the error is turned into text and shown in a dialog that
            // keeps the screen open.
            if (requestResult.getStatus() == 1)
            {
                setResult(Activity.RESULT_OK);
                if (requestResult.getCode() == 201)
                {
                    tip((String) requestResult.getData(), true);
                }
                else
                {
                    Navigator.showSuccessToast(this, (String) requestResult.getData());
                    finish();
                }
            }
            else
            {
                tip(
                        ErrorMessages.getErrorText(requestResult.getErrorCode(), requestResult.getErrorMsg()), false);
            }
        }
    }

    private CallbackHandler callbackHandler = new CallbackHandler()
    {

        @EventNotifyCenter.MessageHandler(message = 1536)
        public void onSubmitLog(boolean isSuccess, String data, Object userData)
        {
            if (userData.equals(FeedbackActivity.this))
            {
                String url = "";
                // A failed log upload or an unparsable reply leaves url empty, and the feedback is
                // still sent, only without the log link.
                if (isSuccess)
                {
                    try
                    {
                        JSONObject obj = new JSONObject(data);
                        url = obj.getString("url");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                sendFeedback(url);
            }
        }
    };

    protected void tip(String msg, final boolean finish)
    {

        // Not cancelable, so only its buttons close it: cancel just dismisses, and confirm also
        // finishes the screen when finish is true.
        final Dialog dlg = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(FeedbackActivity.this);
        View dlgLayout = inflater.inflate(R.layout.include_dialog_two, null);
        TextView tvMsg = (TextView) dlgLayout.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);

        dlg.setCancelable(false);
        dlg.setContentView(dlgLayout);
        dlg.show();

        dlgLayout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
            }
        });

        dlgLayout.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();
                if (finish)
                {
                    finish();
                }
            }
        });
    }

    /**
     * Joins four values with commas: the device model, UtilsAndroid.getVersion, the prefixed
     * contact such as "qq:12345", and the request device id.
     */
    private String buildDeviceInfo(String contact)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(UtilsAndroid.getModel());
        sb.append("," + UtilsAndroid.getVersion());
        sb.append("," + contact);
        sb.append("," + RequestUtils.getDeviceId());
        return sb.toString();
    }

    public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contactText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(contentText.getWindowToken(), 0);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {

        // Returning false leaves the event unconsumed, so the text field still handles focus and
        // the cursor after the panel is hidden.
        switch (motionEvent.getAction())
        {
            case MotionEvent.ACTION_UP:
                photoContainer.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful result that photoWall accepts reopens the photo panel and marks the
        // photos as changed.
        if ((resultCode == RESULT_OK) && (photoWall.applyChooserResult(requestCode, resultCode, data)))
        {
            photoContainer.setVisibility(View.VISIBLE);
            photoChanged = true;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    public void sendFeedback(String url)
    {
        String contact = contactText.getText().toString();
        String content = contentText.getText().toString();
        // Cleared first so a resubmission does not repeat the fids of an earlier attempt; only
        // photos that received a fid are added.
        feedbackRequest.getImageList().clear();
        for (PictureItem item : photoWall.getExistPhotos())
        {
            if (item.fid != null)
            {
                feedbackRequest.getImageList().add(item.fid);
            }
        }
        // The checked bug-group button sets the type: the bug option means BUG, any other button
        // means SUGGESTION.
        RadioButton bugRB = (RadioButton) findViewById(bugRadioGroup.getCheckedRadioButtonId());
        if (bugRB.getId() == R.id.bug)
        {
            feedbackRequest.setType(Constants.FeedBackType.BUG.Value());
        }
        else
        {
            feedbackRequest.setType(Constants.FeedBackType.SUGGESTION.Value());
        }

        RadioButton contactRB = (RadioButton) findViewById(contactRadioGroup.getCheckedRadioButtonId());
        String contactRBStr;
        // The contact gets a prefix naming the chosen channel, with "qq:" for any button other
        // than the two checked.
        if (contactRB.getId() == R.id.rb_wx)
        {
            contactRBStr = "weixin:" + contact;
        }
        else if (contactRB.getId() == R.id.rb_mobile)
        {
            contactRBStr = "mobile:" + contact;
        }
        else
        {
            contactRBStr = "qq:" + contact;
        }
        feedbackRequest.setDeviceInfo(buildDeviceInfo(contactRBStr));

        // When the log upload returned a url, a link to it is appended to the content after three
        // spaces.
        if (!StringUtils.empty(url))
        {
            content += "   <a href=" + url + ">反馈日志</a>";
        }

        feedbackRequest.setText(content);
        feedbackRequest.setListener(this);
        feedbackRequest.execute();
    }
}
