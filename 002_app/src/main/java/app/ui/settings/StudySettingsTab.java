/*
 * Options tab of the study dialog. It seeds JavaFX controls from the study's StudyModel, using
 * chart or plot defaults where the model holds null, and lays them out in a grid whose rows depend
 * on the study info, entitlements and the chosen graph. Changing the graph combo rebuilds the grid
 * and refreshes the controls. isCloseable reports true as soon as a control differs from the
 * model, and onShown writes the control values back into it. Plot insets use the tab's own two
 * spinners when exactly one plot qualifies, and one PlotInsetRow per plot when several do.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.OverlayPosition;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;

import app.analysis.ui.BarSizeBox;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.Descriptor;
import app.drawing2.StudyModel;
import app.study.StudyWrapper;
import app.ui.VeltaLiaBox;
import app.ui.TitledBorderPane;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public final class StudySettingsTab extends TitledBorderPane {

  public StudySettingsTab(StudyDialog2 owner) {
    super("TAB_OPTIONS");
    this.owner = owner;

    StudyWrapper study = owner.getStudy();
    StudyModel model = study.getStudyModel2();
    // The dialog's chart: a new study's own graph is not part of it yet.
    CompositeGraphView view = owner.getChartManager();
    List graphs = view.getGraphs2();

    List<NameValue> graphItems = new ArrayList<>();
    NameValue newGraph = null;

    // When the study's graph is not on the chart, a "new graph" item carrying that graph comes
    // first and is preselected.
    if(!graphs.contains(study.getGraph())) {
      NameValue nv = new NameValue(getString("LBL_NEW_GRAPH"), study.getGraph());
      graphItems.add(nv);
      newGraph = nv;
    }
    // Non-configurable graphs are left out. The study's own graph is preselected only when no "new
    // graph" item already took that role.
    for(Graph g : (List<Graph>)graphs) {
      if (!g.isConfigurable()) continue;
      NameValue nv = new NameValue(g.getTabNameText(), g);
      graphItems.add(nv);
      if(g == study.getGraph() && newGraph == null)
        newGraph = nv;
    }

    // This extra "new graph" item carries null, which makes getSelectedGraph return null and
    // isNewGraphSelected return true.
    if(!model.isStudy() && !study.canAddGraph())
      graphItems.add(new NameValue(getString("LBL_NEW_GRAPH"), null));

    graphCombo = createComboBox(graphItems, newGraph);
    // A new graph choice rebuilds the grid, because it decides whether the overlay and height rows
    // appear. A price graph then defaults the overlay to BOTTOM; any other choice, or null,
    // defaults it to FULL.
    graphCombo.valueProperty().addListener((obj) -> {
      buildLayout();
      refreshCombo(graphCombo);
      Graph g = getSelectedGraph();
      if(g != null && g instanceof PriceGraph)
        overlayCombo.setValue(OverlayPosition.BOTTOM);
      else
        overlayCombo.setValue(OverlayPosition.FULL);
      StudySettingsTab.this.owner.getSettingsPanel().setContext(g);
      StudySettingsTab.this.refreshControls();
      StudySettingsTab.this.refreshContent();
    });

    // A null visibility counts as ALL and a null overlay position as FULL; isCloseable and the
    // seeding of overlayCombo use the same defaults.
    visibilityCombo = createComboBox(Visibility.values(), model.getVisibility() == null ? Visibility.ALL : model.getVisibility());
    overlayCombo = createComboBox(OverlayPosition.values(), model.getOverlayPosition() == null ? OverlayPosition.FULL : model.getOverlayPosition());

    // The height spinner runs from 30 to 999 in steps of 1.
    heightSpinner = createSpinner(model.getHeight(), 30, 999, 1);
    // The visibility bar size falls back to the chart's bar size, and the study bar size falls
    // back in turn to that value.
    BarSize cvbs = model.getVisibilityBarSize();
    if(cvbs == null)
      cvbs = view.getBarSize();

    chartBarSizeChooser = new BarSizeBox(cvbs, view.getInstrument2());

    BarSize bs = model.getBarSize();
    if(bs == null)
      bs = cvbs;
    barSizeChooser = new BarSizeBox(bs, view.getInstrument2(), true);
    // Ticked when the model has no bar size of its own, so getBarSize then returns null.
    useChartBarSizeCheck = createCheckBox("LBL_USE_CHART_BAR_SIZE", model.getBarSize() == null);

    instrumentChooser = new VeltaLiaBox(model.getInstrument() == null ? view.getInstrument2() : model.getInstrument());
    useChartInstrumentCheck = createCheckBox("LBL_USE_CHART_INSTRUMENT", model.getInstrument() == null);
    // A size or instrument picked here rechecks Apply, as the tab's other controls do.
    chartBarSizeChooser.sizeProperty().addListener(o -> owner.onInputChanged());
    barSizeChooser.sizeProperty().addListener(o -> owner.onInputChanged());
    instrumentChooser.instrumentProperty().addListener(o -> owner.onInputChanged());

    showLegendCheck = createCheckBox("LBL_SHOW_LEGEND", model.isShowLegend());
    legendValuesCheck = createCheckBox("LBL_LEGEND_VALUES", model.isLegendValues());
    liveUpdatesCheck = createCheckBox("LBL_LIVE_UPDATES", model.isBarUpdates());
    underlayCheck = createCheckBox("LBL_UNDERLAY", model.isUnderlay());
    invertedCheck = createCheckBox("LBL_INVERTED", model.isInverted());
    useRealValuesCheck = createCheckBox("LBL_USE_REAL_VALUES", model.isUseRealValues());

    // The "__DEFAULT__" override seeds the single-plot spinners; without one, the study's runtime
    // descriptor supplies the insets.
    Descriptor insets = model.getPlot("__DEFAULT__");
    RuntimeDescriptor desc = study.getStudy().getRuntimeDescriptor();
    topInsetSpinner = createSpinner(insets == null ? desc.getTopInsetPixels() : insets.getIndex(), -999, 999, 1);
    bottomInsetSpinner = createSpinner(insets == null ? desc.getBottomInsetPixels() : insets.getDepth(), -999, 999, 1);

    buildLayout();
    refreshControls();
  }

  /**
   * Rebuilds the whole grid from scratch and replaces the tab's center; it runs at construction
   * and on each graph change.
   */
  private void buildLayout() {
    StudyWrapper study = owner.getStudy();
    StudyModel model = study.getStudyModel2();
    Map<String, Plot> plots = study.getPlots2();
    StudyInfo si = model.getStudyInfo();

    // A non-overlay study with several plots hides the graph row.
    boolean multiPlotOnly = !si.isOverlay() && plots.size() > 1;
    boolean showVneMode = study.canAddGraph() || study.getParentGraph() != null;

    Graph g = study.getGraph();
    CompositeGraphView views = owner.getChartManager();
    Graph selected = (Graph)((NameValue)graphCombo.getValue()).getValue();
    // True for a null-valued item, and also when the study's own StudyGraph is the selected graph.
    // For example, a non-StudyGraph graph with a non-null selection gives false.
    boolean newGraphSelected = selected == null;
    if(g instanceof StudyGraph && selected != null)
      newGraphSelected = ((StudyGraph)g).getStudy() == study && selected == g;

    GridPane grid = createGridPane();
    int row = 0;

    if(!multiPlotOnly)
      grid.addRow(row++, createLabel("LBL_GRAPH"), graphCombo);

    if(Entitlements.hasVisibility())
      grid.addRow(row++, createLabel("LBL_VISIBILITY"), createBox(visibilityCombo, chartBarSizeChooser));

    BarSize bs = views.getBarSize();
    // The bar size row needs a linear chart bar size and a study that uses a single instrument.
    if(Entitlements.hasStudyBarSize() && !si.isMultipleInstruments() && bs != null && bs.isLinear())
      grid.addRow(row++, createLabel("LBL_BAR_SIZE"), createBox(barSizeChooser, useChartBarSizeCheck));

    if(Entitlements.hasMultiInstrument() && !si.isOverlay())
      grid.addRow(row++, createLabel("LBL_INSTRUMENT"), createBox(instrumentChooser, useChartInstrumentCheck));

    // Show legend and underlay appear only when the study can add a graph or has a parent graph.
    // Live updates appear only when they are optional, and inverted only for non-overlay studies.
    List<Control> checks = new ArrayList<>();
    if(showVneMode) checks.add(showLegendCheck);
    checks.add(legendValuesCheck);
    if(si.isSupportsBarUpdates() && !si.isRequiresBarUpdates())
      checks.add(liveUpdatesCheck);
    if(showVneMode) checks.add(underlayCheck);
    if(!model.getStudyInfo().isOverlay())
      checks.add(invertedCheck);
    checks.add(useRealValuesCheck);

    GridPane checkGrid = createGridPane();
    layoutChecks(checkGrid, checks, 15);

    grid.add(checkGrid, 1, row++);

    // Clears old rows so a rebuild does not keep stale PlotInsetRows that isCloseable and onShown
    // would iterate.
    plotRows.clear();

    // Overlay studies get no inset controls. Other plots qualify unless they are null, are
    // "__PRICE__", or allow neither inset changes nor disabling.
    if(!si.isOverlay()) {
      Map<String, Plot> r = new LinkedHashMap<>();
      for(String plotId : plots.keySet()) {
        Plot plot = plots.get(plotId);
        if(plot == null) continue;
        if(CommonUtils.isEqual(plotId, "__PRICE__")) continue;
        if(!(plot.isAllowInsetModification() || plot.isAllowDisable())) continue;

        // Skip the default plot unless its insets can be modified
        if(CommonUtils.isEqual(plotId, "__DEFAULT__") && !plot.isAllowInsetModification())
          continue;

        r.put(plotId, plot);
      }

      // With exactly one qualifying plot, the tab's own spinners edit it. Its key and plot are
      // remembered for isCloseable and onShown.
      if(r.size() == 1) {
        grid.addRow(row++, createLabel("LBL_TOP_INSET"), topInsetSpinner);
        grid.addRow(row++, createLabel("LBL_BOTTOM_INSET"), bottomInsetSpinner);
        selectedPlotKey = r.keySet().iterator().next();
        selectedPlot = r.get(selectedPlotKey);

        // Overlay and height rows are shown only when a new graph is not selected; the height row
        // is the last row, so row is not advanced.
        if(!newGraphSelected) {
          grid.addRow(row++, createLabel("LBL_OVERLAY"), overlayCombo);
          grid.addRow(row, createLabel("LBL_HEIGHT"), heightSpinner);
        }
      }
      else if(r.size() > 1) {
        grid.add(createTitleLabel("TAB_PLOTS"), 0, row++, 2, 1);
        for(String plotId : r.keySet()) {
          Plot plot = r.get(plotId);
          PlotInsetRow prow = new PlotInsetRow(plot, model, plotId);
          plotRows.add(prow);
          String rowName = plot.getName();
          if(CommonUtils.isNullOrEmpty(rowName)) rowName = plot.getLabelPrefix();
          if(CommonUtils.isNullOrEmpty(rowName)) rowName = plot.getTabName();
          grid.addRow(row++, createLabel(rowName), prow);
        }
      }
    }

    setCenter(grid);
    owner.sizeToSceneLater();
  }

  /**
   * Null means the study follows the chart's bar size.
   */
  public BarSize getBarSize() {
    return useChartBarSizeCheck.isSelected() ? null : barSizeChooser.getSize();
  }

  public MWInstrument getInstrument() {
    return useChartInstrumentCheck.isSelected() ? null : instrumentChooser.getInstrument();
  }

  /**
   * Each "use chart" box is enabled only while the other is ticked, so at most one override can be
   * active. For example, clearing the bar-size box disables the instrument box and enables only
   * barSizeChooser. The chart bar-size chooser is disabled while visibility is ALL.
   */
  @Override
  public void refreshControls() {
    StudyModel model = owner.getStudy().getStudyModel2();
    liveUpdatesCheck.setDisable(model.getStudyInfo().isRequiresBarUpdates());
    legendValuesCheck.setDisable(!showLegendCheck.isSelected());

    getSelectedGraph();
    model.isStudy();
    visibilityCombo.setDisable(false);
    showLegendCheck.setDisable(false);
    boolean disableViewBarSize = visibilityCombo.getValue() == Visibility.ALL;
    chartBarSizeChooser.setDisable(disableViewBarSize);
    underlayCheck.setDisable(false);
    useChartBarSizeCheck.setDisable(!useChartInstrumentCheck.isSelected());
    useChartInstrumentCheck.setDisable(!useChartBarSizeCheck.isSelected());
    barSizeChooser.setDisable(useChartBarSizeCheck.isSelected() || !useChartInstrumentCheck.isSelected());
    instrumentChooser.setDisable(!(useChartBarSizeCheck.isSelected()) || useChartInstrumentCheck.isSelected());
    // Overlay studies lock overlay and height; otherwise height is editable unless the overlay
    // position is FULL.
    if(model.getStudyInfo().isOverlay()) {
      heightSpinner.setDisable(true);
      overlayCombo.setDisable(true);
    }
    else {
      overlayCombo.setDisable(false);
      heightSpinner.setDisable(overlayCombo.getValue() == OverlayPosition.FULL);
    }
  }

  /**
   * Returns null for a null-valued "new graph" item, or when the owner, its study or the study's
   * graph is missing.
   */
  public Graph getSelectedGraph() {
    NameValue nv = (NameValue)graphCombo.getValue();
    if(nv == null || nv.getValue() == null) return null;
    if(owner == null) return null;
    StudyWrapper study = owner.getStudy();
    if(study == null) return null;
    if(study.getGraph() == null) return null;
    return (Graph)nv.getValue();
  }

  /**
   * Only a null-valued item counts; the preselected "new graph" item carries the study's graph, so
   * it returns false.
   */
  public boolean isNewGraphSelected() {
    NameValue nv = (NameValue)graphCombo.getValue();
    if(nv == null) return false;
    if(nv.getValue() == null) return true;
    return false;
  }

  /**
   * Returns true at the first control that differs from the model. An instrument equal to the
   * chart's counts as null, and the overlay and height are compared only while their controls are
   * enabled.
   */
  @Override
  public boolean isCloseable() {
    StudyModel model = owner.getStudy().getStudyModel2();
    Visibility visValue = model.getVisibility();
    if(visValue == null) visValue = Visibility.ALL;
    Graph graph = getSelectedGraph();
    BarSize barSize = useChartBarSizeCheck.isSelected() ? null : barSizeChooser.getSize();
    MWInstrument inst = useChartInstrumentCheck.isSelected() ? null : instrumentChooser.getInstrument();
    if(inst == owner.getChartManager().getInstrument5()) inst = null;

    if(barSize != model.getBarSize()) return true;
    if(inst != model.getInstrument()) return true;
    if(showLegendCheck.isSelected() != model.isShowLegend()) return true;
    if(legendValuesCheck.isSelected() != model.isLegendValues()) return true;
    if(liveUpdatesCheck.isSelected() != model.isBarUpdates()) return true;
    if(underlayCheck.isSelected() != model.isUnderlay()) return true;
    if(invertedCheck.isSelected() != model.isInverted()) return true;
    if(useRealValuesCheck.isSelected() != model.isUseRealValues()) return true;
    if(!overlayCombo.isDisable() && (model.getOverlayPosition() == null ? OverlayPosition.FULL : model.getOverlayPosition()) != overlayCombo.getValue()) return true;
    if(!heightSpinner.isDisable() && model.getHeight() != CommonUtils.toInt(heightSpinner.getValue())) return true;

    if(visValue != visibilityCombo.getValue()) return true;
    if(graph != owner.getStudy().getGraph()) return true;

    // Insets are compared only when the study cannot add a graph, using the single-plot spinners
    // or else each PlotInsetRow.
    if(!owner.getStudy().canAddGraph()) {
      if(CommonUtils.isEmpty(plotRows) && selectedPlot != null) {
        int topInset = CommonUtils.toInt(topInsetSpinner.getValue());
        int bottomInset = CommonUtils.toInt(bottomInsetSpinner.getValue());
        Descriptor insets = model.getPlot(selectedPlotKey);
        if(insets != null) {
          if(topInset != insets.getIndex()) return true;
          if(bottomInset != insets.getDepth()) return true;
        }
        else {
          if(topInset != selectedPlot.getTopInsetPixels()) return true;
          if(bottomInset != selectedPlot.getBottomInsetPixels()) return true;
        }
      }
      else if(!CommonUtils.isEmpty(plotRows)) {
        for(PlotInsetRow prow : (List<PlotInsetRow>)plotRows) {
          if(prow.isModified())
            return true;
        }
      }
    }

    // With visibility ALL the visibility bar size is not compared; otherwise it is compared with
    // CommonUtils.isEqual.
    if(visValue == Visibility.ALL) return false;

    BarSize b1 = chartBarSizeChooser.getSize();
    return !CommonUtils.isEqual(b1, model.getVisibilityBarSize());
  }

  @Override
  public void refresh() {
    refreshContent();
  }

  /**
   * Writes the control values into the model in the same shape isCloseable compares, so an
   * unchanged tab reads as unmodified afterwards.
   */
  @Override
  public void onShown() {
    StudyModel model = owner.getStudy().getStudyModel2();
    model.setShowLegend(showLegendCheck.isSelected());
    model.setLegendValues(legendValuesCheck.isSelected());
    model.setBarUpdates(liveUpdatesCheck.isSelected());
    model.setUnderlay(underlayCheck.isSelected());
    model.setInverted(invertedCheck.isSelected());
    model.setUseRealValues(useRealValuesCheck.isSelected());

    model.setVisibility((Visibility)visibilityCombo.getValue());
    model.setBarSize(useChartBarSizeCheck.isSelected() ? null : barSizeChooser.getSize());
    // The chart's own instrument is kept as no override (null), as isCloseable counts it.
    MWInstrument inst = useChartInstrumentCheck.isSelected() ? null : instrumentChooser.getInstrument();
    model.setInstrument(inst == owner.getChartManager().getInstrument5() ? null : inst);
    // Without the multi-instrument entitlement the instrument override is always cleared.
    if (!Entitlements.hasMultiInstrument())
      model.setInstrument(null);

    // Disabled overlay and height controls leave the model's values untouched.
    if(!overlayCombo.isDisable())
      model.setOverlayPosition((OverlayPosition)overlayCombo.getValue());
    if(!heightSpinner.isDisable())
      model.setHeight(CommonUtils.toInt(heightSpinner.getValue()));

    model.setVisibilityBarSize(model.getVisibility() == Visibility.ALL ? null : chartBarSizeChooser.getSize());

    // The single-plot path stores the override only when an inset differs from the plot defaults
    // and clears it otherwise. For example, top 10 against a default of 10 and bottom unchanged
    // gives setPlot null. Unlike PlotInsetRow, it does not touch the enabled flag.
    if(!owner.getStudy().canAddGraph()) {
      if(CommonUtils.isEmpty(plotRows) && selectedPlot != null) {
        int topInset = CommonUtils.toInt(topInsetSpinner.getValue());
        int bottomInset = CommonUtils.toInt(bottomInsetSpinner.getValue());
        Descriptor insets = model.getPlot(selectedPlotKey);
        if(insets == null) {
          insets = new Descriptor();
          insets.setName(selectedPlotKey);
        }

        insets.setIndex(topInset);
        insets.setDepth(bottomInset);
        if(topInset != selectedPlot.getTopInsetPixels() || bottomInset != selectedPlot.getBottomInsetPixels())
          model.setPlot(selectedPlotKey, insets);
        else
          model.setPlot(selectedPlotKey, null);
      }
      else if(!CommonUtils.isEmpty(plotRows)) {
        for(PlotInsetRow prow : (List<PlotInsetRow>)plotRows) {
          prow.applyChanges();
        }
      }
    }
  }

  /**
   * Holds PlotInsetRow instances; buildLayout refills it only when several plots qualify.
   */
  private List plotRows = new ArrayList();
  /**
   * Set with selectedPlotKey by buildLayout when exactly one plot qualifies.
   */
  private Plot selectedPlot;
  private String selectedPlotKey;
  private StudyDialog2 owner;
  private ComboBox visibilityCombo;
  private ComboBox graphCombo;
  private ComboBox overlayCombo;
  private BarSizeBox chartBarSizeChooser;
  private BarSizeBox barSizeChooser;
  private VeltaLiaBox instrumentChooser;
  private CheckBox useChartBarSizeCheck;
  private CheckBox useChartInstrumentCheck;
  private CheckBox showLegendCheck;
  private CheckBox liveUpdatesCheck;
  private CheckBox legendValuesCheck;
  private CheckBox underlayCheck;
  private CheckBox invertedCheck;
  private CheckBox useRealValuesCheck;
  private Spinner topInsetSpinner;
  private Spinner bottomInsetSpinner;
  private Spinner heightSpinner;
}
