/*
 * Final wizard page, with the Next button labelled Finish, where the data-service connection for a
 * new workspace is entered. buildRoot creates a ServiceConnectionPane with no service info and
 * ties the dialog's Next button to that pane's validity. onRefresh fills the pane in one of three
 * ways. A service type set through setServiceType becomes a demo connection. Otherwise, when force
 * update is set, an offer dialog supplies an account. In all other cases a list of demo services
 * replaces the wizard content, unless this is the Solnofen edition.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.MessagePane;

import app.license.Crypto;
import app.license.SettingsManager;
import app.ui2.WizardPage;
import workspace.SolnofenDemoOfferDialog2;
import workspace.ServiceConnectionPane;

import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public final class ConnectionPanel extends WizardPage {
	private ServiceConnectionPane connectionPane;
	private ServiceType serviceType;

	public ConnectionPanel() {
		super(StartupWizardFX.Panel.CONNECTION, StartupWizardFX.Panel.WSNAME, null);
		// The page counts as complete from the start, so whether the user may go on depends on the
		// connection pane's validity.
		setComplete(true);
		setNextLabel(getString("BTN_FINISH"));
	}

	@Override
	protected final Pane buildRoot() {
		connectionPane = new ServiceConnectionPane((ServiceInfo)null);
		VBox panel = createBox(createMessage("MSG_WORKSPACE_STEP2", 750), connectionPane);
		panel.setPadding(createInsets(0,0,0,10));
		// The listener runs on every validity change and reads isValid again instead of using the
		// property's new value.
		connectionPane.validProperty().addListener(o -> dialog.setNextEnabled(connectionPane.isValid()));
		return panel;
	}

	public final ServiceConnectionPane getConnectionPane() {
		return connectionPane;
	}

	@Override
	public final void onRefresh() {
		// A preset service type wins over both other branches and builds a demo connection with an
		// empty account name.
		if(serviceType!=null) {
			ConnectionInfo conInfo = new ConnectionInfo(serviceType, "", "DEMO", 0, null);
			connectionPane.setConnectionInfo(conInfo);
		}
		else if(SettingsManager.isForceUpdate()) {
			// When force update is set, the offer dialog comes first. Cancelling it or leaving the
			// account name blank falls back to the demo list, except in the Solnofen edition.
			SolnofenDemoOfferDialog2 offerDialog = new SolnofenDemoOfferDialog2(dialog);
			offerDialog.showAndWait();
			if(offerDialog.isCancelled() || CommonUtils.isBlank(offerDialog.getAccountName())) {
				if(!Entitlements.isSolnofenEdition())
					showDemoAccounts();
			}
			else {
				ConnectionInfo conInfo = new ConnectionInfo(ServiceType.SOLNOFEN, offerDialog.getAccountName(), "DEMO", 0, null);
				// The password stored is the encrypted form of the account name itself.
				conInfo.setPassword(Crypto.encrypt(offerDialog.getAccountName()));
				connectionPane.setConnectionInfo(conInfo);
			}
		}
		else if(!Entitlements.isSolnofenEdition())
			showDemoAccounts();
	}

	/**
	 * Builds an HTML list of service types whose profile exists and has a non-blank client id. On
	 * a Mac, types in demo mode are left out. The result is shown in a message pane that replaces
	 * the wizard content, and its OK button calls closeWizard.
	 */
	private void showDemoAccounts() {
		String lst = "<ul>";
		for(ServiceType type : ServiceType.values()) {
			BrokerServiceProfile srv = ServiceHome.getServiceInstance(type);
			if(srv!=null && !CommonUtils.isBlank(srv.getClientId())) {
				if(!CommonUtils.isMac() || !srv.isDemoMode())
					lst += "<li>" + type + "</li>";
			}
		}
		lst += "</ul>";
		// The list markup is passed as the argument of MSG_DEMO_ACCTS, and the pane is 550 wide.
		MessagePane pane = new MessagePane(MessagePane.Type.GENERIC, "TITLE_DEMO_ACCTS", getString("MSG_DEMO_ACCTS", lst), 550);
		pane.setButtons(createButton("BTN_OK", e->dialog.closeWizard()));
		dialog.setContent(pane);
	}

	public final void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}

	@Override
	public final boolean canLeave() {
		// Leaving the page follows the same validity that drives the Next button.
		return connectionPane.isValid();
	}
}
