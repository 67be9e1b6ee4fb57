/*
 * Crops an image file and writes the result as a JPEG for the activity that started it. onCreate
 * reads the source path, output path, output size and aspect-lock flag from the Intent, wires the
 * title bar and loads the image. Confirming crops the bitmap and hands it to SaveImageTask, which
 * scales and saves it off the UI thread. It then returns RESULT_OK or RESULT_CANCELED and
 * finishes.
 */
package com.welvavan.framework.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.framework.R;
import com.welvavan.framework.base.utils.ImageUtils;
import com.welvavan.framework.base.widget.cropimage.CropImageView;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;

import java.io.File;
import java.io.FileOutputStream;

public class CropImageActivity extends FragmentActivity {

	private TitleBar titleBar;
	private ImageView backView;
	private View splitView;
	private TextView rightTitleView;
	private CropImageView cropImageView;
	private String fromPath;
	private String outputPath;
	private int outputX;
	private int outputY;
	private boolean fixedAspectRatio;
	
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
		splitView = findViewById(R.id.split_top);
		titleBar.setRightLayout(R.layout.layout_title_right_icon_and_text);
		rightTitleView = (TextView) titleBar.findViewById(R.id.right_title);
		// Each tap starts a new task; onPreExecute disables this view to block repeats while one
		// runs.
		rightTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = cropImageView.getCroppedImage();
				new SaveImageTask().execute(bitmap);
			}
		});
		rightTitleView.setText("确定");
		backView = (ImageView) titleBar.findViewById(R.id.sys_header_back);
		TextView cancelText = (TextView) titleBar.findViewById(R.id.header_title);
		cancelText.setText("取消");
		// Looks up the same view as backView; the click listener goes on its parent so the whole
		// left area cancels.
		ImageView cancelBtn = (ImageView) titleBar.findViewById(R.id.sys_header_back);
		cancelBtn.setImageResource(R.drawable.btn_nav_back_selector);
		((View) cancelBtn.getParent()).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CropImageActivity.this.finish();
			}
		});
		
		// Must run after backView and splitView are assigned, because it sets their images.
		applyTitleBarStyle();
		cropImageView = (CropImageView) findViewById(R.id.crop_image);
		Intent intent = getIntent();
		fromPath = intent.getStringExtra("fromPath");
		outputPath = intent.getStringExtra("outputPath");
		// The output size defaults to 600 by 600 when the caller passes none.
		outputX = intent.getIntExtra("outputX", 600);
		outputY = intent.getIntExtra("outputY", 600);
		fixedAspectRatio = intent.getBooleanExtra("fixedAspectRatio", true);

		// The ratio is always 1:1; fixedAspectRatio only decides whether it is enforced.
		cropImageView.setAspectRatio(1, 1);
		cropImageView.setFixedAspectRatio(fixedAspectRatio);
		cropImageView.setImageFile(fromPath);
		loadingDialog = new LoadingDialog(this);
	}
	
	private void applyTitleBarStyle() {
		TypedArray typedArray = obtainStyledAttributes(R.styleable.framework_ui);

		// A missing attribute returns -1, and the > 0 check then leaves the layout's own drawable
		// in place.
		int backDrawable = typedArray.getResourceId(R.styleable.framework_ui_f_title_back, -1);
		if (backDrawable > 0)
			backView.setImageDrawable(getResources().getDrawable(backDrawable));

		int splitDrawable = typedArray.getResourceId(R.styleable.framework_ui_f_title_split, -1);
		if (splitDrawable > 0)
			splitView.setBackgroundResource(splitDrawable);
		
		// Each TypedArray is recycled after use, as the platform requires.
		typedArray.recycle();
		
		TypedArray titleArray = obtainStyledAttributes(R.styleable.title_bar_style);
		int bgDrawable = titleArray.getResourceId(R.styleable.title_bar_style_bg, -1);
		if (bgDrawable > 0)
			titleBar.setBackgroundResource(bgDrawable);
		
		titleArray.recycle();
	}
	
	/**
	 * Runs the save on a background thread and reports back on the UI thread, where the dialog and
	 * the button are restored.
	 */
	private class SaveImageTask extends AsyncTask<Bitmap, Object, String> {
		@Override
		protected void onPreExecute() {
			loadingDialog.showDialog(CropImageActivity.this, "正在处理...", false);
			rightTitleView.setEnabled(false);
		}

		@Override
		protected String doInBackground(Bitmap... bitmaps) {
			return saveBitmap(bitmaps);
		}

		@Override
		protected void onPostExecute(String savedPath) {
			onSaveDone(savedPath);
		}

		protected String saveBitmap(Bitmap... bitmaps) {
			try {
				Bitmap bitmap = null;
				File f = new File(outputPath);
				// An existing output file is removed so the stream starts from an empty file.
				if (f.exists()) {
					f.delete();
				}
				
				// Scales the cropped bitmap to outputX by outputY before saving.
				bitmap = ImageUtils.scaleBitmap(bitmaps[0], outputX, outputY);
				
				FileOutputStream out = new FileOutputStream(f);
				try {
					// Saves as JPEG at quality 85.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);

					out.flush();
				} finally {
					// Closing in finally releases the file even if compression throws.
					out.close();
				}
				return outputPath;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// null tells onSaveDone that no file was written.
			return null;
		}

		/**
		 * The result Intent carries outputPath even on failure, so callers should check the result
		 * code.
		 */
		protected void onSaveDone(String savedPath) {
			loadingDialog.dismissDialog();
			rightTitleView.setEnabled(true);
			Intent i = new Intent();
			i.putExtra("outputPath", outputPath);
			setResult(savedPath != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, i);
			CropImageActivity.this.finish();
		}
	}
}
