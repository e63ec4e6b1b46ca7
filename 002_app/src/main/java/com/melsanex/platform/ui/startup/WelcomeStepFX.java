/*
 * JavaFX page for the WELCOME step, created with null as its preceding page and TERMS as the next.
 * buildRoot centres the MSG_WELCOME_CONTENT message, created with 750 as its size argument, and
 * gives it a 10-pixel left margin.
 */
package com.melsanex.platform.ui.startup;

import javafx.geometry.Insets;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

import app.ui2.WizardPage;

public final class WelcomeStepFX extends WizardPage
{
	public WelcomeStepFX()
	{
		super(StartupWizardFX.Panel.WELCOME, null, StartupWizardFX.Panel.TERMS);
	}

	@Override
	protected Pane buildRoot()
	{
		var root = new BorderPane();
		
		var content = createMessage("MSG_WELCOME_CONTENT", 750);
		root.setCenter(content);
		BorderPane.setMargin(content, new Insets(0,0,0,10));
		return root;
	}
}
