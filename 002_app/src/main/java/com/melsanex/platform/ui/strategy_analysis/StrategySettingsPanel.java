/*
 * Builds the Swing strategy settings form with GridBagLayout: an HTML description in row 0, and a
 * tabbed pane in row 1 holding the settings grid and a trade settings panel. load rebuilds
 * everything from a StrategyAnalysis. It gives unset paths, bars and indicators theme colors,
 * chooses an editor for each setting, and records each editor by name in componentMap.
 * DependencyListener instances registered on the same Settings read componentMap whenever a
 * dependency source changes. save acts only on the trade settings panel that load created.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.BarDescriptor;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDependency;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;
import app.study.ThemeDefaults;
import app.ui.settings.TradeSettingsPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

// Strategy Settings
public final class StrategySettingsPanel extends JPanel {
  /**
   * readOnly is fixed for the panel's life. It reaches every single-value editor and disables the
   * trade settings panel.
   */
  public StrategySettingsPanel(boolean readOnly) {
    setLayout(new GridBagLayout());
    this.readOnly = readOnly;
  }

  public final void load(StrategyAnalysis sa) {
    analysis = sa;
    // Old content is removed before the model check, so an analysis without a model or strategy
    // leaves the panel empty.
    removeAll();
    if (sa.getModel() == null || sa.getStrategy() == null) return;

    StudyInfo si = sa.getModel().getStudyInfo();
    Settings settings = sa.getModel().getSettings();
    componentMap.clear();

    int row = 0, column = 0;
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = row;
    gc.gridx = column;
    // Both outer rows fill their cells. The description gets weightx 1 and the tabs row gets
    // weighty 1, so extra height goes to the tabs.
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.left = 0;
    gc.insets.right = 0;

    JEditorPane descPane = ComponentFactory.createEditorPane();
    String desc = CommonUtils.normalizeDescription(si.getDescription());
    // Plain text is wrapped in HTML under the study name as heading. Text already starting with
    // <html>, case ignored, is kept as is.
    if (!CommonUtils.startsWith(desc, "<html>", true)) {
      desc = "<html><body>" +
          "<h2>" + si.getName() + "</h2>" +
          desc +
          "</body></html>";
    }
    descPane.setText(desc);
    // The preferred size is computed for a width of 600, so the description wraps instead of
    // setting the panel's width from its text.
    descPane.setPreferredSize(UiUtil.computePreferredSize(descPane, 600));
    gc.weightx = 1;
    add(descPane, gc);

    JTabbedPane tabPane = new JTabbedPane();
    ++row;
    gc.gridy = row;
    gc.weighty = 1;
    add(tabPane, gc);
    JPanel settingsPanel = new JPanel(new GridBagLayout());
    settingsPanel.setOpaque(false);
    tabPane.addTab(Messages.getString("TAB_SETTINGS"), ComponentFactory.createScrollPane(settingsPanel));

    tradeOptionsPanel = new TradeSettingsPanel(sa.getModel(), new ThemeDefaults(ChartTheme.getTheme(), BarTheme.getTheme()));
    if (readOnly) tradeOptionsPanel.setEnabled(false);
    tabPane.addTab(Messages.getString("TAB_TRADE_OPTIONS"), ComponentFactory.createScrollPane(tradeOptionsPanel));

    JPanel settingsPane = new JPanel(new GridBagLayout());
    settingsPane.setOpaque(false);
    row = column = 0;
    gc = new GridBagConstraints();
    gc.gridy = row;
    gc.gridx = column;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.insets.top = 5;
    gc.insets.left = 10;
    // The settings grid sits in cell (0,0). Fillers at (1,0) with weightx 1 and at (0,1) with
    // weighty 1 take all spare space, which pins the grid to the top left.
    settingsPanel.add(settingsPane, gc);

    // Adds a filler panel to the right of the settings panel
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    gc.gridx++;
    gc.weightx = 1;
    settingsPanel.add(panel, gc);

    // Adds a filler panel at the bottom of the settings panel
    panel = new JPanel();
    panel.setOpaque(false);
    gc.gridy++;
    gc.gridx = 0;
    gc.weighty = 1;
    gc.weightx = 0;
    settingsPanel.add(panel, gc);

    // Now reset for the sub-settings
    row = column = 0;
    // A fresh constraints object keeps the filler weights out of the setting rows, which all use
    // weight 0.
    gc = new GridBagConstraints();
    gc.gridy = row;
    gc.gridx = column;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.NORTHWEST;

    SettingsDescriptor sd;
    if ((sd = sa.getStrategy().getSettingsDescriptor()) == null) return;
    int priceCnt = 0, indCnt = 0;
    componentMap.clear();
    boolean isOptim = sa.getType() != BackTestType.BACKTEST;
    for (SettingDescriptor desc2 : sd.getStrategySettings()) {
      SettingDescriptor input = desc2;
      // gc is reused across rows, so each label constraint is reset here. Resetting the top and
      // bottom insets also undoes the wider Boolean spacing from a previous row.
      gc.gridx = 0;
      gc.gridwidth = 1;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.right = 5;
      gc.insets.top = 3;
      gc.insets.bottom = 2;
      gc.anchor = GridBagConstraints.EAST;
      // In optimization, MA method and input settings anchor their label to the top right of the
      // row instead of its middle.
      if (isOptim && (input instanceof MAMethodDescriptor || input instanceof InputDescriptor)) gc.anchor = GridBagConstraints.NORTHEAST;
      settingsPane.add(ComponentFactory.createLabel(input.getLabel(), true), gc);
      gc.gridx++;
      gc.anchor = GridBagConstraints.WEST;
      gc.fill = GridBagConstraints.NONE;
      gc.insets.left = 0;
      gc.insets.right = 0;
      // The column span comes from the descriptor and is applied only to the editor at gridx 1.
      int gw = input.getGridWidth();

      if (input instanceof InputDescriptor) {
        InputDescriptor inDesc = (InputDescriptor) input;
        // Continuous inputs have their choices replaced by the price inputs the service supports,
        // in getPriceInputs order.
        if (!inDesc.isDiscreteValues()) {
          List inputs = new ArrayList();
          for (BarInput inp : BarInput.getPriceInputs()) {
            if (ServiceHome.supportsBarInput(null, inp)) inputs.add(inp);
          }
          inDesc.setInputs(inputs.toArray());
        }
      }
      else if (input instanceof PathDescriptor) {
        PathInfo pi = settings.getPath(input.getName());
        // Only an existing path with a null color is replaced, by a copy with the palette color
        // for its position and all other attributes kept.
        if (pi != null && pi.getColor() == null) {
          PathInfo tmp = settings.getPath(input.getName());
          settings.setPath(input.getName(), new PathInfo(getLineColor(priceCnt), tmp.getWidth(), tmp.getDash(), tmp.isEnabled(), tmp.isContinuous(), tmp.isShowAsBars(), tmp.getBarCenter(), tmp.getFixedWidth()));
        }
        // Paths, markers, price bars and bars share priceCnt. For Path, Marker, Bar, the bar gets
        // id 2 and STUDY_LINE3.
        priceCnt++;
      }
      else if (input instanceof MarkerDescriptor) priceCnt++;
      else if (input instanceof PriceBarDescriptor) priceCnt++;
      else if (input instanceof IndicatorDescriptor) {
        IndicatorInfo ii = settings.getIndicator(input.getName());
        // Indicators use their own counter. One without a background color is rebuilt with the
        // palette color and black.
        if (ii != null && ii.getBackgroundColor() == null) {
          settings.setIndicator(input.getName(), new IndicatorInfo(getLineColor(indCnt), Color.BLACK, ii.isShowLine(), ii.isEnabled()));
        }
        indCnt++;
      }
      else if (input instanceof BarDescriptor) {
        BarInfo bi = settings.getBars(input.getName());
        // Only an existing BarInfo with a null color is replaced, keeping its fixed width and
        // enabled flag.
        if (bi != null && bi.getColor() == null) {
          BarInfo tmp = settings.getBars(input.getName());
          settings.setBars(input.getName(), new BarInfo(getLineColor(priceCnt), tmp.getFixedWidth(), tmp.isEnabled()));;
        }
        priceCnt++;
      }
      else if (input instanceof BooleanDescriptor) {
        // Boolean rows get 4 above and 4 below, instead of the usual 3 and 2.
        gc.insets.top = 4;
        gc.insets.bottom = 4;
      }
      gc.gridwidth = gw;
      JComponent comp;
      // In optimization (any type other than BACKTEST), numeric, boolean, MA method and input
      // settings get editors bound to the optimize settings. Everything else uses the descriptor's
      // own editor with the panel's readOnly flag.
      if (input instanceof DoubleDescriptor && isOptim) comp = new DoubleRangePanel((DoubleDescriptor) input, analysis.getOptimizeSettings());
      else if (input instanceof IntegerDescriptor && isOptim) comp = new RangeEditorPanel((IntegerDescriptor) input, analysis.getOptimizeSettings());
      else if (input instanceof BooleanDescriptor && isOptim) comp = new BooleanOptionsPanel((BooleanDescriptor) input, analysis.getOptimizeSettings());
      else if (input instanceof MAMethodDescriptor && isOptim) comp = new MAMethodListPanel((MAMethodDescriptor)input, analysis.getOptimizeSettings());
      else if (input instanceof InputDescriptor && isOptim) comp = new BarInputListPanel((InputDescriptor)input, analysis.getOptimizeSettings());
      else comp = input.createInput(settings, readOnly);
      // A duplicate setting name replaces the earlier editor in the map, although both editors
      // stay on screen.
      componentMap.put(input.getName(), comp);
      settingsPane.add(comp, gc);
      ++gc.gridy;
    }

    // Add in the settings dependencies
    settings.removeAllPropertyChangeListeners();
    // Earlier listeners were all removed just above, so a reload does not stack a second listener
    // per dependency. Each dependency is also applied once now, so the editors start in the
    // dependent state.
    for(InputDependency dd: sd.getDependencies()) {
      settings.addPropertyChangeListener(new DependencyListener(this, dd, settings));
      dd.onSourceUpdated(settings, componentMap);
    }
  }

  /**
   * Only calls onInit on the trade settings panel built by the last load. The setting editors are
   * not involved.
   */
  public final void save() {
    tradeOptionsPanel.onInit();
  }

  /**
   * Three-color cycle by id modulo 3: 0 gives STUDY_LINE, 1 gives STUDY_LINE2, 2 gives
   * STUDY_LINE3, and 5 wraps to STUDY_LINE3.
   */
  private static Color getLineColor(int id) {
    Color line;
    if (id % 3 == 1) line = BarTheme.getTheme().STUDY_LINE2;
    else if (id % 3 == 2) line = BarTheme.getTheme().STUDY_LINE3;
    else line = BarTheme.getTheme().STUDY_LINE;
    return line;
  }

  /**
   * Package-private so that DependencyListener can hand the current editors to a dependency.
   */
  Map componentMap = new LinkedHashMap();
  private boolean readOnly = false;
  private TradeSettingsPanel tradeOptionsPanel;
  private StrategyAnalysis analysis;
}
