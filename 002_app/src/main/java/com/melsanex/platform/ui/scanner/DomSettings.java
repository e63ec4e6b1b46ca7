package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.UpdateListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Swing form for the Talnetia scan criteria: the pattern and the bar range. Values start from a
 * new scan's defaults and reach a ScanInfo through saveScanInfo.
 */
public final class DomSettings extends JPanel {
  private final JComboBox patternCombo;
  private final JSpinner minBarsSpinner, maxBarsSpinner;
  private final JCheckBox useAllDataCheckBox;
  private final List<UpdateListener> listeners = new ArrayList<>();

  public DomSettings() {
    super(new GridBagLayout());
    setOpaque(false);
    ScanInfo defaults = new ScanInfo();
    patternCombo = ComponentFactory.createComboBox(Enums.TalnetiaScanPattern.values());
    patternCombo.setSelectedItem(defaults.getTalnetiaPattern());
    // Bars are limited to 50..99999, as in the Elliott criteria form.
    minBarsSpinner = new JSpinner(new SpinnerNumberModel(Math.max(50, defaults.getMinBars()), 50, 99999, 1));
    maxBarsSpinner = new JSpinner(new SpinnerNumberModel(Math.max(50, defaults.getMaxBars()), 50, 99999, 1));
    useAllDataCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_ALL_AVAILABLE_DATA"));
    useAllDataCheckBox.setSelected(defaults.isUseAllData());

    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.insets.bottom = 2;
    addRow(c, "LBL_SCAN_PATTERN", patternCombo);
    addRow(c, "LBL_MIN_BARS", minBarsSpinner);
    addRow(c, "LBL_MAX_BARS", maxBarsSpinner);
    c.gridx = 2;
    add(useAllDataCheckBox, c);

    patternCombo.addItemListener(e -> updateState());
    minBarsSpinner.addChangeListener(e -> updateState());
    maxBarsSpinner.addChangeListener(e -> updateState());
    useAllDataCheckBox.addActionListener(e -> updateState());
  }

  private void addRow(GridBagConstraints c, String labelKey, java.awt.Component field) {
    c.gridy++;
    c.gridx = 0;
    c.insets.left = 0;
    add(ComponentFactory.createLabel(Messages.getString(labelKey), true), c);
    c.gridx = 1;
    c.insets.left = 5;
    add(field, c);
  }

  public final void addUpdateListener(UpdateListener listener) {
    listeners.add(listener);
  }

  /** Min bars apply with all data, max bars without; the listeners are told of every change. */
  public final void updateState() {
    minBarsSpinner.setEnabled(useAllDataCheckBox.isSelected());
    maxBarsSpinner.setEnabled(!useAllDataCheckBox.isSelected());
    for (UpdateListener l : listeners) l.updated();
  }

  /** Called when the page is shown: the pattern choice takes the focus. */
  public final void activate() {
    updateState();
    patternCombo.requestFocusInWindow();
  }

  /** A pattern must be chosen. */
  public final boolean isInputValid() {
    return patternCombo.getSelectedItem() != null;
  }

  public final void saveScanInfo(ScanInfo scanInfo) {
    if (scanInfo == null) return;
    scanInfo.setTalnetiaPattern((Enums.TalnetiaScanPattern) patternCombo.getSelectedItem());
    scanInfo.setMinBars(CommonUtils.toInt(minBarsSpinner.getValue()));
    scanInfo.setMaxBars(CommonUtils.toInt(maxBarsSpinner.getValue()));
    scanInfo.setUseAllData(useAllDataCheckBox.isSelected());
  }
}
