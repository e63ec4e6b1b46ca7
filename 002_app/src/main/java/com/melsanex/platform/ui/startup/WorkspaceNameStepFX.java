/*
 * JavaFX page that asks for a new workspace name, created with LICENSE as its preceding page and
 * FENLABEX_TRIAL as the next. A listener on the text field rolls back any non-blank edit that
 * fails ComponentFactory.isValidName or names an existing workspace. After each change, Next is
 * enabled from canLeave, which requires the normalized name to be non-blank, valid and not already
 * taken.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;

import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

import app.ui2.WizardPage;

public final class WorkspaceNameStepFX extends WizardPage
{
	private TextField nameField;
	
	public WorkspaceNameStepFX()
	{
		super(StartupWizardFX.Panel.WSNAME, StartupWizardFX.Panel.LICENSE, StartupWizardFX.Panel.FENLABEX_TRIAL);
	}

	@Override
	protected Pane buildRoot()
	{
		nameField = createTextField("", 200, true);
		
		var namePanel = createHBox(
			createLabel("LBL_WORKSPACE_NAME"), 
			nameField,
			createHint("LBL_WORKSPACE_NAME_SAMPLE")
			);
		namePanel.setPadding(createInsets(15, 0, 0, 0));

		nameField.setPromptText(getMessage("LBL_ENTER_WORKSPACE_NAME"));
		validateField(nameField);
		nameField.textProperty().addListener((v,oldValue,newValue) -> 
		{
			// Disallow invalid names
			if (!CommonUtils.isBlank(newValue))
			{
				if (!ComponentFactory.isValidName(newValue) || ChartDefaults.getWorkspace(newValue) != null)
					nameField.setText(oldValue);
			}
			dialog.setNextEnabled(canLeave());
		});

		var root = createVBox(createMessage("MSG_WORKSPACE_STEP1", 750), namePanel); 
		root.setPadding(createInsets(0, 0, 0, 10));
		
		return root;
	}
	
	public String getWorkspaceName()
	{
		return CommonUtils.normalize(nameField.getText());
	}
	
	@Override
	public void onRefresh() 
	{
		focusNode(nameField);
	}
	
	@Override
	public boolean canLeave()
	{
		var name = getWorkspaceName();
		// A blank or whitespace-only field fails here, so Next stays disabled until a name is
		// typed.
		if (CommonUtils.isBlank(name)) return false;
		if (!ComponentFactory.isValidName(name)) return false;
		if (ChartDefaults.getWorkspace(name) == null) return true; // Name must be unique

		return false;
	}
}
