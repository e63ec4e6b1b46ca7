/*
 * Builds the Swing version of the license key step and activates the key synchronously when the
 * wizard asks whether it can move on. The constructor lays out a message, the key row, trial text
 * and a trial button in a GridBagLayout. It wires the field to a document listener that toggles
 * the trial button, and to a validator whose listener updates Next. isEditable reuses an already
 * activated license, runs optional key checks, authenticates, installs the license and may start
 * the trial registration page.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MWTextField;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.StudyNamespace;

import app.layout.UiUtil;
import legacylicense.License;
import legacylicense.LicenseChecker;
import app.license.Crypto;
import app.license.CurrentLicense;
import app.license.ServerResponse;
import app.license.SessionManager;
import app.license.SettingsManager;
import app.license3.LicenseKeys;
import app.ui.LicenseFieldValidator;
import ui2.ValidationListener;
import ui2.ValidatorPane;
import app.ui2.FormPanel;
import app.ui2.WizardModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class LicenseKeyPanel extends FormPanel {

	private CurrentLicense license;
	private MWTextField keyField;
	/**
	 * This field and trialButton are package-visible because LicenseKeyDocumentListener reads them
	 * directly.
	 */
	LicenseFieldValidator validator;
	JButton trialButton;
	
	public LicenseKeyPanel(WizardModel model) {
		super(model);
		setLayout(new BorderLayout());
		final JPanel content = new JPanel(new GridBagLayout());
		content.setOpaque(false);
		int x = 5;
		// macOS gets a 10-pixel left inset instead of 5.
		if (CommonUtils.isMacOs()) x = 10;
		content.setBorder(BorderFactory.createEmptyBorder(0,x,0,0)); // this is the margin from the left of the window
		add(content, BorderLayout.CENTER);

		final ValidatorPane p = new ValidatorPane("images/icons/validation/warning.png", owner.getOwnerComponent());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets.left = 0;
		c.insets.right = 0;
		c.weightx = 0;
		c.weighty = 0;
		
		// The intro text spans all three grid columns and takes the spare width, with 20 pixels
		// below it.
		c.gridwidth = 3;
		c.weightx = 1;
		c.weighty = 0;
		c.insets.bottom = 20;
		final JEditorPane isp = ComponentFactory.createEditorPane();
		isp.setText(Messages.getString("MSG_LICENSE_CONTENT"));
		isp.setPreferredSize(UiUtil.computePreferredSize(isp, 750));
		content.add(isp, c);

		c.gridx = 0;
		c.gridy++;
		c.insets.left = 5;
		c.insets.right = 8;
		c.insets.bottom = 0;
		c.gridwidth = 1;
		c.weighty = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		JLabel l = ComponentFactory.createLabel(Messages.getString("LBL_LICENSE_KEY") + "*", true);
		// The label gets a 6-pixel top inset that the field does not; the field spans the
		// remaining two columns with a 150-pixel right inset.
		c.insets.top = 6;
		c.insets.right = 0;
		content.add(l, c);
		c.gridx++;
		c.insets.top = 0;
		c.gridwidth = 2;
		c.insets.right = 150;
		keyField = new MWTextField(20);
		content.add(keyField, c);
		
		trialButton = ComponentFactory.createButton(Messages.getString("BTN_REGISTER_TRIAL_LICENSE"));
		if (!CommonUtils.isMacOs()) trialButton.setBackground(ChartTheme.getTheme().CANCEL_BG);
		trialButton.setFont(FontDefaults.getButtonFont());
		trialButton.addActionListener(e -> UiUtil.openLink("http://www.platform.example/free_trial.htm"));
		
		c.gridx = 0;
		c.gridy++;
		c.insets.top = 10;
		c.insets.right = 0;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		final JEditorPane tp = ComponentFactory.createEditorPane();
		tp.setText(Messages.getString("MSG_GET_TRIAL_LICENSE"));
		content.add(tp, c);

		c.gridx = 0;
		c.gridy++;
		c.insets.top = 5;
		c.insets.right = 0;
		c.fill = GridBagConstraints.NONE;
		content.add(trialButton, c);

		JPanel filler = new JPanel();
		filler.setOpaque(false);
		c.gridy++;
		// Only the filler has vertical weight, so it takes up extra height and keeps the rows
		// above packed at the top.
		c.weighty = 1;
    content.add(filler, c);

		final ValidationListener listener = new LicenseValidationListener(this);
		keyField.getDocument().addDocumentListener(new LicenseKeyDocumentListener(this));
		// The validator is both the field's input verifier and the source of the valid and invalid
		// events that drive Next through LicenseValidationListener.
		validator = new LicenseFieldValidator(p, keyField);
		keyField.setInputVerifier(validator);
		validator.addListener(listener);
	}

	@Override
	public void notifyOwner() {
		SwingUtilities.invokeLater(() -> keyField.requestFocusInWindow());
	}

	@Override
	public boolean isAvailable() {
		return validator.isValid();
	}
	
	@Override
	public boolean isEditable() {
		// Returns true at once when this key was already activated here; otherwise it clears
		// license so that a failure below leaves none stored.
		final String key = CommonUtils.normalize(keyField.getText());
		if (license != null && CommonUtils.isEqual(license.getLicenseKey(), key))
			return true;
		license = null;

	    final CurrentLicense cl = new CurrentLicense(key);
	    final app.license3.License code = new app.license3.License(key);
	    final License oldcode = new License(key);
	    final app.license3.License lic3 = new app.license3.License(key);
	    final app.license3.License lic2 = new app.license3.License(key);
		try {
	 		// Each check runs only when its ComponentFactory switch is enabled; the first failing
	 		// check, or any exception, returns false before authentication.
	 		if (CommonUtils.isEnabled(ComponentFactory.getValue("lkfs")) && !LicenseChecker.verify(owner.getOwnerComponent(), oldcode)) return false;
	 		if (CommonUtils.isEnabled(ComponentFactory.getValue("afos")) && !LicenseKeys.verify(owner.getOwnerComponent(), code)) return false;
	 		if (CommonUtils.isEnabled(ComponentFactory.getValue("stvc")) && !Crypto.verify(owner.getOwnerComponent(), cl)) return false;
	 		if (CommonUtils.isEnabled(ComponentFactory.getValue("923f")) && !LicenseKeys.verify(owner.getOwnerComponent(), lic3)) return false;
	 		if (CommonUtils.isEnabled(ComponentFactory.getValue("kafa")) && !LicenseKeys.verify(owner.getOwnerComponent(), lic2)) return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Unlike the checks above, an authentication exception is only printed: the license is
		// still kept and the method returns true.
		try {
			// This will set the edition, modules and required namespaces
			ServerResponse r = SessionManager.authenticate(cl);
			if (r.success && r.validSignature) {
				cl.setEdition(r.edition);
				SettingsManager.setEdition(r.edition);
				// responseValues is read as the module list and responseWarnings as the namespace
				// list; an empty list leaves the license's own entries in place.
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
		
			// The license is installed whether or not the response was successful and signed.
			CurrentLicense.install(cl);
		}
		catch (Exception e) { e.printStackTrace(); }
		license = cl;

		// With auto-update on, the trial panel registered as FENLABEX_TRIAL_PANEL, if the owner
		// has one, starts loading its registration page.
		if (SettingsManager.isAutoUpdate()) {
			final FenlabexTrialPanel iqpanel = owner.getPage("FENLABEX_TRIAL_PANEL");
			if (iqpanel != null) iqpanel.loadRegistrationPage();
		}

		return true;
	}
	
	public CurrentLicense getLicense() {
		return license;
	}
}
