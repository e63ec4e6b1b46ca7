/*
 * Builds a preferences page where the user picks a ratio component and gives it a set, a style or
 * a preset, plus three tool-wide check boxes. buildLayout takes working copies of three name maps
 * from ChartDefaults. The listener classes send control changes to notifyChanged, which writes the
 * selected component's choices into those copies. save pushes the copies and check box states back
 * to ChartDefaults, and isDirty compares them with it. Raise updating around any programmatic fill
 * of the controls so those changes are not recorded.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.RatioSet;
import com.melsanex.platform.databean.RatioStyle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import app.layout.UiUtil;

public final class RatioDefaultsPanel extends SettingsPage{
  private JComboBox componentCombo;
  /**
   * Package-private so ComponentSelectListener can load stored values into these controls
   * directly.
   */
  JComboBox setCombo;
  JComboBox styleCombo;
  JCheckBox useDefaultSet, useDefaultStyle;
  JComboBox presetCombo;
  JCheckBox usePreset;
  private JCheckBox showSourceLines, showRange, verticalResize;

  // Set while the controls are filled programmatically so listeners ignore the changes
  boolean updating = false;
  /**
   * Working copy mapping each RatioComponent to its chosen set name; a component without a key
   * uses the default set.
   */
  Map setDefaults;
  /**
   * Same shape as setDefaults, for style names; a missing key means the default style.
   */
  Map styleDefaults;
  /**
   * Maps a component to a preset name; a missing key means no preset is used for it.
   */
  Map presetDefaults;

  public RatioDefaultsPanel(PreferencesDialog owner) {
    super(owner);
  }
  @Override
  public final String getTitle() { return Messages.getString("TITLE_RATIO_DEFAULTS"); }

  @Override
  protected final void buildLayout() {
    setLayout(new GridBagLayout());
    // Copying the maps keeps edits local until save and lets isDirty compare against the stored
    // maps; LinkedHashMap keeps the source's iteration order.
    setDefaults = new LinkedHashMap(ChartDefaults.getRatioSetNames());
    styleDefaults = new LinkedHashMap(ChartDefaults.getRatioStyleNames());
    presetDefaults = new LinkedHashMap(ChartDefaults.getRatioPresetNames());

    // One main column holds six rows: intro text, component row, defaults grid, tool text, tool
    // check boxes and a spacer.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.gridy = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.weightx = 0;
    c.weighty = 0;

    JEditorPane p1 = ComponentFactory.createEditorPane();
    p1.setText(Messages.getString("MSG_RATIO_DEFAULTS"));
    p1.setPreferredSize(UiUtil.computePreferredSize(p1, PreferencesDialog.defaultWidth));
    c.gridwidth = 1;
    c.weightx = 1;
    c.insets.top = 0;
    c.insets.bottom = 5;
    add(p1, c);

    JPanel componentPanel = new JPanel(new GridBagLayout());
    componentPanel.setOpaque(false);
    c.gridy++;
    c.insets.bottom = 5;
    c.insets.left=10;
    c.insets.right=20;
    add(componentPanel, c);

    JPanel defaultsPanel = new JPanel(new GridBagLayout());
    defaultsPanel.setOpaque(false);
    c.gridy++;
    add(defaultsPanel, c);

    // c is reused for every row, so any inset not reset here carries over from the row above; for
    // example bottom stays 5.
    c.insets.top = 15;
    c.insets.right=c.insets.left=0;
    JEditorPane p2 = ComponentFactory.createEditorPane();
    p2.setText(Messages.getString("MSG_RATIO_TOOL_DEFAULTS"));
    p2.setPreferredSize(UiUtil.computePreferredSize(p2, PreferencesDialog.defaultWidth));
    c.gridy++;
    add(p2, c);

    JPanel panel2 = new JPanel(new GridBagLayout());
    panel2.setOpaque(false);
    c.gridy++;
    c.insets.top = 0;
    c.insets.bottom = 5;
    c.insets.left = 20;
    c.insets.right = 20;
    add(panel2, c);

    JPanel spacer = new JPanel();
    spacer.setOpaque(false);
    c.gridy++;
    // Only the spacer takes extra vertical space, which keeps every row above it packed against
    // the top.
    c.weighty = 1;
    add(spacer, c);

    GridBagConstraints c1 = new GridBagConstraints();
    c1.gridy = 0;
    c1.gridx = 0;
    c1.gridwidth = 1;
    c1.fill = GridBagConstraints.NONE;
    c1.anchor = GridBagConstraints.WEST;
    c1.insets.right = 0;
    c1.insets.bottom = 10;
    c1.insets.left = 0;
    c1.weightx = 0;

    // First entry is a prompt, the rest are the selectable components
    List combos = new ArrayList();
    combos.add(Messages.getString("LBL_CHOOSE_COMPONENT"));
    for(RatioComponent comp : RatioComponent.values()) {
      combos.add(comp);
    }
    componentCombo = ComponentFactory.createComboBox(combos.toArray());
    componentPanel.add(componentCombo, c1);
    componentCombo.addItemListener(new ComponentSelectListener(this));

    JPanel panel = new JPanel();
    panel.setOpaque(false);
    c1.gridx++;
    // The filler column with weight 1 takes the horizontal slack, so the combo keeps its preferred
    // width at the left.
    c1.weightx = 1;
    componentPanel.add(panel, c1);

    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridy = 0;
    c2.gridx = 0;
    c2.gridwidth = 1;
    c2.fill = GridBagConstraints.NONE;
    c2.anchor = GridBagConstraints.WEST;
    c2.insets.right = 0;
    c2.insets.bottom = 10;
    c2.insets.left = 0;
    c2.weightx = 0;

    c2.insets.right = 5;
    c2.insets.left = 15;
    c2.insets.bottom = 2;
    defaultsPanel.add(createLabel(Messages.getString("LBL_SET")), c2);
    setCombo = ComponentFactory.createComboBox();
    c2.gridx++;
    c2.insets.left = 5;
    c2.fill = GridBagConstraints.NONE;
    defaultsPanel.add(setCombo, c2);
    setCombo.addItemListener(new SetSelectListener(this));
    useDefaultSet = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_DEFAULT"));
    c2.gridx++;
    defaultsPanel.add(useDefaultSet, c2);
    // An action listener hears only clicks on the box, not setSelected calls made while loading a
    // component.
    useDefaultSet.addActionListener(new UseSetDefaultListener(this));


    c2.gridy++;
    c2.gridx = 0;
    c2.gridwidth = 1;
    c2.insets.right = 5;
    c2.insets.left = 15;
    c2.insets.bottom = 2;
    defaultsPanel.add(createLabel(Messages.getString("LBL_STYLE")), c2);
    styleCombo = ComponentFactory.createComboBox();
    c2.gridx++;
    c2.insets.left = 5;
    c2.fill = GridBagConstraints.NONE;
    defaultsPanel.add(styleCombo, c2);
    styleCombo.addItemListener(new StyleSelectListener(this));
    useDefaultStyle = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_DEFAULT"));
    c2.gridx++;
    defaultsPanel.add(useDefaultStyle, c2);
    useDefaultStyle.addChangeListener(new UseStyleDefaultListener(this));

    // Both controls are created even when there are no presets, so the other methods can use them
    // without null checks; populateCombos replaces these items.
    presetCombo = ComponentFactory.createComboBox(ChartDefaults.getRatioPresets().keySet().toArray());
    usePreset = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_PRESET"));
    usePreset.setEnabled(false);
    // The preset row is only shown when presets exist
    if (!CommonUtils.isEmpty(ChartDefaults.getRatioPresets())) {
      c2.gridy++;
      c2.gridx = 0;
      c2.gridwidth = 1;
      c2.insets.right = 5;
      c2.insets.left = 15;
      c2.insets.bottom = 2;
      defaultsPanel.add(createLabel(Messages.getString("LBL_PRESET")), c2);
      c2.gridx++;
      c2.insets.left = 5;
      c2.fill = GridBagConstraints.NONE;
      defaultsPanel.add(presetCombo, c2);
      presetCombo.addItemListener(new PresetSelectListener(this));
      c2.gridx++;
      defaultsPanel.add(usePreset, c2);
      usePreset.addChangeListener(new UsePresetListener(this));
    }

    // Filler placed after the check box column on the last grid row absorbs horizontal slack, so
    // the label, combo and box columns stay left-aligned.
    panel = new JPanel();
    panel.setOpaque(false);
    c2.gridx++;
    c2.weightx = 1;
    defaultsPanel.add(panel, c2);

    showSourceLines = ComponentFactory.createCheckBox(Messages.getString("LBL_RATIO_TOOL_SHOW_SOURCE_LINES"));
    // showSourceLines mirrors ChartDefaults' price-label flag, showRange the time-label flag and
    // verticalResize the dates flag; save and isDirty use the same pairs.
    showSourceLines.setSelected(ChartDefaults.isShowPriceLabels());
    showSourceLines.addChangeListener(new SourceLinesListener(this));
    GridBagConstraints c3 = new GridBagConstraints();
    c3.gridy = 0;
    c3.gridx = 0;
    c3.gridwidth = 1;
    c3.fill = GridBagConstraints.NONE;
    c3.anchor = GridBagConstraints.WEST;
    c3.insets.right = 0;
    c3.insets.bottom = 10;
    c3.insets.left = 0;
    c3.weightx = 0;
    panel2.add(showSourceLines, c3);

    panel = new JPanel();
    panel.setOpaque(false);
    c3.gridx++;
    c3.weightx = 1;
    panel2.add(panel, c3);

    showRange = ComponentFactory.createCheckBox(Messages.getString("LBL_RATIO_TOOL_SHOW_RANGE"));
    showRange.setSelected(ChartDefaults.isShowTimeLabels());
    showRange.addChangeListener(new RangeListener(this));
    c3.gridx = 0;
    c3.gridy++;
    c3.weightx = 0;
    panel2.add(showRange, c3);

    verticalResize = ComponentFactory.createCheckBox(Messages.getString("LBL_RATIO_VERTICAL_RESIZE"));
    verticalResize.setSelected(ChartDefaults.isShowDates());
    verticalResize.addChangeListener(new VerticalResizeListener(this));
    c3.gridx = 0;
    c3.gridy++;
    c3.weightx = 0;
    panel2.add(verticalResize, c3);

    // Fill the combos under the updating flag, then grey out the per-component controls until a
    // component is chosen.
    populateCombos();
    disableControls();
  }

  /**
   * Refills the set, style and preset combos from ChartDefaults in map iteration order. The
   * updating flag makes notifyChanged ignore the selection events fired by removeAllItems and
   * addItem; without it, those passing selections would be written into the maps for the selected
   * component.
   */
  private void populateCombos() {
    updating = true;
    setCombo.removeAllItems();
    // Set and style combos list the getName of each map value, while the preset combo lists the
    // map keys.
    for(RatioSet set : ChartDefaults.getRatioSets().values()) {
      setCombo.addItem(set.getName());
    }

    styleCombo.removeAllItems();
    for(RatioStyle style : ChartDefaults.getRatioStyles().values() ) {
      styleCombo.addItem(style.getName());
    }

    presetCombo.removeAllItems();
    for(String name : ChartDefaults.getRatioPresets().keySet() ) {
      presetCombo.addItem(name);
    }
    updating = false;
  }

  @Override
  public final void save() {
    ChartDefaults.setRatioSetNames(setDefaults);
    ChartDefaults.setRatioStyleNames(styleDefaults);
    ChartDefaults.setRatioPresetNames(presetDefaults);
    ChartDefaults.setShowPriceLabels(showSourceLines.isSelected());
    ChartDefaults.setShowTimeLabels(showRange.isSelected());
    ChartDefaults.setShowDates(verticalResize.isSelected());
  }

  @Override
  public final boolean isDirty() {
    if (ChartDefaults.getRatioSetNames().equals(setDefaults)
        && ChartDefaults.getRatioStyleNames().equals(styleDefaults)
        && ChartDefaults.getRatioPresetNames().equals(presetDefaults)
        && showSourceLines.isSelected() == ChartDefaults.isShowPriceLabels()
        && showRange.isSelected() == ChartDefaults.isShowTimeLabels()
        && verticalResize.isSelected() == ChartDefaults.isShowDates()) return false;
    return true;
  }

  @Override
  public final void notifyChanged() {
    // Programmatic fills reach neither the maps nor the superclass.
    if (updating) return;
    RatioComponent comp = getSelectedComponent();
    if (comp != null) {
      if (!usePreset.isSelected()) {
        presetDefaults.remove(comp);
      }
      else {
        // Set and style names below are still recorded while a preset is on, even though their
        // controls are disabled.
        presetDefaults.put(comp, (String)presetCombo.getSelectedItem());
      }
      if(useDefaultSet.isSelected()) {
        setDefaults.remove(comp);
      }
      else {
        setDefaults.put(comp, (String)setCombo.getSelectedItem());
      }

      if(useDefaultStyle.isSelected()) {
        styleDefaults.remove(comp);
      }
      else {
        styleDefaults.put(comp, (String)styleCombo.getSelectedItem());
      }
    }
    super.notifyChanged();
  }

  /**
   * Greys out only the per-component controls; componentCombo and the three tool check boxes stay
   * usable. Called at build time and when the prompt entry is selected.
   */
  final void disableControls() {
    setCombo.setEnabled(false);
    styleCombo.setEnabled(false);
    presetCombo.setEnabled(false);
    useDefaultSet.setEnabled(false);
    useDefaultStyle.setEnabled(false);
    usePreset.setEnabled(false);
  }

  @Override
  protected final void updateEnabledState() {
    componentCombo.setEnabled(true);
    usePreset.setEnabled(true);
    // A preset overrides the individual set and style choices
    if (usePreset.isSelected()) {
      presetCombo.setEnabled(true);
      setCombo.setEnabled(false);
      styleCombo.setEnabled(false);
      useDefaultSet.setEnabled(false);
      useDefaultStyle.setEnabled(false);
    }
    else {
      presetCombo.setEnabled(false);
      setCombo.setEnabled(!useDefaultSet.isSelected());
      styleCombo.setEnabled(!useDefaultStyle.isSelected());
      useDefaultSet.setEnabled(true);
      useDefaultStyle.setEnabled(true);
    }
  }

  /**
   * Returns null for the prompt string or an empty selection, since only RatioComponent items pass
   * the instanceof test.
   */
  final RatioComponent getSelectedComponent() {
    Object obj = componentCombo.getSelectedItem();
    if (obj instanceof RatioComponent) return (RatioComponent)obj;
    return null;
  }
}
