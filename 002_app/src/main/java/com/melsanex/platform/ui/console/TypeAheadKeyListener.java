/*
 * Builds an upper-case type-ahead prefix from keys pressed while a non-empty watch list dock panel
 * is active, and passes it to that panel's controller. The prefix starts over after a pause.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.ui.console.dock.WatchListDockPanel;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TypeAheadKeyListener extends KeyAdapter {
	private long lastKeyTime = 0;
	private String typedPrefix = "";
	private DockableConsoleFrame console;

	TypeAheadKeyListener(DockableConsoleFrame console) {
		this.console = console;
	}

	@Override
	public final void keyPressed(KeyEvent evt) {
		char key = evt.getKeyChar();
		if (!Character.isLetterOrDigit(key) && key != '.' && key != '^') return; // only respond to letters, digits, '.' and '^'
		DockItem2 dockItem = console.dockStation.getActiveDockable();
		if (!(dockItem instanceof WatchListDockPanel)) return;
		WatchListDockPanel panel = ((WatchListDockPanel)dockItem);
		if (panel.getController2().isEmpty()) return;

		// A gap of more than two seconds since the last accepted key starts a new prefix. For
		// example, A then B within 2 s gives "AB", but B after 3 s gives "B".
		if (System.currentTimeMillis()-lastKeyTime>2000) typedPrefix = "";
		lastKeyTime = System.currentTimeMillis();
		typedPrefix += key;
		typedPrefix = typedPrefix.toUpperCase();
		panel.getController2().setTypedPrefix(typedPrefix);
	}
}
