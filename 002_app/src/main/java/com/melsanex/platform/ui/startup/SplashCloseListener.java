/*
 * Closing the splash window ends the whole process with exit status 0.
 */
package com.melsanex.platform.ui.startup;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SplashCloseListener extends WindowAdapter {

	SplashCloseListener(SplashFrame splashFrame) {
	}

	@Override
	public void windowClosing(WindowEvent win) {
		System.exit(0);
	}

}
