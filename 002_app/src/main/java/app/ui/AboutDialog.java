/*
 * Shows license, edition, version and notice information in a fixed-size dialog. The constructor
 * sets the title, icon and position. onBeforeClose fills contentPanel as a two-column GridBag grid
 * of label/value rows, with full-width rows for the logo, the notices and the OK button. Which
 * rows appear depends on the edition, the license type and its expiry timestamps, the licensed
 * modules, and whether any service is streaming. Finally, pack sizes the window to whatever rows
 * were added.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.ImageViewer;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.service.ServiceHome;

import app.api.ImageCache;
import app.layout.UiUtil;
import app.license.CurrentLicense;
import app.license.SettingsManager;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class AboutDialog extends BaseDialog {
	public AboutDialog(final Window owner) {
		super(owner);
		setTitle(Messages.getString("TITLE_ABOUT"));
		setIconResource("images/mwave_icon_small.png");
		dismiss();
		setResizable(false);
		UiUtil.centerOnWindow(owner, this);
	}

	@Override
	protected final void onBeforeClose() {
		// A single GridBagConstraints object is reused and changed row by row, so every inset,
		// fill and width setting carries into later rows until it is set again.
		contentPanel.setLayout(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();

		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 1.0;
		// The logo spans both grid columns with 8 pixels below it.
		c.gridwidth = 2;
		c.insets.top = 0;
		c.insets.bottom = 8;
		final Icon icon = ImageCache.loadIcon("images/logo.png");
		final JLabel logoLabel = new JLabel(icon, SwingConstants.CENTER);

		contentPanel.add(logoLabel, c);
		c.gridwidth = 1;
		c.weightx = 0.0;
		// From here on, cells fill both directions and take no extra horizontal weight.
		c.fill = GridBagConstraints.BOTH;

		final JLabel keyLabel = ComponentFactory.createLabel(Messages.getString("LBL_LICENSE_KEY"), true);
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 0.0;
		// The left and bottom insets of 6 stay in force for all later label/value rows, because
		// the constraints are never reset.
		c.insets.left = 6;
		c.insets.bottom = 6;
		contentPanel.add(keyLabel, c);
		JLabel valueLabel = new JLabel(CurrentLicense.getLicenseKey(),
				SwingConstants.LEADING);
		valueLabel.setFont(FontDefaults.getValueFont());
		c.gridx++;
		// The right inset of 50 pads only the license key value, since it goes back to 0 on the
		// next row.
		c.insets.right = 50;
		contentPanel.add(valueLabel, c);

		final JLabel ownerLabel = ComponentFactory.createLabel(Messages.getString("LBL_LICENSED_TO"), true);
		c.gridy++;
		c.gridx = 0;
		c.insets.right = 0;
		contentPanel.add(ownerLabel, c);
		// The name from settings wins; when it is blank, the license owner name is used. A
		// non-blank settings email is appended in parentheses, for example "Name (email)".
		String owner = SettingsManager.getName();
		if (CommonUtils.isBlank(owner)) {
			owner = CurrentLicense.getOwnerName();
		}
		if (!CommonUtils.isBlank(SettingsManager.getEmail())) {
			owner += " (" + SettingsManager.getEmail() + ")";
		}
		valueLabel = new JLabel(owner, SwingConstants.LEADING);
		valueLabel.setFont(FontDefaults.getValueFont());
		c.gridx++;
		contentPanel.add(valueLabel, c);

		// The license type and expiry rows are left out entirely for the AMP edition.
		if (CurrentLicense.getEdition() != Edition.AMP) { // Don't display this for AMP edition
			final JLabel typeLabel = ComponentFactory.createLabel(Messages.getString("LBL_LICENSE_TYPE"), true);
			c.gridy++;
			c.gridx = 0;
			contentPanel.add(typeLabel, c);
			valueLabel = new JLabel(SettingsManager.getLicenseType(), SwingConstants.LEADING);
			valueLabel.setFont(FontDefaults.getValueFont());
			c.gridx++;
			contentPanel.add(valueLabel, c);

			// Each expiry row needs a positive timestamp and a matching license type: TRIAL shows
			// the trial expiry, LEASE the lease expiry and OWN the support expiry. So at most one
			// of the three appears.
			if (SettingsManager.getTrialExpires() > 0 && CommonUtils.isEqual((Object) SettingsManager.getLicenseType(), (Object) "TRIAL")) {
				final JLabel expiresLabel = ComponentFactory.createLabel(Messages.getString("LBL_TRIAL_EXPIRES"), true);
				c.gridy++;
				c.gridx = 0;
				contentPanel.add(expiresLabel, c);
				// Expiry timestamps are shown as month/day/year.
				valueLabel = new JLabel(CommonUtils.formatDate(SettingsManager.getTrialExpires(), "MM/dd/yyyy"),
						SwingConstants.LEADING);
				valueLabel.setFont(FontDefaults.getValueFont());
				c.gridx++;
				contentPanel.add(valueLabel, c);
			}
			if (SettingsManager.getLeaseExpires() > 0 && CommonUtils.isEqual((Object) SettingsManager.getLicenseType(), (Object) "LEASE")) {
				final JLabel expiresLabel = ComponentFactory.createLabel(Messages.getString("LBL_LEASE_EXPIRES"), true);
				c.gridy++;
				c.gridx = 0;
				contentPanel.add(expiresLabel, c);
				valueLabel = new JLabel(CommonUtils.formatDate(SettingsManager.getLeaseExpires(), "MM/dd/yyyy"),
						SwingConstants.LEADING);
				valueLabel.setFont(FontDefaults.getValueFont());
				c.gridx++;
				contentPanel.add(valueLabel, c);
			}
			if (SettingsManager.getSupportExpires() > 0 && CommonUtils.isEqual((Object) SettingsManager.getLicenseType(), (Object) "OWN")) {
				final JLabel expiresLabel = ComponentFactory.createLabel(Messages.getString("LBL_SUPPORT_EXPIRES"), true);
				c.gridy++;
				c.gridx = 0;
				contentPanel.add(expiresLabel, c);
				valueLabel = new JLabel(CommonUtils.formatDate(SettingsManager.getSupportExpires(), "MM/dd/yyyy"),
						SwingConstants.LEADING);
				valueLabel.setFont(FontDefaults.getValueFont());
				c.gridx++;
				contentPanel.add(valueLabel, c);
			}
		}

		final JLabel editionLabel = ComponentFactory.createLabel(Messages.getString("LBL_EDITION"), true);
		c.gridy++;
		c.gridx = 0;
		contentPanel.add(editionLabel, c);
		valueLabel = new JLabel(CurrentLicense.getEdition().toString(), SwingConstants.LEADING);
		valueLabel.setFont(FontDefaults.getValueFont());
		c.gridx++;
		contentPanel.add(valueLabel, c);

		// The modules row appears only when the license lists modules; they are joined with a
		// comma and a space.
		if (!CommonUtils.isEmpty((Collection) CurrentLicense.getModules())) {
			final JLabel modulesLabel = ComponentFactory.createLabel(Messages.getString("LBL_MODULES"), true);
			c.gridy++;
			c.gridx = 0;
			contentPanel.add(modulesLabel, c);
			valueLabel = new JLabel(CommonUtils.join((Collection) CurrentLicense.getModules(), ", "),
					SwingConstants.LEADING);
			valueLabel.setFont(FontDefaults.getValueFont());
			c.gridx++;
			contentPanel.add(valueLabel, c);
		}

		final JLabel buildLabel = ComponentFactory.createLabel(Messages.getString("LBL_VERSION"), true);
		c.gridy++;
		c.gridx = 0;
		contentPanel.add(buildLabel, c);
		valueLabel = new JLabel(Version.getVersion(), SwingConstants.LEADING);
		valueLabel.setFont(FontDefaults.getValueFont());
		c.gridx++;
		contentPanel.add(valueLabel, c);

		final JLabel javaVersionLabel = ComponentFactory.createLabel(Messages.getString("LBL_JAVA_VERSION"), true);
		c.gridy++;
		c.gridx = 0;
		contentPanel.add(javaVersionLabel, c);
		valueLabel = new JLabel(CommonUtils.getJavaVersion(), SwingConstants.LEADING);
		valueLabel.setFont(FontDefaults.getValueFont());
		c.gridx++;
		contentPanel.add(valueLabel, c);

		final JLabel copyrightMainLabel = new JLabel(Messages.getString("LBL_COPYRIGHT"), SwingConstants.CENTER);
		copyrightMainLabel.setFont(FontDefaults.getNoticeFont());
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 2;
		c.insets.top = 8;
		c.insets.left = 20;
		c.insets.right = 20;
		contentPanel.add(copyrightMainLabel, c);

		// Third-party notices are added only while some service is streaming. For these rows the
		// side insets shrink to 5 and the bottom inset to 0.
		if (ServiceHome.isAnyStreaming()) {
			final JLabel copyrightRIDLabel = new JLabel("The R | API software is Copyright 2011 by Rithmic, LLC.  All rights reserved.", SwingConstants.CENTER);
			copyrightRIDLabel.setFont(FontDefaults.getNoticeFont());
			c.gridy++;
			c.gridx = 0;
			c.gridwidth = 2;
			c.insets.top = 8;
			c.insets.bottom = 0;
			c.insets.left = 5;
			c.insets.right = 5;
			contentPanel.add(copyrightRIDLabel, c);
			final JLabel copyrightRTPLabel = new JLabel("Trading Platform by Rithmic is a trademark of Rithmic, LLC.  All rights reserved.", SwingConstants.CENTER);
			copyrightRTPLabel.setFont(FontDefaults.getNoticeFont());
			c.gridy++;
			c.gridx = 0;
			c.gridwidth = 2;
			// Only the top inset changes, so the later notice rows sit 2 pixels below the one
			// before.
			c.insets.top = 2;
			contentPanel.add(copyrightRTPLabel, c);
			final JLabel copyrightOMNLabel = new JLabel("The OMNE software is Copyright 2011 by Omnesys, LLC and Omnesys Technologies, Inc.  All rights reserved.", SwingConstants.CENTER);
			copyrightOMNLabel.setFont(FontDefaults.getNoticeFont());
			c.gridy++;
			c.gridx = 0;
			contentPanel.add(copyrightOMNLabel, c);
			// The logo image and its trademark text share one flow panel, so they sit side by side
			// in a single full-width cell.
			final ImageViewer omneLogo = new ImageViewer("images/logos/poweredbyomne.png");
			final JPanel logoPanel = new JPanel(new FlowLayout());
			logoPanel.setOpaque(false);
			logoPanel.add(omneLogo);
			final JLabel trademarkLabel = new JLabel("is a trademark of Omnesys, LLC and Omnesys Technologies, Inc.  All rights reserved.", SwingConstants.CENTER);
			trademarkLabel.setFont(FontDefaults.getNoticeFont());
			logoPanel.add(trademarkLabel);
			c.gridy++;
			c.gridx = 0;
			contentPanel.add(logoPanel, c);
		}

		// The button row keeps gridx 0 and gridwidth 2, so it spans the grid. Its top and bottom
		// insets drop to 0, but it keeps the side insets left by the last row: 20, or 5 when
		// streaming.
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setOpaque(false);
		c.gridy++;
		c.insets.top = 0;
		c.insets.bottom = 0;
		contentPanel.add(buttonPanel, c);
		final JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		buttonPanel.add(okButton);
		// OK is wired to a DialogCloseListener for this dialog.
		okButton.addActionListener(new DialogCloseListener(this));
		// Sizes the window to fit the rows actually added, which vary with edition, license type,
		// modules and streaming.
		pack();
	}
}
