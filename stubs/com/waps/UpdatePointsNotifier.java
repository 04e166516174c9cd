/* Stand-in for the offer-wall SDK's callback, which can't be had here: the points service answers through it. */
package com.waps;

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
