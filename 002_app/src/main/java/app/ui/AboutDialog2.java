package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.service.ServiceHome;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import app.api.ImageCache;
import app.license.CurrentLicense;
import app.license.SettingsManager;

/**
 * Each constructor builds a different dialog: the about box, the auto-update interval choice, or a
 * plain message.
 */
public class AboutDialog2 extends ValidatedDialog {

	public AboutDialog2() {
        super(false);

        setTitle(getMessage("TITLE_ABOUT"));
        applyIcons();
        addButtons(createOkButton());

        Node ctrl;
        GridPane grid = createGrid();
        setContent(grid);

        // Each addRow uses the current row and then increments it, so rows stack in the order
        // added.
        int row = 0;


        ImageView logo = new ImageView(ImageCache.loadFxImage("images/logo.png"));
        GridPane.setHalignment(logo, HPos.CENTER);
        grid.add(logo, 0, row++, 2, 1);

        grid.addRow(row++, createFieldLabel("LBL_LICENSE_KEY"), createLabel(CurrentLicense.getLicenseKey()));
        String name = SettingsManager.getName();
        // Falls back to the license owner name when no name is set. A set email is appended, e.g.
        // "Name (email)".
        if (CommonUtils.isEmpty(name)) name = CurrentLicense.getOwnerName();
        if (!CommonUtils.isEmpty(SettingsManager.getEmail())) name += " (" + SettingsManager.getEmail() + ")";
        grid.addRow(row++, createFieldLabel("LBL_LICENSED_TO"), createLabel(name));
        // License type and expiry rows are left out for the AMP edition. Each expiry row appears
        // only when its date is positive and the license type matches.
        if (CurrentLicense.getEdition() != Edition.AMP) {
            grid.addRow(row++, createFieldLabel("LBL_LICENSE_TYPE"), createLabel(SettingsManager.getLicenseType()));
            if (SettingsManager.getTrialExpires() > 0 && CommonUtils.isEqual(SettingsManager.getLicenseType(), "TRIAL"))
                grid.addRow(row++, createFieldLabel("LBL_TRIAL_EXPIRES"), createLabel(CommonUtils.formatDate(SettingsManager.getTrialExpires(), "MM/dd/yyyy")));
            if (SettingsManager.getLeaseExpires() > 0 && CommonUtils.isEqual(SettingsManager.getLicenseType(), "LEASE"))
                grid.addRow(row++, createFieldLabel("LBL_LEASE_EXPIRES"), createLabel(CommonUtils.formatDate(SettingsManager.getLeaseExpires(), "MM/dd/yyyy")));
            if (SettingsManager.getSupportExpires() > 0 && CommonUtils.isEqual(SettingsManager.getLicenseType(), "OWN"))
                grid.addRow(row++, createFieldLabel("LBL_SUPPORT_EXPIRES"), createLabel(CommonUtils.formatDate(SettingsManager.getSupportExpires(), "MM/dd/yyyy")));
        }
        grid.addRow(row++, createFieldLabel("LBL_EDITION"), createLabel(CurrentLicense.getEdition().toString()));
        if (!CommonUtils.isEmptyCollection(CurrentLicense.getModules())) grid.addRow(row++, createFieldLabel("LBL_MODULES"), createLabel(CommonUtils.join(CurrentLicense.getModules(), ", ")));
        grid.addRow(row++, createFieldLabel("LBL_VERSION"), createLabel(Version.getVersion()));
        grid.addRow(row++, createFieldLabel("LBL_JAVA_VERSION"), createLabel(CommonUtils.getJavaVersion()));
        grid.add(createMessageLabel("LBL_COPYRIGHT"), 0, row++, 2, 1);
        // These notices are shown only while some service is streaming.
        if (ServiceHome.isAnyStreaming()) {
            grid.add(createMessageLabel("The R | API software is Copyright 2011 by Rithmic, LLC.  All rights reserved."), 0, row++, 2, 1);
            grid.add(createMessageLabel("Trading Platform by Rithmic is a trademark of Rithmic, LLC.  All rights reserved."), 0, row++, 2, 1);
            grid.add(createMessageLabel("The OMNE software is Copyright 2011 by Omnesys, LLC and Omnesys Technologies, Inc.  All rights reserved."), 0, row++, 2, 1);

            ImageView omne = new ImageView(ImageCache.loadFxImage("images/logos/poweredbyomne.png"));
            ctrl = createRow(
                    omne,
                    createLabel("is a trademark of Omnesys, LLC and Omnesys Technologies, Inc.  All rights reserved."));
            // This is the last row, so row is not incremented.
            grid.add(ctrl, 0, row, 2, 1);
        }

    }

    /**
     * The update interval is in days: 0 means every time, otherwise 1, 7, 14 or 30.
     */
    public AboutDialog2(Stage parent) {
    	super(parent, false);
    	setTitle(getMessage("TITLE_AUTO_UPDATE"));
        setIcon(Icon.DOWNLOAD);

    	setTopLabel("MSG_AUTO_UPDATE", 500);
        addButtons(createOkButton(), createCancelButton());

    	ToggleGroup group = new ToggleGroup();
    	RadioButton everytime = new RadioButton(getMessage("LBL_EVERY_TIME"));
        everytime.setToggleGroup(group);
    	RadioButton everyDay = new RadioButton(getMessage("LBL_EVERY_DAY"));
        everyDay.setToggleGroup(group);
    	RadioButton everyWeek = new RadioButton(getMessage("LBL_EVERY_WEEK"));
        everyWeek.setToggleGroup(group);
    	RadioButton every2Week = new RadioButton(getMessage("LBL_EVERY_2_WEEKS"));
        every2Week.setToggleGroup(group);
    	RadioButton every30Day = new RadioButton(getMessage("LBL_EVERY_30_DAYS"));
        every30Day.setToggleGroup(group);

        int val = SettingsManager.getUpdateInterval();
    	// Values of 0 or below select "every time". Any other value outside the list leaves every
    	// button unselected.
    	if (val <= 0) everytime.setSelected(true);
    	else if (val == 1) everyDay.setSelected(true);
    	else if (val == 7) everyWeek.setSelected(true);
    	else if (val == 14) every2Week.setSelected(true);
    	else if (val == 30) every30Day.setSelected(true);

    	VBox box = new VBox(8.0, everytime, everyDay, everyWeek, every2Week, every30Day);
    	VBox.setMargin(box, new Insets(5, 0, 5, 30));
        setContent(box);

        // okButton is the button created by createOkButton above. If nothing is selected, the
        // interval is left unchanged but settings are still saved and the dialog closes.
        Button button = okButton;
        button.setOnAction(event -> {
            if (everytime.isSelected()) SettingsManager.setUpdateInterval(0);
            else if (everyDay.isSelected()) SettingsManager.setUpdateInterval(1);
            else if (everyWeek.isSelected()) SettingsManager.setUpdateInterval(7);
            else if (every2Week.isSelected()) SettingsManager.setUpdateInterval(14);
            else if (every30Day.isSelected()) SettingsManager.setUpdateInterval(30);
            SettingsManager.write();
            closeDialog(false);
        });
    }

    /**
     * The message pane is 550 wide. If it is taller than 300 it is wrapped in a scroll pane that
     * only scrolls vertically.
     */
    public AboutDialog2(Stage parent, String title, String message) {
    	super(parent, true);
    	setTitle(title);
        addButtons(createOkButton());
        Pane pane = createMessagePane(message, 550);
        if (pane.getPrefHeight() > 300) {
            ScrollPane scrollPane = new ScrollPane(pane);
            scrollPane.setHbarPolicy(ScrollBarPolicy.NEVER);
            scrollPane.setVbarPolicy(ScrollBarPolicy.AS_NEEDED);
            scrollPane.setFitToWidth(true);
            scrollPane.setMinHeight(300);
            scrollPane.setPrefHeight(300);
            setContent(scrollPane);
            return;
        }
    	setContent(pane);
    }

}
