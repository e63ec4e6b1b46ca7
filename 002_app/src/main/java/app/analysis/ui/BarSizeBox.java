/*
 * Lets the user pick a bar size in JavaFX with a combo of selectable sizes plus an interval
 * spinner, a reverse spinner, a source-size combo and a points check box. Only the controls that
 * the chosen type uses are shown. Each control change goes through updateSizeFromControls, which
 * builds a new BarSize and publishes it in sizeProp, and callers watch it through sizeProperty.
 * setSize and the combo handler set the shared updating flag while they change several controls at
 * once, so the listeners do not publish half-updated sizes along the way.
 */
package app.analysis.ui;

import app.layout.UiUtil;
import app.ui.Refreshable2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.OfaSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

import java.util.ArrayList;
import java.util.Iterator;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

public final class BarSizeBox extends HBox implements Refreshable2 {
    private Spinner intervalSpinner;
    private Spinner reverseSpinner;
    private ComboBox sourceCombo;
    private ComboBox sizeCombo;
    private CheckBox pointsCheck;
    /**
     * Holds the published size. It is written in the constructor, in setSize and in
     * updateSizeFromControls, and never by the controls directly.
     */
    private ObjectProperty sizeProp = new SimpleObjectProperty();
    /**
     * While true, updateSizeFromControls returns at once, so the spinner, source and check-box
     * listeners publish nothing during a batch of control changes.
     */
    private boolean updating = false;

    public BarSizeBox(BarSize size, MWInstrument ins) {
        this(size, ins, false);
    }

    public BarSizeBox(BarSize size, MWInstrument ins, boolean linearOnly) {
        this.setSpacing(getDefaultSpacing());
        this.setAlignment(Pos.CENTER_LEFT);
        // Fills the combo with the instrument's selectable sizes and drops non-linear ones when
        // linearOnly is set. An exactly equal entry is preselected, or else an entry with a
        // negative interval and the same type. For example, a Renko size of 10 equals no entry but
        // matches the RENKO entry whose interval is negative. There is no break, so the last match
        // in list order wins, and with no match selectedItem stays null.
        BarSize selectedItem = null;
        java.util.List items = new ArrayList();
        java.util.List types = ChartDefaults.getSelectableBarSizes(ins);
        for (Iterator it = types.iterator(); it.hasNext(); ) {
            BarSize t = (BarSize) it.next();
            if (linearOnly && !t.isLinear()) continue;
            items.add(t);
            if (t.equals(size)) selectedItem = t;
            else if (t.getIntervalMinutes() < 0 && size.getType() == t.getType()) {
                selectedItem = t;
            }
        }
        sizeCombo = createComboBox(items, selectedItem);
        sizeCombo.setVisibleRowCount(20);
        // The spinner accepts only 1 to 99999. A size with no positive interval borrows the
        // default Renko size, and anything still not positive or above 99999 becomes 1, so 150000
        // gives 1.
        int intervalVal;
        if ((intervalVal = size.getIntervalMinutes()) <= 0) intervalVal = ChartDefaults.getDefaultRenkoSize();
        if (intervalVal <= 0) intervalVal = 1;
        if (intervalVal > 99999) intervalVal = 1;
        intervalSpinner = createSpinner(intervalVal, 1, 99999, 1);
        intervalSpinner.setPrefWidth(scaled(60));
        int reverseVal;
        // The reverse and source values fall back to their defaults when the given size has zero
        // or less.
        if ((reverseVal = size.getReverseInterval()) <= 0) reverseVal = ChartDefaults.getDefaultHybridRenkoReverse();
        int sourceInterval;
        if ((sourceInterval = size.getSourceIntervalMinutes()) <= 0) sourceInterval = ChartDefaults.getDefaultPointAndFigureSource();
        reverseSpinner = createSpinner(reverseVal, 1, 99999, 1);
        reverseSpinner.setPrefWidth(scaled(60));
        sourceCombo = createComboBoxFromArray(ChartDefaults.getSourceBarSizes().toArray(), BarSize.getBarSize(Enums.BarSizeType.LINEAR, sourceInterval));
        pointsCheck = createLocalizedCheckBox("LBL_INTERVAL_POINTS2", size.isIntervalPoints());
        // Publishes the caller's size as given, before any listener is attached, rather than one
        // rebuilt from the controls.
        sizeProp.set(size);
        sizeCombo.setOnAction((ev) -> {
            // A change from one linear size to another needs no new defaults or layout, because a
            // linear selection shows only the combo, so the new size is published directly.
            if (this.getSize() != null && this.getSize().isLinear() && ((BarSize) sizeCombo.getValue()).isLinear()) {
                updateSizeFromControls();
                return;
            } else {
                // The old flag is saved so this handler can run inside setSize. There wasUpdating
                // is true, so nothing is published or focused, and setSize's own values, set after
                // the combo, replace these defaults.
                boolean wasUpdating = updating;
                updating = true;
                updateEnabledState();
                BarSize sz = getSelectedSize();
                // Both spinners start at 1, so a type with no case below, or one without a reverse
                // value, keeps 1. The switch then loads the chosen type's defaults.
                intervalSpinner.getValueFactory().setValue(1);
                reverseSpinner.getValueFactory().setValue(1);
                switch (sz.getType()) {
                    case TICK:
                        intervalSpinner.getValueFactory().setValue(ChartDefaults.getDefaultTickSize());
                        break;
                    case RANGE:
                        intervalSpinner.getValueFactory().setValue(ChartDefaults.getDefaultRangeSize());
                        break;
                    case RENKO:
                        intervalSpinner.getValueFactory().setValue(ChartDefaults.getDefaultRenkoSize());
                        break;
                    case HYBRID_RENKO:
                        intervalSpinner.getValueFactory().setValue(ChartDefaults.getDefaultHybridRenkoSize());
                        reverseSpinner.getValueFactory().setValue(ChartDefaults.getDefaultHybridRenkoReverse());
                        break;
                    case OFA:
                        intervalSpinner.getValueFactory().setValue(OfaSettings.getProbeInterval());
                        reverseSpinner.getValueFactory().setValue(OfaSettings.getRotationInterval());
                        break;
                    case POINT_AND_FIGURE:
                        intervalSpinner.getValueFactory().setValue(ChartDefaults.getDefaultPointAndFigureInterval());
                        reverseSpinner.getValueFactory().setValue(ChartDefaults.getDefaultPointAndFigureReverse());
                        sourceCombo.setValue(BarSize.getBarSize(Enums.BarSizeType.LINEAR, ChartDefaults.getDefaultPointAndFigureSource()));
                        break;
                    case CONSTANT_VOLUME:
                        intervalSpinner.getValueFactory().setValue(ChartDefaults.getDefaultConstantVolume());
                        break;
                }
                // The layout is rebuilt while updating is still set. After the flag is restored,
                // the new size is published once.
                rebuildChildren();
                updating = wasUpdating;
                if (!wasUpdating) {
                    updateSizeFromControls();
                    UiUtil.focusNextControl(sizeCombo);
                }
            }
        });
        // Each value control republishes the size when it changes. These calls do nothing while
        // updating is set.
        intervalSpinner.valueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            updateSizeFromControls();
        });
        reverseSpinner.valueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            updateSizeFromControls();
        });
        sourceCombo.valueProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            updateSizeFromControls();
        });
        pointsCheck.selectedProperty().addListener((observable, oldValue, newValue) -> {
            updateSizeFromControls();
        });
        // Follows this node's disabled state, which also becomes true when a parent is disabled.
        // On re-enable, only the controls that the selected type uses come back, matching
        // updateEnabledState. On disable, all five are switched off.
        this.disabledProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue) {
                sizeCombo.setDisable(newValue);
                intervalSpinner.setDisable(getSelectedSize().isLinear());
                reverseSpinner.setDisable(!getSelectedSize().isHybridRenko() && !getSelectedSize().isPointAndFigure() && !getSelectedSize().isOFA());
                sourceCombo.setDisable(!getSelectedSize().isPointAndFigure());
                pointsCheck.setDisable(!supportsPoints(getSelectedSize()));
            } else {
                sizeCombo.setDisable(true);
                intervalSpinner.setDisable(true);
                reverseSpinner.setDisable(true);
                sourceCombo.setDisable(true);
                pointsCheck.setDisable(true);
            }
        });
        rebuildChildren();
        updateEnabledState();
    }

    /**
     * The combo always comes first. A linear selection, or any type not listed, shows nothing
     * else. For example, point-and-figure shows interval, reverse, source and points, while tick
     * shows only the interval.
     */
    private void rebuildChildren() {
        BarSize sz = getSelectedSize();
        this.getChildren().setAll(sizeCombo);
        if (sz.isTick() || sz.isConstantVolume()) {
            this.getChildren().addAll(intervalSpinner);
        } else if (sz.isRange() || sz.isRenko()) {
            this.getChildren().addAll(intervalSpinner, pointsCheck);
        } else if (sz.isHybridRenko() || sz.isOFA()) {
            this.getChildren().addAll(intervalSpinner, reverseSpinner, pointsCheck);
        } else if (sz.isPointAndFigure()) {
            this.getChildren().addAll(intervalSpinner, reverseSpinner, sourceCombo, pointsCheck);
        }
    }

    public final ReadOnlyObjectProperty sizeProperty() {
        return sizeProp;
    }

    public final BarSize getSize() {
        return (BarSize) sizeProp.get();
    }

    /**
     * A linear size matches only the very same combo entry object, and a non-linear size matches
     * the first entry of its type. With no match the combo keeps its old selection. The spinners
     * go to 1 and then take the size's own values, so a Renko size with interval 0 leaves the
     * interval at 1. The size is published as given, not rebuilt from the controls.
     */
    public final void setSize(BarSize size) {
        BarSize selectedItem = null;
        for (Iterator it = sizeCombo.getItems().iterator(); it.hasNext(); ) {
            BarSize test = (BarSize) it.next();
            if (size.isLinear() && test == size) {
                selectedItem = test;
                break;
            } else if (!size.isLinear() && test.getType() == size.getType()) {
                selectedItem = test;
                break;
            }
        }
        updating = true;
        if (selectedItem != null) sizeCombo.setValue(selectedItem);
        intervalSpinner.getValueFactory().setValue(1);
        reverseSpinner.getValueFactory().setValue(1);
        if (!size.isLinear() && size.getIntervalMinutes() > 0) intervalSpinner.getValueFactory().setValue(size.getIntervalMinutes());
        if (size.isHybridRenko() || size.isOFA()) reverseSpinner.getValueFactory().setValue(size.getReverseInterval());
        if (size.isPointAndFigure()) {
            reverseSpinner.getValueFactory().setValue(size.getReverseInterval());
            sourceCombo.setValue(BarSize.getBarSize(Enums.BarSizeType.LINEAR, size.getSourceIntervalMinutes()));
        }
        pointsCheck.setSelected(size.isIntervalPoints());
        sizeProp.set(size);
        updateEnabledState();
        updating = false;
    }

    /** Update the enabled state of all the controls in this component */
    @Override
    public final void updateEnabledState() {
        sizeCombo.setDisable(false);
        // Enabled state follows the combo's selection rather than sizeProp.
        BarSize size = getSelectedSize();
        intervalSpinner.setDisable(size.isLinear());
        reverseSpinner.setDisable(!size.isHybridRenko() && !size.isPointAndFigure() && !size.isOFA());
        sourceCombo.setDisable(!size.isPointAndFigure());
        pointsCheck.setDisable(!supportsPoints(size));
    }

    /**
     * Lists the types that take the points flag. A null size counts as unsupported.
     */
    private static boolean supportsPoints(BarSize size) {
        if (size == null) return false;
        return size.isRange() || size.isRenko() || size.isHybridRenko() || size.isPointAndFigure() || size.isOFA();
    }

    /**
     * Returns the combo's entry after ComponentFactory.resolveBarSize. With nothing selected it
     * returns getBarSize(LINEAR, 15) instead.
     */
    private BarSize getSelectedSize() {
        BarSize selectedSize = (BarSize) sizeCombo.getValue();
        if (selectedSize == null) return BarSize.getBarSize(Enums.BarSizeType.LINEAR, 15);
        return ComponentFactory.resolveBarSize(selectedSize);
    }

    /**
     * Linear selections are published as selected. Hybrid Renko and OFA take interval, reverse and
     * points. Point-and-figure also takes the source interval, using the default source when the
     * source combo is empty. Other types take interval and points. The raw Spinner returns Object,
     * hence CommonUtils.toInt.
     */
    private void updateSizeFromControls() {
        if (updating) return;
        BarSize size = getSelectedSize();
        if (size.isLinear()) {
            sizeProp.set(size);
            return;
        }
        if (size.isHybridRenko() || size.isOFA()) sizeProp.set(BarSize.getBarSize(size.getType(), CommonUtils.toInt(intervalSpinner.getValue()), CommonUtils.toInt(reverseSpinner.getValue()), pointsCheck.isSelected())); else if (size.isPointAndFigure()) {
            BarSize sourceBarSize = (BarSize) sourceCombo.getValue();
            if (sourceBarSize == null) sourceBarSize = BarSize.getBarSize(Enums.BarSizeType.LINEAR, ChartDefaults.getDefaultPointAndFigureSource(), pointsCheck.isSelected());
            int sourceInterval = sourceBarSize.getIntervalMinutes();
            sizeProp.set(BarSize.getBarSize(size.getType(), CommonUtils.toInt(intervalSpinner.getValue()), CommonUtils.toInt(reverseSpinner.getValue()), sourceInterval, pointsCheck.isSelected()));
        } else sizeProp.set(BarSize.getBarSize(size.getType(), CommonUtils.toInt(intervalSpinner.getValue()), pointsCheck.isSelected()));
    }
}
