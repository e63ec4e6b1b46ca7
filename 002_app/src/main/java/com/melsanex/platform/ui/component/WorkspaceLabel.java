package com.melsanex.platform.ui.component;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import app.layout.UiUtil;

/**
 * Status-bar label that shows the current workspace name and sizes itself to fit that text.
 */
public final class WorkspaceLabel extends ShadowedLabel implements PropertyChangeListener {
	@Override
	protected final void paintComponent(Graphics gc) {
		// The font and color are reapplied on every paint, so font and theme changes show without
		// rebuilding the label; native look and feel keeps its own color.
		setFont(ChartDefaults.getAccentFont());
		if (!CommonUtils.isNativeLookAndFeel()) {
			setForeground(WindowTheme.getTheme().STATUS_BAR_TEXT);
		}
		super.paintComponent(gc);
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		// Every property event refreshes the label, whatever its name.
		updateLabel();
	}

	public final void updateLabel() {
		// With no workspace, the text and size stay as they were.
		if (ServiceHome.getWorkspace() != null) {
			setText(Messages.getString("LBL_WORKSPACE_LABEL", ServiceHome.getWorkspace().getName()));
			FontMetrics fm = UiUtil.getFontMetrics2(ChartDefaults.getAccentFont());
			// The width fits the text plus 2 pixels at a fixed 20-pixel height, measured with the
			// accent font that paintComponent applies.
			int w = fm.stringWidth(getText()) + 2;
			setMinimumSize(new Dimension(w, 20));
			setPreferredSize(new Dimension(w, 20));
		}
	}
}
