/*
 * Swing dialog listing strategy analyses that are modified or untitled, with Save, Save All,
 * Discard All and Cancel. Its content is built in onBeforeClose. Each button's listener records
 * the outcome in the inherited movable flag through the static mark methods, then hides and
 * disposes the dialog. The save paths go through saveAnalyses, which saves named analyses directly
 * and opens SaveAnalysisDialog for untitled ones. isConfirmed returns the flag, which is set true
 * only on the cancel path.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.strategy_analysis.SaveAnalysisDialog;

import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;

//Lists modified and untitled strategy analyses so the user can save or discard them
public final class UnsavedStrategiesDialog extends BaseDialog {
	public UnsavedStrategiesDialog(Window parent) {
		super(parent);

		getRootPane().setWindowDecorationStyle(JRootPane.WARNING_DIALOG);
		setTitle(Messages.getString("TITLE_UNSAVED_CHANGES2"));
		dismiss();

		UiUtil.centerOnWindow(parent, this);
	}


	@Override
	protected final void onBeforeClose() {
		// Builds a single-column grid: the message, then the list (the only row taking extra
		// height), then the button row.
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

		// Modified analyses come first and untitled ones after; empty results add nothing.
		List analyses = new ArrayList<>();
		if (!CommonUtils.isEmpty(StrategyAnalysis.getModifiedAnalyses())) analyses.addAll(StrategyAnalysis.getModifiedAnalyses());
		if (!CommonUtils.isEmpty(StrategyAnalysis.getUntitled())) analyses.addAll(StrategyAnalysis.getUntitled());

		JList list = new JList(analyses.toArray());
		// Gives the list a fully transparent white background (alpha 0), so what lies behind it
		// shows through.
		list.setBackground(new Color(255, 255, 255, 0));
		list.setAutoscrolls(true);
		list.setPreferredSize(new Dimension(375, 150));

		c.gridy++;
		c.weighty = 1;
		c.insets.top = 0;
		c.insets.bottom = 3;
		contentPanel.add(ComponentFactory.createScrollPane(list), c);

		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		p2.setOpaque(false);
		c.gridy++;
		c.weighty = 0;
		c.insets.bottom = 0;
		contentPanel.add(p2, c);

		JButton saveSelected = ComponentFactory.createButton(Messages.getString("BTN_SAVE"));
		// Starts disabled; StrategyListSelectionListener enables it once an item is selected.
		saveSelected.setEnabled(false);
		JButton saveAll = ComponentFactory.createButton(Messages.getString("BTN_SAVE_ALL"));
		JButton discardAll = ComponentFactory.createButton(Messages.getString("BTN_DISCARD_ALL"));
		JButton cancel = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		p2.add(saveSelected);
		p2.add(saveAll);
		p2.add(discardAll);
		p2.add(cancel);

		list.addListSelectionListener(new StrategyListSelectionListener(this, saveSelected, list));

		cancel.addActionListener(new CancelStrategyDialogListener(this));
		saveSelected.addActionListener(new SaveSelectedStrategiesListener(this, list));
		// Save All gets this same list object, so it saves exactly what the dialog shows,
		// including untitled entries.
		saveAll.addActionListener(new SaveStrategyListListener(this, analyses));
		discardAll.addActionListener(new DiscardAllStrategiesConfirmListener(this));
		// Pack runs after every component is added, so the dialog takes their preferred sizes.
		pack();
	}

	/** True when the user chose to go back instead of closing (see markCancelled). */
	public final boolean isConfirmed() {
		return movable;
	}

	// the listeners set the inherited protected flag through these
	static boolean markCancelled(UnsavedStrategiesDialog dialog, boolean value) {
		dialog.movable = true;
		return true;
	}

	// untitled analyses open a save dialog, the others are saved directly
	static void saveAnalyses(UnsavedStrategiesDialog dialog, List analyses) {
		// Analyses are handled in list order; one failing analysis prints its trace and the loop
		// moves on to the next.
		if (!CommonUtils.isEmpty(analyses)) {
			for (StrategyAnalysis next : ((List<StrategyAnalysis>)analyses)) {
				try {
					// A blank name marks an untitled analysis, which gets a SaveAnalysisDialog
					// owned by this dialog instead of save().
					if (CommonUtils.isBlank(next.getName())) {
						SaveAnalysisDialog saveDialog = new SaveAnalysisDialog(dialog, next);
						saveDialog.setVisible(true);
					}
					else next.save();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	static boolean markSelectedSaved(UnsavedStrategiesDialog dialog, boolean value) {
		// The save-selected, save-all and discard paths each set the flag to false.
		dialog.movable = false;
		return false;
	}

	static boolean markAllSaved(UnsavedStrategiesDialog dialog, boolean value) {
		dialog.movable = false;
		return false;
	}

	static boolean markDiscarded(UnsavedStrategiesDialog dialog, boolean value) {
		dialog.movable = false;
		return false;
	}
}
