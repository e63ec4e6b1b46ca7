/*
 * Swing wizard panel that stacks three rows: a top message, the RTF license text read from the
 * installation directory into a scroll pane, and a bottom message. A missing file logs a warning,
 * and a failed read prints a stack trace. In both cases the terms area stays empty. A
 * CaretResetTask is queued last so the terms start at their first line once shown. notifyOwner
 * relabels the owner's Next button.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.layout.UiUtil;
import app.ui2.FormPanel;
import app.ui2.WizardModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Terms and conditions panel showing the RTF license text in a scrollable area between two messages.
 */
public final class TermsPanel extends FormPanel {

	public TermsPanel(WizardModel owner) {
		super(owner);
		setLayout(new BorderLayout());
		JPanel contentPanel = new JPanel(new GridBagLayout());
		contentPanel.setOpaque(false);
		int indent = 5;
		// The left indent is 10 pixels on a Mac and 5 pixels elsewhere.
		if(CommonUtils.isMac()) indent = 10;
		contentPanel.setBorder(BorderFactory.createEmptyBorder(0, indent, 0, 0));
		add(contentPanel, BorderLayout.CENTER);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		// Every row fills its cell and takes full horizontal weight; only the terms row is given
		// weighty 1.0, so it alone absorbs extra height.
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.insets.bottom = 5;

		JEditorPane editorPane = ComponentFactory.createEditorPane();
		editorPane.setText(Messages.getString("MSG_TERMS_CONTENT_TOP"));
		// Sizing for width 750 makes the message wrap at that width.
		editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, 750));
		contentPanel.add(editorPane, c);

		RTFEditorKit rtfKit = new RTFEditorKit();
		final JEditorPane terms = new JEditorPane();
		terms.setEditorKit(rtfKit);
		terms.setBackground(Color.white);
		try {
			File file = new File(ChartDefaults.getInstallDir(), "MelsaNexLicense.rtf");
			if(file.exists()) {
				try(FileInputStream in = new FileInputStream(file)) {
					// The RTF content is inserted at offset 0 of the pane's own document.
					rtfKit.read(in, terms.getDocument(), 0);
				}
			} else CommonUtils.AppLogger.warning("TermsPanel::init() terms file not found: " + file.getAbsolutePath());
		} catch(Exception e) {
			e.printStackTrace();
		}
		JScrollPane termsView = new JScrollPane();
		termsView.getViewport().add(terms);
		terms.scrollRectToVisible(new Rectangle(1, 1, 1, 1)); // reset the view to the top-left

		c.gridy++;
		c.weighty = 1.0;
		// 750x200 is the scroll area's starting size; extra height comes from its vertical weight.
		termsView.setPreferredSize(new Dimension(750, 200));
		contentPanel.add(termsView, c);

		editorPane = ComponentFactory.createEditorPane();
		editorPane.setText(Messages.getString("MSG_TERMS_CONTENT_BOTTOM"));
		editorPane.setPreferredSize(UiUtil.computePreferredSize(editorPane, 750));
		c.gridy++;
		// Resetting weighty to 0 keeps the bottom message at its preferred height.
		c.weighty = 0;
		contentPanel.add(editorPane, c);

		// Deferring the caret move to the event queue lets it run after the loaded document is in
		// place.
		SwingUtilities.invokeLater(new CaretResetTask(this, terms));
	}

	@Override
	public final void notifyOwner() {
		owner.setNextLabel(Messages.getString("BTN_I_AGREE"));
	}

	@Override
	public final boolean isAvailable() {
		// Always true, so TermsStep always enables Next for this panel.
		return true;
	}

	@Override
	public final boolean isEditable() {
		return true;
	}
}
