/*
 * Swing first-run wizard that adds six steps, opens on INTRODUCTION_PANEL and centres an 800x550
 * resizable frame. Every onNext call first shows a dialog: on LICENSE_PANEL it is
 * NeedLicenseDialog, otherwise QuitConfirmDialog. finish checks the service and installs the
 * license. It then builds the workspace on a context task while a progress dialog is shown.
 * showDialog reports the wizard's result.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.component.ProgressDialog;

import app.api.ImageCache;
import app.layout.UiUtil;
import app.license.CurrentLicense;
import app.ui2.ActionButton;
import app.ui2.WizardModel;
import workspace.ConnectionInfoPanel;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class WelcomeFrame extends WizardModel {

	public WelcomeFrame() {
		dialog.setTitle(Messages.getString("TITLE_WELCOME"));
		dialog.setIconResource("images/mwave_icon_small.png");

		// The window's close action goes through onNext, so closing the window gets the same
		// confirmation dialogs.
		dialog.setCloseAction(e -> onNext());

		addPage(new IntroductionStep());
		addPage(new TermsStep(this));
		addPage(new LicensePanel(this));
		addPage(new Workspace1Step(this));
		addPage(new FenlabexTrialStep(this));
		addPage(new Workspace2Step(this));
		showPage("INTRODUCTION_PANEL");

		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		int width = 800, height = 550;
		// Centres the frame; on a 1920x1080 screen x = (1920-800)/2 = 560 and y = (1080-550)/2 =
		// 265.
		int x = (size.width - width) / 2;
		int y = (size.height - height) / 2;
		getFrame().setMinimumSize(new Dimension(700, 500));
		getFrame().setBounds(x, y,width, height);
		getFrame().setResizable(true);
	}

	/** Shows the wizard and waits for it; returns 0 once it finished, another value when it was left. */
	public final int showDialog() {
		display();
		return getResult();
	}

	@Override
	protected final void onNext() {
		ActionButton currentButton = getCurrentButton();
		try {
			// The == test matches only when getData returns the identical String instance.
			if(currentButton.getData() == "LICENSE_PANEL") {
				NeedLicenseDialog dialog = new NeedLicenseDialog(getFrame());
				dialog.setVisible(true);
				// super.onNext runs only when setup was exited, or on the other path when quitting
				// was confirmed.
				if(!dialog.isSetupExited())
					return;
			}
			else {
				QuitConfirmDialog dialog = new QuitConfirmDialog(getFrame());
				dialog.setVisible(true);
				if(!dialog.isConfirmed())
					return;
			}
		} catch (Exception e) {
			// An exception while showing either dialog is printed and falls through to
			// super.onNext.
			e.printStackTrace();
		}
		super.onNext();
	}

	@Override
	protected final void finish(int result) {
		// Any result other than YES goes straight to the inherited finish, skipping license and
		// workspace setup.
		if(result != JOptionPane.YES_OPTION) {
			super.finish(result);
			return;
		}
		Workspace2Panel workspace2Panel = (Workspace2Panel)getPage("WORKSPACE2_PANEL");
		ConnectionInfoPanel connectionPanel = workspace2Panel.getConnectionPanel();
		// If the service cannot be prepared, an error is shown and finish returns without calling
		// the inherited finish.
		if(!connectionPanel.prepareService()) {
			MOptionPane.showMessageDialog(dialog, Messages.getString("MSG_DATA_SERVICE_REQD"), Messages.getString("TITLE_DATA_SERVICE_REQD"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		setBackEnabled(false);
		setNextEnabled(false);
		setCancelEnabled(false);
		LicenseKeyPanel licensePanel = (LicenseKeyPanel)getPage("LICENSE_PANEL");
		try {
			// The progress dialog is built with 5; it reports validation at 0 and workspace
			// creation at 5 through balanceChanged.
			final ProgressDialog progressDialog = new ProgressDialog(getFrame(), 5);
			progressDialog.setTitle(Messages.getString("MSG_VALIDATE_LICENSE"));
			progressDialog.priceChangedFor(Messages.getString("MSG_VALIDATE_LICENSE"), 0);
			try {
				CurrentLicense.install(licensePanel.getLicense());
				CurrentLicense.reload();
			}
			catch(Exception ex) {
				MOptionPane.showMessageDialog(dialog, Messages.getString("MSG_ERROR_CREATE_LICENSE", Version.getVersion(), ex.getMessage()), Messages.getString("TITLE_ERROR_CREATE_LICENSE"), JOptionPane.ERROR_MESSAGE);
				// Returning here means no task is submitted and no workspace is created.
				return;
			}

			progressDialog.balanceChanged(5);
			progressDialog.setTitle(Messages.getString("TITLE_CREATE_WORKSPACE"));
			progressDialog.setIconImage(ImageCache.loadBufferedImage("images/icons/action/create_workspace.png"));
			UiUtil.centerOnWindow(getFrame(), progressDialog);

			Context.submitTask(() -> {
				try {
					Workspace1Panel workspace1Panel = (Workspace1Panel)getPage("WORKSPACE1_PANEL");
					Workspace2Panel workspace2Panel1 = (Workspace2Panel)getPage("WORKSPACE2_PANEL");
					ConnectionInfoPanel connectionInfo = workspace2Panel1.getConnectionPanel();
					// The workspace name and key come from the first workspace page, and the
					// service type comes from the connection panel.
					Workspace workspace = new Workspace(workspace1Panel.getEnteredName(), workspace1Panel.getEnteredKey(), connectionInfo.getSelectedServiceType());
					ServiceInfo serviceInfo = new ServiceInfo();
					connectionInfo.updateServiceInfo(serviceInfo);
					List<ServiceInfo> list = new ArrayList<>();
					list.add(serviceInfo);
					workspace.setInstances(list);
					Workspace.create(workspace, progressDialog);
				}
				catch(Exception ex) {
					JOptionPane.showMessageDialog(getFrame(), ex.getMessage(), Messages.getString("E_CREATE_WORKSPACE"), JOptionPane.ERROR_MESSAGE);
					ex.printStackTrace();
					setBackEnabled(true);
					// After a failure Back and Cancel are enabled again, but Next stays disabled.
					setNextEnabled(false);
					setCancelEnabled(true);
				}
				// This runs after both success and failure, so the progress dialog is always
				// hidden and disposed on the event thread.
				SwingUtilities.invokeLater(() -> {
					progressDialog.setVisible(false);
					progressDialog.dispose();
				});
			});

			// The dialog is shown only after the task is submitted; the task's queued step hides
			// it.
			progressDialog.setVisible(true);
		} catch (MWException e) {
			JOptionPane.showMessageDialog(getFrame(), e.getMessage(), Messages.getString("E_CREATE_WORKSPACE"), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			setBackEnabled(true);
			setCancelEnabled(true);
			return;
		}

		// The inherited finish is reached only when isFinishBlocked reports false.
		if(isFinishBlocked()) return;
		super.finish(result);
	}
}
