/*
 * Can be run from a main method through JUnitCore, so the app's launch can be watched without a
 * device. Its single test prints each main-screen row with its thumbnail size.
 */
package com.ixnonia.magazine.waps.qiBxiaoduanqun;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app under Robolectric and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(final String[] args) {
		JUnitCore.main(StartApp.class.getName());
	}

	@Test
	public void start() throws Exception {
		for (final String row : TestSupport.mainScreen(TestSupport.launch().get())) {
			System.out.println(row);
		}
	}
}
