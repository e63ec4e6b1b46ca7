/*
 * JavaFX settings page for six chart defaults about orders: two alignment choices and four
 * visibility flags. initialize builds the controls, filled in from ChartDefaults, and lays them
 * out as labeled rows. onDeactivate copies every control back to ChartDefaults, and checkChanges
 * compares the controls with the stored defaults. Each control is paired with one ChartDefaults
 * property, and all three methods use the same pairing, so adding a setting means changing each of
 * them.
 */
package app.chart.settings;

import app.dialog.Page;
import app.dialog.SettingsDialog;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public final class OrderDisplayFxPanel extends Page
{
    public OrderDisplayFxPanel(SettingsDialog dialog) {
        super(dialog, "TITLE_ORDER_DISPLAY", "MSG_ORDER_DISPLAY");
    }

    @Override
    protected final void initialize()
    {
        alignCombo=createComboBox(new Object[] { Enums.Align.LEFT, Enums.Align.MIDDLE, Enums.Align.RIGHT }, ChartDefaults.getPrimaryAlign());
        showButtons=createCheckBox("LBL_SHOW_BUTTONS", ChartDefaults.isMarkers());
        showOrderLines=createCheckBox("LBL_SHOW_ORDER_LINES", ChartDefaults.isLabels());
        showFilledOrders=createCheckBox("LBL_SHOW_FILLED_ORDERS", ChartDefaults.isPnlVisible());
        showFilledLines=createCheckBox("LBL_SHOW_FILLED_LINES", ChartDefaults.isPriceLines());
        filledAlignCombo=createComboBox(new Object[] { Enums.Align.LEFT, Enums.Align.MIDDLE, Enums.Align.RIGHT }, ChartDefaults.getSecondaryAlign());
        addLabeledRow("LBL_ORDER_ALIGN", alignCombo);
        addLabeledRow("", showButtons);
        addLabeledRow("", showOrderLines);
        addLabeledRow("", showFilledOrders);
        addLabeledRow("", showFilledLines);
        addLabeledRow("LBL_FILLED_ORDER_ALIGN", filledAlignCombo);
    }

    @Override
    protected final void onDeactivate()
    {
        ChartDefaults.setPrimaryAlign((Enums.Align)alignCombo.getValue());
        ChartDefaults.setSecondaryAlign((Enums.Align)filledAlignCombo.getValue());
        ChartDefaults.setMarkers(showButtons.isSelected());
        ChartDefaults.setLabels(showOrderLines.isSelected());
        ChartDefaults.setPriceLines(showFilledLines.isSelected());
        ChartDefaults.setPnlVisible(showFilledOrders.isSelected());
    }

    @Override
    protected final boolean checkChanges()
    {
        // Comparing the combo values with == works because the Align values are enum constants.
        // Any single control that differs from its default makes the result true.
        if(alignCombo.getValue()==ChartDefaults.getPrimaryAlign()
            && showButtons.isSelected()==ChartDefaults.isMarkers()
            && showOrderLines.isSelected()==ChartDefaults.isLabels()
            && showFilledLines.isSelected()==ChartDefaults.isPriceLines()
            && filledAlignCombo.getValue()==ChartDefaults.getSecondaryAlign()
            && showFilledOrders.isSelected()==ChartDefaults.isPnlVisible()) return false;
        else return true;
    }

    /**
     * Assigned only in initialize, so they stay null until it has run.
     */
    private ComboBox alignCombo;
    private ComboBox filledAlignCombo;
    private CheckBox showButtons;
    private CheckBox showOrderLines;
    private CheckBox showFilledLines;
    private CheckBox showFilledOrders;
}
