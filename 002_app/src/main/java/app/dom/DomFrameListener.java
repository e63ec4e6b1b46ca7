/*
 * Ties one DomFrame's window events to it: closing runs cleanup, and activation changes repaint
 * the custom title bar off Mac, where that bar is laid out.
 */
package app.dom;

import com.melsanex.common.CommonUtils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DomFrameListener extends WindowAdapter {

	private DomFrame frame;

	DomFrameListener(DomFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		frame.cleanup();
	}

	@Override
	public final void windowActivated(WindowEvent e) {
		if (CommonUtils.isMac())
			return;
		// titleBar is null after onDispose, so events arriving late are ignored.
		if (frame.titleBar != null)
			frame.titleBar.repaint();
	}

	@Override
	public final void windowDeactivated(WindowEvent e) {
		if (CommonUtils.isMac())
			return;
		if (frame.titleBar != null)
			frame.titleBar.repaint();
	}
}
