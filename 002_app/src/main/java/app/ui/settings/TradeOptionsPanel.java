/*
 * Builds a two-tab JavaFX editor for a study's trade options and trading sessions. It seeds each
 * control from the study's Settings or StudyModel and lays out only what StudyInfo says the study
 * supports. Every control is created whether it is supported or not, so isCloseable can compare
 * them all with the stored values and onShown can write them all back, along with one
 * FxTimeFramePanel per stored session. refreshControls runs at the end of the constructor and
 * whenever a session panel changes, setting which controls are disabled, and a listener on the
 * panel's own disabled property mirrors that state onto most controls.
 */
package app.ui.settings;

import base.ChangeListener2;
import app.drawing2.StudyModel;
import app.study.StudyWrapper;
import app.ui.TimeZonePicker;
import app.ui.TitledBorderPane;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.TimeFrame;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public final class TradeOptionsPanel extends TitledBorderPane
{
	private Spinner tradeLotsSpinner;
	private CheckBox enterOnActivateBox;
	private CheckBox closeOnDeactivateBox;
	private ComboBox timeInForceBox;
	private ComboBox positionTypeBox;
	/**
	 * Holds one panel per session from settings, in stored order, and stays empty when the study
	 * does not support sessions.
	 */
	private List<FxTimeFramePanel> sessionPanels = new ArrayList<>();
	private CheckBox enterOnSessionStartBox;
	private CheckBox closeOnSessionEndBox;
	private TimeZonePicker timeZoneBox;
	private CheckBox liveUpdatesBox;
	private CheckBox useAccountPositionBox;
	private CheckBox underlayBox;
	/**
	 * Source of the settings and the study flags; setStudy can replace it after construction
	 * without rebuilding the controls.
	 */
	private StudyModel study;

	/**
	 * Takes the model and the draw context's defaults from the wrapper, and the defaults are only
	 * passed on to the session panels.
	 */
	public TradeOptionsPanel(StudyWrapper study) {
		this(study.getStudyModel(), study.getDrawContext().getDefaults());
	}

	public TradeOptionsPanel(StudyModel study, Defaults defaults) {
		super("TAB_TRADE_OPTIONS");
		this.study = study;
		Settings settings = study.getSettings();
		StudyInfo info = study.getStudyInfo();
		
		// gp holds the trade options tab and gpSess the sessions tab, and both are placed in the
		// tab pane before being filled.
		GridPane gp = createGridPane();
		GridPane gpSess = createGridPane();
		setCenter(createTabs(getString("TAB_TRADE_OPTIONS"), gp, getString("TAB_TRADE_SESSIONS"), gpSess));
		
		tradeLotsSpinner = createSpinner(settings.getTradeLots(), 1, 999999, 1);
        timeInForceBox = createComboBox(Enums.TIF.values(), settings.getTimeInForce());
        positionTypeBox = createComboBox(Enums.PositionType.values(), settings.getPositionType());
        useAccountPositionBox = createCheckBox("LBL_USE_ACCOUNT_POSITION", study.isUseAccountPosition());
        enterOnActivateBox = createCheckBox("LBL_ENTER_ON_ACTIVATE", settings.isEnterOnActivate());
        closeOnDeactivateBox = createCheckBox("LBL_CLOSE_ON_DEACTIVATE", settings.isCloseOnDeactivate());
        liveUpdatesBox = createCheckBox("LBL_LIVE_UPDATES", study.isBarUpdates());
        underlayBox = createCheckBox("LBL_UNDERLAY", study.isUnderlay());

        enterOnSessionStartBox = createCheckBox("LBL_ENTER_ON_SESSION_OPEN", settings.isEnterOnSessionStart());
        closeOnSessionEndBox = createCheckBox("LBL_EXIT_ON_SESSION_CLOSE", settings.isCloseOnSessionEnd());
        timeZoneBox = createTimeZonePicker(settings.getTimeZone());

        // row counts only the rows actually added, so no gaps appear. Example: if trade lots is
        // unsupported but TIF and position type are supported, those two go to rows 0 and 1 and
        // the check box grid goes to row 2.
        int row = 0;
        if (info.isSupportsTradeLots()) gp.addRow(row++, createLabel("LBL_TRADE_LOTS"), tradeLotsSpinner);
		if (info.isSupportsTIF()) gp.addRow(row++, createLabel("LBL_TIF"), timeInForceBox);
		if (info.isSupportsPositionType()) gp.addRow(row++, createLabel("LBL_POSITION_TYPE"), positionTypeBox);

		// The collected check boxes go into one nested grid that spans both columns of the row
		// after the last field; the use-account-position and live-updates boxes are left out when
		// the study requires them as well as supports them.
		List checkBoxes = new ArrayList();
		if (info.isSupportsUseAccountPosition() && !info.isRequiresUseAccountPosition()) checkBoxes.add(useAccountPositionBox);
		if (info.isSupportsEnterOnActivate()) checkBoxes.add(enterOnActivateBox);
		if (info.isSupportsCloseOnDeactivate()) checkBoxes.add(closeOnDeactivateBox);
		if (info.isSupportsBarUpdates() && !info.isRequiresBarUpdates()) checkBoxes.add(liveUpdatesBox);
        if (info.isOverlay()) checkBoxes.add(underlayBox);

		if (!CommonUtils.isEmpty(checkBoxes)) {
			GridPane gridPane = createGridPane();
			layoutChecks(gridPane, checkBoxes, 15);
			gp.add(gridPane, 0, row, 2, 1);
		}
        
        // Each session panel reports its changes to refreshControls, so the session-dependent
        // controls keep track of whether any session is enabled.
        if (info.isSupportsSessions()) {
        	for (TimeFrame timeFrame : settings.getSessions()) {
    	        FxTimeFramePanel timeFramePanel = new FxTimeFramePanel(timeFrame, defaults);
    	        timeFramePanel.addListener((ChangeListener2)(e) -> refreshControls());
    	        sessionPanels.add(timeFramePanel);
            }
        	// Sessions are numbered from 1, so the first stored session shows as Session 1, and
        	// the time zone row follows the last session.
        	int rowSess = 0;
            for (int i = 0; i < sessionPanels.size(); i++) {
                gpSess.addRow(rowSess++, createLabel(getMessage("LBL_SESSION") + " " + (i+1)), sessionPanels.get(i));
            }

            gpSess.addRow(rowSess++, createLabel("LBL_TIME_ZONE"), timeZoneBox);
            // Both session boxes span two columns; rowSess is not advanced after the last add, so
            // when the enter box is absent the close box takes the row right after the time zone.
            if (info.isSupportsEnterOnSessionStart()) gpSess.add(enterOnSessionStartBox, 0, rowSess++, 2, 1);
            if (info.isSupportsCloseOnSessionEnd()) gpSess.add(closeOnSessionEndBox, 0, rowSess, 2, 1);
        }

        // Mirrors the panel's disabled state onto a subset of controls; the time zone picker and
        // the live-updates, use-account-position and underlay boxes are not touched here and
        // follow only refreshControls.
        this.disabledProperty().addListener((observable, oldValue, newValue) -> {
			tradeLotsSpinner.setDisable(newValue);
	        enterOnActivateBox.setDisable(newValue);
	        closeOnDeactivateBox.setDisable(newValue);
	        timeInForceBox.setDisable(newValue);
	        positionTypeBox.setDisable(newValue);
	        for (FxTimeFramePanel tfp : sessionPanels) tfp.setDisable(newValue);
	        enterOnSessionStartBox.setDisable(newValue);
	        closeOnSessionEndBox.setDisable(newValue);
		});
        // Sets the starting enabled state once all controls and session panels exist.
        refreshControls();
	}
	
	@Override
    public void refresh() {
        refreshContent();
    }

	/**
	 * Returns true at the first control whose value differs from what the study or its Settings
	 * hold, and false only when none differ; controls never laid out still hold their starting
	 * values and so match, unless setStudy swapped in another model.
	 */
	@Override
	public boolean isCloseable() {
		Settings settings = study.getSettings();
		if (CommonUtils.toDouble(tradeLotsSpinner.getValue()) != settings.getTradeLots()) return true;
		if (enterOnActivateBox.isSelected() != settings.isEnterOnActivate()) return true;
		if (closeOnDeactivateBox.isSelected() != settings.isCloseOnDeactivate()) return true;
		// Combo values are compared by reference, which works because the items come from enum
		// values().
		if (timeInForceBox.getValue() != settings.getTimeInForce()) return true;
		if (positionTypeBox.getValue() != settings.getPositionType()) return true;

		// Any session panel that reports hasChanges counts, and the panels are checked in stored
		// order.
		for (FxTimeFramePanel tfp : sessionPanels) {
			if (tfp.hasChanges()) return true;
		}
		if (enterOnSessionStartBox.isSelected() != settings.isEnterOnSessionStart()) return true;
		if (closeOnSessionEndBox.isSelected() != settings.isCloseOnSessionEnd()) return true;

		if (liveUpdatesBox.isSelected() != study.isBarUpdates()) return true;
		if (useAccountPositionBox.isSelected() != study.isUseAccountPosition()) return true;
        if (underlayBox.isSelected() != study.isUnderlay()) return true;
        
		if (!CommonUtils.isEqual(timeZoneBox.getZone(), settings.getTimeZone())) return true;
		
		return false;
	}
	
	/**
	 * Writes every control back, including those never laid out, and has each session panel commit
	 * its own edits.
	 */
	@Override
	public void onShown() {
		Settings settings = study.getSettings();
		
        settings.setTradeLots(CommonUtils.toInt(tradeLotsSpinner.getValue()));
        settings.setEnterOnActivate(enterOnActivateBox.isSelected());
        settings.setCloseOnDeactivate(closeOnDeactivateBox.isSelected());
        settings.setTimeInForce((Enums.TIF)timeInForceBox.getValue());
        settings.setPositionType((Enums.PositionType)positionTypeBox.getValue());

        for (FxTimeFramePanel tfp : sessionPanels) {
        	tfp.commit();
		}
        settings.setEnterOnSessionStart(enterOnSessionStartBox.isSelected());
        settings.setCloseOnSessionEnd(closeOnSessionEndBox.isSelected());
        
        study.setBarUpdates(liveUpdatesBox.isSelected());
        study.setUseAccountPosition(useAccountPositionBox.isSelected());
        study.setUnderlay(underlayBox.isSelected());

        settings.setTimeZone(timeZoneBox.getZone());
	}

	/**
	 * First sets all eleven single controls to match the panel's own disabled state, leaving the
	 * session panels alone.
	 */
	@Override
	public void refreshControls() {
		tradeLotsSpinner.setDisable(isDisable());
        enterOnActivateBox.setDisable(isDisable());
        closeOnDeactivateBox.setDisable(isDisable());
        timeInForceBox.setDisable(isDisable());
        positionTypeBox.setDisable(isDisable());
        enterOnSessionStartBox.setDisable(isDisable());
        closeOnSessionEndBox.setDisable(isDisable());
        timeZoneBox.setDisable(isDisable());
        liveUpdatesBox.setDisable(isDisable());
        useAccountPositionBox.setDisable(isDisable());
        underlayBox.setDisable(isDisable());

        // Without session support the session controls keep the plain disabled state set above.
        if (!study.getStudyInfo().isSupportsSessions()) return;

		// If any session panel has its enabled option selected, the two session boxes and the time
		// zone picker are enabled, and otherwise they are disabled; this overrides what was set
		// above for those three. Example: with two sessions where only the second is enabled, the
		// loop stops at the second and enabled is true.
		boolean enabled = false;
		for (FxTimeFramePanel tfp : sessionPanels) {
            if (tfp.isEnabledSelected()) {
				enabled = true;
				break;
			}
        }

		enterOnSessionStartBox.setDisable(!enabled);
        closeOnSessionEndBox.setDisable(!enabled);
        timeZoneBox.setDisable(!enabled);
    }
	
	/**
	 * Swaps the model used by isCloseable, onShown and refreshControls, while the controls keep
	 * the values read from the previous model.
	 */
	public void setStudy(StudyModel study) {
		this.study = study;
	}
}
