/*
 * Keeps one Dialog window and swaps its content view. showLoading inflates the spinner layout and
 * remembers its bar and text; showBox inflates the button box and clears those references;
 * show(View) puts a caller's view at the bottom. All three end in showContent, which sets gravity
 * and width and calls show only when the dialog is hidden, so switching content does not reopen
 * the window. Every hide name goes to dismiss, which ignores a dialog that is already hidden.
 */
package com.welvavan.framework.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.framework.R;

/**
 * One dialog for the waiting states (a spinner with a message, optionally a progress bar), the
 * confirm and message boxes, and a bottom popup with a caller's view. Each show call replaces
 * what the dialog shows. The show, dismiss and callback names below are aliases used by
 * different callers.
 */
public class LoadingDialog extends Dialog {

    /** OK / Cancel callback; the other two-button callback types are aliases of it. */
    public interface DialogCallback {
        /**
         * Called after the OK click has closed the box.
         */
        void onOk();

        /**
         * Called after the Cancel click; closing the box with back or an outside touch does not
         * call it.
         */
        void onCancel();
    }

    public interface OkCancelCallback extends DialogCallback {
    }

    public interface OkCancelListener extends DialogCallback {
    }

    public interface ConfirmListener extends DialogCallback {
    }

    public interface ConfirmCallback extends DialogCallback {
    }

    /**
     * Single-button callback; wrap adapts it to DialogCallback with an empty onCancel.
     */
    public interface OkListener {
        void onOk();
    }

    public interface OkCallback extends OkListener {
    }

    /**
     * Views of the current loading layout. They are null before any loading view and while a box
     * is shown, so setProgress, setMax and setText then do nothing.
     */
    private ProgressBar progressBar;
    private TextView loadingText;

    public LoadingDialog(Context context) {
        // The title bar has to be removed here, before any content view is set.
        super(context, R.style.LoadingDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    // ---- loading ----

    public void showLoading(Context context, String message) {
        // Back can close it by default.
        showLoading(context, message, true);
    }

    public void showLoading(Context context, String message, boolean cancelable) {
        // A fresh layout is inflated on every call, replacing any box shown before.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_dialog, null);
        loadingText = (TextView) view.findViewById(R.id.loading_dialog_text);
        progressBar = (ProgressBar) view.findViewById(R.id.loading_dialog_bar);
        loadingText.setText(message);
        // A null or empty message hides the text, so only the spinner shows.
        loadingText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        setCancelable(cancelable);
        // An outside touch never closes it; only back (when cancelable) or dismiss does.
        setCanceledOnTouchOutside(false);
        showContent(view, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showLoadingDialog(Context context, String message) {
        showLoading(context, message, true);
    }

    public void showProgress(Context context, String message) {
        showLoading(context, message, true);
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        showLoading(context, message, cancelable);
    }

    public void showProgressDialog(Context context, String message) {
        showLoading(context, message, true);
    }

    public void showProgressDialog(Context context, String message, boolean cancelable) {
        showLoading(context, message, cancelable);
    }

    public void showDialog(Context context, String message, boolean cancelable) {
        showLoading(context, message, cancelable);
    }

    public void show(Context context, String message) {
        showLoading(context, message, true);
    }

    public void show(Context context, String message, boolean cancelable) {
        showLoading(context, message, cancelable);
    }

    /** Shows the bar of the loading view with this value. */
    public void setProgress(int progress) {
        // Acts only on the view from the last showLoading, and calling it makes the bar visible.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }

    /**
     * Like setProgress, this does nothing without a current loading view.
     */
    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(max);
        }
    }

    /**
     * Makes the text visible again, even if showLoading hid it for an empty message.
     */
    public void setText(String text) {
        if (loadingText != null) {
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(text);
        }
    }

    // ---- popup ----

    /** Shows the view as a full-width popup at the bottom of the window. */
    public void show(View contentView) {
        // A view that still has a parent cannot become content, so it is detached from its
        // previous host first.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Full width at the bottom; the height wraps the view.
        showContent(contentView, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // ---- hide ----

    public void dismissDialog() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void dismissProgress() {
        dismiss();
    }

    public void hideLoading() {
        dismiss();
    }

    public void hideProgress() {
        dismiss();
    }

    public void close() {
        dismiss();
    }

    public void release() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Skipping the call when the dialog is hidden makes every hide name harmless to call more
        // than once.
        if (isShowing()) {
            super.dismiss();
        }
    }

    // ---- confirm and message boxes ----

    public void showConfirmDialog(String title, CharSequence message, String ok, int okColor, String cancel,
                                  int cancelColor, boolean cancelable, DialogCallback callback) {
        // showCancel true gives two buttons; an outside touch never closes this box.
        showBox(title, message, ok, okColor, cancel, cancelColor, cancelable, false, true, callback);
    }

    public void showConfirm(String title, CharSequence message, String ok, int okColor, String cancel,
                            int cancelColor, boolean cancelable, DialogCallback callback) {
        showBox(title, message, ok, okColor, cancel, cancelColor, cancelable, false, true, callback);
    }

    public void showOkCancelDialog(String title, CharSequence message, String ok, int okColor, String cancel,
                                   int cancelColor, boolean cancelable, DialogCallback callback) {
        showBox(title, message, ok, okColor, cancel, cancelColor, cancelable, false, true, callback);
    }

    /** A message with an OK button. */
    public void showMessageDialog(String message, boolean cancelable, DialogCallback callback) {
        // showCancel false hides Cancel and its divider, so onCancel is never reached from a
        // click.
        showBox(null, message, null, 0, null, 0, cancelable, false, false, callback);
    }

    /** A message with OK and Cancel buttons. */
    public void showMessage(String message, boolean cancelable, ConfirmCallback callback) {
        showBox(null, message, null, 0, null, 0, cancelable, false, true, callback);
    }

    /** A message with an OK button. */
    public void showMessage(String message, boolean cancelable, OkCallback callback) {
        // wrap turns a null callback into null, which showBox checks.
        showBox(null, message, null, 0, null, 0, cancelable, false, false, wrap(callback));
    }

    /**
     * A message, read as html when html is true, with an OK button and, when showCancel is true, a
     * Cancel button.
     */
    public void showMessage(String message, String ok, boolean html, boolean cancelable,
                            boolean canceledOnTouchOutside, boolean showCancel, OkListener listener) {
        // Html.fromHtml turns the markup into styled text; plain text is passed on unchanged.
        CharSequence text = html ? Html.fromHtml(message) : message;
        showBox(null, text, ok, 0, null, 0, cancelable, canceledOnTouchOutside, showCancel, wrap(listener));
    }

    /** A tip with an OK button; the listener may be null. */
    public void showTip(String message, boolean cancelable, OkListener listener) {
        showBox(null, message, null, 0, null, 0, cancelable, false, false, wrap(listener));
    }

    private static DialogCallback wrap(final OkListener listener) {
        // Null stays null, so showBox skips the callback entirely instead of calling an empty
        // wrapper.
        if (listener == null) {
            return null;
        }
        return new DialogCallback() {
            @Override
            public void onOk() {
                listener.onOk();
            }

            // Empty, because a single-button listener has nothing to do on Cancel.
            @Override
            public void onCancel() {
            }
        };
    }

    /**
     * Colour 0 keeps the default colour of a button; a null or empty button text uses the default
     * text. A button click closes the box first and then calls the callback, so the callback may
     * show this dialog again.
     */
    private void showBox(String title, CharSequence message, String ok, int okColor, String cancel,
                         int cancelColor, boolean cancelable, boolean canceledOnTouchOutside,
                         boolean showCancel, final DialogCallback callback) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_dialog_box, null);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView messageView = (TextView) view.findViewById(R.id.dialog_message);
        TextView okView = (TextView) view.findViewById(R.id.dialog_ok);
        TextView cancelView = (TextView) view.findViewById(R.id.dialog_cancel);
        View divider = view.findViewById(R.id.dialog_button_divider);

        titleView.setText(title);
        // A null or empty title hides the title row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        // Empty texts keep the layout's own button labels.
        if (!TextUtils.isEmpty(ok)) {
            okView.setText(ok);
        }
        if (okColor != 0) {
            okView.setTextColor(okColor);
        }
        if (!TextUtils.isEmpty(cancel)) {
            cancelView.setText(cancel);
        }
        if (cancelColor != 0) {
            cancelView.setTextColor(cancelColor);
        }
        cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // The divider is hidden together with Cancel, so a lone OK button has no stray line beside
        // it.
        divider.setVisibility(showCancel ? View.VISIBLE : View.GONE);

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onOk();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Clearing these stops setProgress, setMax and setText from changing the detached loading
        // views while the box is up.
        progressBar = null;
        loadingText = null;
        showContent(view, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showContent(View view, int gravity, int width) {
        // Setting a new content view drops whatever was shown before.
        setContentView(view);
        Window window = getWindow();
        // Without a window, gravity and size are left as the style sets them.
        if (window != null) {
            window.setGravity(gravity);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // When the dialog is already showing, the new content appears in place without another
        // show call.
        if (!isShowing()) {
            show();
        }
    }
}
