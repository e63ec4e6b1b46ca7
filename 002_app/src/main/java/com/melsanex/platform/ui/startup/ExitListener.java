/*
 * Closes the application from the exit button: ends the session, shuts down Derby, then exits the
 * JVM with status 0.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.DerbyDatabase;

import app.license.SessionManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitListener implements ActionListener
{
	ExitListener(WorkspaceSelectionPanel panel) {
	}

	public final void actionPerformed(ActionEvent e)
    {
		// Each step has its own try, so a failed session end is only logged and never skips the
		// database shutdown.
		try {
			SessionManager.endSession();
		}
		catch(Exception exc) {
			CommonUtils.AppLogger.warning(exc.getMessage());
		}
		try {
			DerbyDatabase.shutdown();
		}
		catch(Exception exc) {
			CommonUtils.AppLogger.warning(exc.getMessage());
		}
        System.exit(0);
    }
	
}
