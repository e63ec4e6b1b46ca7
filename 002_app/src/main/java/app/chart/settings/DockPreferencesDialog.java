/*
 * Presents dock options on a JavaFX settings page: two TOP/BOTTOM placement combos, a divider size
 * spinner and two check boxes, each seeded from ChartDefaults. On deactivation every value is
 * written back and the DOCK listeners are notified, and checkChanges compares each control with
 * its stored value. Unlike the Swing page, this page offers no dock theme choice.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.TabLocation;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

public final class DockPreferencesDialog extends app.dialog.Page {
    private ComboBox tabLocationCombo;
    private ComboBox pageLocationCombo;
    private Spinner dividerSizeSpinner;
    private CheckBox showIconsCheck;
    private CheckBox confirmCloseCheck;

    public DockPreferencesDialog(app.dialog.SettingsDialog dialog) {
        super(dialog, "TITLE_DOCK_PREFERENCES", "MSG_DOCK_PREFERENCES");
    }

    @Override
    protected final void initialize() {
        // Both combos offer only TOP and BOTTOM; tab placement maps to the top tab location and
        // page placement to the bottom one.
        tabLocationCombo = createComboBox(new TabLocation[]{TabLocation.TOP, TabLocation.BOTTOM}, ChartDefaults.getTopTabLocation());
        pageLocationCombo = createComboBox(new TabLocation[]{TabLocation.TOP, TabLocation.BOTTOM}, ChartDefaults.getBottomTabLocation());
        dividerSizeSpinner = createIntSpinner(ChartDefaults.getPanelSpacing(), 1, 99, 1);
        // Tab icons map to the compact mode flag and close confirmation maps to the tooltips flag;
        // onDeactivate and checkChanges use the same pairs.
        showIconsCheck = createNamedCheckBox("LBL_SHOW_TAB_ICONS", ChartDefaults.isCompactMode());
        confirmCloseCheck = createNamedCheckBox("LBL_CONFIRM_CLOSE_PAGE", ChartDefaults.isTooltipsEnabled());

        addLabeledRow("LBL_TAB_PLACEMENT", tabLocationCombo);
        addLabeledRow("LBL_PAGE_PLACEMENT", pageLocationCombo);
        addLabeledRow("", showIconsCheck);
        addLabeledRow("", confirmCloseCheck);
    }

    @Override
    protected final void onDeactivate() {
        ChartDefaults.setTopTabLocation((TabLocation) tabLocationCombo.getValue());
        ChartDefaults.setBottomTabLocation((TabLocation) pageLocationCombo.getValue());
        ChartDefaults.setPanelSpacing(CommonUtils.toInt(dividerSizeSpinner.getValue()));
        ChartDefaults.setCompactMode(showIconsCheck.isSelected());
        ChartDefaults.setTooltipsEnabled(confirmCloseCheck.isSelected());
        // The DOCK listeners (the console's dock) apply the new values.
        ChartDefaults.notifyListeners(Enums.ConfigOption.DOCK);
    }

    @Override
    protected final boolean checkChanges() {
        // Combo values are compared with != against the stored locations, so a difference is found
        // by reference, not by equals.
        return tabLocationCombo.getValue() != ChartDefaults.getTopTabLocation()
                || pageLocationCombo.getValue() != ChartDefaults.getBottomTabLocation()
                || CommonUtils.toInt(dividerSizeSpinner.getValue()) != ChartDefaults.getPanelSpacing()
                || showIconsCheck.isSelected() != ChartDefaults.isCompactMode()
                || confirmCloseCheck.isSelected() != ChartDefaults.isTooltipsEnabled();
    }
}
