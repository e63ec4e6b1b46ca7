/*
 * Asks for a license key in a JavaFX wizard page and activates it in the background when the user
 * tries to advance. The key field starts from the stored key or the saved license, and each edit
 * decides again whether Next is enabled and whether the trial button is needed. Activation
 * verifies the key and authenticates it through SessionManager. It copies edition, modules and
 * namespaces into the license and SettingsManager, installs the license, and then completes the
 * wizard step.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.databean.StudyNamespace;
import com.melsanex.platform.ui.component.ProgressPane;

import app.layout.UiUtil;
import app.license.CurrentLicense;
import app.license.Crypto;
import app.license.ServerResponse;
import app.license.SessionManager;
import app.license.SettingsManager;
import app.ui2.WizardPage;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public final class LicenseFxPanel extends WizardPage {

	private TextField keyField;
	/**
	 * Holds the last license activated from this page; canAdvance uses it to let a later call with
	 * the same key pass without activating again.
	 */
	CurrentLicense license;
	
	public LicenseFxPanel() {
		super(StartupWizardFX.Panel.LICENSE, StartupWizardFX.Panel.TERMS, StartupWizardFX.Panel.WSNAME);
	}

	@Override
	protected Pane buildRoot() {
		final BorderPane p = new BorderPane();

		// Falls back from the stored key to the saved license's key, and to an empty field when
		// neither exists.
		String key = CurrentLicense.loadKey();
		if (CommonUtils.isBlank(key)) {
			CurrentLicense savedLicense = CurrentLicense.read();
			if (savedLicense != null) 
				key = savedLicense.getLicenseKey();
			else
				key = "";
		}
		keyField = createTextField(key, true);
		requireField(keyField);
		keyField.setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(keyField, Priority.ALWAYS);
		HBox.setMargin(keyField, createInsets(0,100,0,0));

		final HBox row = createHBox(createLabel("LBL_LICENSE_KEY"), keyField);
		row.setAlignment(Pos.CENTER_LEFT);
		final Button trialButton = createButton("BTN_REGISTER_TRIAL_LICENSE", (e) -> UiUtil.openLink("http://www.platform.example/free_trial.htm"));
		trialButton.getStyleClass().add("yellow-button");
		HBox h = new HBox(trialButton);
		h.setAlignment(Pos.CENTER);
		final VBox box = createVBox(
				createMessageText("MSG_LICENSE_CONTENT", 750),
				row,
				createMessageText("MSG_GET_TRIAL_LICENSE", 750),
				h
		);
		BorderPane.setMargin(box, createInsets(0, 0, 0, 10));
		p.setCenter(box);

		// Each edit enables Next only for a valid key and disables the trial button while the key
		// is valid.
		keyField.textProperty().addListener(o -> {
			dialog.setNextEnabled(canLeave());
			trialButton.setDisable(ComponentFactory.isValidKey(keyField.getText()));
		});

		return p;
	}

	@Override
	public void onRefresh() {
		keyField.requestFocus();
	}

	@Override
	public boolean canLeave() {
		return ComponentFactory.isValidKey(keyField.getText());
	}
	
	@Override
	public boolean canAdvance() {
		final String key = CommonUtils.normalize(keyField.getText());
		// After a successful activation, a later call with the same non-blank key returns true at
		// once; any other key clears license and activates again, so this call returns false.
		if (license != null && !CommonUtils.isBlank(key) && CommonUtils.isEqual(license.getLicenseKey(), key)) return true;
		ProgressPane panel = new ProgressPane(0);
		panel.resetProgress();
		panel.setMessage(getString("LBL_ACTIVATING_LICENSE"));
		dialog.showProgress(panel);
		license = null;
		// Activation runs in the background; the wizard advances once it completes
		Context.submitTask(() -> {
			final CurrentLicense cl = new CurrentLicense(key);
			try {
 				Crypto.verify(cl);

				// This will set the edition, modules and required namespaces
				ServerResponse r = SessionManager.authenticate(cl);
				// Edition, modules and namespaces are copied only when the response is both
				// successful and signed; an empty module or namespace list keeps what the license
				// already had.
				if (r.success && r.validSignature) {
					cl.setEdition(r.edition);
					SettingsManager.setEdition(r.edition);
					if (!CommonUtils.isEmpty(r.responseValues)) {
						cl.getModules().clear();
						for(Module m : (java.util.List<Module>) r.responseValues)
							cl.addModule(m);
					}
					if (!CommonUtils.isEmpty(r.responseWarnings)) {
						cl.getNamespaces().clear();
						for(StudyNamespace ns:(java.util.List<StudyNamespace>) r.responseWarnings)
							cl.addNamespace(ns);
					}
					SettingsManager.setModules(cl.getModules());
					SettingsManager.setNamespaces(cl.getNamespaces());
					SettingsManager.write();
				}
				// The license is installed even when authentication did not succeed, as long as no
				// exception was thrown.
				CurrentLicense.install(cl);
				this.license = cl;
				Platform.runLater(() -> {
					// Outside macOS, the trial page's web view is built here and starts loading.
					if (!CommonUtils.isMacOs()) {
						final FenlabexTrialPanel2 iqpanel = dialog.getPage(StartupWizardFX.Panel.FENLABEX_TRIAL);
						iqpanel.loadRegistrationPage();
					}
					dialog.clearProgress();
					dialog.setNextEnabled(true);
					dialog.complete();
	 			});
				return;
			}
			catch (Exception e) {
				dialog.clearProgress();
				dialog.setNextEnabled(true);
				dialog.showError("TITLE_ERROR_ACTIVATE_LICENSE", e.getMessage());
				return;
			}
		});
		return false;
	}
}
