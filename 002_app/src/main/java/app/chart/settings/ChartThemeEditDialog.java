/*
 * Builds a JavaFX dialog that edits one CustomChartTheme through a name field, a dark check box
 * and fourteen color pickers, each seeded from the theme's current values. An empty theme name
 * marks a new theme. For a new theme the dialog changes its title, top label and icon, keeps the
 * name editable, and makes OK register the theme with ChartTheme. Toggling the dark box moves
 * pickers that still hold the previous mode's default color to the new mode's default. OK copies
 * every control back into the theme object that was passed in. updateOkState runs at the end of
 * construction, after each name key release and after each dark toggle, and decides whether OK is
 * enabled.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.CustomChartTheme;

import java.util.ArrayList;
import java.util.List;

import app.ui.FXColorMenuButton;
import app.ui.ValidatedDialog;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.GridPane;

public final class ChartThemeEditDialog extends ValidatedDialog {
    /**
     * Read back trimmed, both on OK and in updateOkState; it is made read-only for a theme that
     * already has a name.
     */
    private TextField nameField;

    private CheckBox darkCheckBox;

    private FXColorMenuButton backgroundPicker;

    private FXColorMenuButton gridLinePicker;

    private FXColorMenuButton majorGridLinePicker;

    private FXColorMenuButton axisLinePicker;

    private FXColorMenuButton axisLine2Picker;

    private FXColorMenuButton axisTextPicker;

    private FXColorMenuButton crossHairPicker;

    private FXColorMenuButton zoomFillPicker;

    private FXColorMenuButton zoomLinePicker;

    private FXColorMenuButton textForegroundPicker;

    private FXColorMenuButton textBackgroundPicker;

    private FXColorMenuButton textBorderPicker;

    private FXColorMenuButton shapeFillPicker;

    private FXColorMenuButton domHistogramPicker;

    /**
     * The theme passed in by the caller; the OK handler writes every control into this same
     * object, so the caller sees the edits without any return value.
     */
    private CustomChartTheme theme;

    public ChartThemeEditDialog(CustomChartTheme theme) {
        super(false);
        this.theme = theme;
        // The flag is captured once here, so the OK handler still registers a new theme even
        // though it sets the name before checking the flag.
        final boolean isNew = CommonUtils.isEmpty(theme.getName());
        this.setTitle(getString(isNew ? "TITLE_NEW_CHART_THEME" : "TITLE_EDIT_CHART_THEME"));
        this.setTopLabel(isNew ? "MSG_NEW_CHART_THEME" : "MSG_EDIT_CHART_THEME", 500);
        this.setIcon(isNew ? Icon.PLUS : Icon.PENCIL);
        this.addButtons(this.createOkButton(), this.createCancelButton());
        this.nameField = new TextField();
        this.nameField.setText(this.theme.getName());
        this.nameField.setPromptText(this.getString("LBL_ENTER_NAME"));
        // Registered theme names minus the edited theme's own name, so that keeping the current
        // name does not count as a clash. With "Light", "Dark" and "Mine" registered, editing
        // "Mine" leaves ["Light", "Dark"]; remove drops only the first match.
        List<String> names = new ArrayList<String>();
        for (ChartTheme t : ChartTheme.getThemes()) names.add(t.getName());
        names.remove(theme.getName());
        this.requireField(this.nameField);
        this.addUniqueValidation(this.nameField, names, "LBL_CHART_THEME_EXISTS");
        this.darkCheckBox = this.createCheckBox("LBL_DARK", this.theme.isDark());
        this.backgroundPicker = this.createColorPicker(this.theme.getBackGround());
        this.gridLinePicker = this.createColorPicker(this.theme.getGridLine());
        this.majorGridLinePicker = this.createColorPicker(this.theme.getMajorGridLine());
        this.axisLinePicker = this.createColorPicker(this.theme.getAxisLine());
        this.axisLine2Picker = this.createColorPicker(this.theme.getAxisLine2());
        this.axisTextPicker = this.createColorPicker(this.theme.getAxisText());
        this.crossHairPicker = this.createColorPicker(this.theme.getCrossHair());
        this.zoomFillPicker = this.createColorPicker(this.theme.getZoomFill());
        this.zoomLinePicker = this.createColorPicker(this.theme.getZoomLine());
        this.textForegroundPicker = this.createColorPicker(this.theme.getTextForeground());
        this.textBackgroundPicker = this.createColorPicker(this.theme.getTextBackground());
        this.textBorderPicker = this.createColorPicker(this.theme.getTextBorder());
        this.shapeFillPicker = this.createColorPicker(this.theme.getShapeFill());
        this.domHistogramPicker = this.createColorPicker(this.theme.getDOMHistogram());
        // A picker is recolored only if it still equals what a fresh CustomChartTheme reports for
        // the previous mode (oppT); it then takes the fresh value for the selected mode (newT).
        // Ticking Dark therefore moves an unchanged light background to the fresh dark background,
        // while a picker the user set to some other color keeps that color.
        this.darkCheckBox.setOnAction((event -> {
            CustomChartTheme oppT = new CustomChartTheme();
            oppT.setDark(!this.darkCheckBox.isSelected());
            CustomChartTheme newT = new CustomChartTheme();
            newT.setDark(this.darkCheckBox.isSelected());
            if (CommonUtils.equal(this.backgroundPicker.getAwtColor(), oppT.getBackGround()))
                this.backgroundPicker.setAwtColor(newT.getBackGround());
            if (CommonUtils.equal(this.gridLinePicker.getAwtColor(), oppT.getGridLine()))
                this.gridLinePicker.setAwtColor(newT.getGridLine());
            if (CommonUtils.equal(this.majorGridLinePicker.getAwtColor(), oppT.getMajorGridLine()))
                this.majorGridLinePicker.setAwtColor(newT.getMajorGridLine());
            if (CommonUtils.equal(this.axisLinePicker.getAwtColor(), oppT.getAxisLine()))
                this.axisLinePicker.setAwtColor(newT.getAxisLine());
            if (CommonUtils.equal(this.axisLine2Picker.getAwtColor(), oppT.getAxisLine2()))
                this.axisLine2Picker.setAwtColor(newT.getAxisLine2());
            if (CommonUtils.equal(this.axisTextPicker.getAwtColor(), oppT.getAxisText()))
                this.axisTextPicker.setAwtColor(newT.getAxisText());
            if (CommonUtils.equal(this.crossHairPicker.getAwtColor(), oppT.getCrossHair()))
                this.crossHairPicker.setAwtColor(newT.getCrossHair());
            if (CommonUtils.equal(this.zoomFillPicker.getAwtColor(), oppT.getZoomFill()))
                this.zoomFillPicker.setAwtColor(newT.getZoomFill());
            if (CommonUtils.equal(this.zoomLinePicker.getAwtColor(), oppT.getZoomLine()))
                this.zoomLinePicker.setAwtColor(newT.getZoomLine());
            if (CommonUtils.equal(this.textForegroundPicker.getAwtColor(), oppT.getTextForeground()))
                this.textForegroundPicker.setAwtColor(newT.getTextForeground());
            if (CommonUtils.equal(this.textBackgroundPicker.getAwtColor(), oppT.getTextBackground()))
                this.textBackgroundPicker.setAwtColor(newT.getTextBackground());
            if (CommonUtils.equal(this.textBorderPicker.getAwtColor(), oppT.getTextBorder()))
                this.textBorderPicker.setAwtColor(newT.getTextBorder());
            if (CommonUtils.equal(this.shapeFillPicker.getAwtColor(), oppT.getShapeFill()))
                this.shapeFillPicker.setAwtColor(newT.getShapeFill());
            if (CommonUtils.equal(this.domHistogramPicker.getAwtColor(), oppT.getDOMHistogram()))
                this.domHistogramPicker.setAwtColor(newT.getDOMHistogram());
            // The dark flag and possibly several colors just changed, and all of them feed the OK
            // gate.
            this.updateOkState();
        }));
        this.okButton.setOnAction((event -> {
            // Trimmed the same way as in updateOkState, so "  Mine " is stored as "Mine".
            this.theme.setName(CommonUtils.trim(this.nameField.getText()));
            this.theme.setDark(this.darkCheckBox.isSelected());
            this.theme.setBackground(this.backgroundPicker.getAwtColor());
            this.theme.setGridLine(this.gridLinePicker.getAwtColor());
            this.theme.setMajorGridLine(this.majorGridLinePicker.getAwtColor());
            this.theme.setAxisLine(this.axisLinePicker.getAwtColor());
            this.theme.setAxisLine2(this.axisLine2Picker.getAwtColor());
            this.theme.setAxisText(this.axisTextPicker.getAwtColor());
            this.theme.setCrossHair(this.crossHairPicker.getAwtColor());
            this.theme.setZoomFill(this.zoomFillPicker.getAwtColor());
            this.theme.setZoomLine(this.zoomLinePicker.getAwtColor());
            this.theme.setTextForeground(this.textForegroundPicker.getAwtColor());
            this.theme.setTextBackground(this.textBackgroundPicker.getAwtColor());
            this.theme.setTextBorder(this.textBorderPicker.getAwtColor());
            this.theme.setShapeFill(this.shapeFillPicker.getAwtColor());
            this.theme.setDOMHistogram(this.domHistogramPicker.getAwtColor());
            // Uses the flag taken at construction, because the name was already overwritten above;
            // the theme is fully filled in before it is registered.
            if (isNew) ChartTheme.register(this.theme);
            this.forceClose(false);
            this.close();
        }));
        // Row 0 holds the name field spanning 5 columns, and row 1 places the dark box under it in
        // column 1; rows 2 to 8 each carry two label and picker pairs, which fits the 14 pickers
        // into 7 rows.
        GridPane gridPane = this.createGridPane();
        GridPane.setColumnSpan(this.nameField, 5);
        gridPane.addRow(0, this.createLabel("LBL_NAME"), this.nameField);
        gridPane.add(this.darkCheckBox, 1, 1);
        gridPane.addRow(2,
                this.createLabel("LBL_BACKGROUND"), this.backgroundPicker,
                this.createLabel("LBL_ZOOM_FILL"), this.zoomFillPicker);
        gridPane.addRow(3,
                this.createLabel("LBL_GRID_LINE"), this.gridLinePicker,
                this.createLabel("LBL_ZOOM_LINE"), this.zoomLinePicker);
        gridPane.addRow(4,
                this.createLabel("LBL_MAJOR_GRID_LINE"), this.majorGridLinePicker,
                this.createLabel("LBL_TEXT_FOREGROUND"), this.textForegroundPicker);
        gridPane.addRow(5,
                this.createLabel("LBL_AXIS_LINE"), this.axisLinePicker,
                this.createLabel("LBL_TEXT_BACKGROUND"), this.textBackgroundPicker);
        gridPane.addRow(6,
                this.createLabel("LBL_AXIS_LINE2"), this.axisLine2Picker,
                this.createLabel("LBL_TEXT_BORDER"), this.textBorderPicker);
        gridPane.addRow(7,
                this.createLabel("LBL_AXIS_TEXT"), this.axisTextPicker,
                this.createLabel("LBL_SHAPE_FILL"), this.shapeFillPicker);
        gridPane.addRow(8,
                this.createLabel("LBL_CROSS_HAIR"), this.crossHairPicker,
                this.createLabel("LBL_DOM_HISTOGRAM"), this.domHistogramPicker);
        this.setContent((Node) gridPane);
        // Enter fires OK, and JavaFX ignores fire on a disabled button, so Enter does nothing
        // while OK is disabled; the state is recomputed after every key release, Enter included.
        this.nameField.setOnKeyReleased((ev -> {
            if (ev.getCode().equals(KeyCode.ENTER)) this.okButton.fire();
            this.updateOkState();
        }));
        // Only a new theme gets an editable name; an existing theme can change only its dark flag
        // and colors.
        if (CommonUtils.isEmpty(this.theme.getName())) this.nameField.requestFocus();
        else this.nameField.setEditable(false);
        // A new theme starts with an empty name and so with OK disabled; an existing one was just
        // copied into the controls, so OK also starts disabled unless trimming changes its stored
        // name.
        this.updateOkState();
    }

    // OK stays disabled while the name is empty or nothing differs from the edited theme
    @Override
    public final void updateOkState() {
        // Example: a name of "   " trims to empty and disables OK; editing an existing theme and
        // changing only the grid line color makes one equality test fail, so OK becomes enabled.
        this.okButton.setDisable(CommonUtils.isEmpty(CommonUtils.trim(this.nameField.getText()))
                || (CommonUtils.equal((Object) this.theme.getName(), (Object) CommonUtils.trim(this.nameField.getText()))
                && this.darkCheckBox.isSelected() == this.theme.isDark()
                && CommonUtils.equal(this.backgroundPicker.getAwtColor(), this.theme.getBackGround())
                && CommonUtils.equal(this.gridLinePicker.getAwtColor(), this.theme.getGridLine())
                && CommonUtils.equal(this.majorGridLinePicker.getAwtColor(), this.theme.getMajorGridLine())
                && CommonUtils.equal(this.axisLinePicker.getAwtColor(), this.theme.getAxisLine())
                && CommonUtils.equal(this.axisLine2Picker.getAwtColor(), this.theme.getAxisLine2())
                && CommonUtils.equal(this.axisTextPicker.getAwtColor(), this.theme.getAxisText())
                && CommonUtils.equal(this.crossHairPicker.getAwtColor(), this.theme.getCrossHair())
                && CommonUtils.equal(this.zoomFillPicker.getAwtColor(), this.theme.getZoomFill())
                && CommonUtils.equal(this.zoomLinePicker.getAwtColor(), this.theme.getZoomLine())
                && CommonUtils.equal(this.textForegroundPicker.getAwtColor(), this.theme.getTextForeground())
                && CommonUtils.equal(this.textBackgroundPicker.getAwtColor(), this.theme.getTextBackground())
                && CommonUtils.equal(this.textBorderPicker.getAwtColor(), this.theme.getTextBorder())
                && CommonUtils.equal(this.shapeFillPicker.getAwtColor(), this.theme.getShapeFill())
                && CommonUtils.equal(this.domHistogramPicker.getAwtColor(), this.theme.getDOMHistogram())));
    }
}
