/*
 * JavaFX row for one guide line: a value spinner, an edit button that opens
 * ElementPropertiesDialog for this pane and, when the descriptor allows it, a display check box.
 * The constructor reads the stored GuideInfo for the descriptor's name and falls back to
 * descriptor defaults field by field when none is stored. Style values that have no control here
 * are kept in fields with getters and setters. saveSettings writes the spinner value, those fields
 * and the box state back to Settings.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;

import java.awt.Color;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

public final class GuideSettingsPane extends ThemedHBox {

    private Spinner valueSpinner;
    private CheckBox enabledBox;
    private Button editButton;
    private GuideDescriptor descriptor;
    private Settings settings;
    private Color lineColor;
    private Color labelColor;
    private Color textColor;
    private float lineWidth;
    private float dashPattern[];
    private boolean showIndicator;
    private boolean showLine;

    public GuideSettingsPane(GuideDescriptor desc, Settings settings, boolean allDisabled) {
        this.settings = settings;
        descriptor = desc;
        GuideInfo info = settings.getGuide(desc.getName());
        // Example: with nothing stored and a descriptor default of 70 the spinner starts at 70,
        // and once a GuideInfo is saved its value is used instead.
        double value = info == null ? desc.getDefaultValue().getValue() : info.getValue();
        boolean enabled = info == null ? desc.isEnabled() : info.isEnabled();
        lineColor = info == null ? descriptor.getLineColor() : info.getLineColor();
        labelColor = info == null ? descriptor.getLabelColor() : info.getLabelColor();
        textColor = info == null ? descriptor.getTextColor() : info.getTextColor();
        lineWidth = info == null ? descriptor.getWidth() : info.getWidth();
        dashPattern = info == null ? descriptor.getDash() : info.getDash();
        showIndicator = info == null ? descriptor.getDefaultValue().isShowIndicator() : info.isShowIndicator();
        showLine = info == null ? descriptor.getDefaultValue().isShowLine() : info.isShowLine();
        // A missing label color becomes white and a missing text color black.
        if (labelColor == null) labelColor = Color.WHITE;
        if (textColor == null) textColor = Color.BLACK;
        // The spinner is bounded by the descriptor's minimum and maximum and moves by its step.
        valueSpinner = createDoubleSpinner(value, desc.getMinValue(), desc.getMaxValue(), desc.getStep());
        EventHandler handler = (EventHandler<ActionEvent>) actionEvent -> {
            new ElementPropertiesDialog(this, desc).show();
        };
        editButton = createButton(Icon.PENCIL, handler);
        enabledBox = createCheckBox("LBL_DISPLAY", enabled);
        addChildren(valueSpinner, editButton);

        if (descriptor.isSupportsDisable()) addChildren(enabledBox);

        // Re-runs updateDisabledState whenever the pane's disabled state is invalidated.
        disabledProperty().addListener(invalidationEvent -> updateDisabledState());

        // Only a true flag is pushed. The explicit update still matters because with allDisabled
        // false nothing is invalidated, and an unchecked box would not yet disable the spinner and
        // edit button.
        if (allDisabled) setDisable(allDisabled);
        updateDisabledState();
    }

    @Override
    public final void setTheme(ChartTheme theme) {
        super.setTheme(theme);
        // A line with no stored or default color gets white on a dark theme and black otherwise,
        // and a color already set is kept.
        if (lineColor == null) lineColor = theme.isDark() ? Color.WHITE : Color.BLACK;
    }

    public final Color getLineColor() {
        return lineColor;
    }

    public final void setLineColor(Color color) {
        lineColor = color;
    }

    public final Color getLabelColor() {
        return labelColor;
    }

    public final void setLabelColor(Color color) {
        labelColor = color;
    }

    public final Color getTextColor() {
        return textColor;
    }

    public final void setTextColor(Color color) {
        textColor = color;
    }

    public final float getLineWidth() {
        return lineWidth;
    }

    public final void setLineWidth(float width) {
        lineWidth = width;
    }

    public final float[] getDashPattern() {
        return dashPattern;
    }

    public final void setDashPattern(float[] dash) {
        dashPattern = dash;
    }

    public final boolean isShowIndicator() {
        return showIndicator;
    }

    public final void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public final boolean isShowLine() {
        return showLine;
    }

    public final void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public final void saveSettings() {
        GuideInfo info = new GuideInfo(CommonUtils.toDouble(valueSpinner.getValue()), lineColor, labelColor, textColor, lineWidth, dashPattern, showLine, showIndicator, enabledBox.isSelected());
        settings.setGuide(descriptor.getName(), info);
    }

    public final void updateDisabledState() {
        // Spinner and edit button work only while the pane is enabled and the box is checked; the
        // box itself follows just the pane.
        valueSpinner.setDisable(isDisable() || !enabledBox.isSelected());
        editButton.setDisable(isDisable() || !enabledBox.isSelected());
        enabledBox.setDisable(isDisable());
    }
}
