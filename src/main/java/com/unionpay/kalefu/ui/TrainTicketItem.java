package com.unionpay.kalefu.ui;

/**
 * One train of the ticket list: times, train, stations, run time and its seat classes.
 * seatNames, seatPrices and seatAvailable (1.0 = tickets left) run in parallel.
 */
final class TrainTicketItem {
	String goHour;
	String toHour;
	String trainType;
	String trainNo;
	String depSta;
	String arrSta;
	String fullTime;
	String[] seatNames;
	String[] seatPrices;
	double[] seatAvailable;
}
