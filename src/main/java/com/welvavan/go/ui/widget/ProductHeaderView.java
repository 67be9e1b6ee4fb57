/*
 * Builds a product header as a vertical LinearLayout that inflates view_product_header into itself
 * and keeps references to its child views. All four constructors go through initViews, so a header
 * created from XML and one created in code get the same children. Callers attach listeners to the
 * two jump areas and reach the lottery info text through a getter; the other child views are not
 * exposed.
 */
package com.welvavan.go.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.go.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ProductHeaderView extends LinearLayout
{
	private TextView productNameView;
	private TextView productNumView;
	private ProgressBar progressBar;
	private TextView personsMaxView;
	private TextView personsRemainderView;
	private View personContainer;
	private TextView lotteryTimerView;
	private View personContainerView;
	private SimpleDraweeView winnerImageView;
	private TextView winnerNameView;
	private TextView winnerLotteryCountView;
	private TextView winnerTimeView;
	private TextView lotteryNumView;
	private TextView lotteryInfoView;
	private View detailJumpView;
	private View lotteryJumpView;

	public ProductHeaderView(Context context)
	{
		super(context);
		initViews();
	}

	public ProductHeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ProductHeaderView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * The four-argument LinearLayout constructor exists only from API 21. The annotation silences
	 * lint but adds no runtime check, so calling this constructor on an older device fails.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ProductHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	private void initViews()
	{
		setOrientation(VERTICAL);
		// With attachToRoot set to true, the layout is added to this view, so the lookups below
		// search inside it and must come after this call.
		LayoutInflater.from(getContext()).inflate(R.layout.view_product_header, this, true);
		productNameView = (TextView) findViewById(R.id.product_name);
		productNumView = (TextView) findViewById(R.id.product_num);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		personsMaxView = (TextView) findViewById(R.id.product_persons_max);
		personsRemainderView = (TextView) findViewById(R.id.product_persons_remainder);
		personContainer = findViewById(R.id.product_person_container);
		lotteryTimerView = (TextView) findViewById(R.id.lottery_timer);
		personContainerView = findViewById(R.id.product_person_container);
		winnerImageView = (SimpleDraweeView) findViewById(R.id.winner_image);
		winnerNameView = (TextView) findViewById(R.id.winner_name);
		winnerLotteryCountView = (TextView) findViewById(R.id.winner_lottery_count);
		winnerTimeView = (TextView) findViewById(R.id.winner_time);
		lotteryNumView = (TextView) findViewById(R.id.lottery_num);
		lotteryInfoView = (TextView) findViewById(R.id.lottery_info);
		detailJumpView = findViewById(R.id.product_detail_jump);
		lotteryJumpView = findViewById(R.id.product_lottery_jump);
	}

	/**
	 * The whole detail area is the click target, not just a single text view.
	 */
	public void setDetailJump(OnClickListener listener)
	{
		detailJumpView.setOnClickListener(listener);
	}

	public void setLotteryJump(OnClickListener listener)
	{
		lotteryJumpView.setOnClickListener(listener);
	}

	/**
	 * Returns the view itself, so callers can set its text or visibility directly.
	 */
	public TextView getLotteryInfo()
	{
		return lotteryInfoView;
	}
}
