/*
 * Swing dialog that collects a name and a description for a new exchange. The constructor sets the
 * title and calls dismiss(). onBeforeClose builds the content panel as four GridBagLayout rows: a
 * message, the name row, the description row, then the Add and Cancel buttons. A NotEmptyValidator
 * on the name field controls whether Add is enabled. The Add action, the Cancel action, the enable
 * listener and the focus task each receive this dialog.
 */
package app.instrument;

import com.melsanex.common.MWException;
import app.layout.UiUtil;
import app.ui.BaseDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import ui2.FieldValidator;
import ui2.NotEmptyValidator;
import ui2.ValidatorPane;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public final class AddExchangeDialog extends BaseDialog
{

	/**
	 * Package-visible, so helper classes that are given this dialog can reach the button and both
	 * fields.
	 */
	JButton addButton;
	JTextField nameField;
	JTextField descriptionField;

	public AddExchangeDialog(Container container) throws MWException
	{
		super(container);
		setTitle(Messages.getString("TITLE_ADD_EXCHANGE"));
		dismiss();
	}

	@Override
	protected final void onBeforeClose()
	{
		ValidatorPane vp;

		vp = new ValidatorPane("images/icons/validation/warning.png", this);
		GridBagConstraints gridbagconstraints1;
		JEditorPane editorpane;
		(editorpane = ComponentFactory.createEditorPane()).setText(Messages.getString("MSG_ADD_EXCHANGE"));
		editorpane.setPreferredSize(UiUtil.computePreferredSize(editorpane, 425));
		(gridbagconstraints1 = new GridBagConstraints()).gridx = 0;
		gridbagconstraints1.fill = 1;
		gridbagconstraints1.gridy = 0;
		// 17 is GridBagConstraints.WEST and fill 1 is BOTH; the message spans all three columns.
		gridbagconstraints1.anchor = 17;
		gridbagconstraints1.weightx = 0.0D;
		gridbagconstraints1.weighty = 0.0D;
		gridbagconstraints1.gridwidth = 3;
		gridbagconstraints1.weightx = 1.0D;
		gridbagconstraints1.insets.top = 0;
		gridbagconstraints1.insets.bottom = 5;
		contentPanel.add(editorpane, gridbagconstraints1);
		gridbagconstraints1.gridy++;
		gridbagconstraints1.gridx = 0;
		gridbagconstraints1.weightx = 0.0D;
		gridbagconstraints1.gridwidth = 1;
		// 13 is EAST, so each label sits against its field. Fill 0 (NONE) keeps the fields at
		// their preferred width.
		gridbagconstraints1.anchor = 13;
		gridbagconstraints1.fill = 0;
		gridbagconstraints1.insets.right = 5;
		gridbagconstraints1.insets.bottom = 2;
		contentPanel.add(createTitleLabel(Messages.getString("LBL_NAME"), false), gridbagconstraints1);
		nameField = new JTextField(12);
		gridbagconstraints1.gridx++;
		gridbagconstraints1.anchor = 17;
		contentPanel.add(nameField, gridbagconstraints1);
		gridbagconstraints1.gridy++;
		gridbagconstraints1.gridx = 0;
		gridbagconstraints1.anchor = 13;
		gridbagconstraints1.insets.right = 5;
		// Only the description label gets this left inset of 10; it is set back to 0 before the
		// field is added.
		gridbagconstraints1.insets.left = 10;
		contentPanel.add(createTitleLabel(Messages.getString("LBL_DESC"), false), gridbagconstraints1);
		descriptionField = new JTextField(25);
		gridbagconstraints1.gridx++;
		gridbagconstraints1.anchor = 17;
		gridbagconstraints1.insets.left = 0;
		contentPanel.add(descriptionField, gridbagconstraints1);
		JPanel jpanel;
		(jpanel = new JPanel()).setOpaque(false);
		gridbagconstraints1.gridx++;
		// This transparent filler in column 2 takes all the extra width, so both fields stay on
		// the left.
		gridbagconstraints1.weightx = 1.0D;
		contentPanel.add(jpanel, gridbagconstraints1);
		JPanel jpanel1;
		(jpanel1 = new JPanel(new FlowLayout(1))).setOpaque(false);
		addButton = ComponentFactory.createButton(Messages.getString("BTN_ADD"));
		JButton jbutton1;
		jpanel1.add(addButton);
		jpanel1.add(jbutton1 = ComponentFactory.createButton(Messages.getString("BTN_CANCEL")));
		gridbagconstraints1.gridy++;
		gridbagconstraints1.gridx = 0;
		gridbagconstraints1.gridwidth = 3;
		gridbagconstraints1.weightx = 1.0D;
		gridbagconstraints1.insets.top = 5;
		gridbagconstraints1.insets.bottom = 0;
		gridbagconstraints1.insets.right = 0;
		gridbagconstraints1.fill = 1;
		contentPanel.add(jpanel1, gridbagconstraints1);
		addButton.addActionListener(new ExchangeLookupAction(this));
		jbutton1.addActionListener(new CloseDialogListener4(this));
		ButtonEnableListener buttonenablelistener;
		buttonenablelistener = new ButtonEnableListener(this);
		FieldValidator validator;
		validator = new NotEmptyValidator(vp, nameField);
		nameField.setInputVerifier(validator);
		validator.addDisableOnFail(addButton);
		validator.addListener(buttonenablelistener);
		// Add starts disabled, so an empty form cannot be submitted. The validator disables it
		// again whenever the name check fails.
		addButton.setEnabled(false);
		pack();
		// Queued on the event dispatch thread, so the task runs only after this method and pack()
		// have returned.
		SwingUtilities.invokeLater(new FocusNameFieldTask(this));
		return;
	}

	/**
	 * Returns true when CommonUtils.hasText rejects the name text after it has gone through
	 * CommonUtils.trimText.
	 */
	public final  boolean isNameEmpty()
	{
		String text;

		if(!CommonUtils.hasText(text = CommonUtils.trimText(nameField.getText()))){
			return true;
		}
		else{
			return false;
		}
	}

}
