/*
 * Stand-in for the offer-wall and points SDK, which can't be had here. It keeps a points balance
 * that starts at 0 (unpaid); only a test's own call to awardPoints raises it. The offer wall is
 * not shown: showOffers logs that it was asked for.
 */
package com.waps;

import android.content.Context;
import android.util.Log;

public class AppConnect {

	private static final String TAG = "AppConnect";
	private static final String CURRENCY = "积分";
	private static AppConnect instance;
	private int points;

	public static synchronized AppConnect getInstance(final Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void showOffers(final Context context) {
		Log.i(TAG, "offer wall asked for");
	}

	/**
	 * The stub reports its local balance at once, on the calling thread, where the real SDK asks
	 * its server.
	 */
	public void getPoints(final UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public void spendPoints(final int amount, final UpdatePointsNotifier notifier) {
		if (amount > points) {
			notifier.getUpdatePointsFailed("not enough points");
		} else {
			points -= amount;
			notifier.getUpdatePoints(CURRENCY, points);
		}
	}

	/** For tests only: what completing an offer would earn. */
	public void awardPoints(final int amount) {
		points += amount;
	}

	@Override
	public void finalize() {
	}
}
