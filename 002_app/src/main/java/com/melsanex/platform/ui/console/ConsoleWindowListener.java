/*
 * Window callbacks that read the console frame's fields directly at each event: closing hands off
 * to its cleanup, and activation changes repaint one header component chosen by the frame's
 * compact flag.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Cleans up the console when its window closes and repaints its header when the window is activated or deactivated.
 */
final class ConsoleWindowListener extends WindowAdapter {
	private DockableConsoleFrame console;

	ConsoleWindowListener(DockableConsoleFrame console) {
		this.console = console;
	}

	@Override
	public final void windowClosing(WindowEvent evt) {
		console.cleanup();
	}

	@Override
	public final void windowActivated(WindowEvent evt) {
		// When the global repaint switch is set, focus changes repaint nothing.
		if (CommonUtils.isRepaintSuppressed()) return;
		// Compact mode repaints the top header panel. Otherwise, or when that panel is still null,
		// the top bar is repainted. If both are null, nothing is repainted.
		if (console.compact && console.topHeaderPanel != null) console.topHeaderPanel.repaint();
		else if (console.topBar != null) console.topBar.repaint();
	}

	@Override
	public final void windowDeactivated(WindowEvent evt) {
		if (CommonUtils.isRepaintSuppressed()) return;
		// Same choice as on activation.
		if (console.compact && console.topHeaderPanel != null) console.topHeaderPanel.repaint();
		else if (console.topBar != null) console.topBar.repaint();
	}
}
