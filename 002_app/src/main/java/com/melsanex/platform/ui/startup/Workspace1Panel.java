/*
 * First workspace page of the Swing wizard, asking for a workspace name. A GridBag column holds an
 * instruction text above a WorkspaceNamePanel. That panel validates input, shows warnings through
 * a ValidatorPane and notifies a Workspace1Listener, which enables Next while isAvailable is true.
 * getEnteredName and getEnteredKey pass on two forms of the typed name from the name panel.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import workspace.WorkspaceNamePanel;

import ui2.ValidatorPane;

import app.ui2.FormPanel;
import app.ui2.WizardModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class Workspace1Panel extends FormPanel 
{
	private WorkspaceNamePanel validationView;
	
	public Workspace1Panel(WizardModel wizardModel)
	{
		super(wizardModel);
		setLayout(new BorderLayout());
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		int inset = 5;
		// The left padding doubles to 10 pixels when CommonUtils.isLargeScale is true.
		if (CommonUtils.isLargeScale()) inset = 10;
		panel.setBorder(BorderFactory.createEmptyBorder(0, inset, 0, 0));

		add(panel, BorderLayout.CENTER);
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets.left = 0;
		gc.insets.right = 0;
		gc.weightx = 0;
		gc.weighty = 0;
    
		// Dereferences owner right after super(model), so the FormPanel(WizardModel) constructor
		// must already have set it.
		ValidatorPane warningValidator = new ValidatorPane("images/icons/validation/warning.png", owner.getOwnerComponent());
		
		gc.gridwidth = 1;
		gc.weightx = 1;
		gc.weighty = 0;
		gc.insets.bottom = 15;
    
		JEditorPane textPanel = ComponentFactory.createEditorPane();
		textPanel.setText(Messages.getString("MSG_WORKSPACE_STEP1"));
		panel.add(textPanel, gc);

		Workspace1Listener listener = new Workspace1Listener(this);
		
		// The second row takes all extra height (weighty 1) but keeps its natural size at the
		// top-left (fill NONE, NORTHWEST), so the name panel does not stretch.
		gc.gridy++;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.NONE;
		gc.weighty = 1.0;
		validationView = new WorkspaceNamePanel(null, warningValidator, listener);
		panel.add(validationView, gc);
		
		// Focus is requested once here at construction and again in onLoad.
		validationView.focusNameField();
	}

	public String getEnteredName()
	{
		return validationView.getWorkspaceName();
	}
	
	public String getEnteredKey()
	{
		return validationView.getTrimmedName();
	}
	
	@Override
	public boolean isAvailable()
	{
		return validationView.isValidInput();
	}
	
	@Override
	public void onLoad() 
	{
		validationView.focusNameField();
	}
}
