/*
 * Swing panel for editing a bar size with a combo of the instrument's selectable sizes, interval
 * and reverse spinners, a source-size combo and a points check box, all in one row that
 * rebuildLayout shapes to the selected type. It stores no size of its own, and getBarSize rebuilds
 * one from the controls on each call. The listener objects attached in the constructor report
 * changes by calling fireUpdated, which notifies the registered UpdateListeners. The spinners and
 * source combo are package-private so SizeComboListener can load type defaults into them.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * A complex component for configuring a BarSize object.
 */
public final class BarSizePanel extends JPanel {
    /**
     * Registered UpdateListeners in the order they were added, with no duplicates.
     */
    private java.util.List listeners = new ArrayList();
    JSpinner intervalSpinner;
    JSpinner reverseSpinner;
    JComboBox sourceCombo;
    private JComboBox sizeCombo;
    private JCheckBox pointsCheck;

    /**
	 * Create a BarSizePanel
	 * @param size The initial size
	 */
    public BarSizePanel(BarSize size, MWInstrument ins) {
        this(size, ins, false);
    }

    /**
	 * Create a BarSizePanel
	 * @param size The initial size
	 * @param linearOnly True if only Linear bars should be supported
	 */
    public BarSizePanel(BarSize size, MWInstrument ins, boolean linearOnly) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setOpaque(false);
        sizeCombo = ComponentFactory.createComboBox();
        // An exactly equal entry is preselected, or else an entry with a negative interval and the
        // same type as the given size. For example, a Renko size of 10 matches the RENKO entry
        // whose interval is negative. There is no break, so the last match in list order wins.
        // Non-linear entries are skipped when linearOnly is set.
        BarSize selectedItem = null;
        java.util.List types = ChartDefaults.getSelectableBarSizes(ins);
        for (Iterator it = types.iterator(); it.hasNext(); ) {
            BarSize t = (BarSize) it.next();
            if (linearOnly && !t.isLinear()) continue;
            sizeCombo.addItem(t);
            if (t.equals(size)) selectedItem = t;
            else if (t.getIntervalMinutes() < 0 && size.getType() == t.getType()) {
                selectedItem = t;
            }
        }
        sizeCombo.setSelectedItem(selectedItem);
        // The width is fixed at 110 by giving the same minimum, maximum and preferred size,
        // because BoxLayout can stretch a component up to its maximum.
        Dimension size2 = new Dimension(110, sizeCombo.getPreferredSize().height);
        sizeCombo.setMinimumSize(size2);
        sizeCombo.setMaximumSize(size2);
        sizeCombo.setPreferredSize(size2);
        sizeCombo.setFocusable(false);
        sizeCombo.setMaximumRowCount(20);
        // The spinner range is 1 to 99999. A size with no positive interval borrows the default
        // Renko size, and anything still not positive or above 99999 becomes 1, so 150000 gives 1.
        int intervalVal;
        if ((intervalVal = size.getIntervalMinutes()) <= 0) intervalVal = ChartDefaults.getDefaultRenkoSize();
        if (intervalVal <= 0) intervalVal = 1;
        if (intervalVal > 99999) intervalVal = 1;
        SpinnerModel MinutesModel = new SpinnerNumberModel(intervalVal, 1, 99999, 1);
        intervalSpinner = new JSpinner(MinutesModel);
        intervalSpinner.setPreferredSize(new Dimension(70, intervalSpinner.getPreferredSize().height));
        int reverseVal;
        if ((reverseVal = size.getReverseInterval()) <= 0) reverseVal = ChartDefaults.getDefaultHybridRenkoReverse();
        int sourceInterval;
        if ((sourceInterval = size.getSourceIntervalMinutes()) <= 0) sourceInterval = ChartDefaults.getDefaultPointAndFigureSource();
        reverseSpinner = new JSpinner(new SpinnerNumberModel(reverseVal, 1, 99999, 1));
        reverseSpinner.setPreferredSize(new Dimension(70, reverseSpinner.getPreferredSize().height));
        sourceCombo = ComponentFactory.createComboBox(ChartDefaults.getSourceBarSizes().toArray());
        sourceCombo.setSelectedItem(BarSize.getBarSize(Enums.BarSizeType.LINEAR, sourceInterval));
        pointsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_INTERVAL_POINTS2"), size.isIntervalPoints());
        // Listeners are attached only after every control has its starting value, so building the
        // panel fires no updates.
        sizeCombo.addItemListener(new SizeComboListener(this));
        intervalSpinner.addChangeListener(new IntervalSpinnerListener(this));
        reverseSpinner.addChangeListener(new ReverseSpinnerListener(this));
        sourceCombo.addItemListener(new SourceComboListener(this));
        rebuildLayout();
        updateControls();
    }

    /** Rebuild the layout based on the selected BarSize definition */
    final void rebuildLayout() {
        // The row always starts with the combo and a 3-pixel strut, and a linear selection adds
        // nothing more. Trailing glue keeps the controls to the left, except in the
        // point-and-figure row. revalidate lays out the new children.
        BarSize sz = getSelectedSize();
        removeAll();
        add(sizeCombo);
        add(Box.createHorizontalStrut(3));
        if (!sz.isLinear()) {
            if (sz.isTick() || sz.isConstantVolume()) {
                add(intervalSpinner);
                add(Box.createHorizontalGlue());
            } else if (sz.isRange() || sz.isRenko()) {
                add(intervalSpinner);
                add(Box.createHorizontalStrut(3));
                add(pointsCheck);
                add(Box.createHorizontalGlue());
            } else if (sz.isHybridRenko() || sz.isOFA()) {
                add(intervalSpinner);
                add(Box.createHorizontalStrut(3));
                add(reverseSpinner);
                add(Box.createHorizontalStrut(3));
                add(pointsCheck);
                add(Box.createHorizontalGlue());
            } else if (sz.isPointAndFigure()) {
                add(intervalSpinner);
                add(Box.createHorizontalStrut(3));
                add(reverseSpinner);
                add(Box.createHorizontalStrut(3));
                add(sourceCombo);
                add(Box.createHorizontalStrut(3));
                add(pointsCheck);
            }
        }
        revalidate();
    }

    /**
	 * Enable or disable this panel and its controls
	 * @param enabled true to enable the controls that apply to the selected size
	 */
    @Override
    public final void setEnabled(boolean enabled) {
        // Disabling turns off every control. Enabling turns on the combo and only the controls the
        // selected type uses, so for a tick size the reverse spinner and source combo stay off.
        super.setEnabled(enabled);
        if (enabled) {
            sizeCombo.setEnabled(enabled);
            intervalSpinner.setEnabled(!getSelectedSize().isLinear());
            reverseSpinner.setEnabled(getSelectedSize().isHybridRenko() || getSelectedSize().isPointAndFigure() || getSelectedSize().isOFA());
            sourceCombo.setEnabled(getSelectedSize().isPointAndFigure());
            pointsCheck.setEnabled(isIntervalPointsSupported(getSelectedSize()));
        } else {
            sizeCombo.setEnabled(false);
            intervalSpinner.setEnabled(false);
            reverseSpinner.setEnabled(false);
            sourceCombo.setEnabled(false);
            pointsCheck.setEnabled(false);
        }
    }

    /**
	 * Get the currently selected BarSize object
	 * @return The selected BarSize
	 */
    public final BarSize getBarSize() {
        // Builds a new size from the controls on each call. Hybrid Renko and OFA take interval,
        // reverse and points. Point-and-figure also takes the source interval, falling back to the
        // default source when the source combo is empty. Other non-linear types take interval and
        // points.
        BarSize size = getSelectedSize();
        if (size.isLinear()) return size;
        if (size.isHybridRenko() || size.isOFA()) return BarSize.getBarSize(size.getType(), CommonUtils.toInt(intervalSpinner.getValue()), CommonUtils.toInt(reverseSpinner.getValue()), pointsCheck.isSelected());
        if (size.isPointAndFigure()) {
            BarSize sourceBarSize = (BarSize) sourceCombo.getSelectedItem();
            if (sourceBarSize == null) sourceBarSize = BarSize.getBarSize(Enums.BarSizeType.LINEAR, ChartDefaults.getDefaultPointAndFigureSource(), pointsCheck.isSelected());
            int sourceInterval = sourceBarSize.getIntervalMinutes();
            return BarSize.getBarSize(size.getType(), CommonUtils.toInt(intervalSpinner.getValue()), CommonUtils.toInt(reverseSpinner.getValue()), sourceInterval, pointsCheck.isSelected());
        }
        return BarSize.getBarSize(size.getType(), CommonUtils.toInt(intervalSpinner.getValue()), pointsCheck.isSelected());
    }

    final BarSize getSelectedSize() {
        // Returns the combo's entry after ComponentFactory.resolveBarSize. With nothing selected
        // it returns getBarSize(LINEAR, 15) instead.
        BarSize selectedSize = (BarSize) sizeCombo.getSelectedItem();
        if (selectedSize == null) return BarSize.getBarSize(Enums.BarSizeType.LINEAR, 15);
        return ComponentFactory.resolveBarSize(selectedSize);
    }

    /**
	 * Set the currently selected BarSize object
	 * @param size The selected BarSize
	 */
    public final void setBarSize(BarSize size) {
        // A linear size matches only the same entry object, and a non-linear size matches the
        // first entry of its type. If the selection changes, SizeComboListener runs at once,
        // loading defaults, rebuilding the layout and firing. The values set below then overwrite
        // those defaults, and each spinner change fires again, so listeners may hear several
        // updates.
        BarSize selectedItem = null;
        for (int i = 0; i < sizeCombo.getItemCount(); i++) {
            BarSize test = (BarSize) sizeCombo.getItemAt(i);
            if (size.isLinear() && test == size) {
                selectedItem = test;
                break;
            } else if (!size.isLinear() && test.getType() == size.getType()) {
                selectedItem = test;
                break;
            }
        }
        if (selectedItem != null) sizeCombo.setSelectedItem(selectedItem);
        intervalSpinner.setValue(1);
        reverseSpinner.setValue(1);
        if (!size.isLinear() && size.getIntervalMinutes() > 0) intervalSpinner.setValue(size.getIntervalMinutes());
        if (size.isHybridRenko() || size.isOFA()) reverseSpinner.setValue(size.getReverseInterval());
        if (size.isPointAndFigure()) {
            reverseSpinner.setValue(size.getReverseInterval());
            sourceCombo.setSelectedItem(BarSize.getBarSize(Enums.BarSizeType.LINEAR, size.getSourceIntervalMinutes()));
        }
        pointsCheck.setSelected(size.isIntervalPoints());
        updateControls();
    }

    /** Update the enabled state of all the controls in this component */
    final void updateControls() {
        // The combo is always enabled. The other controls follow the combo's current selection.
        sizeCombo.setEnabled(true);
        BarSize size = getSelectedSize();
        intervalSpinner.setEnabled(!size.isLinear());
        reverseSpinner.setEnabled(size.isHybridRenko() || size.isPointAndFigure() || size.isOFA());
        sourceCombo.setEnabled(size.isPointAndFigure());
        pointsCheck.setEnabled(isIntervalPointsSupported(size));
    }

    private static boolean isIntervalPointsSupported(BarSize size) {
        // Lists the types that take the points flag. A null size counts as unsupported.
        if (size == null) return false;
        return size.isRange() || size.isRenko() || size.isHybridRenko() || size.isPointAndFigure() || size.isOFA();
    }

    /** Notifies the update listeners that the bar size has changed */
    protected final void fireUpdated() {
        // Calls updated() on each listener in registration order. No size is passed, and
        // getBarSize supplies the current one.
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            UpdateListener lst = (UpdateListener) it.next();
            lst.updated();
        }
    }

    /**
	 * Add a listener to be notified when the BarSize changes
	 * @param listener The listener
	 */
    public final void addUpdateListener(UpdateListener listener) {
        // contains uses equals, so adding the same listener twice keeps one entry.
        if (!listeners.contains(listener)) listeners.add(listener);
    }
}
