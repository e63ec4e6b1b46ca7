/*
 * Swing dialog that renames one scan. It shows a name field filled in with the scan's name, plus
 * OK and Cancel, wired to ApplyScanNameAction, DismissScanAction and EnterKeyScanAdapter. Before
 * the verifier is set up, it collects the names of the other scans into existingNames.
 * ScanNameVerifier rejects any name in that set, so another scan's name fails while keeping the
 * current one passes.
 */
package app.instrument;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ScanInfo;

import app.ui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import ui2.FileNameValidator;
import ui2.ValidatorPane;

public final class RenameScanDialog extends BaseDialog 
{
	ScanInfo scan;
	/**
	 * Raw set of the String names of all scans other than this one, filled in during
	 * onBeforeClose.
	 */
	Set existingNames;

	public RenameScanDialog(Window owner, ScanInfo scan) {
		super(owner);
		setResizable(false);
		setTitle(Messages.getString("TITLE_RENAME_SCAN"));
		// Set before dismiss() so that onBeforeClose can read it. If dismiss() throws, the
		// exception is printed and the constructor still returns.
		this.scan = scan;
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
		inner.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 10));
		contentPanel.add(inner, BorderLayout.CENTER);
		GridBagConstraints c = new GridBagConstraints();
		GridBagConstraints cLabel = new GridBagConstraints();
		
		Insets comboInsets = new Insets(5, 8, 5, 8);
		// The label goes in column 1 and the field, placed with cLabel, in column 2; both
		// constraint objects are moved to row 1 before use.
		c.gridx=1;
		c.gridy=0;
		c.fill = GridBagConstraints.BOTH;
		c.insets=comboInsets;
		cLabel.gridx=2;
		cLabel.gridy=0;
		c.insets=comboInsets;
		cLabel.anchor = GridBagConstraints.LINE_START;		
		
		String currentScanName = scan.getName();
		
		JLabel lName = new JLabel(Messages.getString("LBL_NAME") + "*: ", 
									SwingConstants.TRAILING);
		c.gridy++;	
		cLabel.gridy++;	    
		inner.add(lName, c);
		JTextField nameEdit = new JTextField(20);
		nameEdit.setHorizontalAlignment(JTextField.LEFT);
		// A fixed size of 120 by 24 pixels, whereas the frame dialog keeps the field's own height.
		nameEdit.setPreferredSize(new Dimension(120, 24));
		lName.setLabelFor(nameEdit);
		inner.add(nameEdit, cLabel);
		nameEdit.setText(currentScanName);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setOpaque(false);
		JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		contentPanel.add(buttonPanel, BorderLayout.PAGE_END);
		nameEdit.addKeyListener(new EnterKeyScanAdapter(this, okButton));
		cancelButton.addActionListener(new DismissScanAction(this));
		okButton.addActionListener(new ApplyScanNameAction(this, nameEdit));
		
		this.existingNames = new HashSet();
		for(ScanInfo scan : ScanInfo.getScans()) {
			ScanInfo s = scan;
			// Compared by identity, so only this exact object is left out; a different scan with
			// the same name is still collected.
			if(s != this.scan)
				existingNames.add(s.getName());
		}
		
		// name verifier..
		ValidatorPane pane = new ValidatorPane("images/icons/validation/warning.png", this);
		FileNameValidator fw = new ScanNameVerifier(this, pane, nameEdit, true, nameEdit);
		nameEdit.setInputVerifier(fw);
		fw.addDisableOnFail(okButton);
		pack();
		nameEdit.requestFocusInWindow();
	}

}
