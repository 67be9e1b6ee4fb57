/*
 * Fills a list with a user's purchase records, one row per SpellbuyRecord, and recycles rows by
 * keeping a ViewHolder in each row's tag. Callers push data through updateData, which either
 * replaces or extends the records and asks the list to redraw. getView then inflates or reuses a
 * row and hands it to bindView, which fills the texts and picks the visible sections from spStatus
 * ("0", "1" or "2"). Tapping the row or its append button opens the goods screen with a remaining
 * count of productPrice minus spellbuyCount; the row passes 0 as the last argument and the button
 * passes 1. The number link opens Navigator.startSnatchNo for the record.
 */
package com.welvavan.go.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.go.R;
import com.welvavan.go.bean.record.SpellbuyRecord;
import com.welvavan.go.ui.Navigator;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SnatchRecordAdapter extends BaseAdapter {

	/**
	 * Created once and afterwards only cleared or appended to, so getCount sees an empty list
	 * rather than null before the first update.
	 */
	private List<SpellbuyRecord> records = new ArrayList<SpellbuyRecord>();

	private LayoutInflater mInflater;

	private LoadingDialog dialog;

	private Activity activity;

	public SnatchRecordAdapter(Activity context) {
		this.activity = context;
		mInflater = LayoutInflater.from(context);
		dialog = new LoadingDialog(this.activity);
	}

	/**
	 * With isUp true the new page replaces every row, otherwise it is appended after the existing
	 * ones. list must be non-null, since ArrayList.addAll throws on null; either way the adapter
	 * notifies so the list redraws.
	 */
	public void updateData(List<SpellbuyRecord> list, boolean isUp) {
		if (isUp)
			this.records.clear();

		this.records.addAll(list);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	public SpellbuyRecord getRecord(int position) {
		return records.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever rows are replaced or inserted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SpellbuyRecord record = getRecord(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
		 // Inflating without a parent means the layout_ attributes on the item layout's root are
		 // not applied.
		 convertView = mInflater.inflate(R.layout.listitem_snatch_record, null);
		 holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
		 holder.title = (TextView)convertView.findViewById(R.id.tv_title);
		 holder.appendButton = (Button) convertView.findViewById(R.id.btn_snatch_append);
		 holder.joinPeriod = (TextView) convertView.findViewById(R.id.tv_join_period);
		 holder.progressBar = (ProgressBar) convertView.findViewById(R.id.snatch_progressbar);
		 holder.priceNeed = (TextView) convertView.findViewById(R.id.tv_price_need);
		 holder.remainTime=(TextView)convertView.findViewById(R.id.tv_remain_time);
		 holder.joinTime =(TextView) convertView.findViewById(R.id.tv_join_time);
		 holder.checkNumberView = (TextView) convertView.findViewById(R.id.tv_check_my_number);
		 holder.exposeTime = (TextView) convertView.findViewById(R.id.tv_my_expose_time);
		 holder.remainCountLayout = (LinearLayout) convertView.findViewById(R.id.ll_remain_count);
		 holder.exposeTimeLayout = (LinearLayout) convertView.findViewById(R.id.ll_expose_time);
		 holder.exposeDetailsLayout = (LinearLayout) convertView.findViewById(R.id.ll_snatch_expose_details);
		 holder.winnerName = (TextView) convertView.findViewById(R.id.tv_snatch_winner);
		 holder.joinTimeExpose = (TextView) convertView.findViewById(R.id.tv_join_time_expose);
		 holder.luckyNumber = (TextView) convertView.findViewById(R.id.tv_lucky_number);
		 holder.exposeTimeText = (TextView) convertView.findViewById(R.id.tv_expose_time);
		// Keeping the holder in the tag lets recycled rows skip all the findViewById lookups.
		convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(holder,record);
		// A new listener is set on every bind because a recycled row may now show a different
		// record; each listener captures the record of its own bind.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Remaining count example: productPrice 200 and spellbuyCount 150 pass 50.
				Navigator.startGoodsActivity(SnatchRecordAdapter.this.activity, record.productId, record.spellbuyProductId, record.singlePrice,
						record.productPrice - record.spellbuyCount, record.detailUrl, 0);
			}
		});
		return convertView;
	}
	
	private void bindView(ViewHolder holder,final SpellbuyRecord record){
		holder.icon.setImageURI(Uri.parse(record.productImg));
		holder.title.setText(record.productName);
		holder.joinPeriod.setText(record.productPeriod+"");
		// The record travels in the button's tag so that the one shared tagClickListener can read
		// it back on click.
		holder.appendButton.setTag(record);
		holder.appendButton.setOnClickListener(tagClickListener);
		//历史纪录进度保护
		int num = (int) (((float)record.spellbuyCount/(float)record.productPrice)*100);
		if(num<1)
		num=1;
			
		holder.progressBar.setProgress(num);
		holder.priceNeed.setText(record.productPrice+"");
		// The same difference, productPrice minus spellbuyCount, later decides whether the append
		// button stays visible.
		holder.remainTime.setText((record.productPrice-record.spellbuyCount)+"");
		holder.joinTime.setText(record.buyCount+"");
		holder.winnerName.setText(record.winnerName);
		holder.joinTimeExpose.setText(record.winnerBuyCount+"");
		holder.luckyNumber.setText(record.luckyNumber+"");
		holder.exposeTimeText.setText(record.calcTime);
		// spStatus must be non-null, since each status test calls equals on it.
		String type = record.spStatus;
		// The number link is rebound on every bind for the same recycling reason as the row click.
		holder.checkNumberView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Navigator.startSnatchNo(SnatchRecordAdapter.this.activity, record.spellbuyProductId,record.historyId);
			}
		});
		//进行中
		if(type.equals("0")){
			// The remaining-count check below hides the append button again when nothing
			// remains.
			holder.appendButton.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.remainCountLayout.setVisibility(View.VISIBLE);
			
		}else {
			// Any status other than "0" hides the buying controls.
			holder.appendButton.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.remainCountLayout.setVisibility(View.GONE);
		}
		//还剩0进入倒计时
		if(record.productPrice-record.spellbuyCount==0)
			holder.appendButton.setVisibility(View.GONE);
		else if(type.equals("0"))
			holder.appendButton.setVisibility(View.VISIBLE);
		//开奖时间
		if(type.equals("2")){
			// For status "2", a null calcTime shows a placeholder text instead of the draw time.
			holder.exposeTimeLayout.setVisibility(View.VISIBLE);
			holder.exposeTime.setText(record.calcTime==null?"即将揭晓...":	record.calcTime);
		}else {
			holder.exposeTimeLayout.setVisibility(View.GONE);
		}
		//已揭晓
		if(type.equals("1"))
			holder.exposeDetailsLayout.setVisibility(View.VISIBLE);
		else
			holder.exposeDetailsLayout.setVisibility(View.GONE);
	}

	/**
	 * One listener serves every append button and passes 1 as the last argument, where the row
	 * click passes 0.
	 */
	private View.OnClickListener tagClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SpellbuyRecord productInfo = (SpellbuyRecord) v.getTag();
			Navigator.startGoodsActivity(SnatchRecordAdapter.this.activity, productInfo.productId, productInfo.spellbuyProductId,
					productInfo.singlePrice, productInfo.productPrice - productInfo.spellbuyCount, productInfo.detailUrl,
					1);

		}
	};

	/**
	 * Static, so it holds no reference to the adapter; one instance exists per inflated row.
	 */
	private static class ViewHolder {
		SimpleDraweeView icon;
		TextView title;
		Button appendButton;
		TextView joinPeriod;
		ProgressBar progressBar;
		TextView priceNeed;
		TextView remainTime;
		TextView joinTime;
		TextView checkNumberView;
		TextView exposeTime;
		LinearLayout remainCountLayout;
		LinearLayout exposeTimeLayout;
		LinearLayout exposeDetailsLayout;
		
		TextView winnerName;
		TextView joinTimeExpose;
		TextView luckyNumber;
		TextView exposeTimeText;
	}

}
