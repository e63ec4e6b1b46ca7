/*
 * Enables the continue button only when a real workspace, not the prompt item at index 0, is
 * selected in the combo.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

final class WorkspaceComboListener implements ItemListener {
	final WorkspaceSelectionPanel panel;
	WorkspaceComboListener(WorkspaceSelectionPanel panel) {
		this.panel = panel;
	}
	@Override
	public final void itemStateChanged(ItemEvent ev) {
		if (ev.getStateChange() == ItemEvent.DESELECTED) return;
		panel.continueButton.setEnabled(panel.workspaceCombo.getSelectedIndex()>0);
		// On Mac look and feel a full frame repaint is queued after the change.
		if(CommonUtils.isMacLookAndFeel()) {
			SwingUtilities.invokeLater(new RepaintTask(this));
		}
	}
}
