/*
 * Static welcome page for the Swing wizard, built without a wizard model. An editor pane holding
 * the MSG_WELCOME_CONTENT text fills the centre, inset by an empty border of 4 pixels at the top
 * and 10 at the left.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;

import app.ui2.FormPanel;

public final class WelcomePanel extends FormPanel 
{
	public WelcomePanel()
	{
		setLayout(new BorderLayout());

		final JEditorPane welcomePane = ComponentFactory.createEditorPane();
		welcomePane.setText(Messages.getString("MSG_WELCOME_CONTENT"));
		welcomePane.setBorder(BorderFactory.createEmptyBorder(4, 10, 0, 0));
		
		add(welcomePane, BorderLayout.CENTER);
	}
}
