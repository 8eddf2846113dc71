/*
 * Lists train rows built from TrainTicketItem objects added one date at a time. getView recycles
 * rows through a TrainTicketViewHolder and picks a layout by seat-name count: two or more names
 * show two seat columns, one name hides the second column, and none shows dashes. Price visibility
 * and colors depend on the owner's trainFlags or standFlags at the row's position and on each
 * seat's availability. Only the two-seat case with an unavailable train disables the row; the
 * other cases leave it enabled.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.unionpay.kalefu.R;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

final class TrainTicketAdapter extends BaseAdapter {
	/**
	 * Starts empty and only grows through addItems.
	 */
	private List<TrainTicketItem> items = null;
    final ListTrainTicket owner;
	
	public TrainTicketAdapter(ListTrainTicket owner, Context context) {
		this.owner = owner;
		// Sets the owner's inflater as a side effect; getView inflates rows with that same
		// inflater.
		owner.inflater = LayoutInflater.from(context);
		items = new ArrayList<TrainTicketItem>();
	}
	
	/**
	 * reverseOrder is read on each call; for example, adding [c] to [a, b] gives [c, a, b] when it
	 * is set and [a, b, c] when it is not. Rows appear only after the list is told that the data
	 * changed.
	 */
	public void addItems(List<TrainTicketItem> itemsPerDate) {
		if (owner.reverseOrder)
			items.addAll(0,itemsPerDate);
		else
			items.addAll(itemsPerDate);
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View trainTicketItem,
			ViewGroup parentView) {
		TrainTicketViewHolder holder;
		// New rows look up all their views once and keep them in the tag; recycled rows reuse
		// them.
		if (trainTicketItem == null) {
			holder = new TrainTicketViewHolder(this); // 获取container对象
	        
	    	
			trainTicketItem = owner.inflater.inflate(R.layout.trainticketitems, null);
			holder.goHourView = (TextView)trainTicketItem.findViewById(R.id.goHour);
			holder.toHourView = (TextView)trainTicketItem.findViewById(R.id.toHour);
			holder.trainTypeView = (TextView)trainTicketItem.findViewById(R.id.trainType);
			holder.trainNoView = (TextView)trainTicketItem.findViewById(R.id.trainNo);
			holder.depStaView = (TextView)trainTicketItem.findViewById(R.id.depSta);
			holder.arrStaView = (TextView)trainTicketItem.findViewById(R.id.arrSta);
			holder.fullTimeView = (TextView)trainTicketItem.findViewById(R.id.fullTime);
			holder.firstSeatView = (TextView)trainTicketItem.findViewById(R.id.firstSeat);
			holder.firstSeatPriceView = (TextView)trainTicketItem.findViewById(R.id.firstSeatPrice);
			holder.secondSeatView = (TextView)trainTicketItem.findViewById(R.id.secondSeat);
			holder.secondSeatPriceView = (TextView)trainTicketItem.findViewById(R.id.secondSeatPrice);
	    	holder.depStaIcon = (ImageView)trainTicketItem.findViewById(R.id.ivDepSta);
	    	holder.arrStaIcon  = (ImageView)trainTicketItem.findViewById(R.id.ivArrSta);
	    	trainTicketItem.setTag(holder); // 把自定义的容器view与此对象绑定
		}else
			holder = (TrainTicketViewHolder) trainTicketItem.getTag();
		// A reused row may have been disabled for an unavailable train.
		trainTicketItem.setEnabled(true);
		holder.goHourView.setText(items.get(position).goHour);
		holder.toHourView.setText(items.get(position).toHour);
		holder.trainTypeView.setText(items.get(position).trainType);
		holder.trainNoView.setText(items.get(position).trainNo);
		holder.depStaView.setText(items.get(position).depSta);
		holder.arrStaView.setText(items.get(position).arrSta);
		holder.fullTimeView.setText(items.get(position).fullTime);
		// seatNames must not be null; its length picks one of the three layouts below.
		int seatNamesCount = items.get(position).seatNames.length;
		if(seatNamesCount>1){
			holder.firstSeatView.setText(items.get(position).seatNames[0]);
			holder.secondSeatView.setText(items.get(position).seatNames[1]);
			// trainFlags is read by row position, so it must be in the same order as items, and
			// each value must be a Double. Rows past its end count as unavailable; for example,
			// with trainFlags [1.0, 0.0], rows 1 and 2 are both greyed and disabled.
			if(position<owner.trainFlags.size()&&((Double)owner.trainFlags.get(position))==1.0){//列车该席别available
				setColorForImportantText(holder);
				// Each seat shows its price only when its availability is exactly 1.0; otherwise
				// it shows a dash.
				if(items.get(position).seatAvailable[0]==1.0)
					holder.firstSeatPriceView.setText(items.get(position).seatPrices[0]);
				else
					holder.firstSeatPriceView.setText("  ---");
				if(items.get(position).seatAvailable[1]==1.0)
					holder.secondSeatPriceView.setText(items.get(position).seatPrices[1]);
				else
					holder.secondSeatPriceView.setText("  ---");
			}else{//列车该席别不available
				holder.firstSeatPriceView.setText("  ---");
				holder.secondSeatPriceView.setText("  ---");
				setColorForGrayText(holder);
				trainTicketItem.setEnabled(false);//整个item无效化
			}
			// Made visible again because a recycled row may have had them hidden by the
			// single-seat branch.
			holder.secondSeatView.setVisibility(View.VISIBLE);
			holder.secondSeatPriceView.setVisibility(View.VISIBLE);
		}else{
			// With no seat names, both columns show dashes and grey text, but the row stays
			// enabled.
			if(seatNamesCount == 0){//没有席别信息
				holder.secondSeatPriceView.setText("  ---");
				holder.firstSeatPriceView.setText("  ---");
				holder.firstSeatView.setText("");
				holder.secondSeatView.setText("");
				holder.secondSeatView.setVisibility(View.VISIBLE);
				holder.secondSeatPriceView.setVisibility(View.VISIBLE);
				setColorForGrayText(holder);
			}else{	
			holder.firstSeatView.setText(items.get(position).seatNames[0]);
				// standFlags is also read by row position; rows past its end, or with any value
				// other than 1.0, are greyed and show a dash.
				if(position < owner.standFlags.length && owner.standFlags[position] == 1.0){//只有一个席别
					setColorForImportantText(holder);
					holder.firstSeatPriceView.setText(items.get(position).seatPrices[0]);
				}
				else{
					setColorForGrayText(holder);
					holder.firstSeatPriceView.setText("  ---");}
				// The single-seat layout hides the second column; the other two branches show it
				// again.
				holder.secondSeatView.setVisibility(View.GONE);
				holder.secondSeatPriceView.setVisibility(View.GONE);
			}								
		}		
		return trainTicketItem;
	}
	/**
	 * Reads the skin's "train_font_color" on every bind; when it is missing, the train number and
	 * both prices fall back to a fixed color.
	 */
	private void setColorForImportantText(TrainTicketViewHolder holder){	
		String colorCodeDis = ThemeUtils.readSkinJsonValue("train/train_color.txt",
				"train_font_color",owner.context);
		owner.applyTextColor(holder.goHourView, "#000000");
		owner.applyTextColor(holder.toHourView, "#000000");
		owner.applyTextColor(holder.trainTypeView, "#000000");
		owner.applyTextColor(holder.trainNoView, colorCodeDis==null?"#F36133":colorCodeDis);
		owner.applyTextColor(holder.depStaView, "#5E5E5E");
		owner.applyTextColor(holder.arrStaView, "#5E5E5E");
		owner.applyTextColor(holder.fullTimeView, "#5E5E5E");
		owner.applyTextColor(holder.firstSeatView, "#5E5E5E");
		owner.applyTextColor(holder.firstSeatPriceView, colorCodeDis==null?"#F36133":colorCodeDis);
		owner.applyTextColor(holder.secondSeatView, "#5E5E5E");
		owner.applyTextColor(holder.secondSeatPriceView, colorCodeDis==null?"#F36133":colorCodeDis);
		
		
		// Each icon uses the skin drawable when one loads, and the bundled train_to or train_go
		// image otherwise.
		Drawable drawableTo = ThemeUtils.loadSkinDrawableDefault("train/train_to.png",owner.context);
		Drawable drawableGo = ThemeUtils.loadSkinDrawableDefault("train/train_go.png",owner.context);
		if (drawableTo != null) {
			holder.arrStaIcon.setBackgroundDrawable(drawableTo);
		} else {
			holder.arrStaIcon.setBackgroundResource(R.drawable.train_to);
		}
	    if (drawableGo != null) {
	    	holder.depStaIcon.setBackgroundDrawable(drawableGo);
		} else {
			holder.depStaIcon.setBackgroundResource(R.drawable.train_go);
		}
	}
	/**
	 * Greys a row through the owner's reset and fixed grey icons, without any skin lookup.
	 */
	private void setColorForGrayText(TrainTicketViewHolder holder){
		owner.resetTextColor(holder.goHourView);
		owner.resetTextColor(holder.toHourView);
		owner.resetTextColor(holder.trainTypeView);
		owner.resetTextColor(holder.trainNoView);
		owner.resetTextColor(holder.depStaView);
		owner.resetTextColor(holder.arrStaView);
		owner.resetTextColor(holder.fullTimeView);
		owner.resetTextColor(holder.firstSeatView);
		owner.resetTextColor(holder.firstSeatPriceView);
		owner.resetTextColor(holder.secondSeatView);
		owner.resetTextColor(holder.secondSeatPriceView);
		
		holder.arrStaIcon.setBackgroundResource(R.drawable.to2);
		holder.depStaIcon.setBackgroundResource(R.drawable.go2);
	}
}
