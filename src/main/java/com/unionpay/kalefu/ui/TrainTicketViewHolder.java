/*
 * Field holder for the views of one train row, plus the TrainTicketAdapter that owns it; it has no
 * behaviour of its own.
 */
package com.unionpay.kalefu.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one train row, kept as the row's tag.
 */
final class TrainTicketViewHolder {
	TextView goHourView;
	TextView toHourView;
	TextView trainTypeView;
	TextView trainNoView;
	TextView depStaView;
	TextView arrStaView;
	TextView fullTimeView;
	TextView firstSeatView;
	TextView firstSeatPriceView;
	TextView secondSeatView;
	TextView secondSeatPriceView;
	ImageView depStaIcon;
	ImageView arrStaIcon;
	final TrainTicketAdapter owner;

	TrainTicketViewHolder(TrainTicketAdapter owner) {
		this.owner = owner;
	}
}
