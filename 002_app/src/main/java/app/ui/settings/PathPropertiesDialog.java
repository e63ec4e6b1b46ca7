/*
 * Builds a dialog of JavaFX controls for a path's display properties: the constructor creates one
 * control per setting, seeded from the PathSettingsControl, and rebuildLayout places only the rows
 * the PathDescriptor supports. Handlers on the policy combo and several check boxes rebuild the
 * layout, and several of them call updateOkState, which enables OK only when some control differs
 * from the stored settings and disables controls that do not apply. The OK handler writes the
 * controls back into the settings, refreshes them, saves the path and closes the dialog; options
 * the descriptor does not support are left untouched.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;

import app.ui.FXColorMenuButton;
import app.ui.LineDashMenuButton;
import app.ui.LineWidthMenuButton;
import app.ui.PointTypeMenuButton;
import app.ui.ValidatedDialog;

import javafx.beans.InvalidationListener;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import java.awt.Color;

public final class PathPropertiesDialog extends ValidatedDialog {
    private PathSettingsControl settings;

    private PathDescriptor descriptor;
    /**
     * colorPicker and downColorPicker edit colours 1 and 2; secondaryColorPicker and
     * negativeColorPicker edit colours 3 and 4 and are shown only beside the first two under
     * POSITIVE_NEGATIVE.
     */
    private FXColorMenuButton colorPicker, downColorPicker, secondaryColorPicker, negativeColorPicker;
    private LineWidthMenuButton lineWidthPicker;
    private LineDashMenuButton lineStylePicker;

    private ComboBox sizeCombo;

    private ComboBox colorPolicyCombo;
    private ComboBox shadeTypeCombo;
    private PointTypeMenuButton pointTypeChooser;

    private Spinner maxPointsSpinner;
    private Spinner barWidthSpinner;
    private TextField gradientCenterField;
    /**
     * Checked means the gradient centre is stored as null and the text field's value is ignored on
     * OK.
     */
    private CheckBox autoGradientCenterBox;
    private CheckBox showAllBox;
    private CheckBox displayBox;
    private CheckBox showPointsBox;
    private CheckBox showPathBox;
    private CheckBox showAsBarsBox;
    /**
     * Checked means there is no fixed bar width: OK stores null instead of the spinner value.
     */
    private CheckBox autoWidthBox;

    public PathPropertiesDialog(final PathSettingsControl settings, final PathDescriptor descriptor) {
        super(false);
        setIcon(Icon.PENCIL);
        setTitle(getMessage("TITLE_PATH_PROPERTIES", descriptor.getLabel()));
        this.descriptor = descriptor;
        this.settings = settings;

        colorPicker = this.createColorPicker(settings.getColor1());
        // Settings must be a ThemedHBox, or the cast fails; a missing down colour
        // falls back to the theme's RED_LINE.
        downColorPicker = createColorPicker(settings.getColor2() == null ? ((ThemedHBox) settings).getTheme().RED_LINE : settings.getColor2());
        // Colour 3 falls back to colour 1, and colour 4 to the down picker's colour; updateOkState
        // compares against the same fallbacks, so an untouched dialog counts as unchanged.
        secondaryColorPicker = createColorPicker(settings.getColor3() == null ? settings.getColor1() : settings.getColor3());
        negativeColorPicker = createColorPicker(settings.getColor4() == null ? this.downColorPicker.getAwtColor() : settings.getColor4());

        this.colorPolicyCombo = this.createCombo(descriptor.getColorPolicies(), settings.getColorPolicy());
        // A policy change rebuilds the rows, because the colour labels and which pickers appear
        // depend on the policy; refreshCombo then runs on the combo.
        colorPolicyCombo.valueProperty().addListener((InvalidationListener) (o -> {
            rebuildLayout();
            refreshCombo(colorPolicyCombo);
        }));

        this.shadeTypeCombo = createCombo(descriptor.getShadeTypes(), settings.getShadeType());
        // A null centre shows 0 in the field with automatic checked; as long as the box stays
        // checked, OK stores null again.
        this.gradientCenterField = this.createNumberField(settings.getGradientCenter() == null ? 0 : settings.getGradientCenter(), false);
        this.autoGradientCenterBox = this.createCheckBox("LBL_AUTOMATIC", settings.getGradientCenter() == null);

        this.sizeCombo = this.createCombo(Enums.Size.values(), settings.getPointSize());

        // pointTypeChooser is only assigned further down; this lambda reads the field when it
        // fires, after construction, and pushes the new size into it before resizing the window.
        sizeCombo.valueProperty().addListener((observable, oldValue, newValue) -> {
            pointTypeChooser.setSize((Enums.Size) newValue);
            sizeToScene();
        });

        this.pointTypeChooser = new PointTypeMenuButton(settings.getPointType(), settings.getPointSize());
        // Picking a point type calls savePath on the settings at once, before OK is pressed, and
        // then rechecks the OK state.
        pointTypeChooser.pointTypeProperty().addListener((observable, oldValue, newValue) -> {
            settings.savePath();
            updateOkState();
        });

        this.lineWidthPicker = this.createLineWidthButton(settings.getLineWidth());
        this.lineStylePicker = this.createLineDashButton(settings.getDash());
        // Max points runs from 1 to 999 in steps of 1.
        this.maxPointsSpinner = this.createSpinner(settings.getMaxPoints(), 1, 999, 1);
        this.showAllBox = this.createCheckBox("LBL_SHOW_ALL", settings.isShowAllPoints());
        this.displayBox = this.createCheckBox("", settings.isEnabled());
        this.showPointsBox = this.createCheckBox("LBL_SHOW_POINTS", settings.isShowPoints());
        this.showPathBox = this.createCheckBox("LBL_SHOW_PATH", settings.isShowPath());
        this.showAsBarsBox = this.createCheckBox("", settings.isShowAsBars());
        // With no fixed width the spinner starts at 2 and auto width is checked; a stored width of
        // 5 starts the spinner at 5 with auto width unchecked.
        this.barWidthSpinner = createSpinner(settings.getFixedWidth() == null ? 2 : settings.getFixedWidth(), 1, 99, 1);
        this.autoWidthBox = this.createCheckBox("LBL_AUTO_WIDTH", settings.getFixedWidth() == null);
        //listeners

        this.showPathBox.setOnAction(e -> {
            rebuildLayout();
            this.updateOkState();
        });
        this.showAsBarsBox.setOnAction(e -> {
            rebuildLayout();
            this.updateOkState();
        });
        this.autoWidthBox.setOnAction(e -> {
            rebuildLayout();
            updateOkState();
        });

        // The OK handler copies every control into the settings, writing colour-policy, shade-type
        // and bar options only when the descriptor supports them.
        addButtons(this.createButton(true, event -> {
            settings.setShowPoints(this.showPointsBox.isSelected());
            settings.setShowPath(this.showPathBox.isSelected());
            settings.setLineWidth(this.lineWidthPicker.getLineWidth());
            settings.setDash(this.lineStylePicker.getDashPattern());
            settings.setColor1(colorPicker.getAwtColor());

            if (descriptor.isSupportsColorPolicy() && this.colorPolicyCombo != null) {
                settings.setColorPolicy((Enums.ColorPolicy) colorPolicyCombo.getValue());
                Double g = null;
                // The centre is parsed only for GRADIENT with automatic unchecked; a blank field,
                // like every other case, stores null.
                if (settings.getColorPolicy() == Enums.ColorPolicy.GRADIENT && !this.autoGradientCenterBox.isSelected()) {
                    String s = CommonUtils.trim(gradientCenterField.getText());
                    g = CommonUtils.toDouble(s);
                    if (CommonUtils.isEmpty(s)) g = null;
                }
                settings.setGradientCenter(g);
                settings.setColor2(downColorPicker.getAwtColor());
                settings.setColor3(secondaryColorPicker.getAwtColor());
                settings.setColor4(this.negativeColorPicker.getAwtColor());
            }
            if (descriptor.isSupportsShadeType() && this.shadeTypeCombo != null)
                settings.setShadeType((Enums.ShadeType) this.shadeTypeCombo.getValue());

            settings.setPointType(this.pointTypeChooser.getPointType());
            settings.setPointSize((Enums.Size) this.sizeCombo.getValue());
            settings.setShowAllPoints(this.showAllBox.isSelected());
            settings.setMaxPoints(CommonUtils.toInt(maxPointsSpinner.getValue()));
            settings.setEnabled(this.displayBox.isSelected());
            if (descriptor.isSupportsShowAsBars()) {
                settings.setShowAsBars(this.showAsBarsBox.isSelected());
                // Auto width stores null; otherwise the spinner value is converted with toInt, so
                // 7 becomes fixed width 7.
                settings.setFixedWidth(this.autoWidthBox.isSelected() ? null : CommonUtils.toInt(barWidthSpinner.getValue()));
            }
            // Controls refresh only after every setter has run, then the path is saved and the dialog closes.
            settings.refreshControls();
            settings.savePath();
            closeDialog(false);
        }), this.createCancelButton());

        // The first layout is built only once every control exists, since rebuildLayout reads them
        // all.
        rebuildLayout();
    }

    /**
     * Adds rows to the content grid from row 0 down with a running index, so rows the descriptor
     * leaves out leave no gaps, then resizes the window to fit.
     */
    private void rebuildLayout() {
        final GridPane content = getContentPanel();
        content.setPadding(createInsets(10, 15, 0, 15));

        int row = 0;
        if (descriptor.isSupportsColor()) {
            String t1 = "LBL_COLOR", t2 = "LBL_DOWN_COLOR";
            // The policy stays SOLID when the descriptor has no colour policies, which gives a
            // single colour row.
            Enums.ColorPolicy policy = Enums.ColorPolicy.SOLID;
            if (descriptor.isSupportsColorPolicy()) {
                // A null combo value counts as SOLID.
                policy = colorPolicyCombo.getValue() == null ? Enums.ColorPolicy.SOLID : (Enums.ColorPolicy) colorPolicyCombo.getValue();
                switch (policy) {
                    case PRICE_BAR:
                    case SOLID:
                        // PRICE_BAR and SOLID both use LBL_COLOR; t2 keeps its LBL_DOWN_COLOR
                        // default, and neither policy shows a second colour row.
                        t1 = "LBL_COLOR";
                        break;
                    case HIGHER_LOWER:
                        t1 = "LBL_UP_COLOR";
                        t2 = "LBL_DOWN_COLOR";
                        break;
                    case GRADIENT:
                        t1 = "LBL_TOP_COLOR";
                        t2 = "LBL_BOTTOM_COLOR";
                        break;
                    case POSITIVE_NEGATIVE:
                        t1 = "LBL_POSITIVE_COLOR";
                        t2 = "LBL_NEGATIVE_COLOR";
                        break;
                }
            }
            if (descriptor.isSupportsColorPolicy()) {
                // The policy combo always takes row 0, ahead of the colour rows.
                content.addRow(0, createLabel("LBL_COLOR_POLICY"), colorPolicyCombo);
                row++;
            }

            // PRICE_BAR shows no pickers, SOLID shows one row, HIGHER_LOWER and POSITIVE_NEGATIVE
            // show two, and GRADIENT adds the centre row; for example, GRADIENT uses rows 0 to 3
            // and leaves row at 4.
            if (policy != Enums.ColorPolicy.PRICE_BAR) {
                // POSITIVE_NEGATIVE pairs colour 1 with colour 3 in the first row, and colour 2
                // with colour 4 in the second.
                content.addRow(row++, createLabel(t1), policy == Enums.ColorPolicy.POSITIVE_NEGATIVE ?
                        createHBox(colorPicker, secondaryColorPicker) : colorPicker);
                if (policy != Enums.ColorPolicy.SOLID) {
                    content.addRow(row++, createLabel(t2), policy == Enums.ColorPolicy.POSITIVE_NEGATIVE ?
                            createHBox(downColorPicker, negativeColorPicker) : downColorPicker);
                    if (policy == Enums.ColorPolicy.GRADIENT) {
                        content.addRow(row++, createLabel("LBL_GRADIENT_CENTER"), createHBox(gradientCenterField, autoGradientCenterBox));
                    }
                }
            }
        }

        if (descriptor.isSupportsShowPoints())
            content.addRow(row++, createLabel("LBL_POINTS"), createHBox(sizeCombo, pointTypeChooser, showPointsBox));

        content.addRow(row++, createLabel("LBL_LINE"), createHBox(lineWidthPicker, lineStylePicker, showPathBox));

        // Shade type appears only while show path is checked, which is why the show-path handler
        // rebuilds the layout.
        if (descriptor.isSupportsShadeType() && this.showPathBox.isSelected()) content.addRow(row++, createLabel("LBL_SHADE_TYPE"), shadeTypeCombo);
        if (descriptor.isSupportsShowAsBars()) {
            content.addRow(row++, createLabel("LBL_SHOW_AS_BARS"), this.showAsBarsBox);
            content.addRow(row++, createLabel("LBL_BAR_WIDTH_SHORT"), createHBox(barWidthSpinner, autoWidthBox));
        }

        if (descriptor.isSupportsMaxPoints()) content.addRow(row++, createLabel("LBL_SHOW_BARS"), createHBox(maxPointsSpinner, showAllBox));
        // The display row is the last one, so row is not incremented after it.
        if (descriptor.isSupportsDisable()) content.addRow(row, createLabel("LBL_DISPLAY"), displayBox);

        setContent(content);
        sizeToScene();
    }

    /**
     * Recomputes whether OK is enabled and which controls can be edited, from the current control
     * values against the stored settings.
     */
    @Override
    public final void updateOkState() {
        // Null selections compare as SOLID and NONE.
        final Enums.ColorPolicy cp = colorPolicyCombo.getValue() == null ? Enums.ColorPolicy.SOLID : (Enums.ColorPolicy) this.colorPolicyCombo.getValue();
        final Enums.ShadeType st = shadeTypeCombo.getValue() == null ? Enums.ShadeType.NONE : (Enums.ShadeType) shadeTypeCombo.getValue();
        // OK is only enabled when something differs from the current settings; missing colours
        // compare as the fallbacks the pickers were built with.
        final Color down = settings.getColor2() == null ? ((ThemedHBox) settings).getTheme().RED_LINE : settings.getColor2();
        // The gradient text is compared only while automatic is unchecked, and the bar width only
        // while auto width is unchecked, with a null fixed width read through intValue; for
        // example, unchecking automatic alone over a null centre already counts as a change.
        boolean changed = !CommonUtils.isEqual(colorPicker.getAwtColor(), settings.getColor1()) ||
                !CommonUtils.isEqual(downColorPicker.getAwtColor(), down) ||
                !CommonUtils.isEqual(this.secondaryColorPicker.getAwtColor(), settings.getColor3() == null ? settings.getColor1() : settings.getColor3()) ||
                !CommonUtils.isEqual(this.negativeColorPicker.getAwtColor(), settings.getColor4() != null ? settings.getColor4() : down) ||
                autoGradientCenterBox.isSelected() != (settings.getGradientCenter() == null) ||
                (!autoGradientCenterBox.isSelected() && !CommonUtils.isEqual((Object) CommonUtils.toDouble(CommonUtils.trim(gradientCenterField.getText())), (Object) settings.getGradientCenter())) ||
                !CommonUtils.isEqual(cp, settings.getColorPolicy()) ||
                !CommonUtils.isEqual(st, settings.getShadeType()) ||
                displayBox.isSelected() != settings.isEnabled() ||
                !CommonUtils.isEqual(Float.valueOf(lineWidthPicker.getLineWidth()), Float.valueOf(settings.getLineWidth())) ||
                !CommonUtils.isEqual(lineStylePicker.getDashPattern(), settings.getDash()) ||
                !CommonUtils.isEqual((Object) this.showPathBox.isSelected(), (Object) settings.isShowPath()) ||
                !CommonUtils.isEqual((Object) showPointsBox.isSelected(), (Object) settings.isShowPoints()) ||
                !CommonUtils.isEqual(sizeCombo.getValue(), (Object) settings.getPointSize()) ||
                !CommonUtils.isEqual(this.pointTypeChooser.getSize(), settings.getPointSize()) ||
                !CommonUtils.isEqual(pointTypeChooser.getPointType(), settings.getPointType()) ||

                !CommonUtils.isEqual(Integer.valueOf(CommonUtils.toInt(maxPointsSpinner.getValue())), Integer.valueOf(settings.getMaxPoints())) ||
                !CommonUtils.isEqual((Object) showAllBox.isSelected(), (Object) settings.isShowAllPoints()) ||
                !CommonUtils.isEqual((Object) showAsBarsBox.isSelected(), (Object) settings.isShowAsBars()) ||
                (!autoWidthBox.isSelected() && CommonUtils.toInt(barWidthSpinner.getValue()) != CommonUtils.intValue(settings.getFixedWidth())) ||
                autoWidthBox.isSelected() != (settings.getFixedWidth() == null);

        // OK stays disabled while nothing differs.
        okButton.setDisable(!changed);
        // Unchecking display disables the main colour, line, point, show-all and max-point
        // controls.
        colorPicker.setDisable(!displayBox.isSelected());
        // The down colour picker is disabled for SOLID, where rebuildLayout does not add it.
        downColorPicker.setDisable(cp == Enums.ColorPolicy.SOLID);
        gradientCenterField.setDisable(this.autoGradientCenterBox.isSelected() || cp != Enums.ColorPolicy.GRADIENT);
        this.lineWidthPicker.setDisable(!this.displayBox.isSelected() || !this.showPathBox.isSelected());
        this.lineStylePicker.setDisable(!this.displayBox.isSelected() || !this.showPathBox.isSelected());
        this.sizeCombo.setDisable(!displayBox.isSelected() || !showPointsBox.isSelected());
        this.pointTypeChooser.setDisable(!displayBox.isSelected() || !showPointsBox.isSelected());

        this.showAllBox.setDisable(!this.displayBox.isSelected());
        // Max points can be edited only while display is on and show all is off.
        this.maxPointsSpinner.setDisable(this.showAllBox.isSelected() || !this.displayBox.isSelected());

        // Both show boxes are enabled again here, so the show-as-bars check below is the only step
        // that can disable them.
        this.showPointsBox.setDisable(false);
        this.showPathBox.setDisable(false);

        // Show as bars overrides the line and point settings: all six of these controls are
        // disabled while it is supported and checked.
        if (descriptor.isSupportsShowAsBars() && this.showAsBarsBox.isSelected()) {
            this.lineStylePicker.setDisable(true);
            lineWidthPicker.setDisable(true);
            showPathBox.setDisable(true);
            this.showPointsBox.setDisable(true);
            this.pointTypeChooser.setDisable(true);
            sizeCombo.setDisable(true);
        }

        // Auto width follows show as bars; the width spinner also needs auto width unchecked.
        this.autoWidthBox.setDisable(!showAsBarsBox.isSelected());
        barWidthSpinner.setDisable(!showAsBarsBox.isSelected() || autoWidthBox.isSelected());
    }
}
