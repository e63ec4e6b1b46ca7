/*
 * Static helpers behind the chart, alert, watch-list, window and trading commands of the JavaFX
 * client. Menu builders create items whose handlers call back into this class: study menus go to
 * addStudy or addStudyToPanel, which build a study wrapper and open StudyDialog2, and tool menus
 * write the chosen tool into a shared property. Most confirmation prompts appear only while a
 * ChartDefaults flag is set, and ticking the pane's hide option writes that flag back so later
 * calls skip the prompt. Position closing shows its prompt on the FX thread through
 * Platform.runLater and runs the service call through Context.submitTask. Shared state is one
 * static ActionRegistry plus the recent study and strategy lists kept in ChartDefaults.
 */
package com.melsanex.platform.common;

import actions.ActionRegistry;
import com.melsanex.platform.common.Messages;
import actions.KeyBindings;
import app.dom.DomPanel;
import app.alert2.AlertDialog;
import app.analysis.ui.ManageTemplatesDialog2;
import app.analysis.ui.StudyDialogs;
import app.api.InteractiveItem;
import app.chart.ChartSettings;
import app.chart.CompositeGraphView;
import app.chart.DataLoadListener;
import app.chart.Graph;
import app.chart.ui.ChartWindow;
import app.chart2.AlertProxy;
import app.chart2.BaseLine;
import app.chart2.VerticalLine;
import app.command.CommandRegistry;
import app.data.InputValue;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.GraphModel;
import app.drawing2.Guide;
import app.instrument.AddStudyFxDialog;
import app.instrument.ChartSelectDialog;
import app.instrument.FxInstrumentDialog;
import app.instrument.InstrumentDialog2;
import app.instrument.StrategyChooserDialog;
import app.layout.UiUtil;
import app.license.CurrentLicense;
import app.bar.Bar;
import app.chart.settings.PreferencesPage;
import app.ui.settings.StudyDialog2;
import app.study.PlotItem;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;
import app.ui.ActionController;
import app.ui.OverlayStage;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.dock.DockStationFX;
import app.command.Command;
import com.melsanex.common.MWException;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertDirectory;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.component.WarningMessagePane;
import com.melsanex.platform.ui.console.Console2;
import com.melsanex.platform.ui.console.ConsoleFrame;
import com.melsanex.platform.ui.console.dock.DomWindowDockItem;
import com.melsanex.platform.ui.custom_instrument.CustomInstrumentWizardFX;
import com.melsanex.platform.ui.watchlist.WatchListController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyCombination;

/**
 * Final class with only static members, so callers use it directly and never create an instance.
 */
public final class ChartActions
{
  /**
   * One registry for the whole application, built when the class loads and handed out by
   * getActionRegistry.
   */
  static private ActionRegistry actionRegistry = new ActionRegistry();

  static
  {
    // Registers the preferences action, which opens a new PreferencesPage each time it fires.
    actionRegistry.addAction(Enums.Action.PREFERENCES, (e) -> { new PreferencesPage().show(); });
  }

  /**
   * Callers receive the same static instance, so actions they add or look up are shared by all
   * users of this class.
   */
  static public ActionRegistry getActionRegistry() { return actionRegistry; }

  /** Shows the instrument editor for the passed instrument */
  static public void openInstrumentEditor(OverlayStage stage, MWInstrument inst)
  {
    // A null stage or null instrument makes the call do nothing.
    if (stage == null || inst == null) return;
    // Custom instruments open in the custom instrument wizard, all others in InstrumentDialog2;
    // either one is shown over the passed stage.
    if (inst.isCustom())
      stage.showOver(new CustomInstrumentWizardFX(inst));
    else stage.showOver(new InstrumentDialog2(inst));
  }

  /** The study picked goes to the chart of the controller whose action opened the dialog. */
  static public void addStudyFromDialog(ActionController controller)
  {
    // The dialog is modal: showAndWait blocks until the user closes it, and only then are the
    // selections read.
    AddStudyFxDialog dialog = new AddStudyFxDialog(true);
    dialog.showAndWait();
    // A cancel or an empty selection adds nothing; when several studies are picked, only the first
    // one is used.
    if (dialog.isCancelled() || CommonUtils.isEmpty(dialog.getSelectedStudies())) return;
    StudyInfo info = dialog.getSelectedStudies().get(0);
    addStudy(controller, info);
  }

  static public void addStudyToChart(ActionController controller)
  {
    // The strategy chooser is opened in the same way as the study dialog, but its pick is also
    // stored as a recent strategy.
    StrategyChooserDialog dialog = new StrategyChooserDialog(false);
    dialog.showAndWait();
    if (dialog.isCancelled() || CommonUtils.isEmpty(dialog.getSelectedStudies())) return;
    StudyInfo info = dialog.getSelectedStudies().get(0);
    // When the controller's chart has no active composite, nothing is added and the strategy is
    // not recorded as recent.
    CompositeGraphView graph = ((ChartWindow)controller.workspaceProperty().get()).getSelectedGraph();
    if (graph == null) return;
    ChartDefaults.addRecentStrategy(info);
    addStudy(controller, info);
  }

  /**
   * Opens the settings dialog of the study behind a graph and records that study as recent in both
   * lists.
   */
  static public void showGraphSettings(StudyGraph graph)
  {
    StudyWrapper2 sw = graph.getStudy();
    // A graph with no study, or whose study is not supported, opens no dialog and changes no
    // recent list.
    if (sw == null || !sw.getStudyInfo().isSupported()) return;
    ChartDefaults.addRecentStudy(sw.getStudyInfo());
    ChartDefaults.addRecentStrategy(sw.getStudyInfo());
    // A PlotItem is one plot of a larger study, so the dialog is opened for the owning
    // StudyWrapper rather than for the plot.
    if (sw instanceof PlotItem)
      new StudyDialog2(((PlotItem)sw).getOwner(), false).show();
    else new StudyDialog2((StudyWrapper)sw, false).show();
  }

  /**
   * Adds the study to the price graph of the controller's selected composite, never as a separate
   * panel. The workspace must be a ChartWindow with a selected composite; addStudyToChart checks
   * the second condition before it calls here.
   */
  static public void addStudy(ActionController controller, StudyInfo info)
  {
    CompositeGraphView graph = ((ChartWindow)controller.workspaceProperty().get()).getSelectedGraph();
    // The false flag sends the study down the non-panel path in addStudyToPanel, so a non-overlay
    // study gets its own new StudyGraph.
    addStudyToPanel(info, graph.getPriceGraph(), false);
  }

  /**
   * Records the study in both recent lists, builds a StudyWrapper for the chosen target, and
   * passes it to StudyDialog2 together with the panel's composite. This method does not insert the
   * study into the chart itself.
   */
  static private void addStudyToPanel(StudyInfo info, Graph panel, boolean addAsPanel)
  {
    ChartDefaults.addRecentStudy(info);
    ChartDefaults.addRecentStrategy(info);
    StudyWrapper sw;
    // Overlay studies are always created on the passed panel, whatever addAsPanel says.
    if (info.isOverlay())
      sw = StudyFactory.createStudyInstance(info, panel);
    else
    {
      // With addAsPanel the non-overlay study is also created against the passed panel, using the
      // four-argument factory call.
      if (addAsPanel)
        sw = StudyFactory.createStudyInstance(info, panel, null, true);
      else
      {
        // Otherwise a fresh STUDY graph is built. Its model is flagged as a strategy when the
        // study is one, and it copies the panel's settings and instrument so it matches the chart
        // it joins.
        StudyGraph graph = new StudyGraph(new GraphModel(Enums.Graph.STUDY, info.isStrategy()));
        graph.setSettings(panel.getSettings());
        graph.setInstrument(panel.getAlertInstrument());
        sw = StudyFactory.createStudyInstance(info, graph);
      }
    }
    // Studies marked underlay-by-default are switched to underlay before the dialog opens, so the
    // dialog starts with that setting.
    if (info.isUnderlayByDefault()) sw.getStudyContext().setUnderlay(true);
    // The panel's composite is passed so the dialog has the chart that the new study belongs to.
    new StudyDialog2(sw, true, panel.getDrawingSettings2()).show();
  }

  /**
   * Moves the panel up within its composite, then re-lays out, reloads and marks the composite
   * modified. The layout call comes before the reload so the reload works on the new order.
   */
  static public void addPanel(Graph panel)
  {
    CompositeGraphView graph = panel.getDrawingSettings2();
    // The only difference from removePanel is moveGraphUp here against moveGraphDown there; the
    // steps that follow are the same.
    graph.moveGraphUp(panel);
    graph.layoutGraphs();
    graph.reload3();
    graph.getComposite().modified(true);
  }

  /**
   * Runs the same sequence as addPanel but moves the panel down, then re-lays out, reloads and
   * marks the composite modified.
   */
  static public void removePanel(Graph panel)
  {
    CompositeGraphView graph = panel.getDrawingSettings2();
    graph.moveGraphDown(panel);
    graph.layoutGraphs();
    graph.reload3();
    graph.getComposite().modified(true);
  }

  /** Removes the passed study */
  static public void removeGraphElement(StudyGraph graph)
  {
    // The composite is read before anything is removed, so it can still be re-laid out once the
    // graphs are gone.
    CompositeGraphView cgv = graph.getDrawingSettings2();
    // Collects every graph tied to the study: the graph passed in, the owning study's graph and
    // each plot item's graph. The contains checks keep any graph from being listed twice.
    List<Graph> graphsToRemove = new ArrayList<>();
    graphsToRemove.add(graph);
    StudyWrapper2 sw = graph.getStudy();
    if (sw != null)
    {
      // A PlotItem resolves to its owning StudyWrapper, so removing any one plot removes the whole
      // study with all of its plots.
      StudyWrapper sWrapper = (sw instanceof PlotItem) ? ((PlotItem)sw).getOwner() : (StudyWrapper)sw;
      if (!graphsToRemove.contains(sWrapper.getGraph()))
        graphsToRemove.add(sWrapper.getGraph());
      for(PlotItem item : sWrapper.getPlotWrappers().values())
      {
        if (!graphsToRemove.contains(item.getGraph()))
          graphsToRemove.add(item.getGraph());
      }
    }

    //First check strategy status. We don't want to delete a strategy while it is active.
    for(Graph gp : graphsToRemove)
    {
      // If any collected graph holds an active strategy, a warning is shown on the focused stage
      // and the method returns before anything is removed. The check therefore covers the whole
      // group, not only the graph that was passed in.
      if (gp instanceof StudyGraph)
      {
        StudyGraph sGraph = (StudyGraph)gp;
        if (sGraph.isStrategy2() && sGraph.getStudy() instanceof StudyWrapper)
        {
          StudyWrapper sWrapper = (StudyWrapper)sGraph.getStudy();
          if (sWrapper.isStrategyActive())
          {
            // The focused stage is cast to OverlayStage, so the method expects that type of stage
            // to have focus when a warning must be shown.
            OverlayStage stage = (OverlayStage)UiUtil.getFocusedStage();
            stage.showWarning("TITLE_ACTIVE_STRATEGY", "MSG_ACTIVE_STRATEGY");
            return;
          }
        }
      }
    }

    // Do removal
    for(Graph gp : graphsToRemove)
      ComponentFactory.removeGraph(gp);

    //Reset height and order of remaining elements
    cgv.layoutGraphs();
    // Marking the composite modified flags the layout change after removal; focus then goes back
    // to the chart.
    cgv.getComposite().modified(true);
    cgv.requestFocus();
  }

  /** Adds link menu items to the passed menu for the passed action controller */
  static public void addLinkMenuItems(Menu menu, ActionController controller)
  {
    // The active chart's link group follows instruments, or (a time link group) keeps each chart's
    // own instrument.
    UiUtil.addMenuItem(menu,  Messages.getString("LINK_INSTRUMENT"), null, (a) -> setTimeLinked(controller, false));
    UiUtil.addMenuItem(menu,  Messages.getString("LINK_TIME"), null, (a) -> setTimeLinked(controller, true));

    controller.addToMenu(menu, Enums.Action.TB_SEPARATOR, Enums.Action.LINK_ALL, Enums.Action.UNLINK, Enums.Action.LINK_RED, Enums.Action.LINK_BLUE,
        Enums.Action.LINK_GREEN, Enums.Action.LINK_YELLOW, Enums.Action.LINK_ORANGE, Enums.Action.LINK_PURPLE);
  }

  /**
   * Adds or removes the active chart's link in the ChartDefaults linked-charts collection;
   * membership of that collection is the time-link setting.
   */
  static private void setTimeLinked(ActionController controller, boolean time)
  {
    ChartWindow chart = (ChartWindow)controller.workspaceProperty().get();
    // Nothing changes when the workspace holds no chart or the chart has no link.
    if (chart == null || chart.getChartLink() == null) return;
    if (time) ChartDefaults.getLinkedCharts().add(chart.getChartLink());
    else ChartDefaults.getLinkedCharts().remove(chart.getChartLink());
  }

  /** Adds study menu items to the passed menu make sure to only show supported studies */
  static public void addStudyMenuItems(ActionController controller, ObservableList<MenuItem> menuItems, MWInstrument instrument, BarSize barSize)
  {
    // Fills the chart study menu in this order: add and import entries, a Recent submenu, then one
    // submenu per indicator menu name that still has studies after filtering.
    menuItems.add(UiUtil.createMenuItem(Messages.getString("ADD_STUDY"), Enums.Icon.STUDY, (e) -> addStudyFromDialog(controller)));
    // Study jars are brought into the study folders by the import dialog, which nothing else opens.
    menuItems.add(UiUtil.createMenuItem(Messages.getString("IMPORT_STUDIES"), Enums.Icon.STUDY, (e) -> new app.instrument.ImportStudiesDialogFX().show()));

    // The Recent submenu is always added, even when it ends up empty; null and unsupported entries
    // in the recent list are skipped.
    Menu recentMenu = new Menu(Messages.getString("LBL_RECENT"));
    menuItems.add(recentMenu);
    for(StudyInfo info : ChartDefaults.getRecentStudies())
      if (info != null && info.isSupported())
        UiUtil.addMenuItem(recentMenu, info.getName(), (e) -> addStudy(controller, info));

    // Data availability is checked once for the instrument and used to filter every menu below.
    boolean hasData = ServiceHome.isDataAvailable(instrument);
    for(String menu : StudyFactory.getIndicatorMenus())
    {
      // Blank menu names are skipped, so studies filed under a blank name never appear.
      if (CommonUtils.isBlank(menu)) continue;

      // The instrument menu needs a linear bar size and the matching entitlement
      if (CommonUtils.equal(menu, Messages.getString("MENU_INSTRUMENT")) && (!barSize.isLinear() || !Entitlements.hasMultiInstrument()))
        continue;

      // Make a copy of the list as we are going to remove items
      List<StudyInfo> studies = new ArrayList<StudyInfo>(StudyFactory.getIndicatorsByMenu(menu));
      // Remove any not supported by current data source and user's permissions
      for(StudyInfo info : new ArrayList<StudyInfo>(studies))
      {
        // Studies that need volume are dropped when the instrument has no data; unsupported
        // studies are dropped in every case. The loop walks a second copy so that removing items
        // is safe.
        if (!hasData && info.isRequiresVolume())
          studies.remove(info);
        else if (!info.isSupported())
          studies.remove(info);
      }

      if (CommonUtils.isEmpty(studies))
        continue;

      // Studies are sorted by name with String.compareTo, which is case sensitive; for example
      // "RSI" sorts before "macd".
      Collections.sort(studies, (a, b) -> a.getName().compareTo(b.getName()));
      Menu mb = new Menu(menu);
      menuItems.add(mb);
      if (CommonUtils.equal(menu, Messages.getString("MENU_INSTRUMENT")))
      {
        UiUtil.addMenuItem(mb, Messages.getString("CREATE_INSTRUMENT_OVERLAY"),  (e) -> {});
      }
      for(StudyInfo info : studies)
        UiUtil.addMenuItem(mb, info.getName(), (e) -> addStudy(controller, info));
    }
  }

  /**
   * Builds the drawing tool menu. The fixed tools come first, and the later groups depend on
   * license edition and entitlements. Each entry is a radio item tied to toolProp.
   */
  static public List createToolMenuItems(ObjectProperty<Enums.Tool> toolProp)
  {
    List<MenuItem> items = new ArrayList<>();
    items.add(createToolMenuItem(Enums.Tool.SELECT_TOOL, toolProp));
    items.add(createToolMenuItem(Enums.Tool.DRAG_TOOL, toolProp));
    items.add(createToolMenuItem(Enums.Tool.ZOOM_TOOL, toolProp));
    items.add(createToolMenuItem(Enums.Tool.NO_TOOL, toolProp));
    items.add(new SeparatorMenuItem());

    items.add(createToolMenuItem(Enums.Tool.TEXT_TOOL, toolProp));
    items.add(createToolMenuItem(Enums.Tool.RULER_TOOL, toolProp));
    items.add(createToolMenuItem(Enums.Tool.LINE_TOOL, toolProp));
    // Four editions that lack the advanced Fibonacci entitlement get retracement and extension as
    // top-level items. For example, CHARTS without that entitlement shows both at top level, while
    // CHARTS with it gets them in the submenu below instead.
    if ((CurrentLicense.getEdition() == Enums.Edition.ANALYST ||
         CurrentLicense.getEdition() == Enums.Edition.CHARTS ||
         CurrentLicense.getEdition() == Enums.Edition.CHARTS_PLUS ||
         CurrentLicense.getEdition() == Enums.Edition.TSU_CHARTS) && !Entitlements.hasAdvFibonacci())
    {
      items.add(createToolMenuItem(Enums.Tool.FIB_RETRACE_TOOL, toolProp));
      items.add(createToolMenuItem(Enums.Tool.FIB_EXT_TOOL, toolProp));
    }
    items.add(createToolMenuItem(Enums.Tool.ERASER_TOOL, toolProp));

    if (Entitlements.hasRegression())
    {
      Menu regMenu = new Menu(Messages.getString("LBL_REGRESSION"));
      items.add(regMenu);
      regMenu.getItems().add(createToolMenuItem(Enums.Tool.REGRESSION_TOOL, toolProp));
      regMenu.getItems().add(createToolMenuItem(Enums.Tool.REG_CHANNEL_TOOL, toolProp));
      regMenu.getItems().add(createToolMenuItem(Enums.Tool.REG_CHANNEL_STD_TOOL, toolProp));
    }

    // The advanced entitlement gives the eight-tool Fibonacci submenu. Without it, only the TRADE
    // edition gets a three-tool submenu, and any other edition outside the four above gets no
    // Fibonacci tools.
    if (Entitlements.hasAdvFibonacci())
    {
      Menu fibMenu = new Menu(Messages.getString("LBL_FIBONACCI"));
      items.add(fibMenu);
      fibMenu.getItems().add(createToolMenuItem(Enums.Tool.FIB_RETRACE_TOOL, toolProp));
      fibMenu.getItems().add(createToolMenuItem(Enums.Tool.FIB_EXT_TOOL, toolProp));
      fibMenu.getItems().add(createToolMenuItem(Enums.Tool.FIB_RATIO_TOOL, toolProp));
      fibMenu.getItems().add(createToolMenuItem(Enums.Tool.FIB_EXP_TOOL, toolProp));
      fibMenu.getItems().add(createToolMenuItem(Enums.Tool.FIB_FAN_TOOL, toolProp));
      fibMenu.getItems().add(createToolMenuItem(Enums.Tool.FIB_ARC_TOOL, toolProp));
      fibMenu.getItems().add(createToolMenuItem(Enums.Tool.FIB_CIRCLE_TOOL, toolProp));
      fibMenu.getItems().add(createToolMenuItem(Enums.Tool.FIB_TIME_TOOL, toolProp));
    }
    else if (CurrentLicense.getEdition() == Enums.Edition.TRADE)
    {
      // The TRADE submenu holds retracement, extension and expansion only.
      Menu fibMenu = new Menu(Messages.getString("LBL_FIBONACCI"));
      items.add(fibMenu);
      fibMenu.getItems().add(createToolMenuItem(Enums.Tool.FIB_RETRACE_TOOL, toolProp));
      fibMenu.getItems().add(createToolMenuItem(Enums.Tool.FIB_EXT_TOOL, toolProp));
      fibMenu.getItems().add(createToolMenuItem(Enums.Tool.FIB_EXP_TOOL, toolProp));
    }

    if (Entitlements.hasFeature(Enums.Feature.ELLIOTT_WAVE))
    {
      Menu elliottWaveMenu = new Menu(Messages.getString("LBL_ELLIOTT_WAVE"));
      items.add(elliottWaveMenu);
      elliottWaveMenu.getItems().add(createToolMenuItem(Enums.Tool.IMPULSE_TOOL, toolProp));
      elliottWaveMenu.getItems().add(createToolMenuItem(Enums.Tool.LEADING_DIAGONAL_TOOL, toolProp));
      elliottWaveMenu.getItems().add(createToolMenuItem(Enums.Tool.ENDING_DIAGONAL_TOOL, toolProp));
      elliottWaveMenu.getItems().add(createToolMenuItem(Enums.Tool.CORRECTION_TOOL, toolProp));
      elliottWaveMenu.getItems().add(createToolMenuItem(Enums.Tool.TRIANGLE_TOOL, toolProp));
      elliottWaveMenu.getItems().add(createToolMenuItem(Enums.Tool.COMBINATION_TOOL, toolProp));
      if (Entitlements.hasFeature(Enums.Feature.AUTO_LABEL))
      {
        elliottWaveMenu.getItems().add(createToolMenuItem(Enums.Tool.AUTO_WAVE_TOOL, toolProp));
      }
    }

    if (Entitlements.hasTalnetia())
    {
      Menu talnetiaMenu = new Menu(Messages.getString("LBL_TALNETIA"));
      items.add(talnetiaMenu);
      // The auto Talnetia tools are listed first and need an extra feature beyond the Talnetia
      // entitlement.
      if (Entitlements.hasFeature(Enums.Feature.AUTO_TALNETIA))
      {
        talnetiaMenu.getItems().add(createToolMenuItem(Enums.Tool.AUTO_TALNETIA_TOOL, toolProp));
        talnetiaMenu.getItems().add(createToolMenuItem(Enums.Tool.AUTO_ABCD_TOOL, toolProp));
      }
      talnetiaMenu.getItems().add(createToolMenuItem(Enums.Tool.TALNETIA_TOOL, toolProp));
      talnetiaMenu.getItems().add(createToolMenuItem(Enums.Tool.BAT_TOOL, toolProp));
      talnetiaMenu.getItems().add(createToolMenuItem(Enums.Tool.ALT_BAT_TOOL, toolProp));
      talnetiaMenu.getItems().add(createToolMenuItem(Enums.Tool.BUTTERFLY_TOOL, toolProp));
      talnetiaMenu.getItems().add(createToolMenuItem(Enums.Tool.CRAB_TOOL, toolProp));
      talnetiaMenu.getItems().add(createToolMenuItem(Enums.Tool.DEEP_CRAB_TOOL, toolProp));
      talnetiaMenu.getItems().add(createToolMenuItem(Enums.Tool.ABCD_TOOL, toolProp));
      talnetiaMenu.getItems().add(createToolMenuItem(Enums.Tool.ALT_ABCD_TOOL, toolProp));
      talnetiaMenu.getItems().add(createToolMenuItem(Enums.Tool.THREE_DRIVES_TOOL, toolProp));
      talnetiaMenu.getItems().add(createToolMenuItem(Enums.Tool.FIVE_0_TOOL, toolProp));
    }

    // Channel, fork and time-label tools each appear at top level only with their own feature.
    if (Entitlements.hasFeature(Enums.Feature.CHANNEL))
      items.add(createToolMenuItem(Enums.Tool.CHANNEL_TOOL, toolProp));
    if (Entitlements.hasFeature(Enums.Feature.FORK))
      items.add(createToolMenuItem(Enums.Tool.FORK_TOOL, toolProp));
    if (Entitlements.hasFeature(Enums.Feature.TIME_LABEL))
      items.add(createToolMenuItem(Enums.Tool.TIME_LABEL_TOOL, toolProp));
    // The data edit tool is added for every license, after the feature-gated tools.
    items.add(createToolMenuItem(Enums.Tool.DATA_EDIT_TOOL, toolProp));

    // Markers are set off by a separator and a submenu only when the markers feature is present.
    if (Entitlements.hasFeature(Enums.Feature.MARKERS))
    {
      items.add(new SeparatorMenuItem());
      Menu markerMenu = new Menu(Messages.getString("LBL_MARKERS"));
      items.add(markerMenu);
      markerMenu.getItems().add(createToolMenuItem(Enums.Tool.TRIANGLE_UP_MARKER_TOOL, toolProp));
      markerMenu.getItems().add(createToolMenuItem(Enums.Tool.TRIANGLE_DOWN_MARKER_TOOL, toolProp));
      markerMenu.getItems().add(createToolMenuItem(Enums.Tool.ARROW_UP_MARKER_TOOL, toolProp));
      markerMenu.getItems().add(createToolMenuItem(Enums.Tool.ARROW_DOWN_MARKER_TOOL, toolProp));
      markerMenu.getItems().add(createToolMenuItem(Enums.Tool.CIRCLE_MARKER_TOOL, toolProp));
      markerMenu.getItems().add(createToolMenuItem(Enums.Tool.SQUARE_MARKER_TOOL, toolProp));
      markerMenu.getItems().add(createToolMenuItem(Enums.Tool.DIAMOND_MARKER_TOOL, toolProp));
      markerMenu.getItems().add(createToolMenuItem(Enums.Tool.OCTOGON_MARKER_TOOL, toolProp));
      markerMenu.getItems().add(createToolMenuItem(Enums.Tool.PRICE_LABEL_TOOL, toolProp));
    }

    if (Entitlements.hasCommentary())
    {
      Menu commentaryMenu = new Menu(Messages.getString("LBL_COMMENTARY"));
      items.add(commentaryMenu);
      commentaryMenu.getItems().add(createToolMenuItem(Enums.Tool.NOTE_TOOL, toolProp));
      commentaryMenu.getItems().add(createToolMenuItem(Enums.Tool.BOX_CALLOUT_TOOL, toolProp));
      commentaryMenu.getItems().add(createToolMenuItem(Enums.Tool.BALLOON_CALLOUT_TOOL, toolProp));
      commentaryMenu.getItems().add(createToolMenuItem(Enums.Tool.LINE_CALLOUT_TOOL, toolProp));
      commentaryMenu.getItems().add(createToolMenuItem(Enums.Tool.ANNOTATION_TOOL, toolProp));
      commentaryMenu.getItems().add(createToolMenuItem(Enums.Tool.CURLY_ANNOTATION_TOOL, toolProp));
      commentaryMenu.getItems().add(createToolMenuItem(Enums.Tool.ELLIPSE_TOOL, toolProp));
      commentaryMenu.getItems().add(createToolMenuItem(Enums.Tool.BOX_TOOL, toolProp));
      commentaryMenu.getItems().add(createToolMenuItem(Enums.Tool.ROUNDED_BOX_TOOL, toolProp));
      commentaryMenu.getItems().add(createToolMenuItem(Enums.Tool.ARROW_TOOL, toolProp));
    }

    return items;
  }

  /**
   * Makes a radio item that shows the tool's name and graphic, carries the tool as user data, and
   * sets the property when chosen.
   */
  static private MenuItem createToolMenuItem(Enums.Tool tool, ObjectProperty<Enums.Tool> property)
  {
    RadioMenuItem mi = new RadioMenuItem(tool.getName(), tool.getGraphic());
    // The item is checked only when the property already holds this tool at creation time; it does
    // not follow later changes to the property.
    if (property.get() == tool) mi.setSelected(true);
    // A key binding is attached only when one is defined for the tool.
    KeyCombination kc = KeyBindings.getAccelerator(tool);
    if (kc != null)
      mi.setAccelerator(kc);
    mi.setUserData(tool);
    // Choosing the item writes the tool into the property, and anything bound to that property
    // picks up the new tool.
    mi.setOnAction(e -> property.set(tool));
    return mi;
  }

  /**
   * Builds the study menu for one graph. Every entry calls addStudyToPanel with addAsPanel true,
   * so studies are created against this graph instead of on the price graph.
   */
  static public void addGraphStudyMenu(Menu menu, Graph graph)
  {
    MWInstrument inst = graph.getAlertInstrument();

    //If we are a study, first add the corresponding study menu item
    StudyGraph sGraph;
    StudyWrapper sw;
    // For a study graph, the first entry repeats the graph's own study, but only when that study
    // may overlay a graph or is not an overlay.
    if( graph instanceof StudyGraph )
    {
      sGraph = (StudyGraph)graph;
      if( sGraph.getStudy() instanceof StudyWrapper)
      {
        sw = (StudyWrapper) sGraph.getStudy();
        if (sw.getStudyInfo().isSupportsGraphOverlay() || !sw.getStudyInfo().isOverlay())
          UiUtil.addMenuItem(menu, sw.getStudyInfo().getName(), (e) -> addStudyToPanel(sw.getStudyInfo(), graph, true));
      }
    }
    // Unlike addStudyMenuItems, the Recent submenu is added here only when the recent list is not
    // empty.
    if (!CommonUtils.isEmpty(ChartDefaults.getRecentStudies()))
    {
      Menu recentMenu = new Menu(Messages.getString("LBL_RECENT"));
      menu.getItems().add(recentMenu);
      for(StudyInfo info : ChartDefaults.getRecentStudies())
        if (info != null && info.isSupported())
          UiUtil.addMenuItem(recentMenu, info.getName(), (e) -> addStudyToPanel(info, graph, true));
    }

    // The same volume and support filtering as addStudyMenuItems, but without the instrument-menu
    // gating on bar size and entitlement.
    boolean hasData = ServiceHome.isDataAvailable(inst);
    for(String menuName : StudyFactory.getIndicatorMenus())
    {
      if (CommonUtils.isBlank(menuName)) continue;

      // Make a copy of the list as we are going to remove items
      List<StudyInfo> studies = new ArrayList<StudyInfo>(StudyFactory.getIndicatorsByMenu(menuName));
      // Remove any not supported by current data source and user's permissions
      for(StudyInfo info : new ArrayList<StudyInfo>(studies))
      {
        if (!hasData && info.isRequiresVolume())
          studies.remove(info);
        else if (!info.isSupported())
          studies.remove(info);
      }

      if (CommonUtils.isEmpty(studies))
        continue;

      Collections.sort(studies, (a, b) -> a.getName().compareTo(b.getName()));
      Menu mb = new Menu(menuName);
      menu.getItems().add(mb);
      // Each handler captures its own StudyInfo, so every item adds the study it is labelled with.
      for(StudyInfo info : studies)
        UiUtil.addMenuItem(mb, info.getName(), (e) -> addStudyToPanel(info, graph, true));
    }
  }

  /** Adds the template menu items to the passed target */
  static public void addTemplateMenuItems(Object target, CompositeGraphView composite)
  {
    // Save-as-template is offered only when the composite has content; the manage entry and the
    // template list are always added.
    if (composite.hasContent())
      UiUtil.addMenuItem(target, Messages.getString("SAVE_AS_TEMPLATE"), Enums.Icon.SAVE_AS, (e) -> new StudyDialogs(composite).show());

    UiUtil.addMenuItem(target, Messages.getString("MANAGE_TEMPLATES"), Enums.Icon.MANAGE, (e) -> new ManageTemplatesDialog2().show());
    UiUtil.addSeparator(target);

    // Adds one entry per template returned by ChartTemplate.getAll, in that order.
    for(ChartTemplate t : (List<ChartTemplate>)ChartTemplate.getAll())
    {
      // Applying a template is deferred with Platform.runLater, so the prompt and the apply step
      // run after the menu action handler has returned.
      UiUtil.addMenuItem(target, t.getName(), (e)->Platform.runLater(()->
      {
        // On an empty composite, overwrite stays false and no prompt is shown.
        boolean overwrite = false;
        if (composite.hasContent())
        {
          // With content, overwrite starts from ChartDefaults.isShowTitle(). While isShowFooter()
          // is true, the user's answer replaces it: yes means overwrite, no means keep, cancel
          // stops without applying.
          overwrite = ChartDefaults.isShowTitle();
          if (ChartDefaults.isShowFooter())
          {
            WarningMessagePane pane = new WarningMessagePane(MessagePane.Type.CONFIRM_CANCEL, "TITLE_TPL_OVERWRITE_STUDIES", "MSG_TPL_OVERWRITE_STUDIES");
            pane.showModal();
            // Ticking the hide option clears the footer flag, so later template loads skip the
            // prompt and use the isShowTitle() value.
            ChartDefaults.setShowFooter(!pane.isHideWarningSelected());
            if (pane.isCancelPressed()) return;
            overwrite = pane.isYesPressed();
          }
        }
        t.applyTemplate(composite, overwrite);
      }));
    }
  }

  /**
   * Creates a new alert, lets the user edit it in a modal dialog, and registers it only when the
   * dialog is confirmed.
   */
  static public void addAlert(Graph graph)
  {
    Alert alert = new Alert(true);
    AlertDialog dialog = new AlertDialog(alert, true, true);
    dialog.showAndWait();
    // A cancelled alert is destroyed instead of being left unregistered.
    if (!dialog.isCancelled())
      AlertDirectory.register(alert);
    else alert.destroy();
  }

  /**
   * Pre-fills an alert from a chart click and opens the alert dialog. The graph must have a
   * selected figure, because otherwise the method returns before creating anything.
   */
  static public void createAlertAtPrice(Graph graph, double price)
  {
    if (graph == null || CommonUtils.isEmpty(graph.getSelectedFigures2())) return;
    Alert alert = new Alert();
    alert.setGraph(graph);
    CompositeGraphView sg = graph.getDrawingSettings2();
    MWInstrument inst = graph.getAlertInstrument();
    Instrument ticker = Ticker.getTicker(inst);
    // During replay the alert follows the composite's replay instrument; that instrument is also
    // used below for the prices.
    if (sg.isReplaying())
    {
      ticker = sg.getInstrumentLink();
      alert.setReplay(true);
      alert.setReplayInstrument(ticker);
    }
    alert.setInstrument(inst);

    // On a price graph the target is the clicked price. A zero price is replaced by the ticker's
    // midpoint.
    if (graph instanceof PriceGraph)
    {
      if (price == 0) price = ticker.getMidpoint();
      // The reference mid is the average of ask and bid. If either one is not valid for the
      // instrument, the last price is used when that one is valid.
      double mid = (ticker.getAskPrice() + ticker.getBidPrice()) / 2;
      if (!inst.isValueValid(ticker.getAskPrice()) || !inst.isValueValid(ticker.getBidPrice()))
      {
        if (inst.isValueValid(ticker.getLastPrice()))
          mid = ticker.getLastPrice();
      }
      // With historical prices the alert watches the last price. Otherwise a target at or above
      // mid watches the bid and one below watches the ask; for example, with ask 10.2 and bid 10.0
      // the mid is 10.1, so 10.5 watches the bid and 9.8 watches the ask.
      if (ServiceHome.hasHistoricalPrices(null))
        alert.setInput(Enums.AlertInput.LAST_PRICE.name());
      else if (price >= mid)
        alert.setInput(Enums.AlertInput.BID_PRICE.name());
      else alert.setInput(Enums.AlertInput.ASK_PRICE.name());
      alert.setTargetValue(price);
    }
    else
    {
      // On other graphs, the first selected figure is taken as an InputValue, and its name becomes
      // the alert's input.
      InputValue iv = (InputValue)graph.getSelectedFigures2().get(0);
      alert.setInput(iv.getName());
      // val is the input's current value snapped to price, and step is the main panel's range
      // step.
      double val = graph.snapToPrice(CommonUtils.toDouble(graph.getInputValue(iv.getName())));
      double step = graph.getMainPanel().getRangeStep();
      double newPrice = price;
      // A target within five steps of the current value is pushed out to exactly five steps away,
      // on the same side. For example, with val 100 and step 0.5, a click at 99 becomes 97.5, a
      // click at 101 becomes 102.5, and a click at 105 stays 105.
      if (price < val)
      {
        if (price > val - 5 * step)
          newPrice = graph.snapToPrice(val - 5 * step);
      }
      else // price >= val
      {
        if (price < val + 5 * step)
          newPrice = graph.snapToPrice(val + 5 * step);
      }
      alert.setTargetValue(newPrice);
    }

    // The dialog is modal. Cancel destroys the alert, and confirm registers it.
    AlertDialog dialog = new AlertDialog(alert, true, false);
    dialog.showAndWait();
    if (dialog.isCancelled())
      alert.destroy();
    else
    {
      AlertDirectory.register(alert);
      // Only non-global alerts get an AlertProxy drawn on this graph.
      if (!alert.isGlobal())
      {
        graph.addChartItem(new AlertProxy(graph, alert));
        graph.notifyPanelAdded();
      }
    }
  }

  /**
   * Clears all alert history. A yes/no prompt appears first only while
   * ChartDefaults.isAutoRefresh() is true.
   */
  static public void clearAlertHistory()
  {
    if (ChartDefaults.isAutoRefresh())
    {
      WarningMessagePane pane = new WarningMessagePane("TITLE_CLEAR_ALERT_HISTORY", "MSG_CLEAR_ALERT_HISTORY");
      pane.showModal();
      // The hide choice is stored with setShowDialogApply, a different flag from the one that
      // decides whether the prompt shows.
      ChartDefaults.setShowDialogApply(!pane.isHideWarningSelected());
      if (!pane.isYesPressed()) return;
    }
    AlertDirectory.clearHistory();
  }

  /** Cancels all alerts for the current composite */
  static public void cancelAlerts(CompositeGraphView current)
  {
    // Nothing is removed unless the user confirms.
    WarningMessagePane pane = new WarningMessagePane("TITLE_CANCEL_ALERTS", "MSG_CANCEL_ALERTS");
    pane.showModal();
    if (!pane.isYesPressed()) return;
    // Iterate through the graph and find the items that can be removed
    for(Graph g : current.getGraphs())
    {
      // Iterates a copy of the chart items because removeChartItem changes the live list.
      for(InteractiveItem ii : new ArrayList<InteractiveItem>(g.getChartItems()))
      {
        if (ii instanceof AlertProxy)
        {
          AlertProxy alertPxy = (AlertProxy)ii;
          // Global alerts are also removed from the directory; non-global ones are only taken off
          // the chart.
          if (alertPxy.getAlert().isGlobal())
            AlertDirectory.remove(alertPxy.getAlert());
          g.removeChartItem(ii);
        }
      }
    }
  }

  /** Cancels all registered alerts */
  static public void cancelAllAlerts()
  {
    // With no registered alerts the method returns without asking anything.
    List<Alert> alerts = AlertDirectory.getAll();
    if (CommonUtils.isEmpty(alerts)) return;
    WarningMessagePane pane = new WarningMessagePane("TITLE_CANCEL_ALL_ALERTS", "MSG_CANCEL_ALL_ALERTS");
    pane.showModal();
    if (!pane.isYesPressed()) return;
    for(Alert alert: alerts)
      AlertDirectory.remove(alert);
  }

  /** Searches and adds instruments to the passed watch list view */
  static public void searchAndAddToWatchList(WatchListController view, String group)
  {
    // Instruments to add come from ComponentFactory; an empty result ends the method before any
    // update batch is opened.
    List<MWInstrument> insts = ComponentFactory.getInstrumentsToAdd();
    if (CommonUtils.isEmpty(insts)) return;

    WatchList wl = view.getWatchList();
    GroupInfo gInfo = null;

    // Service updates are batched, and the finally block ends the batch even on the early return
    // for a missing group.
    ServiceHome.beginUpdates();
    try
    {
      // A quote sheet needs a target group: first the one named by group, then the view's selected
      // group. If both are missing, a warning is logged and nothing is added.
      if (wl.isQuoteSheet())
      {
        if (!CommonUtils.isBlank(group))
          gInfo = wl.getGroup(group);
        if (gInfo == null)
          gInfo = view.getSelectedGroup();
        // Returning here still runs endUpdates through the finally block.
        if (gInfo == null)
        {
          CommonUtils.AppLogger.warning("GlobalActions::searchAndAdd() no active group!");
          return;
        }
      }

      // Null entries are skipped, and each kept instrument is recreated with MWInstrument.create
      // before it gets a ticker.
      for (MWInstrument inst : insts)
      {
        if (inst == null) continue;
        MWInstrument created = MWInstrument.create(inst);
        Ticker tck = Ticker.getTicker(created);
        // Each ticker is inserted at index 0, so the picks appear at the top in reverse order;
        // picking A, B, C leaves C, B, A first.
        if (wl.isQuoteSheet())
          gInfo.getTickers().add(0, tck);
        else wl.addTicker(0, tck);
        ComponentFactory.registerInstrument(created);
      }
      // The directory is updated once, after all tickers are in place.
      WatchListDirectory.update(wl);
    }
    finally { ServiceHome.endUpdates(); }
  }

  public static void handleNoop()
  {
  }

  public static void handleNoopAlt()
  {
  }

  /** A new chart window of the instrument the user picks, as the console's File > New > Chart window opens one. */
  static public void openChart()
  {
    openChart(Console2.getInstance());
  }

  /**
   * Opens the chart selection dialog for the frame and creates the chart that the user confirms.
   */
  static public void openChart(ConsoleFrame frame)
  {
    ChartSelectDialog dlg = new ChartSelectDialog(frame, "TITLE_NEW_CHART_WINDOW", true);
    ChartWindow active = frame.getActiveChart();
    // The dialog starts from the active chart's instrument, bar size and link. With no active
    // chart it starts from the frame's instrument, if there is one.
    if (active != null) {
      dlg.setInstrument(active.getInstrument());
      dlg.setBarSize(active.getBarSize());
      dlg.setChartLink(active.getChartLink());
    } else if (frame.instrumentProperty().get() != null) dlg.setInstrument((MWInstrument) frame.instrumentProperty().get());
    dlg.showAndWait();
    if (dlg.isCancelled()) return;
    // The active chart's screen bounds are used only while it is in a scene. They become a
    // Rectangle2D for createChart, and null is passed when no bounds are available.
    javafx.geometry.Bounds bounds = active == null || active.getScene() == null ? null : active.localToScreen(active.getLayoutBounds());
    ComponentFactory.createChart(frame, dlg.getInstrument(), dlg.getAnalysisName(), dlg.getBarSize(),
        bounds == null ? null : new javafx.geometry.Rectangle2D(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight()), false, active);
  }

  /** A new DOM of the instrument the user picks, docked in the console as File > New > DOM docks one. */
  static public void openDom()
  {
    openDom(Console2.getInstance());
  }

  /**
   * Asks for an instrument and docks a new DOM panel for it in the frame's active dock page.
   */
  static public void openDom(ConsoleFrame frame)
  {
    FxInstrumentDialog dlg = new FxInstrumentDialog(frame, "TITLE_NEW_DOM_PANEL", "MSG_NEW_DOM_PANEL");
    dlg.setIcon(Enums.Icon.DOM);
    if (frame.instrumentProperty().get() != null) dlg.setInstrument((MWInstrument) frame.instrumentProperty().get());
    dlg.showAndWait();
    if (dlg.isCancelled()) return;
    DomWindowDockItem item = new DomWindowDockItem(new DomPanel(dlg.getInstrument()));
    // Uses the page's active station, or falls back to its first station; the new item is then
    // selected so it shows.
    DockStationFX station = frame.getDockPane().getActivePage().getActiveStation();
    if (station == null) station = frame.getDockPane().getActivePage().getStations().get(0);
    station.addDockable(item);
    station.setSelectedDockable(item);
  }

  /** Closes the passed position */
  static public void closePosition(Position pos)
  {
    // The prompt runs on the FX thread. It appears only while ChartDefaults.isShowGrid() is true,
    // and ticking hide clears that flag for all three position-closing methods.
    Platform.runLater(()-> {
      if (ChartDefaults.isShowGrid())
      {
        WarningMessagePane pane = new WarningMessagePane("TITLE_CONFIRM_CLOSE_POSITION", Messages.getString("MSG_CONFIRM_CLOSE_POSITION", pos.getTicket(), pos.getInstrument().getSymbolDisplay()));
        pane.showModal();
        ChartDefaults.setShowGrid(!pane.isHideWarningSelected());
        if (!pane.isYesPressed()) return;
      }
      // The close request runs as a background task. An MWException is printed and shown as an
      // error that includes the position's message.
      Context.submitTask(() -> { try { ServiceHome.closePosition2(pos); } catch(MWException e) { e.printStackTrace(); showError("TITLE_CLOSE_POSITION_ERROR", Messages.getString("MSG_ERROR_CLOSE_POSITION", e.getMessage())); } });
    });
  }

  /** Closes all positions for the passed instrument and account */
  static public void closeInstrumentPositions(MWInstrument instrument, Account account)
  {
    // Uses the same prompt gating as closePosition, with title and message built from the
    // instrument's display symbol.
    Platform.runLater(()-> {
      if (ChartDefaults.isShowGrid())
      {
        WarningMessagePane pane = new WarningMessagePane(Messages.getString("TITLE_CLOSE_INSTRUMENT", instrument.getSymbolDisplay()), Messages.getString("MSG_CLOSE_INSTRUMENT", instrument.getSymbolDisplay()));
        pane.showModal();
        ChartDefaults.setShowGrid(!pane.isHideWarningSelected());
        if (!pane.isYesPressed()) return;
      }
      // Closes every position of this instrument in this account; on failure, only the exception
      // message is shown.
      Context.submitTask(() -> { try { ServiceHome.closePositions(account, instrument); } catch(MWException e) { showError("TITLE_E_CLOSE_POSITION", e.getMessage()); } });
    });
  }

  /** Closes all open positions */
  static public void closeAllPositions()
  {
    // Uses the same flag-gated prompt as the other close methods before it closes every open
    // position.
    Platform.runLater(()-> {
      if (ChartDefaults.isShowGrid())
      {
        WarningMessagePane pane = new WarningMessagePane("TITLE_CLOSE_ALL_POSITIONS", "MSG_CLOSE_ALL_POSITIONS");
        pane.showModal();
        ChartDefaults.setShowGrid(!pane.isHideWarningSelected());
        if (!pane.isYesPressed()) return;
      }
      Context.submitTask(() ->
      {
        try {
          ServiceHome.closeAllPositions();
        }
        catch(MWException e)
        {
          e.printStackTrace();
          // The error text is formatted through ErrorCodes with the exception message.
          showError("TITLE_ERROR_CLOSE_ALL_POSITIONS", ErrorCodes.E_CLOSE_ALL_POSITIONS.format(e.getMessage()));
        }
      });
    });
  }

  /** Show an error message */
  static private void showError(String title, String msg)
  {
    // Shows the error on whichever stage has focus, cast to OverlayStage.
    OverlayStage stage = (OverlayStage)UiUtil.getFocusedStage();
    stage.showError(title, msg);
  }

  /** Moves the passed line to an open location */
  static public void moveBaseLine(Graph graph, BaseLine item)
  {
    // Copies a line into a new figure placed near the original, with a label that no crosshair in
    // the composite already uses.
    CompositeGraphView cGraph = graph.getDrawingSettings2();
    // Random labels between 0 and 10000 are drawn until one does not match an existing crosshair.
    String id = Integer.toString(CommonUtils.randomInt(0, 10000));
    while(cGraph.hasCrosshair(id)) id = Integer.toString(CommonUtils.randomInt(0, 10000));
    Guide g = (Guide)item.getSettings().getValue();
    g.setLabel(id);
    GraphModel context = graph.getContext();
    // A vertical line moves two bars later, because shifting left by one doubles the bar length;
    // with 5-minute bars, 300000 ms, it moves 600000 ms. It is always added to the price graph.
    if (item instanceof VerticalLine)
    {
      // The Guide from the item's settings is changed in place and then added as a figure, so the
      // label and value set here are what the new figure carries.
      g.setValue(Long.valueOf(CommonUtils.toLong(item.getValue()) + (cGraph.getBarSize().getSizeMillis() << 1)));
      context = cGraph.getPriceGraph().getContext();
    }
    else
    {
      // A horizontal line moves up by one twentieth of the visible range. For example, with max
      // 110 and min 90 the step is 1, so 100 becomes 101, while 109.5 would pass max and goes down
      // to 108.5 instead.
      double max = graph.getMainPanel().getMaxValue();
      double min = graph.getMainPanel().getMinValue();
      double diff = max - min;
      double newVal = CommonUtils.toDouble(item.getValue()) + diff / 20;
      if (newVal > max)
        newVal = CommonUtils.toDouble(item.getValue()) - (diff / 20);
      // A value below min after moving down is clamped to min.
      if (newVal < min) newVal = min;

      g.setValue(Double.valueOf(newVal));
    }
    // The figure is added inside a begin/end update pair on the chosen context.
    context.beginUpdate();
    context.addFigure(g);
    context.endUpdate();
  }

  /** Deletes the passed bar and reloads the composite */
  static public void deleteBars(CompositeGraphView cgv, Bar b, MWInstrument inst)
  {
    // Runs the DELETE_BAR command with the bar, the instrument, and the composite's paused state
    // under the RTH key.
    try
    {
      Command cmd = CommandRegistry.create("DELETE_BAR");
      cmd.put(ParamKeys.BAR, b);
      cmd.put(ParamKeys.RTH, cgv.isPaused());
      cmd.put(ParamKeys.INSTRUMENT, inst);
      cmd.execute();
      // The composite reloads only after the command succeeds. On MWException the error is shown
      // and no reload happens.
      cgv.reloadAll((DataLoadListener)null);
    }
    catch(MWException e) { e.printStackTrace(); ComponentFactory.showError(e.getMessage(), "TITLE_CONFIRM_REMOVE_BAR"); }
  }

  /** Removes the graph's overlay lines and the composite's crosshair lines */
  static public void cancelOrders(Graph graph)
  {
    // The graph's overlay lines are removed from the graph's own context in a single update batch,
    // iterating a copy of the set.
    if (!CommonUtils.isEmpty(graph.getOverlaySet()))
    {
      GraphModel context = graph.getContext();
      context.beginUpdate();
      for(BaseLine line : new ArrayList<BaseLine>(graph.getOverlaySet()))
        context.removeFigure(line.getSettings());
      context.endUpdate();
    }

    // Crosshair lines belong to the price graph, so they are removed from its context rather than
    // from the passed graph's context.
    CompositeGraphView g = graph.getDrawingSettings2();
    if (!CommonUtils.isEmpty(g.getCrosshairs()))
    {
      GraphModel context = g.getPriceGraph().getContext();
      context.beginUpdate();
      for(BaseLine line : new ArrayList<BaseLine>(g.getCrosshairs()))
        context.removeFigure(line.getSettings());
      context.endUpdate();
    }
  }
}
