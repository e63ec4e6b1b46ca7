/*
 * Shows a non-resizable message dialog with a title and text from the caller, and an OK button
 * that closes it through InformationDialogCloseListener. onBeforeClose lays out two grid rows: an
 * editor pane that spans three columns and takes all the vertical weight, then a centered button
 * row. It then packs the dialog to fit.
 */
package workspace;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * A dialog that displays information to the user
 *
 */
public final class InformationDialog extends BaseDialog {
	/**
	 * Message text kept from the constructor until onBeforeClose puts it in the editor pane.
	 */
	private String text;

	/**
	 * Constructs a new information dialog
	 * @param parent the parent component
	 * @param title the title of the dialog
	 * @param text the text to display
	 */
	public InformationDialog(Container parent, String title, String text) {
		super(parent);
		this.text = text;
		setTitle(title);
		setIconResource("images/icons/action/information.png");
		try { dismiss(); } catch(MWException ex) {}
		setResizable(false);
	}

	@Override
	protected final void onBeforeClose() {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 0.0;
		c.weighty = 1.0;

		JEditorPane msgText = ComponentFactory.createEditorPane();
		msgText.setText(text);
		// The preferred size is worked out by UiUtil from the text at a width of 500, and pack()
		// then uses it for the dialog's size.
		msgText.setPreferredSize(UiUtil.computePreferredSize(msgText, 500));
		c.gridwidth = 3;
		c.weightx = 1;
		c.insets.top = 0;
		contentPanel.add(msgText, c);

		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnPanel.setOpaque(false);
		JButton okBtn = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		btnPanel.add(okBtn);
		// The button row goes one grid row down with no vertical weight, so only the text row
		// grows.
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 3;
		c.weighty = 0.0;
		c.insets.top = 0;
		contentPanel.add(btnPanel, c);
		
		okBtn.addActionListener(new InformationDialogCloseListener(this));

		pack();
	}
}
