/*
 * Presents alert display options and alert-related switches as one settings page. initialize
 * creates the controls, seeds each from a ChartDefaults value and lays them out in a Display and
 * an Other section. onDeactivate writes every control back through ChartDefaults setters, and
 * checkChanges compares the controls with ChartDefaults getters. Only initialize assigns the
 * control fields, so the other two methods depend on it having run first.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

import app.dialog.Page;
import app.dialog.SettingsDialog;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

public final class AlertPreferencesPanel extends Page 
{
    // ─── Fields ───────────────────────────────────────────────────────────────

    private CheckBox clearHistoryWarningBox;
    private CheckBox deactivateWarningBox;
    private CheckBox orderWarningBox;
    /**
     * Raw Spinner whose untyped value is turned into an int with CommonUtils.toInt wherever it is
     * read.
     */
    private Spinner historyDaysSpinner;
    private CheckBox showHistoryBox;
    private CheckBox playSoundBox;
    private CheckBox showAlertBox;
    private CheckBox sendEmailBox;
    private CheckBox attachImageBox;
    private CheckBox showOrderLinesBox;
    private CheckBox showLabelsBox;
    private CheckBox showButtonsBox;
    /**
     * Raw ComboBox that initialize fills only with the three Enums.Align constants, which is what
     * lets onDeactivate cast its value back to Enums.Align.
     */
    private ComboBox alignCombo;

    // ─── Constructor ──────────────────────────────────────────────────────────

    public AlertPreferencesPanel(SettingsDialog dialog) 
    {
        super(dialog, "TITLE_ALERTS", "MSG_ALERT_PREFERENCES");
    }

    // ─── Page ─────────────────────────────────────────────────────────────────

    @Override
    protected final void initialize() 
    {
        // Display section
        alignCombo      = createComboBox(new Object[] { Enums.Align.LEFT, Enums.Align.MIDDLE, Enums.Align.RIGHT }, ChartDefaults.getTradeAlign());
        // Each box is tied to the ChartDefaults flag read here, and that flag is paired with the
        // box's label key only by these calls. A box that is added or rebound must also be changed
        // in onDeactivate and checkChanges.
        showButtonsBox  = createCheckBox("LBL_SHOW_BUTTONS",      ChartDefaults.isAverages());
        showLabelsBox   = createCheckBox("LBL_SHOW_LABELS",        ChartDefaults.isIcons());
        showOrderLinesBox = createCheckBox("LBL_SHOW_ORDER_LINES", ChartDefaults.isQuantityVisible());
        showAlertBox    = createCheckBox("LBL_SHOW_ALERT",         ChartDefaults.isBorders());
        playSoundBox    = createCheckBox("LBL_PLAY_SOUND",         ChartDefaults.isShadows());
        sendEmailBox    = createCheckBox("LBL_SEND_EMAIL",         ChartDefaults.isHistory());
        attachImageBox  = createCheckBox("LBL_ATTACH_IMAGE",       ChartDefaults.isTotals());

        // Other section
        int rawDays = ChartDefaults.getMaxRecent();
        // A stored count outside 1 to 9999 falls back to 10 rather than being clamped: 0 or 12000
        // both show 10, while 9999 is kept. Because the spinner then holds 10, checkChanges
        // reports a change for such a stored value even if the user never touches the spinner.
        if (rawDays <= 0 || rawDays > 9999) rawDays = 10;
        historyDaysSpinner = createSpinner(rawDays, 1, 9999, 1);

        showHistoryBox           = createCheckBox("LBL_SHOW_ALERT_HISTORY_ON_CHART", ChartDefaults.isSummary());
        orderWarningBox          = createCheckBox("LBL_ALERT_ORDER_WARNING",          ChartDefaults.isShowVolumeColumn());
        deactivateWarningBox     = createCheckBox("LBL_ALERT_DEACTIVATE_WARNING",     ChartDefaults.isShowOpenInterestColumn());
        clearHistoryWarningBox   = createCheckBox("LBL_ALERT_CLEAR_HISTORY_WARNING",  ChartDefaults.isAutoRefresh());

        // Layout
        addWideNode(createHeader("LBL_DISPLAY"), 2);
        addLabeledRow("LBL_ALERT_ALIGN", alignCombo);
        addLabeledRow("", createRow(showButtonsBox, showLabelsBox, showOrderLinesBox));
        addLabeledRow("", createRow(showAlertBox, playSoundBox, sendEmailBox, attachImageBox));

        addWideNode(createHeader("LBL_OTHER"), 2);
        // The label, the spinner and the unit label form one row node, so the row is added as a
        // single wide node like the header and boxes around it.
        addWideNode(createRow(createLabel("LBL_ALERT_HISTORY_DAYS"), historyDaysSpinner, createUnitLabel("LBL_AH_DAYS")), 2);
        addWideNode(showHistoryBox,         2);
        addWideNode(orderWarningBox,        2);
        addWideNode(deactivateWarningBox,   2);
        addWideNode(clearHistoryWarningBox, 2);
    }

    /**
     * Writes every control to ChartDefaults each time the page is deactivated. checkChanges is not
     * consulted first, so unchanged values are rewritten too.
     */
    @Override
    protected final void onDeactivate() 
    {
        ChartDefaults.setTradeAlign((Enums.Align) alignCombo.getValue());
        ChartDefaults.setAverages(showButtonsBox.isSelected());
        ChartDefaults.setIcons(showLabelsBox.isSelected());
        ChartDefaults.setQuantityVisible(showOrderLinesBox.isSelected());
        ChartDefaults.setBorders(showAlertBox.isSelected());
        ChartDefaults.setShadows(playSoundBox.isSelected());
        ChartDefaults.setHistory(sendEmailBox.isSelected());
        ChartDefaults.setTotals(attachImageBox.isSelected());
        // Keep the setters for the warning and history boxes in step with the getters used for the
        // same boxes in initialize and checkChanges.
        ChartDefaults.setShowDialogHelp(orderWarningBox.isSelected());
        ChartDefaults.setShowDialogCancel(deactivateWarningBox.isSelected());
        ChartDefaults.setSummary(showHistoryBox.isSelected());
        ChartDefaults.setShowDialogApply(clearHistoryWarningBox.isSelected());
        ChartDefaults.setMaxRecent(CommonUtils.toInt(historyDaysSpinner.getValue()));
    }

    /**
     * Compares left to right and returns true at the first control that differs from its
     * ChartDefaults value. For example, if only attachImageBox differs, every earlier comparison
     * is false and the last one makes the result true. The alignment is compared with !=, which
     * works because enum constants are singletons.
     */
    @Override
    protected final boolean checkChanges() 
    {
        return alignCombo.getValue() != ChartDefaults.getTradeAlign()
            || showButtonsBox.isSelected()    != ChartDefaults.isAverages()
            || showLabelsBox.isSelected()     != ChartDefaults.isIcons()
            || showOrderLinesBox.isSelected() != ChartDefaults.isQuantityVisible()
            || showAlertBox.isSelected()      != ChartDefaults.isBorders()
            || playSoundBox.isSelected()      != ChartDefaults.isShadows()
            || showHistoryBox.isSelected()    != ChartDefaults.isSummary()
            || CommonUtils.toInt(historyDaysSpinner.getValue()) != ChartDefaults.getMaxRecent()
            || ChartDefaults.isShowVolumeColumn()      != orderWarningBox.isSelected()
            || ChartDefaults.isShowOpenInterestColumn() != deactivateWarningBox.isSelected()
            || ChartDefaults.isAutoRefresh()           != clearHistoryWarningBox.isSelected()
            || sendEmailBox.isSelected()      != ChartDefaults.isHistory()
            || attachImageBox.isSelected()    != ChartDefaults.isTotals();
    }
}
