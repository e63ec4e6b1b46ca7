/*
 * Shows a non-resizable dialog with disclaimer text supplied by the caller, plus a centered OK
 * button that closes it through DisclaimerDialogCloseListener. The constructor only stores the
 * text and sets the title and icon. onBeforeClose then puts the text in a transparent, borderless
 * scroll pane in the first grid row, which spans three columns and takes all the vertical weight,
 * and adds the button row below it.
 */
package workspace;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.ui.BaseDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A dialog that displays a disclaimer.
 *
 */
public final class DisclaimerDialog extends BaseDialog 
{
	/**
	 * The disclaimer content passed to the constructor; onBeforeClose places it in the editor pane
	 * unchanged.
	 */
	private String text;

	public DisclaimerDialog(Container parent, String text) 
	{
		super(parent);
		this.text = text;
		setTitle(Messages.getString("TITLE_DISCLAIMER"));
		setIconResource("images/icons/action/disclaimer.png");
		try {
			dismiss();
		} catch(MWException ex) {}
		setResizable(false);
	}

	@Override
	protected final void onBeforeClose() 
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 0.0;
		c.weighty = 1.0;

		JEditorPane text = ComponentFactory.createEditorPane();
		text.setOpaque(false);
		text.setText(this.text);
		// The scroll pane's minimum and preferred sizes are both fixed at 500x250, so longer text
		// scrolls inside the pane instead of enlarging the dialog.
		c.gridwidth = 3;
		c.weightx = 1;
		c.insets.top = 0;
		JScrollPane close = ComponentFactory.createScrollPane(text);
		close.setMinimumSize(new Dimension(500,250));
		close.setPreferredSize(new Dimension(500,250));
		close.setOpaque(false);
		close.getViewport().setOpaque(false);
		// Moving the caret to the start after setText keeps the scroll pane on the top of the
		// disclaimer.
		text.setCaretPosition(0);
		close.setBorder(BorderFactory.createEmptyBorder());

		contentPanel.add(close, c);

		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnPanel.setOpaque(false);
		JButton okBtn = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		btnPanel.add(okBtn);
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 3;
		c.weighty = 0.0;
		c.insets.top = 0;
		contentPanel.add(btnPanel, c);
		
		okBtn.addActionListener(new DisclaimerDialogCloseListener(this));

		pack();
	}
}
