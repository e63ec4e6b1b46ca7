/*
 * JavaFX version of the first-run wizard. It registers six pages keyed by Panel and opens on
 * WELCOME. Cancelling replaces the content with a pane that depends on the current page. canFinish
 * saves the connection service and installs the license synchronously. It then creates the
 * workspace on the context task queue. canFinish returns false on every path, so closing the
 * wizard is left to the background task.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.Context;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.component.ProgressPane;

import app.layout.UiUtil;
import app.license.CurrentLicense;
import app.ui2.WizardDialog;
import workspace.ServiceConnectionPane;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;

/**
 * Startup wizard to assist with the first-time use of the platform.
 */
public final class StartupWizardFX extends WizardDialog {
	/**
	 * Keys for the pages; their order matches the order in which the constructor adds the pages.
	 */
	enum Panel { WELCOME, TERMS, LICENSE, WSNAME, FENLABEX_TRIAL, CONNECTION }

	public StartupWizardFX() {
		super(null, false);
		setTitle(getString("TITLE_WELCOME"));
		setIcon(Enums.Icon.GEARS);

		addPage(new WelcomeStepFX());
		addPage(new LicensePanelFX());
		addPage(new LicenseFxPanel());
		addPage(new WorkspaceNameStepFX());
		addPage(new FenlabexTrialPanel2());
		addPage(new ConnectionPanel());
		showPage(Panel.WELCOME);
		setMinWidth(scale(800));
		setMinHeight(scale(500));
		setWidth(scale(800));
		setHeight(scale(550));
	}

	@Override
	protected final void dismiss() {
		Object currentPage = getCurrentPanel();
		if(currentPage==Panel.LICENSE) {
			Button trialBtn, continueBtn, exitBtn;
			(trialBtn = getButton("BTN_TRIAL_LICENSE")).getStyleClass().add("yellow-button");
			continueBtn = getButton("BTN_CONTINUE");
			exitBtn = getButton("BTN_EXIT_SETUP");
			// The trial button only opens the free-trial web page through UiUtil.openLink and
			// leaves the pane in place.
			trialBtn.setOnAction(e -> {
				UiUtil.openLink("https://www.tradingplatform.example/free_trial.htm");
			});

			// Exit Setup calls closeWizard and then the inherited dismiss, while Continue calls
			// closeWizard only; the confirm pane's no and yes actions repeat this split.
			exitBtn.setOnAction(e -> {
				closeWizard();
				super.dismiss();
			});

			continueBtn.setOnAction(e -> closeWizard());

			MessagePane pane = new MessagePane(MessagePane.Type.GENERIC, "TITLE_NEED_LICENSE", "MSG_NEED_LICENSE", 550);
			pane.setButtons(trialBtn, continueBtn, exitBtn);
			setContent(pane);
		}
		else {
			MessagePane pane = new MessagePane(MessagePane.Type.CONFIRM, "TITLE_CONFIRM_QUIT_STARTUP_WIZARD", "MSG_CONFIRM_QUIT_STARTUP_WIZARD", 400);
			pane.setYesText("BTN_CONTINUE");
			pane.setNoText("BTN_EXIT_SETUP");
			pane.setYesAction(e -> closeWizard());
			pane.setNoAction(e -> {
				closeWizard();
				super.dismiss();
			});
			setContent(pane);
		}
	}

	@Override
	public final boolean canFinish() {
		ConnectionPanel panel = (ConnectionPanel)getPage(Panel.CONNECTION);
		ServiceConnectionPane connectionPane = panel.getConnectionPane();
		// If the service cannot be saved, an error is shown and the wizard stays on the page.
		if(!connectionPane.saveService()) {
			showError("TITLE_DATA_SERVICE_REQD", "MSG_DATA_SERVICE_REQD");
			return false;
		}
		setBackEnabled(false);
		setNextEnabled(false);
		setCancelEnabled(false);
		LicenseFxPanel licensePanel = (LicenseFxPanel)getPage(Panel.LICENSE);

		// The progress pane is built with 5; license validation is reported at 0 and workspace
		// creation at 5.
		ProgressPane progressPane = new ProgressPane(5);
		progressPane.priceChangedFor("MSG_VALIDATE_LICENSE", 0);
		setContent(progressPane);
		try {
			// Installing and then reloading the license must both succeed before any workspace is
			// created.
			CurrentLicense.install(licensePanel.license);
			CurrentLicense.reload();
		}
		catch(Exception ex) {
			showError("TITLE_ERROR_CREATE_LICENSE", getString("MSG_ERROR_CREATE_LICENSE", new Object[]{Version.getVersion(), ex.getMessage()}));
			return false;
		}

		progressPane.priceChangedFor("TITLE_CREATE_WORKSPACE", 5);
		Context.getTaskQueue().submit(()->{
			try {
				// Pages are looked up again inside the task; the workspace name is passed as both
				// of the first two Workspace arguments.
				WorkspaceNameStepFX namePanel = (WorkspaceNameStepFX)getPage(Panel.WSNAME);
				ConnectionPanel panel2 = (ConnectionPanel)getPage(Panel.CONNECTION);
				ServiceConnectionPane pane = panel2.getConnectionPane();
				Workspace workspace = new Workspace(namePanel.getWorkspaceName(), namePanel.getWorkspaceName(), pane.getServiceType());
				ServiceInfo serviceInfo = new ServiceInfo();
				pane.applyTo(serviceInfo);
				List<ServiceInfo> list = new ArrayList<>();
				list.add(serviceInfo);
				workspace.setInstances(list);
				Workspace.create(workspace, progressPane);
				// On success the wizard is closed, Finish is disabled and the window is closed on
				// the FX thread.
				closeWizard();
				setFinishEnabled(false);
				closeOnFxThread();
			}
			catch(Exception ex) {
				// On failure the error is shown and Back, Next and Cancel are enabled again so the
				// user can retry.
				closeWizard();
				showError("E_CREATE_WORKSPACE", ex.getMessage());
				setBackEnabled(true);
				setNextEnabled(true);
				setCancelEnabled(true);
			}
		});
		// False is returned even after the task is submitted, because the task itself closes the
		// window.
		return false;
	}
}
