/*
 * Event-thread task queued by AlertHistoryFrame.open. It builds the frame and centers it on the
 * given window, or on the screen if the window is null. If the frame already exists it restores it
 * when minimized, then raises it. The finally always clears the opening flag, so a printed
 * exception doesn't block later opens.
 */
package app.alert2;

import app.layout.UiUtil;

import java.awt.Frame;
import java.awt.Window;

final class ShowAlertHistoryTask implements Runnable {
	ShowAlertHistoryTask(Window window) {
		this.window = window;
	}

	@Override
	public final void run() {
		try {
			AlertHistoryFrame frame = AlertHistoryFrame.instance;
			if (frame == null) {
				AlertHistoryFrame.instance = frame = new AlertHistoryFrame();
				// The parent window is used only when a new frame is built.
				if (window != null) UiUtil.centerOnWindow(window, frame);
				else UiUtil.centerOnScreen(frame);
				frame.setVisible(true);
			}
			if (frame.isMinimized()) frame.setExtendedState(Frame.NORMAL);
			frame.toFront();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AlertHistoryFrame.opening = false;
		}
	}

	private Window window;
}
