/*
 * Builds the JavaFX strategy settings form: an HTML description on top, and two tabs holding a
 * grid with one row per strategy setting and the trade options. buildUI reads the model's
 * Settings, gives theme colors to unset paths, bars and indicators, picks an editor for each
 * setting, and records each editor by setting name in componentMap. Dependencies are then
 * registered as listeners on the same Settings and receive componentMap when their source property
 * changes. buildUI runs again each time the wizard page is shown, and each run replaces the whole
 * content.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.study.ThemeDefaults;
import app.ui.Refreshable2;
import app.ui.ValidationPane;
import app.ui.settings.TradeOptionsPanel;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.themes.BarTheme;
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

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.GridPane;

// Strategy Settings
public final class StrategySettingsPaneFX extends ValidationPane {
  public StrategySettingsPaneFX(Refreshable2 owner, StrategyAnalysis sa) {
    super(owner);
    this.analysis = sa;
    buildUI();
  }

  @Override
  public final void refresh() {
    tradeOptionsPane.onShown();
  }

  public final void buildUI() {
    // With no analysis, model or strategy, nothing is rebuilt and any content from an earlier
    // build stays.
    if (analysis == null) return;
    if (analysis.getModel() == null || analysis.getStrategy() == null) return;

    StudyInfo si = analysis.getModel().getStudyInfo();
    Settings settings = analysis.getModel().getSettings();
    // Cleared so that editors from a previous build do not survive a rebuild.
    componentMap.clear();

    String desc = CommonUtils.normalizeDescription(si.getDescription());
    // Plain text is wrapped as HTML under the study name as heading. Text that already starts with
    // <html> (case ignored) is used as is.
    if (!CommonUtils.startsWith(desc, "<html>", true)) {
      desc = "<html><body>" +
          "<h2>" + si.getName() + "</h2>" +
          "<p>" + desc + "</p>" +
          "</body></html>";
    }
    setTop(com.melsanex.platform.common.ComponentFactory.createHtmlPanel(desc, 600));

    tradeOptionsPane = new TradeOptionsPanel(analysis.getModel(), new ThemeDefaults());

    GridPane settingsPane = createGridPane();

    TabPane tabPane = new TabPane(
        new Tab(getString("TAB_SETTINGS"), new ScrollPane(settingsPane)),
        new Tab(getString("TAB_TRADE_OPTIONS"), new ScrollPane(tradeOptionsPane))
    );
    tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);

    setCenter(tabPane);

    int row = 0;
    SettingsDescriptor sd;
    // Without a settings descriptor the tabs still show, but the settings grid stays empty and no
    // dependencies are wired.
    if ((sd = analysis.getStrategy().getSettingsDescriptor()) == null) return;
    int priceCnt = 0, indCnt = 0;
    componentMap.clear();
    // Any type other than BACKTEST counts as optimization. In that mode several setting kinds get
    // editors bound to the optimize settings instead of a single value.
    boolean isOptim = analysis.getType() != BackTestType.BACKTEST;
    for (SettingDescriptor desc2 : sd.getStrategySettings()) {
      SettingDescriptor input = desc2;

      if (input instanceof InputDescriptor) {
        InputDescriptor inDesc = (InputDescriptor) input;
        // Continuous inputs have their choices replaced by the price inputs the service supports,
        // kept in getPriceInputs order.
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
        // Only an existing path with a null color is changed. It becomes a copy that takes the
        // palette color for its position and keeps every other attribute.
        if (pi != null && pi.getColor() == null) {
          PathInfo tmp = settings.getPath(input.getName());
          settings.setPath(input.getName(), new PathInfo(getLineColor(priceCnt), tmp.getWidth(), tmp.getDash(), tmp.isEnabled(), tmp.isContinuous(), tmp.isShowAsBars(), tmp.getBarCenter(), tmp.getFixedWidth()));
        }
        // Paths, markers, price bars and bars share priceCnt, so colors cycle by position across
        // all of them. For Path, Marker, Path, the second path gets id 2 and STUDY_LINE3.
        priceCnt++;
      }
      else if (input instanceof MarkerDescriptor) priceCnt++;
      else if (input instanceof PriceBarDescriptor) priceCnt++;
      else if (input instanceof IndicatorDescriptor) {
        IndicatorInfo ii = settings.getIndicator(input.getName());
        // Indicators count separately in indCnt. One with an unset background color is rebuilt
        // with the palette color and black, and keeps its show-line and enabled flags.
        if (ii != null && ii.getBackgroundColor() == null) {
          settings.setIndicator(input.getName(), new IndicatorInfo(getLineColor(indCnt), Color.BLACK, ii.isShowLine(), ii.isEnabled()));
        }
        indCnt++;
      }
      else if (input instanceof BarDescriptor) {
        BarInfo bi = settings.getBars(input.getName());
        // Bars follow the path rule: only an existing BarInfo with a null color is replaced,
        // keeping its fixed width and enabled flag.
        if (bi != null && bi.getColor() == null) {
          BarInfo tmp = settings.getBars(input.getName());
          settings.setBars(input.getName(), new BarInfo(getLineColor(priceCnt), tmp.getFixedWidth(), tmp.isEnabled()));;
        }
        priceCnt++;
      }
      else if (input instanceof BooleanDescriptor) {
      }
      else if (input instanceof DoubleDescriptor && isOptim) {
      }

      Node comp;
      // Outside optimization, and for every other setting kind, the descriptor builds its own
      // single-value editor against settings, never read-only.
      if (input instanceof DoubleDescriptor && isOptim) comp = new FxDoubleRangePanel((DoubleDescriptor) input, analysis.getOptimizeSettings());
      else if (input instanceof IntegerDescriptor && isOptim) comp = new IntegerSettingPanel((IntegerDescriptor) input, analysis.getOptimizeSettings());
      else if (input instanceof BooleanDescriptor && isOptim) comp = new BooleanOptionsBox((BooleanDescriptor) input, analysis.getOptimizeSettings());
      else if (input instanceof MAMethodDescriptor && isOptim) comp = new MAMethodListBox((MAMethodDescriptor)input, analysis.getOptimizeSettings());
      else if (input instanceof InputDescriptor && isOptim) comp = new BarInputSelector((InputDescriptor)input, analysis.getOptimizeSettings());
      else comp = input.createInputFX(settings, false);

      Label label = createLabel(input.getLabel());
      // These labels are aligned to the top of their row instead of the GridPane default center.
      if (comp instanceof BarInputSelector || comp instanceof MAMethodListBox) {
        GridPane.setValignment(label, VPos.TOP);
      }

      // A duplicate setting name replaces the earlier map entry, although both rows stay in the
      // grid.
      componentMap.put(input.getName(), comp);

      settingsPane.addRow(row++, label, comp);
    }

    // Add in the settings dependencies
    settings.removeAllPropertyChangeListeners();
    // Listeners from an earlier build were removed just above, so a rebuild does not stack
    // handlers on the shared Settings. Each handler reacts only to its dependency's source
    // property.
    for(InputDependency dd: sd.getDependencies()) {
      settings.addPropertyChangeListener(evt -> {
        if (!CommonUtils.equal(evt.getPropertyName(), dd.getSource())) return;
        dd.onSourceUpdated(settings, componentMap);
      });
      // Applied once immediately, so the editors reflect each dependency before any change is
      // made.
      dd.onSourceUpdated(settings, componentMap);
    }
  }

  /**
   * Cycles the three theme line colors by id modulo 3: 0 gives STUDY_LINE, 1 gives STUDY_LINE2, 2
   * gives STUDY_LINE3, and 4 wraps to STUDY_LINE2.
   */
  private static Color getLineColor(int id) {
    Color line;
    if (id % 3 == 1) line = BarTheme.getTheme().STUDY_LINE2;
    else if (id % 3 == 2) line = BarTheme.getTheme().STUDY_LINE3;
    else line = BarTheme.getTheme().STUDY_LINE;
    return line;
  }

  private Map componentMap = new LinkedHashMap();
  private boolean readOnly = false;
  private TradeOptionsPanel tradeOptionsPane;
  private StrategyAnalysis analysis;

}
