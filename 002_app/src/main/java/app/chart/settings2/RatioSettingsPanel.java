/*
 * Swing panel that edits which ratio lines a drawing shows and hosts the ratio and preference
 * pages in a tabbed pane. The constructor lays out the tabs and an optional save-preset button.
 * buildRatioControls then fills the first page with a preset combo and, for drawings that use
 * ratio types, check boxes or a fork-ratio combo chosen by the drawing's class and seeded from its
 * FibRatioDrawing settings. hasRatiosSelected drives updateEnabledState and refreshTabs, which
 * adds the ratio and preference tabs only while some ratio is on. applyToComponent writes the
 * controls, both pages and any chosen preset back.
 */
package app.chart.settings2;

import app.drawing.ForkComponent;
import app.drawing.RegressionDrawing;
import app.drawing.TimeRange;
import app.drawing.TrendLine;
import app.drawing.WedgeDrawing;
import app.drawing2.FibRatioDrawing;
import app.drawing2.ForkDrawing;
import app.drawing2.RatioGrid;
import app.layout.UiUtil;
import app.analysis.ui.RatioSettingsPanel2;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.ForkRatio;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import com.melsanex.platform.ui.draw.component.ExpansionComponent;
import com.melsanex.platform.ui.draw.component.RatioComponent;
import com.melsanex.platform.ui.draw.component.RatioGridDrawing;

import drawings.TimelineDrawing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public final class RatioSettingsPanel extends JPanel {
  private DrawingComponent drawComponent;
  /**
   * Passed to the ratios page and repacked by refreshTabs when the tab set changes after
   * construction.
   */
  Window parentWindow;
  private JTabbedPane tabbedPane;
  private JCheckBox showRatiosBox, retracementBox, extensionBox, gannFanBox, fanBox, circleBox, arcBox, halfArcBox;
  private JCheckBox showGridBox, invertGridBox, topArcBox, bottomArcBox, topFanBox, bottomFanBox;
  app.analysis.ui.RatioSettingsPanel ratiosPage;
  RatioSettingsPanel2 preferencesPage;
  private JPanel presetPage;
  private JComboBox presetCombo, forkRatioCombo;
  private JButton savePresetButton;
  /**
   * Whether the ratio and preference tabs were present after the last refreshTabs; lets unforced
   * calls skip rebuilds when nothing changed.
   */
  private boolean tabsShown = false;
  
  public RatioSettingsPanel(Window parent, DrawingComponent comp) {
    this.parentWindow = parent;
    this.drawComponent = comp;
    setLayout(new GridBagLayout());
    setOpaque(false);
    
    tabbedPane = new JTabbedPane();
    tabbedPane.setOpaque(false);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weighty = 1;
    c.insets.top = 0;
    c.insets.bottom = 0;
    c.fill = GridBagConstraints.BOTH;
    add(tabbedPane, c);
    
    savePresetButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE_PRESET"));
    
    // The save button is always created, but it is placed under the tabs only with advanced ratio
    // entitlement; updateEnabledState still uses it either way.
    if (Entitlements.hasAdvRatios()) {
      c.gridy++;
      c.gridx = 0;
      c.weighty = 0;
      c.insets.top = 0;
      c.fill = GridBagConstraints.NONE;
      add(savePresetButton, c);
    }
    
    // Order matters: the controls and pages must exist before updateEnabledState and refreshTabs
    // read them. refreshTabs is forced because tabsShown starts false, so an unforced call with no
    // ratio selected would build no tabs at all.
    buildRatioControls();
    ratiosPage = new app.analysis.ui.RatioSettingsPanel(parentWindow, comp);
    preferencesPage = new RatioSettingsPanel2(comp);
    
    savePresetButton.addActionListener(new PresetDialogListener(this));
    
    ratiosPage.updateRatioPanel();
    updateEnabledState();
    refreshTabs(true);
  }
  
  /**
   * When no ratio is on, usesRatioTypes must be true, so the first page is a tab and is selected;
   * otherwise the ratios page is.
   */
  public void selectTab() {
    if (!hasRatiosSelected()) {
      tabbedPane.setSelectedComponent(presetPage);
    }
    else {
      tabbedPane.setSelectedComponent(ratiosPage);
    }
  }
  
  /**
   * Only controls relevant to the drawing's class are written; every box exists whenever
   * usesRatioTypes is true, so these reads do not depend on which boxes were placed.
   */
  public void applyToComponent() {
    FibRatioDrawing settings = drawComponent.getRatioSettings();
    if (usesRatioTypes()) {
      if (drawComponent instanceof TimeRange) {
        settings.setShowRatios(showRatiosBox.isSelected());
      }
      else if (drawComponent instanceof RatioGridDrawing) { 
        RatioGrid grid = (RatioGrid) settings;
        grid.setShowGrid(showGridBox.isSelected());
        grid.setInvertGrid(invertGridBox.isSelected());
        grid.setShowTopArc(topArcBox.isSelected());
        grid.setShowBottomArc(bottomArcBox.isSelected());
        grid.setShowTopFan(topFanBox.isSelected());
        grid.setShowBottomFan(bottomFanBox.isSelected());
      }
      else if (drawComponent instanceof ForkComponent) {
        // Fork components are expected to carry ForkDrawing settings; the cast throws otherwise.
        ForkDrawing fork = (ForkDrawing) settings;
        fork.setForkRatio((ForkRatio) forkRatioCombo.getSelectedItem());
      }
      else {
        settings.setRetracement(retracementBox.isSelected());
        settings.setExtension(extensionBox.isSelected());
        // Extra, circle and grid flags are written only when those ratios are supported, leaving
        // the stored values untouched otherwise.
        if (supportsExtraRatios()) {
          settings.setGannFan(gannFanBox.isSelected());
          settings.setFan(fanBox.isSelected());
        }
        if (supportsCircleRatios()) settings.setCircles(circleBox.isSelected());
        if (supportsGridRatios()) {
          settings.setArcs(arcBox.isSelected());
          settings.setHalfArcs(halfArcBox.isSelected());
        }
      }
    }

    // Both pages save after the check boxes, and the selected preset is applied last, so anything
    // the preset sets overwrites the earlier values.
    ratiosPage.saveToSettings();
    preferencesPage.applyToSettings();

    // Index 0 holds the select-preset prompt rather than a preset; a name with no preset in the
    // map gives null and nothing is applied.
    String name = (String) presetCombo.getSelectedItem();
    RatioPreset preset = ChartDefaults.getRatioPresets().get(name);
    if (preset != null) preset.apply(drawComponent.getRatioSettings());
  }
  
  /**
   * Builds the first page: a description, an indented box panel, the preset row when entitled, and
   * fillers that take spare width and height. For drawings without ratio types it stops there,
   * leaving every check box and the fork combo null.
   */
  private void buildRatioControls() {
    presetCombo = ComponentFactory.createComboBox();
    presetCombo.addItem(Messages.getString("LBL_SELECT_PRESET"));
    // Preset names follow the prompt item in the map's key order.
    for (String preset : ChartDefaults.getRatioPresets().keySet()) {
      presetCombo.addItem(preset);
    }

    // Ratio panel
    presetPage = new JPanel(new GridBagLayout());
    presetPage.setOpaque(false);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 0;
    c.weighty = 0;

    c.gridwidth = 4;
    c.weightx = 1;
    JEditorPane ed = ComponentFactory.createEditorPane();
    ed.setText(usesRatioTypes() ? Messages.getString("MSG_RATIO_TYPE") : Messages.getString("MSG_RATIO_PRESET"));
    ed.setPreferredSize(UiUtil.computePreferredSize(ed, 500));
    presetPage.add(ed, c);

    c.gridy++;
    c.gridwidth = 3;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets.left = 15;
    c.insets.top = 5;
    c.weightx = 0;
    JPanel boxPanel = new JPanel(new GridBagLayout());
    boxPanel.setOpaque(false);
    presetPage.add(boxPanel, c);

    if (Entitlements.hasAdvRatios()) {
      c.gridy++;
      c.gridx = 0;
      c.gridwidth = 1;
      c.insets.top = 10;
      c.anchor = GridBagConstraints.EAST;
      presetPage.add(ComponentFactory.createLabel(Messages.getString("LBL_RATIO_PRESET"), true), c);

      c.gridx++;
      c.insets.left = 5;
      c.anchor = GridBagConstraints.WEST;
      presetPage.add(presetCombo, c);
    }
    
    // This filler has weightx 1, so it absorbs extra width to the right of the preset row.
    c.gridx++;
    c.weightx = 1;
    presetPage.add(UiUtil.createTransparentPanel(), c);
    
    c.gridy++;
    c.gridx = 0;
    // The last filler has weighty 1 and pushes the rows above it to the top of the page.
    c.weighty = 1;
    c.weightx = 0;
    c.insets.top = 0;
    presetPage.add(UiUtil.createTransparentPanel(), c);
    
    if (!usesRatioTypes()) return;
    
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.weighty = 0;
    c.insets.top = 0;
    c.insets.bottom = 0;
    c.fill = GridBagConstraints.BOTH;
    c.insets.left = 0;
    c.insets.top = 5;

    FibRatioDrawing settings = drawComponent.getRatioSettings();

    forkRatioCombo = ComponentFactory.createComboBox(ForkRatio.values());
    
    showRatiosBox = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_RATIOS"));
    showRatiosBox.setSelected(settings.isShowRatios());
    retracementBox = ComponentFactory.createCheckBox(Messages.getString("LBL_RATIO_RETRACEMENT"));
    retracementBox.setSelected(settings.isRetracement());
    extensionBox = ComponentFactory.createCheckBox(Messages.getString("LBL_RATIO_EXTENSION"));
    extensionBox.setSelected(settings.isExtension());
    fanBox = ComponentFactory.createCheckBox(Messages.getString("LBL_RATIO_FAN"));
    fanBox.setSelected(settings.isFan());
    gannFanBox = ComponentFactory.createCheckBox(Messages.getString("LBL_RATIO_GANN_FAN"));
    gannFanBox.setSelected(settings.isGannFan());
    circleBox = ComponentFactory.createCheckBox(Messages.getString("LBL_RATIO_CIRCLE"));
    circleBox.setSelected(settings.isCircles());
    arcBox = ComponentFactory.createCheckBox(Messages.getString("LBL_RATIO_ARC"));
    arcBox.setSelected(settings.isArcs());
    halfArcBox = ComponentFactory.createCheckBox(Messages.getString("LBL_RATIO_HALF_ARC"));
    halfArcBox.setSelected(settings.isHalfArcs());
    showGridBox = ComponentFactory.createCheckBox(Messages.getString("LBL_RATIO_SHOW_GRID"));
    // The six grid boxes start unselected and are seeded below only for ratio-grid drawings.
    invertGridBox = ComponentFactory.createCheckBox(Messages.getString("LBL_RATIO_INVERT_GRID"));
    topArcBox = ComponentFactory.createCheckBox(Messages.getString("LBL_RATIO_TOP_ARC"));
    bottomArcBox = ComponentFactory.createCheckBox(Messages.getString("LBL_RATIO_BOTTOM_ARC"));
    topFanBox = ComponentFactory.createCheckBox(Messages.getString("LBL_RATIO_TOP_FAN"));
    bottomFanBox = ComponentFactory.createCheckBox(Messages.getString("LBL_RATIO_BOTTOM_FAN"));
    
    if (drawComponent instanceof RatioGridDrawing) { 
      RatioGrid grid = (RatioGrid) settings;
      invertGridBox.setSelected(grid.isInvertGrid());
      showGridBox.setSelected(grid.isShowGrid());
      topArcBox.setSelected(grid.isShowTopArc());
      bottomArcBox.setSelected(grid.isShowBottomArc());
      topFanBox.setSelected(grid.isShowTopFan());
      bottomFanBox.setSelected(grid.isShowBottomFan());
    }
    // Tests the settings object, not the component, for fork data.
    if (settings instanceof ForkDrawing) {
      forkRatioCombo.setSelectedItem(((ForkDrawing) settings).getForkRatio());
    }
    
    // One ResetListener instance is shared by every ratio control except invertGridBox, which
    // hasRatiosSelected does not read.
    ResetListener al = new ResetListener(this);
    showRatiosBox.addActionListener(al);
    retracementBox.addActionListener(al);
    extensionBox.addActionListener(al);
    gannFanBox.addActionListener(al);
    fanBox.addActionListener(al);
    circleBox.addActionListener(al);
    arcBox.addActionListener(al);
    halfArcBox.addActionListener(al);
    showGridBox.addActionListener(al);
    topArcBox.addActionListener(al);
    bottomArcBox.addActionListener(al);
    topFanBox.addActionListener(al);
    bottomFanBox.addActionListener(al);
    forkRatioCombo.addActionListener(al);
    
    if (drawComponent instanceof TimeRange) {
      boxPanel.add(showRatiosBox, c);
    }
    else if (drawComponent instanceof WedgeDrawing) {
      // A wedge shows only the arc box, and only with the advanced Fibonacci or Gann entitlement.
      if (supportsGridRatios()) boxPanel.add(arcBox, c);
    }   
    else if (drawComponent instanceof RatioGridDrawing) {
      boxPanel.add(showGridBox, c);
      c.gridx++;
      c.insets.left = 25;
      boxPanel.add(invertGridBox, c);
      
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 0;
      boxPanel.add(topFanBox, c);
      c.gridx++;
      c.insets.left = 25;
      boxPanel.add(bottomFanBox, c);
      
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 0;
      boxPanel.add(topArcBox, c);
      c.gridx++;
      c.insets.left = 25;
      boxPanel.add(bottomArcBox, c);
    }   
    else if (drawComponent instanceof ForkComponent) {
      c.anchor = GridBagConstraints.EAST;
      c.fill = GridBagConstraints.NONE;
      c.insets.bottom = 0;
      boxPanel.add(ComponentFactory.createLabel(Messages.getString("TAB_RATIO_TYPE"), true), c);
  
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      c.insets.left = 5;
      boxPanel.add(forkRatioCombo, c);
    }
    else {
      // Two columns, the second indented 25 pixels; for a trend line with the advanced entitlement
      // the rows are retracement and extension, fan and Gann fan, circle and arc, then half arc
      // alone.
      boxPanel.add(retracementBox, c);
      c.gridx++;
      c.insets.left = 25;
      boxPanel.add(extensionBox, c);

      if (supportsExtraRatios()) {
        c.gridy++;
        c.gridx = 0;
        c.insets.left = 0;
        boxPanel.add(fanBox, c);

        c.gridx++;
        c.insets.left = 25;
        boxPanel.add(gannFanBox, c);
      }

      // The row and column advance even when the circle box is skipped, so the arc box keeps its
      // second-column place.
      c.gridy++;
      c.gridx = 0;
      c.insets.left = 0;
      if (supportsCircleRatios()) {
        boxPanel.add(circleBox, c);
      }

      c.gridx++;
      c.insets.left = 25;
      if (supportsGridRatios()) boxPanel.add(arcBox, c);

      if (supportsGridRatios()) {
        c.gridy++;
        c.gridx = 0;
        c.insets.left = 0;
        boxPanel.add(halfArcBox, c);
      }
    }
  }

  /** Enable or disable components based on user's selections */
  void updateEnabledState() {
    // The preset combo and save button are usable only while some ratio is on; invert grid follows
    // show grid.
    boolean enabled = hasRatiosSelected();
    presetCombo.setEnabled(enabled);
    savePresetButton.setEnabled(enabled);
    // invertGridBox is null when the drawing uses no ratio types, and then showGridBox is null
    // too.
    if (invertGridBox != null) invertGridBox.setEnabled(showGridBox.isSelected());
  }

  
  /**
   * False for timeline, expansion and ratio components, which get no ratio-type controls.
   */
  private boolean usesRatioTypes() {
    return !(drawComponent instanceof TimelineDrawing || drawComponent instanceof ExpansionComponent || drawComponent instanceof RatioComponent);
  }
  
  private boolean hasRatiosSelected() {
    // Returns true before reading any box, which matters because the boxes are null in this case.
    if (!usesRatioTypes()) return true;
    else if (drawComponent instanceof RatioGridDrawing) {
      return (showGridBox.isSelected() || topFanBox.isSelected() || bottomFanBox.isSelected() || topArcBox.isSelected() || bottomArcBox.isSelected());
    }
    else if (drawComponent instanceof ForkComponent) {
      // Any fork ratio other than NONE counts as a selection.
      return (forkRatioCombo.getSelectedItem() != ForkRatio.NONE);
    }
    else {
      // TimeRange drawings that use ratio types also land here; only showRatiosBox is shown for
      // them, but every box is read.
      return (showRatiosBox.isSelected() || retracementBox.isSelected() || extensionBox.isSelected() || 
              fanBox.isSelected() || gannFanBox.isSelected() || circleBox.isSelected() || arcBox.isSelected() || halfArcBox.isSelected());
    }
  }
  
  private boolean supportsExtraRatios() {
    return Entitlements.hasAdvFibOrGann() && (drawComponent instanceof TrendLine || drawComponent instanceof RegressionDrawing);
  }
  
  /**
   * Same test as supportsExtraRatios and supportsCircleRatios, except WedgeDrawing also qualifies.
   */
  private boolean supportsGridRatios() {
    return Entitlements.hasAdvFibOrGann() && (drawComponent instanceof TrendLine || drawComponent instanceof WedgeDrawing || drawComponent instanceof RegressionDrawing);
  }

  private boolean supportsCircleRatios() {
    return Entitlements.hasAdvFibOrGann() && (drawComponent instanceof TrendLine || drawComponent instanceof RegressionDrawing);
  }
  
  /**
   * Rebuilds the tab set when forced or when hasRatiosSelected has flipped since the last call.
   * Example: for a fork component with ratio types, moving the combo from a ratio to NONE drops
   * the ratio and preference tabs, leaving only the ratio type page.
   */
  final void refreshTabs(boolean force) {
    boolean showTabs = hasRatiosSelected();
    if (force || showTabs != tabsShown) {
      tabbedPane.removeAll();
      // Without ratio types and without advanced ratio entitlement, the preset page gets no tab.
      if (usesRatioTypes()) tabbedPane.addTab(Messages.getString("TAB_RATIO_TYPE"), presetPage);
      else if (Entitlements.hasAdvRatios()) tabbedPane.addTab(Messages.getString("TAB_RATIO_PRESET"), presetPage);

      if (showTabs) {
        tabbedPane.addTab(Messages.getString("TAB_RATIOS"), ratiosPage);
        tabbedPane.addTab(Messages.getString("TAB_PREFERENCES"), preferencesPage);
      }
      tabsShown = showTabs;
      // The window is repacked only on unforced rebuilds; the constructor's call is forced, so it
      // does not pack.
      if (!force) parentWindow.pack();
    }
  }
}
