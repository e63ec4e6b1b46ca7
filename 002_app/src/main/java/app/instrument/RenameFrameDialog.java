/*
 * Swing dialog that renames one frame. It shows a name field filled in with the frame's current
 * name, plus OK and Cancel. OK or Enter runs ApplyFrameNameAction, Cancel runs DismissFrameAction,
 * and FrameNameVerifier checks the field, with OK registered through addDisableOnFail. The
 * package-visible frame field is how these helpers reach the frame being renamed.
 */
package app.instrument;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MFrameInfo;

import app.ui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ui2.FileNameValidator;
import ui2.ValidatorPane;

public final class RenameFrameDialog extends BaseDialog 
{
	MFrameInfo frame;

	public RenameFrameDialog(Window owner, MFrameInfo mframe) {
		super(owner);
		setResizable(false);
		setTitle(Messages.getString("TITLE_RENAME_MFRAME"));
		// Set before dismiss() so that onBeforeClose can read the frame's name. If dismiss()
		// throws, the exception is only printed and the constructor still returns.
		this.frame = mframe;
		try
		{
			dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected final void onBeforeClose() 
	{	    
		contentPanel.setLayout(new BorderLayout());
		JPanel inner = new JPanel(new GridBagLayout());
		inner.setOpaque(false);
		inner.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		contentPanel.add(inner, BorderLayout.CENTER);
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.fill = GridBagConstraints.BOTH;
		c.insets.left = 0;
		String currentFrameName = frame.getName();
		inner.add(createTitleLabel(Messages.getString("LBL_NAME")), c);
		JTextField nameEdit = new JTextField(20);
		nameEdit.setHorizontalAlignment(JTextField.LEFT);
		// 120 pixels wide at the field's usual height; this preferred size, not the 20-column
		// setting, sets the width.
		nameEdit.setPreferredSize(new Dimension(120, nameEdit.getPreferredSize().height));
		c.gridx++;
		c.insets.left = 5;
		inner.add(nameEdit, c);
		nameEdit.setText(currentFrameName);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setOpaque(false);
		JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		contentPanel.add(buttonPanel, BorderLayout.PAGE_END);
		nameEdit.addKeyListener(new EnterKeyFrameAdapter(this, okButton));
		cancelButton.addActionListener(new DismissFrameAction(this));
		okButton.addActionListener(new ApplyFrameNameAction(this, nameEdit));
		
		// name verifier..
		ValidatorPane pane = new ValidatorPane("images/icons/validation/warning.png", this);
		// The same field is passed both as the component to validate and as the source of the
		// name.
		FileNameValidator fw = new FrameNameVerifier(this, pane, nameEdit, true, nameEdit);
		nameEdit.setInputVerifier(fw);
		fw.addDisableOnFail(okButton);
		pack();
		nameEdit.requestFocusInWindow();
	}

}
