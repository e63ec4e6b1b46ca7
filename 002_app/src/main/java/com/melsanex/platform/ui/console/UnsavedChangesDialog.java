/*
 * Swing dialog that lists the running analyses and offers Save, Save All, Discard All and Cancel.
 * Its content is built in onBeforeClose. Each button gets a listener from this package that
 * records the outcome in the inherited movable flag through the static mark methods, then hides
 * and disposes the dialog. Cancel sets the flag to true, and the save and discard paths set it to
 * false. isConfirmed returns that flag.
 */
package com.melsanex.platform.ui.console;

import app.layout.UiUtil;
import app.ui.BaseDialog;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.drawing2.AnalysisRegistry;
import app.license.SettingsManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;

//Lists the running analyses so the user can save or discard their changes
public final class UnsavedChangesDialog extends BaseDialog {
	public UnsavedChangesDialog(Window parent) {
		super(parent);

		// Uses warning window decoration, and the dialog is centered over the parent once set up.
		getRootPane().setWindowDecorationStyle(JRootPane.WARNING_DIALOG);
		setTitle(Messages.getString("TITLE_UNSAVED_CHANGES2"));
		dismiss();

		UiUtil.centerOnWindow(parent, this);
	}


	@Override
	protected final void onBeforeClose() {
		// Builds a single-column grid: row 0 holds the message, row 1 the list and row 2 the
		// buttons. All rows stretch horizontally, and only the list row takes extra height.
		contentPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 0;

		JEditorPane msg = ComponentFactory.createEditorPane();
		msg.setText(Messages.getString("MSG_UNSAVED_STRATEGY_CHANGES"));
		Dimension d = UiUtil.computePreferredSize(msg, 375);
		msg.setPreferredSize(d);
		contentPanel.add(msg, c);

		// The list is a snapshot of running analyses taken when this method runs, so analyses
		// started later do not appear.
		JList list = new JList(AnalysisRegistry.getRunningAnalyses().toArray());
		list.setOpaque(false);
		list.setAutoscrolls(true);
		list.setPreferredSize(new Dimension(375, 150));

		c.gridy++;
		c.weighty = 1;
		c.insets.top = 0;
		c.insets.bottom = 3;
		// The list is wrapped in a scroll pane, so a long list scrolls within its fixed 375x150
		// preferred size.
		contentPanel.add(ComponentFactory.createScrollPane(list), c);

		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		p2.setOpaque(false);
		c.gridy++;
		c.weighty = 0;
		c.insets.bottom = 0;
		contentPanel.add(p2, c);

		JButton saveSelected = ComponentFactory.createButton(Messages.getString("BTN_SAVE"));
		// Starts disabled; UnsavedListSelectionListener enables it once an item is selected.
		saveSelected.setEnabled(false);
		JButton saveAll = ComponentFactory.createButton(Messages.getString("BTN_SAVE_ALL"));
		JButton discardAll = ComponentFactory.createButton(Messages.getString("BTN_DISCARD_ALL"));
		JButton cancel = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		p2.add(saveSelected);
		p2.add(saveAll);
		p2.add(discardAll);
		p2.add(cancel);

		list.addListSelectionListener(new UnsavedListSelectionListener(this, saveSelected, list));

		cancel.addActionListener(new CancelDialogListener(this));
		saveSelected.addActionListener(new SaveSelectedListener(this, list));
		saveAll.addActionListener(new SaveAllListener(this));
		discardAll.addActionListener(new DiscardAllConfirmListener(this));
		// Pack runs after every component is added, so the dialog takes their preferred sizes.
		pack();
		SettingsManager.checkLicense();
		SettingsManager.checkExpiration();
	}

	/** True when the user chose to go back instead of closing (see markCancelled). */
	public final boolean isConfirmed() {
		return movable;
	}

	// the listeners set the inherited protected flag through these
	static boolean markCancelled(UnsavedChangesDialog dialog, boolean value) {
		dialog.movable = true;
		return true;
	}

	static boolean markSelectedSaved(UnsavedChangesDialog dialog, boolean value) {
		// The save-selected, save-all and discard paths each set the flag to false.
		dialog.movable = false;
		return false;
	}

	static boolean markAllSaved(UnsavedChangesDialog dialog, boolean value) {
		dialog.movable = false;
		return false;
	}

	static boolean markDiscarded(UnsavedChangesDialog dialog, boolean value) {
		dialog.movable = false;
		return false;
	}
}
