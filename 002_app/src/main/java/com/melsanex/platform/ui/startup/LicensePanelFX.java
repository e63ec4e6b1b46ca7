/*
 * Reads the license HTML from the installation directory, places it in a vertically scrolling
 * area, and labels the Next button "I Agree". If the file cannot be read, the stack trace is
 * printed and an empty HTML panel is shown.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;

import app.ui2.WizardPage;

import java.io.File;

import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * Terms and conditions page showing the HTML license text in a scrollable area between two messages.
 */
public final class LicensePanelFX extends WizardPage {

	public LicensePanelFX() {
		super(StartupWizardFX.Panel.TERMS, StartupWizardFX.Panel.WELCOME, StartupWizardFX.Panel.LICENSE);
		setNextLabel(getString("BTN_I_AGREE", new Object[0]));
	}

	@Override
	protected final Pane buildRoot() {
		BorderPane root = new BorderPane();

		// Starting from an empty string lets the page still build when the read throws.
		String content = "";
		try {
			content = CommonUtils.readText(new File(ChartDefaults.getInstallDir(), "MelsaNexLicense.html"));
		} catch(Exception e) {
			e.printStackTrace();
		}
		VBox termsView = ComponentFactory.createHtmlPanel(content, 750);

		ScrollPane termsScroll = new ScrollPane(termsView);
		// No horizontal bar plus fit-to-width makes the 750-wide HTML panel follow the viewport
		// width, and a vertical bar appears only when the text is taller.
		termsScroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		termsScroll.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
		termsScroll.setFitToWidth(true);

		// The top message is laid out for width 750 and the bottom one for 70.
		VBox content2 = createBox(createMessage("MSG_TERMS_CONTENT_TOP", 750), termsScroll, createMessage("MSG_TERMS_CONTENT_BOTTOM", 70));
		BorderPane.setMargin(content2, createInsets(0,0,0,10));
		root.setCenter(content2);
		return root;
	}
}
