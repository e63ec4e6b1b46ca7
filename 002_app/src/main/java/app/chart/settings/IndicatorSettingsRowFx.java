/*
 * JavaFX row for one indicator, with an edit button and the enabled box spaced 5 apart. A check
 * box action writes both box states into the indicator and notifies the listener through
 * updateFromControls. The enabled box also runs updateEnabledState, which disables the price-line
 * box and edit button while the enabled box is clear. Unlike the Swing row, updateFromControls
 * here writes to the indicator rather than changing which controls are enabled.
 */
package app.chart.settings;

import app.api.ImageCache;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.IndicatorInfo;
import com.melsanex.platform.databean.UpdateListener;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

public final class IndicatorSettingsRowFx extends HBox
{
    private IndicatorInfo indicator;
    private CheckBox priceLineCheckBox;
    private CheckBox enabledCheckBox;
    private Button editButton;
    private UpdateListener updateListener;

    public IndicatorSettingsRowFx(IndicatorInfo indicatorInfo)
    {
        super(5);
        setAlignment(Pos.CENTER_LEFT);

        this.indicator = indicatorInfo;

        enabledCheckBox = new CheckBox(Messages.getString("LBL_ENABLED"));
        enabledCheckBox.setSelected(indicator.isEnabled());

        priceLineCheckBox = new CheckBox(Messages.getString("LBL_PRICE_LINE"));
        priceLineCheckBox.setSelected(indicator.isShowLine());

        editButton = new Button("", new ImageView(ImageCache.loadFxImage("images/icons/action/edit.png")));

        getChildren().addAll(editButton, enabledCheckBox);

        // After the properties pane returns from showAndWait, the listener is told the indicator
        // may have changed.
        editButton.setOnAction(event -> {
            IndicatorPropertiesPane dlg = new IndicatorPropertiesPane(indicator);
            dlg.showAndWait();
            if (updateListener != null) updateListener.updated();
        });

        enabledCheckBox.setOnAction(event -> {
            updateFromControls();
            updateEnabledState();
        });

        priceLineCheckBox.setOnAction(event -> updateFromControls());

        // Only enablement is set here; the indicator is not written, and no listener can be set
        // yet, so construction never calls updated.
        updateEnabledState();
    }

    /**
     * Helper to put the checkbox values into place
     */
    private void updateFromControls()
    {
        // Both boxes are copied each time, so an action on either box leaves the indicator
        // matching the controls.
        indicator.setShowLine(priceLineCheckBox.isSelected());
        indicator.setEnabled(enabledCheckBox.isSelected());
        if (updateListener != null) updateListener.updated();
    }

    /**
     * Updates the enabled state of controls based on the checkbox
     */
    private void updateEnabledState()
    {
        priceLineCheckBox.setDisable(!enabledCheckBox.isSelected());
        editButton.setDisable(!enabledCheckBox.isSelected());
    }

    public final IndicatorInfo getIndicator()
    {
        return indicator;
    }

    public final void setUpdateListener(UpdateListener updateListener)
    {
        this.updateListener = updateListener;
    }
}
