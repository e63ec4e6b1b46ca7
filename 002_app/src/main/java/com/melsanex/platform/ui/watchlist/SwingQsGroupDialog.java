/*
 * Swing version of the new quote sheet group dialog. onBeforeClose builds the whole layout: a
 * message, a name field and OK/Cancel buttons. The OK button starts disabled. A GroupNameVerifier
 * is set as the field's input verifier and is registered to disable OK on failure.
 * EnterKeyListener lets Enter trigger OK only while it is enabled. The OK and Cancel listeners
 * write groupName directly and dispose the dialog. Callers then read the outcome through
 * getGroupName and isCancelled.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.ui.BaseDialog;

import app.layout.UiUtil;

import ui2.FileNameValidator;
import ui2.ValidatorPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class SwingQsGroupDialog extends BaseDialog {
	/**
	 * Package-visible so the OK and Cancel listeners can set it: trimmed text after OK, null after
	 * Cancel.
	 */
	String groupName;
	/**
	 * GroupNameVerifier casts this to List<String>, so its elements are expected to be strings.
	 */
	List existingGroups;

	public SwingQsGroupDialog(Container parent, List existingGroups) {
		super(parent);
		this.existingGroups = existingGroups;
		setTitle(Messages.getString("TITLE_NEW_QS_GROUP"));
		setIconResource("images/icons/action/new.png");
		dismiss();
		setResizable(false);
	}

	@Override
	protected void onBeforeClose() {
		contentPanel.setLayout(new BorderLayout());
		JEditorPane topLbl = ComponentFactory.createEditorPane();
		topLbl.setText(Messages.getString("MSG_NEW_QS_GROUP"));
		// The message is sized for a 350-pixel width.
		topLbl.setPreferredSize(UiUtil.computePreferredSize(topLbl, 350));
		contentPanel.add(topLbl, BorderLayout.NORTH);

		JPanel content = new JPanel(new GridBagLayout());
		content.setOpaque(false);
		contentPanel.add(content, BorderLayout.CENTER);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridy = 0;
		c.gridx = 0;
		c.insets.left = 20;
		c.insets.top = 5;
		c.insets.bottom = 5;
		content.add(createTitleLabel(Messages.getString("LBL_NAME")), c);
		JTextField nameFld = new JTextField(20);
		nameFld.setHorizontalAlignment(JTextField.LEFT);
		c.gridx++;
		c.insets.left = 5;
		content.add(nameFld, c);
		c.gridx++;
		// Only the trailing transparent panel gets horizontal weight, so it absorbs extra width
		// and keeps the label and field at their natural size.
		c.weightx = 1;
		content.add(UiUtil.createTransparentPanel(), c);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.setOpaque(false);
		JButton okBtn = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		JButton cancelBtn = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		buttons.add(okBtn);
		buttons.add(cancelBtn);
		contentPanel.add(buttons, BorderLayout.PAGE_END);

		// OK starts disabled, and the verifier registered through addDisableOnFail below governs
		// it afterwards.
		okBtn.setEnabled(false);
		cancelBtn.addActionListener(new GroupDialogCancelListener(this));
		okBtn.addActionListener(new GroupDialogOkListener(this, nameFld));

		ValidatorPane validatorPane = new ValidatorPane("images/icons/validation/warning.png", this);
		FileNameValidator fnv = new GroupNameVerifier(this, validatorPane, nameFld, true, nameFld);
		// EnterKeyListener checks isEnabled before clicking, so Enter cannot submit while
		// validation has disabled OK.
		nameFld.addKeyListener(new EnterKeyListener(this, okBtn));
		nameFld.setInputVerifier(fnv);
		fnv.addDisableOnFail(okBtn);
		pack();
		nameFld.requestFocusInWindow();
	}

	/**
	 * Null until OK has been pressed; stays null after Cancel.
	 */
	public final String getGroupName() {
		return groupName;
	}

	/** True when the dialog was left without a name (Cancel or closed). */
	public final boolean isCancelled() {
		return groupName == null;
	}
}
