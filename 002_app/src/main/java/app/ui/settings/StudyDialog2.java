/*
 * Edits a study's settings in a dialog and writes them back to the chart. The constructor adds the
 * buttons and a StudySettingsPanel holding a clone of the study's settings, plus trade, strategy,
 * signal and bar update tabs as the study's info allows. Panel changes run updateButtons, which
 * enables Apply and OK only when something differs. Apply and Create/Update run applyChanges,
 * which either edits the study inside a chart graph or finds or creates a standalone study graph
 * by unique id and updates it through updateGraph3. Either step may swap the study field for
 * another wrapper, so later actions use that one.
 */
package app.ui.settings;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.ElementDefault;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.SignalSettings;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;

import app.ui.ValidatedDialog;
import app.layout.UiUtil;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart.ChartSettings;
import app.drawing2.GraphModel;
import app.drawing2.StudyModel;
import app.drawing2.AnalysisDocument;
import app.study.StudyWrapper;
import app.study.StudyFactory;
import app.data.StudyGraph;
import app.api.InteractiveItem;
import flagM.ChangeRecord;
import base.ChangeListener2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javafx.scene.control.Button;
import javafx.stage.Stage;

public final class StudyDialog2 extends ValidatedDialog implements ChangeListener2
{
  /**
   * Replaced by a copy, or by the study of a graph found by id, inside applyChanges and
   * updateGraph3; every later action uses the current value, not the wrapper passed in.
   */
  private StudyWrapper study;

  /**
   * Holds a clone of the study's settings; edits stay here until applyChanges copies them into a
   * study model with update.
   */
  private StudySettingsPanel settingsPanel;
  private CompositeGraphView chartManager;
  /**
   * applyChanges sets this true when it moves the study to a new graph or host and false once a
   * pass ends, so the next Apply edits instead of adding again.
   */
  private boolean creating;
  private Button applyButton;
  private Button removeButton;

  /**
   * Optional tabs: each stays null unless the study's info calls for it, so every use below checks
   * for null first.
   */
  private StrategyPanelTab strategyOptions;
  private SignalAlertPane signalOptions;
  private StudySettingsTab barUpdateOptions;
  private TradeOptionsPanel tradeOptions;

  /** Edits a study the chart draws: the dialog works on the chart of the study's graph. */
  public StudyDialog2(StudyWrapper study, boolean creating)
  {
    this(study, creating, study.getGraph().getDrawingSettings2());
  }

  /**
   * Works on the passed chart, the one a new study (whose own pane is in no chart yet) is added to,
   * and opens over that chart's window.
   */
  public StudyDialog2(StudyWrapper study, boolean creating, CompositeGraphView chartManager)
  {
    // The chart's window becomes the dialog's owner, so the chart must already be in a scene shown
    // in a Stage for this cast to work.
    super( (Stage)chartManager.getScene().getWindow(), false );
    StudyInfo info = study.getStudyInfo();
    setTitle( info.getName() );
    setIcon( Enums.Icon.PENCIL );
    setTopLabel( info.getDescription(), 650 );
    this.creating = creating;
    this.study = study;
    // The chart manager is used by every later action.
    this.chartManager = chartManager;

    // Apply writes the changes and then rechecks the buttons against the model as it now stands.
    applyButton = createButton( "BTN_APPLY", event -> {
      applyChanges();
      updateButtons();
    } );

    // Writes the panel's settings and clones of the study's signal settings into a fresh
    // StudyModel, serializes it to text and stores it as the element default; the live study is
    // not changed and a failing update is only printed.
    Button defaultsButton = createButton( "BTN_SAVE_DEFAULTS", event -> {
      if( strategyOptions != null )
        strategyOptions.onHidden();
      if( signalOptions != null )
        signalOptions.onHidden();
      if( barUpdateOptions != null )
        barUpdateOptions.onHidden();
      if( tradeOptions != null )
        tradeOptions.onShown();

      StudyModel model = new StudyModel();
      model.setNamespace( study.getStudyModel().getNamespace() );
      model.setStudyId( study.getStudyModel().getStudyId() );
      model.setSettings( settingsPanel.getSettings() );

      // Walks the keys of the signals map but reads each value through getSignalSettings; a key
      // whose settings are null is left out of the default.
      Set<String> signalKeys = study.getStudyModel().getSignals().keySet();
      for( String key : signalKeys )
      {
        SignalSettings signalSettings = study.getStudyModel().getSignalSettings( key );
        if( signalSettings != null )
          model.setSignalSettings( key, signalSettings.clone() );
      }

      StringWriter writer = new StringWriter();
      model.writeModel( new PrintWriter( writer ), "" );
      ElementDefault ed;
      ( ed = new ElementDefault( study.getStudyModel().getNamespace() + ";" + study.getStudyModel().getStudyId(), Enums.ElementType.STUDY ) ).setConfig( writer.toString() );
      try
      {
        ed.update();
      }
      catch( Exception e )
      {
        e.printStackTrace();
      }
    } );

    Button helpButton = createButton( "BTN_HELP", event -> {
      String link = info.getHelpLink();
      // An empty link does nothing; the button itself is only added when the study has a link.
      if( CommonUtils.isEmpty( link ) )
        return;
      UiUtil.openLink( link );
    } );

    // A strategy leaves its graph's model, as Delete takes it out. An attached study is taken out of its host graph,
    // which is then recalculated. Otherwise the study's whole graph is removed and the layout is
    // redone. The dialog closes first: closing refreshes its panel, which reads the study's model.
    removeButton = createButton( "BTN_REMOVE", event -> {
      if( study.getStudyInfo().isStrategy() )
      {
        close( false );
        study.getGraph().deleteFigure( study );
      }
      else
      {
        close( false );
        Graph graph = study.getGraph();
        if( study.isAttached() )
        {
          graph.removeStudy( study );
          graph.removeFigure( study );
          graph.isPanelUsed( 0 );
          graph.recalculate();
          graph.repaint();
        }
        else
        {
          ComponentFactory.removeGraph( graph );
          chartManager.layoutGraphs();
        }
      }
    } );

    // The OK button reads Create or Update; it applies, moves focus back to the price graph and
    // closes the dialog.
    Button createButton = createOkButton( creating ? "BTN_CREATE" : "BTN_UPDATE", event -> {
      applyChanges();
      chartManager.getPriceGraph().requestFocus();
      close( false );
    } );

    // Button order: OK, then Apply and Remove only when editing, then Save defaults, Help when a
    // link exists, and Cancel.
    addButtons( new Button[]{ createButton } );
    if( !this.creating )
      addFirstTwoButtons( new Button[]{ applyButton, removeButton } );
    addButton( defaultsButton );
    if( !CommonUtils.isEmpty( study.getStudyInfo().getHelpLink() ) )
      addButton( helpButton );
    addButton( createCancelButton() );
    // A clone, so panel edits do not reach the live model before they are applied, and
    // updateButtons can compare the two.
    settingsPanel = new StudySettingsPanel( study.getGraph(), study.getStudy(), study.getStudyModel().getSettings().clone() );

    // A strategy always gets a trade options tab object, tracked by updateButtons and
    // applyChanges, but it is shown only if the info asks for it; a strategy tab is always added.
    if( study.getStudyInfo().isStrategy() )
    {
      tradeOptions = new TradeOptionsPanel( study );
      tradeOptions.setStudy( this );
      if( study.getStudyInfo().isShowTradeOptions() )
        settingsPanel.addExtraTab( tradeOptions );
      strategyOptions = new StrategyPanelTab( study );
      strategyOptions.setStudy( this );
      settingsPanel.addExtraTab( strategyOptions );
    }

    // The signals tab needs both support from the study and the alerts entitlement.
    if( study.getStudyInfo().isSupportsSignals() && Entitlements.hasAlerts() )
    {
      signalOptions = new SignalAlertPane( this, study );
      signalOptions.setStudy( this );
      settingsPanel.addExtraTab( signalOptions );
    }

    // Only non-strategies that are attached or support bar updates get this tab; it also supplies
    // the target graph, bar size and instrument that applyChanges reads.
    if( !study.getStudyInfo().isStrategy() && ( study.isAttached() || study.getStudyInfo().isSupportsBarUpdates() ) )
    {
      barUpdateOptions = new StudySettingsTab( this );
      barUpdateOptions.setStudy( this );
      settingsPanel.addExtraTab( barUpdateOptions );
    }

    // Tabs are built only after every extra tab has been added; from then on each panel change
    // rechecks the buttons.
    settingsPanel.buildTabs();
    settingsPanel.addChangeListener( new ChangeListener2()
    {
      @Override
      public void changed( Object what )
      {
        updateButtons();
      }
    } );
    setContent( settingsPanel );
    // Initial state: with the unchanged clone and no tab reporting a change, Apply (and OK when
    // editing) start disabled.
    updateButtons();
  }

  private void updateButtons()
  {
    // Changed means the panel's settings differ from the model's by equals, or any present tab
    // reports isCloseable. Example: editing a study with equal settings and no tab reporting gives
    // false, so OK and Apply are disabled. While creating, OK is never disabled here, so a study
    // can be created with its defaults.
    boolean changed = !settingsPanel.getSettings().equals( study.getStudyModel().getSettings() );
    if( strategyOptions != null )
      changed |= strategyOptions.isCloseable();
    if( signalOptions != null )
      changed |= signalOptions.isCloseable();
    if( barUpdateOptions != null )
      changed |= barUpdateOptions.isCloseable();
    if( tradeOptions != null )
      changed |= tradeOptions.isCloseable();

    if( !creating )
      okButton.setDisable( !changed );
    applyButton.setDisable( !changed );
    removeButton.setDisable( creating );
  }

  /** A change of a tab's control (TAB_OPTIONS) rechecks Apply and OK as the settings panel's changes do. */
  @Override
  public void onInputChanged()
  {
    updateButtons();
  }

  public final CompositeGraphView getChartManager()
  {
    return chartManager;
  }

  public final StudySettingsPanel getSettingsPanel()
  {
    return settingsPanel;
  }

  public final StudyWrapper getStudy()
  {
    return study;
  }

  /**
   * Applies panel and tab edits to the study model of graphModel, all between beginUpdate and
   * endUpdate. With no model there, the study's own model is added as a figure and no change
   * record is made; otherwise the found model takes the study's settings and a ChangeRecord is
   * made for it. If graphModel is not the study's current graph, the chart swaps graphs and study
   * points to the new graph's study. s appears only in the warning.
   */
  private void updateGraph3( GraphModel graphModel, String s )
  {
    graphModel.beginUpdate();
    StudyModel studyModel;
    ChangeRecord recordChange = null;
    if( ( studyModel = ComponentFactory.getStudyModel( graphModel ) ) == null )
    {
      CommonUtils.AppLogger.warning( "StudyDialog::updateGraph() study model is null!" + s );
      studyModel = study.getStudyModel();
      graphModel.addFigure( studyModel );
    }
    else
    {
      studyModel.setSettings( study.getSettings() );
      study.isApplicable( studyModel );
      // Built before the panel settings are copied in below and applied only after any graph swap,
      // just ahead of endUpdate.
      recordChange = new ChangeRecord( studyModel, graphModel );
    }

    // The panel's values go into the model's existing settings object through update, so the panel
    // keeps its own clone.
    studyModel.getSettings().update( settingsPanel.getSettings() );
    if( tradeOptions != null )
    {
      tradeOptions.setStudy( study.getStudyModel() );
      tradeOptions.onShown();
    }
    if( signalOptions != null )
      signalOptions.onShown();
    if( strategyOptions != null )
    {
      strategyOptions.setSettings( study.getStudyModel().getStrategyPanelSettings() );
      strategyOptions.onShown();
    }
    if( barUpdateOptions != null )
      barUpdateOptions.onShown();

    // Runs after the model and every tab are updated, so the wrapper picks up the final settings.
    study.updateSettings();
    // The target graph model differs from the current one: swap the displayed graph
    if( graphModel != study.getGraph().getContext() )
    {
      // The old graph leaves the chart and the graph that graphModel finds for this chart takes
      // its place; scales, selection and layout then follow the new graph.
      chartManager.removeGraph( study.getGraph() );
      StudyGraph graph;
      chartManager.addGraph(
        (Graph)( graph = (StudyGraph)graphModel.findGraph(
          chartManager
        ) )
      );
      // From here study is the study of the displayed graph, not the wrapper the dialog opened
      // with.
      study = (StudyWrapper)graph.getStudy();
      chartManager.updateInstrumentScales();
      chartManager.selectGraph( graph );
      chartManager.layoutGraphs();
    }

    if( recordChange != null )
    {
      graphModel.applyEdit( recordChange );
    }
    graphModel.endUpdate();
  }

  /**
   * Takes one of two paths. With inChartGraph set, the study lives inside a chart graph; otherwise it has
   * a standalone study graph matched by a unique id. Exceptions are printed, and any steps already
   * done stay done.
   */
  private void applyChanges()
  {
    try
    {
      Graph graph;
      // inChartGraph is the negation of isStudy().
      boolean inChartGraph = study.getStudyModel().isStudy() ? false : true;
      // The target comes from the bar update tab when there is one; a null choice falls back to
      // the study's own graph only while creating.
      if( ( graph = barUpdateOptions == null ? study.getGraph() : barUpdateOptions.getSelectedGraph() ) == null && creating )
        graph = study.getGraph();
      StudyInfo info = study.getStudyInfo();
      Graph vacatedGraph = null;
      if( graph != null && !graph.hasData() && ( graph instanceof StudyGraph ) )
      {
        StudyGraph studyGraph;
        ( studyGraph = (StudyGraph)graph ).getStudy().getStudyModel().setVisibility( Enums.Visibility.ALL );
      }

      // A standalone study sent to another graph goes in as a copy. The vacated graph is kept in
      // vacatedGraph and restored at the end.
      if( study.getStudyModel().isStudy() && graph != study.getGraph() )
      {
        vacatedGraph = study.getGraph();
        study = study.copyWrapper();
        // The copy is a figure of the target graph, as an overlay is, no longer the study of its own graph.
        study.getStudyModel().setComponentId( null );
        // Hands the copy to the in-chart path below, which attaches it to the target graph.
        inChartGraph = true;
      }
      else if( !creating && !info.isOverlay() && barUpdateOptions != null && barUpdateOptions.isNewGraphSelected() )
      {
        // Move the study out of its current graph into a new study graph
        Graph oldGraph;
        GraphModel graphModel = ( oldGraph = study.getGraph() ).getContext();
        StudyModel studyModel = study.getStudyModel();
        study = study.copyWrapper();
        graphModel.beginUpdate();
        ChangeRecord record = new ChangeRecord( studyModel, graphModel );
        graphModel.removeFigure( studyModel );
        graphModel.applyEdit( record );
        graphModel.endUpdate();
        StudyGraph studyGraph;
        StudyGraph newGraph = studyGraph =
          new StudyGraph( new GraphModel(
            Enums.Graph.STUDY, info.isStrategy() ) );
        newGraph.setSettings( oldGraph.mainPanel() );
        studyGraph.setInstrument( oldGraph.getAlertInstrument() );
        study.getStudyModel().setNamespace( "_STUDY_" );
        study.attachTo( studyGraph );
        studyGraph.setStudy( study );
        inChartGraph = false;
        creating = true;
      }

      String instanceName;
      GraphModel graphModel;
      // Recomputes the target as above. If it differs from the host, an existing study is first
      // copied and its model removed from the old graph under a record, so the copy can be
      // attached to the target and added to its model.
      if( inChartGraph )
      {
        Graph hostGraph = study.getGraph();
        Graph targetGraph = barUpdateOptions == null ? hostGraph : barUpdateOptions.getSelectedGraph();
        if( targetGraph == null && creating )
          targetGraph = hostGraph;
        StudyModel studyModel = study.getStudyModel();
        graphModel = hostGraph.getContext();
        ChangeRecord changeRecord;
        if( targetGraph != hostGraph )
        {
          if( !creating )
          {
            study = study.copyWrapper();
            graphModel.beginUpdate();
            changeRecord = new ChangeRecord( studyModel, graphModel );
            graphModel.removeFigure( studyModel );
            graphModel.applyEdit( changeRecord );
            graphModel.endUpdate();
            creating = true;
          }
          hostGraph = targetGraph;
          graphModel = targetGraph.getContext();
          studyModel = study.getStudyModel();
          study.attachTo( hostGraph );
          graphModel.addFigure( studyModel );
        }

        try
        {
          // Every change from here is inside one begin/end update; the finally ends it even when a
          // step throws.
          graphModel.beginUpdate();
          // Made before the settings update but applied only when editing; a created study is
          // added as a figure instead.
          changeRecord = new ChangeRecord( studyModel, graphModel );
          studyModel.getSettings().update( settingsPanel.getSettings() );
          if( tradeOptions != null )
          {
            tradeOptions.setStudy( studyModel );
            tradeOptions.onShown();
          }

          if( signalOptions != null )
            signalOptions.onShown();
          if( strategyOptions != null )
          {
            strategyOptions.setSettings( studyModel.getStrategyPanelSettings() );
            strategyOptions.onShown();
          }
          if( barUpdateOptions != null )
            barUpdateOptions.onShown();
          study.updateSettings();

          // A new study first replaces any equal one already on the graph, so adding the same
          // study twice leaves one.
          if( creating )
          {
            if( study.getStudyInfo().isStrategy() )
            {
              // Remove any equal strategy already on the graph before adding this one
              ArrayList snapshot;
              // Iterates a snapshot because deleteFigure alters the figures inside the loop. A strategy
              // the graph draws is held by the model (see CompositeGraphView.addStudy) and leaves it.
              Iterator it = ( snapshot = new ArrayList( hostGraph.getFigures() ) ).iterator();
              frontLoop:
              while( true )
              {
                InteractiveItem item;
                do
                {
                  if( !it.hasNext() )
                  {
                    break frontLoop;
                  }
                } while( !( ( item = (InteractiveItem)it.next() ) instanceof StudyWrapper ) || !study.getStudyModel().isEqualTo( ( (StudyWrapper)item ).getStudyModel() ) );
                hostGraph.deleteFigure( item );
              }

              // Strategies go in front of the other figures and are also registered with the chart
              // manager.
              hostGraph.addFrontFigure( study );
              chartManager.addStudy( study );
            }
            else
            {
              // Remove any equal study already on the graph before adding this one
              ArrayList snapshot;
              // Ordinary studies are matched among the back figures, again over a snapshot because
              // removal changes the list.
              Iterator it = ( snapshot = new ArrayList( hostGraph.getBackFigures() ) ).iterator();
              backLoop:
              while( true )
              {
                InteractiveItem item;
                do
                {
                  if( !it.hasNext() )
                  {
                    break backLoop;
                  }
                } while( !( ( item = (InteractiveItem)it.next() ) instanceof StudyWrapper ) || !studyModel.isEqualTo( ( (StudyWrapper)item ).getStudyModel() ) );
                // Removed through the graph model by the matching item's style, the object the
                // model holds, rather than by the wrapper.
                graphModel.removeFigure( item.getStyle() );
              }

              graphModel.addFigure( studyModel );
            }
          }
          else
          {
            // Editing in place: the record is applied, and a strategy is recalculated from scratch
            // with resetAll and reset.
            graphModel.applyEdit( changeRecord );
            if( study.getStudyInfo().isStrategy() )
            {
              study.resetAll();
              study.reset();
            }
          }
        }
        finally
        {
          graphModel.endUpdate();
        }
      }
      else
      {
        // instanceName is the id from the current model; uniqueName comes from the panel's
        // settings plus the tab's bar size and instrument (both null without that tab). When
        // settings changed the two differ, and the composite is searched for each.
        instanceName = StudyFactory.buildUniqueId( study.getStudy(), study.getStudyModel() );
        BarSize barSize = barUpdateOptions == null ? null : barUpdateOptions.getBarSize();
        MWInstrument instrument = barUpdateOptions == null ? null : barUpdateOptions.getInstrument();
        String uniqueName =
          StudyFactory.buildUniqueId(
            study.getStudy(),
            settingsPanel.getSettings(),
            barSize,
            instrument );
        AnalysisDocument composite = chartManager.getComposite();

        // Editing a study whose graph exists: it takes the new id if no graph holds it yet,
        // otherwise the graph that already has that id gets the update.
        if( !creating && composite.findGraph( instanceName ) != null )
        {
          if( composite.findGraph( uniqueName ) == null )
          {
            GraphModel existing;
            ( existing = composite.findGraph( instanceName ) ).setName( uniqueName );
            updateGraph3( existing, uniqueName );
          }
          else
          {
            updateGraph3( composite.findGraph( uniqueName ), uniqueName );
          }
        }
        else if( composite.findGraph( uniqueName ) != null )
        {
          if( creating )
          {
            updateGraph3( composite.findGraph( uniqueName ), uniqueName );
          }
          else if( !CommonUtils.areEqual( instanceName, uniqueName ) )
          {
            updateGraph3( composite.findGraph( uniqueName ), uniqueName );
          }
          else
          {
            updateGraph3( composite.findGraph( uniqueName ), uniqueName );
          }
        }
        else
        {
          graphModel = study.getGraph().getContext();
          graphModel.setName( uniqueName );
          composite.addGraph( graphModel );
          updateGraph3( graphModel, uniqueName );
          chartManager.addGraph( study.getGraph() );
          chartManager.updateInstrumentScales();
          chartManager.layoutGraphs();
          chartManager.selectGraph( (StudyGraph)study.getGraph() );
          chartManager.redrawGraphs();
        }

        // A strategy is reset; a newly created one is also registered with the chart manager.
        if( study.getStudyInfo().isStrategy() )
        {
          study.resetAll();
          if( creating )
            chartManager.addStudy( study );
        }
      }
      // The chart draws again, so the study gets its bars and shows its values.
      chartManager.redrawGraphs();
      // Once a pass completes the dialog is editing, so the next Apply updates the study instead
      // of adding it again.
      creating = false;
      if( vacatedGraph != null )
      {
        ComponentFactory.restoreGraph( vacatedGraph );
        chartManager.layoutGraphs();
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  /**
   * Any ChangeListener2 notification rechecks the buttons, just as a panel change does.
   */
  @Override
  public final void changed( Object o )
  {
    updateButtons();
  }
}
