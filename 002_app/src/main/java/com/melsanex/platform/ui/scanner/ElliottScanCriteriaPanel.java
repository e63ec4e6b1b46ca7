/*
 * A Swing panel that edits the same Elliott wave scan criteria, laid out as four label/control
 * rows in a GridBagLayout. The listeners on the pattern combo, the three spinners and the two
 * check boxes all call updateEnabledState. That method applies the enable rules, marks the panel
 * initialized and fires the optional update listener. setScanInfo loads a ScanInfo into the
 * controls, writeTo copies the controls into a given ScanInfo, and resetDefaults restores fixed
 * values.
 */
package com.melsanex.platform.ui.scanner;

import static com.melsanex.common.CommonUtils.toInt;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.UpdateListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class ElliottScanCriteriaPanel extends JPanel {
  private JComboBox patternCombo;
  private JSpinner minBarsSpinner, maxBarsSpinner, decomposeLevelsSpinner;
  private JCheckBox useAllDataCheckBox, decomposeAllCheckBox;

  public ElliottScanCriteriaPanel() {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    // Column 0 holds right-aligned labels with no left inset. The later columns hold the controls,
    // left-aligned with a 5-pixel inset, and gridwidth goes back to 1 after each wider control.
    c.insets.right = c.insets.left = 0;
    c.weighty = 0;
    c.weightx = 0;
    c.insets.bottom = 2;
    c.anchor = GridBagConstraints.EAST;
    c.insets.left = 0;
    add(ComponentFactory.createLabel(Messages.getString("LBL_SCAN_PATTERN"), true), c); //$NON-NLS-1$
    patternCombo = ComponentFactory.createComboBox(Enums.ElliottWaveScanPattern.values());
    c.gridx++;
    // The combo spans columns 1 and 2, so it lines up with the spinner and check box pairs below
    // it.
    c.gridwidth = 2;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    add(patternCombo, c);
    c.gridwidth = 1;
    patternCombo.addItemListener(new PatternItemListener(this));

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    c.insets.left = 0;
    add(ComponentFactory.createLabel(Messages.getString("LBL_MIN_BARS"), true), c); //$NON-NLS-1$
    c.gridx++;
    c.gridwidth = 1;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    // The starting value comes from a chart default, but resetDefaults at the end of the
    // constructor overwrites it. SpinnerNumberModel throws IllegalArgumentException if that
    // default falls outside 50 to 99999.
    minBarsSpinner = new JSpinner(new SpinnerNumberModel(ChartDefaults.getMaxSpacing(), 50, 99999, 1));
    minBarsSpinner.addChangeListener(new MinBarsChangeListener(this));
    add(minBarsSpinner, c);

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    c.insets.left = 0;
    add(ComponentFactory.createLabel(Messages.getString("LBL_MAX_BARS"), true), c); //$NON-NLS-1$
    c.gridx++;
    c.gridwidth = 1;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    maxBarsSpinner = new JSpinner(new SpinnerNumberModel(ChartDefaults.getLineSpacing(), 50, 99999, 1));
    maxBarsSpinner.addChangeListener(new MaxBarsChangeListener(this));
    add(maxBarsSpinner, c);
    useAllDataCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_ALL_AVAILABLE_DATA")); //$NON-NLS-1$
    // This initial selection, like the spinner values, is replaced by resetDefaults below.
    useAllDataCheckBox.setSelected(ChartDefaults.isShowTimeAxis());
    c.gridx++;
    add(useAllDataCheckBox, c);
    useAllDataCheckBox.addActionListener(new UseAllDataActionListener(this));

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    c.insets.left = 0;
    add(ComponentFactory.createLabel(Messages.getString("LBL_DECOMPOSE_LEVELS"), true), c); //$NON-NLS-1$
    c.gridx++;
    c.gridwidth = 1;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    // The levels range from 0 to 99 in steps of 1.
    decomposeLevelsSpinner = new JSpinner(new SpinnerNumberModel(ChartDefaults.getTextSpacing(), 0, 99, 1));
    decomposeLevelsSpinner.addChangeListener(new DecomposeLevelsChangeListener(this));
    add(decomposeLevelsSpinner, c);
    decomposeAllCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_DECOMPOSE_ALL_LEVELS")); //$NON-NLS-1$
    decomposeAllCheckBox.setSelected(ChartDefaults.isShowPriceAxis());
    c.gridx++;
    add(decomposeAllCheckBox, c);
    decomposeAllCheckBox.addActionListener(new DecomposeAllActionListener(this));
    // Runs after every control and listener exists, because the setters touch all six controls. It
    // ends with updateEnabledState, so the panel counts as initialized once construction finishes.
    // No update listener is set yet, so nothing outside the panel is notified.
    resetDefaults();

    setOpaque(false);
  }

  public final void setScanInfo(ScanInfo scanInfo) {
    this.scanInfo = scanInfo;
    // A null ScanInfo restores the defaults instead of leaving the previous values in place.
    if (scanInfo == null) { resetDefaults(); return; }

    // The combo and spinner setters fire their listeners when the value actually changes, which
    // re-runs updateEnabledState.
    setPattern(this.scanInfo.getEWPattern());
    setMinBars(this.scanInfo.getMinBars());
    setMaxBars(this.scanInfo.getMaxBars());
    setUseAllData(this.scanInfo.isUseAllData());
    setDecomposeAll(this.scanInfo.isDecomposeAll());
    setDecomposeLevels(this.scanInfo.getDecomposeLevels());
  }

  public final void writeTo(ScanInfo scanInfo) {
    // A null target is ignored. The cast holds because the combo holds only ElliottWaveScanPattern
    // values.
    if (scanInfo == null) return;
    scanInfo.setEWPattern((Enums.ElliottWaveScanPattern)patternCombo.getSelectedItem());
    scanInfo.setMinBars(toInt(minBarsSpinner.getValue()));
    scanInfo.setMaxBars(toInt(maxBarsSpinner.getValue()));
    scanInfo.setUseAllData(useAllDataCheckBox.isSelected());
    scanInfo.setDecomposeAll(decomposeAllCheckBox.isSelected());
    scanInfo.setDecomposeLevels(toInt(decomposeLevelsSpinner.getValue()));
  }

  public final void resetDefaults() {
    // The fixed defaults are WAVE2, 1000 bars for both limits, use-all-data off, and 2 levels with
    // decompose-all on. After the closing updateEnabledState, max bars is editable while min bars
    // and levels are greyed out.
    setPattern(Enums.ElliottWaveScanPattern.WAVE2);
    setMinBars(1000);
    setMaxBars(1000);
    setUseAllData(false);
    setDecomposeLevels(2);
    setDecomposeAll(true);
    updateEnabledState();
  }

  public final boolean isInitialized() {
    return initialized;
  }

  private void setPattern(Enums.ElliottWaveScanPattern pattern) { patternCombo.setSelectedItem(pattern); }
  private void setMinBars(int size) { minBarsSpinner.setValue(size); }
  private void setMaxBars(int size) { maxBarsSpinner.setValue(size); }
  private void setUseAllData(boolean v) { useAllDataCheckBox.setSelected(v); }
  private void setDecomposeAll(boolean v) { decomposeAllCheckBox.setSelected(v); }
  private void setDecomposeLevels(int levels) { decomposeLevelsSpinner.setValue(levels); }

  public final void setUpdateListener(UpdateListener l) {
    updateListener = l;
  }

  public final void updateEnabledState() {
    // Min bars and max bars are never editable at the same time. With use-all-data on, only min
    // bars can be changed.
    minBarsSpinner.setEnabled(useAllDataCheckBox.isSelected());
    maxBarsSpinner.setEnabled(!useAllDataCheckBox.isSelected());
    decomposeLevelsSpinner.setEnabled(!decomposeAllCheckBox.isSelected());
    // This flag is set to true and never cleared, so isInitialized stays true after the first
    // call.
    initialized = true;
    if (updateListener != null) updateListener.updated();
  }

  /**
   * False until updateEnabledState first runs.
   */
  private boolean initialized = false;
  /**
   * The panel holds a single optional listener, and a later setUpdateListener replaces the
   * previous one.
   */
  private UpdateListener updateListener;
  /**
   * Set by setScanInfo and read there to fill the controls. writeTo takes its target as an
   * argument instead.
   */
  private ScanInfo scanInfo;
}
