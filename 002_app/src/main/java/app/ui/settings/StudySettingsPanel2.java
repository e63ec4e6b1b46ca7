/*
 * Builds the options tab of a study dialog and keeps it in step with the study's model. The
 * constructor reads the model once to fill the controls, which cover the target graph, visibility,
 * bar size, instrument, legend and display checkboxes, plot insets, overlay position and height.
 * Listeners are attached only after every control holds its starting value, then
 * updateEnabledStates sets which controls can be used. isEditable compares the controls with the
 * model to report unsaved edits, and onInit writes the controls back into the model. graphChanged
 * reacts to a new graph choice by resetting the overlay position and passing the graph to the
 * dialog's settings panel.
 */
package app.ui.settings;

import com.melsanex.platform.databean.UpdateListener;
import app.analysis.ui.BarSizePanel;
import app.analysis.ui.InstrumentSelectorPanel;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.drawing2.Descriptor;
import app.drawing2.StudyModel;
import app.layout.UiUtil;
import app.data.PriceGraph;
import app.study.StudyWrapper;
import app.ui.UpdatablePanel;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.OverlayPosition;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public final class StudySettingsPanel2 extends UpdatablePanel {
  /**
   * Receives a callback from fireChangeEvent; it stays null until setUpdateListener is called.
   */
  private UpdateListener updateListener;

  /** The listener is told after each edit of a control. */
  public final void setUpdateListener(UpdateListener listener) { updateListener = listener; }

  /**
   * Does nothing when no listener has been set.
   */
  final void fireChangeEvent() { if (updateListener != null) updateListener.updated(); }

   /**
    * Source of the study, model manager and settings panel; buildUi and most other methods read
    * the study through it.
    */
   StudyDialog	owner;
   private JComboBox visibilityBox, graphBox;
   JComboBox overlayPositionBox;
   private JSpinner heightSpinner;
   private BarSizePanel visibilityBarSize;
   private BarSizePanel	barSizeChooser;
   private JCheckBox useChartBarSize;
   private InstrumentSelectorPanel instrumentChooser;
   private JCheckBox useChartInstrument;
   private JCheckBox	showLegend, liveUpdates, legendValues, underlay, inverted, useRealValues;
   private JSpinner topInsetSpinner, bottomInsetSpinner;
   /**
    * Holds one PlotInsetPanel per insettable plot, and is filled only when the study has more than
    * one such plot.
    */
   private List plotRows = new ArrayList();
   /**
    * overlayPlot and overlayPlotKey are set only when exactly one plot allows inset edits;
    * otherwise they stay null and the spinners are not shown.
    */
   private Plot overlayPlot;
   private String overlayPlotKey;

   /**
    * Builds the whole UI at once, so the owner must already hold a study with a model and plots.
    */
   public StudySettingsPanel2(StudyDialog owner) {
      this.owner = owner;
      setTitle(com.melsanex.platform.common.Messages.getString("TAB_OPTIONS"));
      buildUi();
   }

   @Override
   public final void onDispose() {
      // nothing to dispose
   }

   /**
    * Lays out the controls in rows of the options panel, advancing c.gridy after each row; rows
    * show up only when entitlements and the study's info allow them.
    */
   private void buildUi() {
	   StudyWrapper study = owner.getStudy();
       StudyModel model = study.getStudyModel();
       Map plots = study.getPlots();
       StudyInfo info = model.getStudyInfo();
       
       GridBagConstraints optionsConstraints = new GridBagConstraints();
       optionsConstraints.gridy = 0;
       optionsConstraints.gridx = 0;
       optionsConstraints.fill = GridBagConstraints.BOTH;
       optionsConstraints.gridwidth = 1;
       // The graph row is added only when showGraphs is false, which is the case for overlays or
       // studies with at most one plot.
       boolean showGraphs = !info.isOverlay() && plots.size() > 1;
       // The legend and underlay checkboxes are offered only for standalone studies or those that
       // already belong to a graph.
       boolean showIndicatorOptions = study.isStandalone() || (study.getOwnerGraph() != null);
       JPanel strategyOptionsPanel = showGraphs ? ComponentFactory.createTitledPanel(com.melsanex.platform.common.Messages.getString("LBL_OPTIONS")): new JPanel();
       strategyOptionsPanel.setLayout(new GridBagLayout());
       strategyOptionsPanel.setOpaque(false);
       optionsConstraints.fill = GridBagConstraints.BOTH;
       optionsConstraints.weightx = 1;
       if (!showGraphs) optionsConstraints.insets.left = 15;
       if (!CommonUtils.isMac()) optionsConstraints.insets.top = 5;
       // GridBagLayout keeps a copy of the constraints passed to add, so the top inset can be
       // reset afterwards without changing this panel.
       add(strategyOptionsPanel, optionsConstraints);
       optionsConstraints.insets.top = 0;

       Visibility visibility = model.getVisibility();
       if (visibility == null) visibility = Visibility.ALL;
       visibilityBox = ComponentFactory.createComboBox(Visibility.values());
       visibilityBox.setSelectedItem(visibility);

       List g = new ArrayList();
       com.melsanex.common.NameValue newGraph = null, selected = null;
       ChartPanel2 cpp = study.getGraph().getDrawingSettings();
       List<Graph> graphs = cpp.getItems();
       // When the study's graph is not yet on the chart, a new-graph entry that holds that graph
       // is listed first and preselected.
       if (!graphs.contains(study.getGraph()))
       {
	       newGraph = new com.melsanex.common.NameValue(com.melsanex.platform.common.Messages.getString("LBL_NEW_GRAPH"), study.getGraph());
	       g.add(newGraph);
	       selected = newGraph;
       }
       for(Graph graph : graphs) {
      	 if (!graph.isVisibleGraph()) continue;
      	 com.melsanex.common.NameValue nv = new com.melsanex.common.NameValue(graph.getTitleText(), graph);
      	 g.add(nv);
      	 // The first visible graph that is the study's own graph is selected only if no new-graph
      	 // entry was already chosen.
      	 if (graph == study.getGraph() && selected == null) selected = nv;
       }
       // This second new-graph entry holds null, which is what isNewGraphSelected checks for and
       // which makes getSelectedGraph return null.
       if (!model.isStudy() && !study.isStandalone()) {
    	   newGraph = new com.melsanex.common.NameValue(com.melsanex.platform.common.Messages.getString("LBL_NEW_GRAPH"), null);
    	   g.add(newGraph);
       }
       graphBox = ComponentFactory.createComboBox(g.toArray());
       graphBox.setSelectedItem(selected);
       
       overlayPositionBox = ComponentFactory.createComboBox(OverlayPosition.values());
       overlayPositionBox.setSelectedItem(model.getOverlayPosition() == null ? OverlayPosition.FULL : model.getOverlayPosition());

       int ht = model.getHeight();
       // SpinnerNumberModel throws if the start value lies outside its bounds, so the stored
       // height is clamped first; for example 0 becomes 30 and 1200 becomes 999.
       if (ht < 30) ht = 30;
       if (ht > 999) ht = 999;
       heightSpinner = new JSpinner(new SpinnerNumberModel(ht, 30, 999, 1));
       
       BarSize barSize = model.getVisibilityBarSize();
       // With no stored visibility bar size, the context's default bar size is used, and it also
       // seeds barSizeChooser below.
       if (barSize == null) barSize = owner.getModelManager().getContext().getDefaultBarSize();
       visibilityBarSize = new BarSizePanel(barSize, owner.getModelManager().getDefaultInstrument());

       GridBagConstraints c = new GridBagConstraints();
       c.gridy = 0;
       c.gridx = 0;
       c.fill = GridBagConstraints.NONE;
       c.weightx = 0;
       c.weighty = 0;
       c.insets.bottom = 2;
       c.insets.right = 5;
       
       if (!showGraphs)
       {
	       c.gridx = 0;
	       c.anchor = GridBagConstraints.EAST;
	       strategyOptionsPanel.add(ComponentFactory.createLabel(com.melsanex.platform.common.Messages.getString("LBL_GRAPH"), true), c);
	       c.gridx++;
	       c.anchor = GridBagConstraints.WEST;
	       c.gridwidth = 2;
	       strategyOptionsPanel.add(graphBox, c);
	       c.gridy++;
	       c.gridwidth = 1;
       }
       
       if (Entitlements.hasVisibility())
       {
	       c.gridx = 0;
	       c.anchor = GridBagConstraints.EAST;
	       strategyOptionsPanel.add(ComponentFactory.createLabel(com.melsanex.platform.common.Messages.getString("LBL_VISIBILITY"), true), c);
	       c.gridx++;
	       c.anchor = GridBagConstraints.WEST;
	       strategyOptionsPanel.add(visibilityBox, c);
	       c.gridx++;
	       c.anchor = GridBagConstraints.WEST;
	       c.gridwidth = 1;
	       strategyOptionsPanel.add(visibilityBarSize, c);
	       c.gridwidth = 1;
	       c.gridy++;
       }
       
       barSizeChooser = new BarSizePanel(model.getBarSize() == null ? barSize : model.getBarSize(), owner.getModelManager().getDefaultInstrument(), true);
       useChartBarSize = ComponentFactory.createCheckBox(com.melsanex.platform.common.Messages.getString("LBL_USE_CHART_BAR_SIZE"));
       useChartBarSize.setSelected(model.getBarSize() == null);
   	   BarSize chartBarSize = cpp.getBarSize();
   	   // The bar size row is shown only for single-instrument studies on a chart whose bar size is
   	   // linear.
   	   if (Entitlements.hasStudyBarSize() && !info.isMultipleInstruments() && chartBarSize != null && chartBarSize.isLinear())
   	   {
	       c.gridx = 0;
	       c.anchor = GridBagConstraints.EAST;
	       strategyOptionsPanel.add(ComponentFactory.createLabel(com.melsanex.platform.common.Messages.getString("LBL_BAR_SIZE"), true), c);
	       c.gridx++;
	       c.anchor = GridBagConstraints.WEST;
	       c.gridwidth = 2;
	       JPanel p = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
	       p.setOpaque(false);
	       p.add(barSizeChooser);
	       p.add(Box.createHorizontalStrut(5));
	       p.add(useChartBarSize);
	       strategyOptionsPanel.add(p, c);
	       c.gridwidth = 1;
	       c.gridy++;
   	   }

       instrumentChooser = new InstrumentSelectorPanel(model.getInstrument() == null ? owner.getModelManager().getDefaultInstrument() : model.getInstrument());
       useChartInstrument = ComponentFactory.createCheckBox(com.melsanex.platform.common.Messages.getString("LBL_USE_CHART_INSTRUMENT"));
       useChartInstrument.setSelected(model.getInstrument() == null);
   	   // The instrument row is hidden for overlay studies and when the multi-instrument
   	   // entitlement is absent.
   	   if (Entitlements.hasMultiInstrument() && !info.isOverlay())
   	   {
	       c.gridx = 0;
	       c.anchor = GridBagConstraints.EAST;
	       strategyOptionsPanel.add(ComponentFactory.createLabel(com.melsanex.platform.common.Messages.getString("LBL_INSTRUMENT"), true), c);
	       c.gridx++;
	       c.anchor = GridBagConstraints.WEST;
	       c.gridwidth = 3;
	       JPanel p = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
	       p.setOpaque(false);
	       p.add(instrumentChooser);
	       p.add(Box.createHorizontalStrut(5));
	       p.add(useChartInstrument);
	       strategyOptionsPanel.add(p, c);
	       c.gridwidth = 1;
	       c.gridy++;
      	}

   	   // Collects the checkboxes to show; every checkbox is still created and later gets a
   	   // listener, even when it is left out of this list.
   	   List components = new ArrayList();
   	   showLegend = ComponentFactory.createCheckBox(com.melsanex.platform.common.Messages.getString("LBL_SHOW_LEGEND"));
   	   showLegend.setSelected(model.isShowLegend());
   	   if (showIndicatorOptions) components.add(showLegend);

   	   legendValues = ComponentFactory.createCheckBox(com.melsanex.platform.common.Messages.getString("LBL_LEGEND_VALUES"));
   	   legendValues.setSelected(model.isLegendValues());
   	   components.add(legendValues);

   	   liveUpdates = ComponentFactory.createCheckBox(com.melsanex.platform.common.Messages.getString("LBL_LIVE_UPDATES"));
   	   liveUpdates.setSelected(model.isBarUpdates());
   	   // Live updates are offered only when bar updates are supported but not required.
   	   if (info.isSupportsBarUpdates() && !info.isRequiresBarUpdates()) components.add(liveUpdates);
   	   
   	   underlay = ComponentFactory.createCheckBox(com.melsanex.platform.common.Messages.getString("LBL_UNDERLAY"));
   	   underlay.setSelected(model.isUnderlay());
   	   if (showIndicatorOptions) components.add(underlay);
   	   
   	   inverted = ComponentFactory.createCheckBox(com.melsanex.platform.common.Messages.getString("LBL_INVERTED"));
   	   inverted.setSelected(model.isInverted());
   	   if (!model.getStudyInfo().isOverlay()) components.add(inverted);
   	   
   	   useRealValues = ComponentFactory.createCheckBox(com.melsanex.platform.common.Messages.getString("LBL_USE_REAL_VALUES"));
   	   useRealValues.setSelected(model.isUseRealValues());
   	   components.add(useRealValues);

   	   if (!CommonUtils.isEmpty(components))
       {
	   	   JPanel p = new JPanel(new GridBagLayout());
	   	   p.setOpaque(false);
	   	   GridBagConstraints bc = new GridBagConstraints();
	   	   bc.gridy = 0;
	   	   bc.gridx = 0;
	   	   bc.fill = GridBagConstraints.NONE;
	   	   bc.anchor = GridBagConstraints.WEST;
	   	   bc.weighty = 0;
	   	   bc.weightx = 0;
	   	   bc.insets.bottom = 2;
	   	   bc.insets.right = 15;
	   	   bc.insets.top = 2;
	   	   // Places two checkboxes per row; for example index 0 goes to (0,0), index 1 to (1,0),
	   	   // and index 2 wraps to (0,1).
	   	   for(int i = 0; i < components.size(); i++)
	   	   {
	   		   if (i != 0 && i % 2 == 0)
	   		   {
	   			   bc.gridy++;
	   			   bc.gridx = 0;
	   		   }
	   		   p.add((Component) components.get(i), bc);
	   		   bc.gridx++;
	   	   }
	   	   c.insets.top = 4;
	       c.gridwidth = 6;
  		   c.gridx = 1;
  	       c.anchor = GridBagConstraints.WEST;
	       strategyOptionsPanel.add(p, c);
	       c.gridy++;
	       c.insets.top = 0;
       }
   	   
   	   c.gridwidth = 1;
   	   // The default plot's stored descriptor keeps the top inset in its index and the bottom
   	   // inset in its depth, and onInit writes them the same way.
   	   Descriptor p = model.getPlot("__DEFAULT__");
   	   RuntimeDescriptor rd = study.getStudy().getRuntimeDescriptor();
   	   
   	   // Falls back to the runtime descriptor's insets when nothing is stored for the default
   	   // plot.
   	   int ti = p == null ? rd.getTopInsetPixels() : p.getIndex();
   	   topInsetSpinner = new JSpinner(new SpinnerNumberModel(ti, -999, 999, 1));

   	   int bi = p == null ? rd.getBottomInsetPixels() : p.getDepth();
   	   bottomInsetSpinner = new JSpinner(new SpinnerNumberModel(bi, -999, 999, 1));
   	   
   	   if (!info.isOverlay()) 
   	   {
   		   // See how many plots support the concept of insets
   		   Map insetPlots = new LinkedHashMap();
   		   // Skips the price plot and plots that allow neither inset edits nor disabling, and
   		   // keeps the default plot only when it allows inset edits.
   		   for(Iterator it = plots.keySet().iterator(); it.hasNext();) {
   			   String key = (String) it.next();
   			   Plot plot = (Plot) plots.get(key);
   			   if (plot == null || CommonUtils.isEqual(key, "__PRICE__")) continue;
   			   if (!plot.isAllowInsetModification() && !plot.isAllowDisable()) continue;
   			   if (!CommonUtils.isEqual(key, "__DEFAULT__") || plot.isAllowInsetModification()) insetPlots.put(key, plot);
   		   }
   		   // With one insettable plot, the inset spinners, overlay position and height are shown
   		   // inline; with several, each plot gets its own row in a separate titled panel; with
   		   // none, these rows are left out.
   		   if (insetPlots.size() == 1)
   		   {
		      c.gridx = 0;
			   c.gridwidth = 1;
			   c.anchor = GridBagConstraints.EAST;
			   strategyOptionsPanel.add(ComponentFactory.createLabel(com.melsanex.platform.common.Messages.getString("LBL_TOP_INSET"), true), c);
			   c.gridx++;
			   c.anchor = GridBagConstraints.WEST;
			   strategyOptionsPanel.add(topInsetSpinner, c);
			   c.gridy++;
			   c.gridx = 0;
			   c.gridwidth = 1;
			   c.anchor = GridBagConstraints.EAST;
			   strategyOptionsPanel.add(ComponentFactory.createLabel(com.melsanex.platform.common.Messages.getString("LBL_BOTTOM_INSET"), true), c);
			   c.gridx++;
			   c.anchor = GridBagConstraints.WEST;
			   strategyOptionsPanel.add(bottomInsetSpinner, c);
			   c.gridy++;

			   // The LinkedHashMap keeps the plot map's order, so the key taken here is the first
			   // qualifying plot.
			   overlayPlotKey = (String) insetPlots.keySet().iterator().next();
			   overlayPlot = (Plot) insetPlots.get(overlayPlotKey);
			   
			   c.gridx = 0;
			   c.anchor = GridBagConstraints.EAST;
			   strategyOptionsPanel.add(ComponentFactory.createLabel(com.melsanex.platform.common.Messages.getString("LBL_OVERLAY"), true), c);
			   c.gridx++;
		       c.anchor = GridBagConstraints.WEST;
		       c.gridwidth = 1;
		       strategyOptionsPanel.add(overlayPositionBox, c);
		       c.gridy++;
		       
			   c.gridx = 0;
			   c.anchor = GridBagConstraints.EAST;
			   strategyOptionsPanel.add(ComponentFactory.createLabel(com.melsanex.platform.common.Messages.getString("LBL_HEIGHT"), true), c);
			   c.gridx++;
		       c.anchor = GridBagConstraints.WEST;
		       c.gridwidth = 1;
		       strategyOptionsPanel.add(heightSpinner, c);
		       c.gridy++;
   		   } else if (insetPlots.size() > 1)
   		   {
		      JPanel plotsPanel = ComponentFactory.createTitledPanel(com.melsanex.platform.common.Messages.getString("TAB_PLOTS"));
		      plotsPanel.setLayout(new GridBagLayout());
		      optionsConstraints.gridx = 0;
		      optionsConstraints.gridy++;
		      add(plotsPanel, optionsConstraints);
		      GridBagConstraints pc = new GridBagConstraints();
		      pc.gridy = 0;
		      pc.gridx = 0;
		      pc.gridwidth = 1;
		      pc.fill = GridBagConstraints.NONE;
		      pc.insets.right = 8;
		      pc.insets.top = 0;
		      pc.insets.bottom = 0;
		      pc.insets.left = 0;
		      for(Iterator it = insetPlots.keySet().iterator(); it.hasNext();) {
		    	  String key = (String) it.next();
		    	  Plot plot = (Plot) insetPlots.get(key);
				  PlotInsetPanel pnl = new PlotInsetPanel(plot, model, key);
				  plotRows.add(pnl);
				  String name = plot.getName();
				  // The row label falls back from the plot name to its label prefix and then to
				  // its tab name when the earlier one is blank.
				  if (CommonUtils.isBlank(name)) name = plot.getLabelPrefix();
				  if (CommonUtils.isBlank(name)) name = plot.getTabName();
				  pc.gridx = 0;
				  pc.anchor = GridBagConstraints.EAST;
				  pc.weightx = 0;
				  plotsPanel.add(ComponentFactory.createLabel(name, true), pc);
				  pc.gridx++;
			      pc.anchor = GridBagConstraints.WEST;
				  plotsPanel.add(pnl, pc);
				  pc.gridx++;
				  pc.weightx = 1;
				  plotsPanel.add(UiUtil.createTransparentPanel(), pc);
				  pc.gridy++;
		      }
   		   }
   	   }

   	   // A transparent filler with weightx 1 takes up spare width so the controls stay packed to
   	   // the left.
   	   c.gridx++;
   	   c.gridwidth = 1;
   	   c.weightx = 1;
   	   strategyOptionsPanel.add(UiUtil.createTransparentPanel(), c);

   	   optionsConstraints.gridx = 0;
   	   optionsConstraints.gridy++;
   	   optionsConstraints.weightx = 1;
   	   // A final filler with weighty 1 pushes the option panels to the top of this panel.
   	   optionsConstraints.weighty = 1;
   	   add(UiUtil.createTransparentPanel(), optionsConstraints);
       
   	   // Listeners are attached only now, so the initial selections set above do not fire them.
   	   graphBox.addItemListener(new StateRefreshItemListener(this));
   	   visibilityBox.addItemListener(new ItemSyncListener(this));
   	   showLegend.addActionListener(new ActionSyncListener(this));
   	   barSizeChooser.addUpdateListener(new UpdateSyncListener(this));
   	   useChartBarSize.addActionListener(new ActionResetListener(this));
   	   useChartInstrument.addActionListener(new ActionCommitListener(this));
   	   instrumentChooser.addInstrumentListener(new InstrumentChangeListener2(this));
   	   liveUpdates.addActionListener(new ActionNotifyListener(this));
   	   legendValues.addActionListener(new ActionApplyListener(this));
   	   underlay.addActionListener(new ActionRefreshListener(this));
   	   inverted.addActionListener(new RefreshActionListener(this));
   	   useRealValues.addActionListener(new ReloadActionListener(this));
   	   visibilityBarSize.addUpdateListener(new UpdateRefreshListener(this));
   	   // barSizeChooser now has two update listeners, the one above and this one.
   	   barSizeChooser.addUpdateListener(new UpdateReloadListener(this));
   	   topInsetSpinner.addChangeListener(new ChangeRefreshListener2(this));
   	   bottomInsetSpinner.addChangeListener(new ChangeReloadListener(this));
   	   overlayPositionBox.addItemListener(new ItemRefreshListener3(this));
   	   heightSpinner.addChangeListener(new ChangeSyncListener(this));

   	   // Sets the initial enabled states from the values just loaded.
   	   updateEnabledStates();
   }

   /**
    * Null means the chart's own bar size is used.
    */
   public final BarSize getBarSize() {
       if (useChartBarSize.isSelected()) return null;
       return barSizeChooser.getBarSize();
   }

   /**
    * Null means the chart's own instrument is used.
    */
   public final MWInstrument getInstrument() {
       if (useChartInstrument.isSelected()) return null;
       return instrumentChooser.getInstrument();
   }

   /**
    * Recomputes which controls can be edited from the current selections and the study info.
    */
   final void updateEnabledStates() {
	   StudyWrapper study = owner.getStudy();
	   StudyModel model = study.getStudyModel();
	   liveUpdates.setEnabled(!model.getStudyInfo().isRequiresBarUpdates());
	   // Legend values can be toggled only while the legend itself is shown.
	   legendValues.setEnabled(showLegend.isSelected());
	   Graph graph = getSelectedGraph();
	   boolean isStandaloneStudy = model.isStudy();
       visibilityBox.setEnabled(true);
       showLegend.setEnabled(true);
       // The visibility bar size matters only when visibility is not ALL, which matches onInit
       // clearing it for ALL.
       visibilityBarSize.setEnabled(visibilityBox.getSelectedItem() != Visibility.ALL);
       underlay.setEnabled(true);
       // A custom bar size and a custom instrument cannot both be chosen: with both chart boxes
       // checked, both boxes are enabled and both choosers are disabled; unchecking the chart bar
       // size disables the chart instrument box and enables only the bar size chooser.
       useChartBarSize.setEnabled(useChartInstrument.isSelected());
       useChartInstrument.setEnabled(useChartBarSize.isSelected());
       barSizeChooser.setEnabled(!useChartBarSize.isSelected() && useChartInstrument.isSelected());
       instrumentChooser.setEnabled(useChartBarSize.isSelected() && !useChartInstrument.isSelected());
       // Overlay studies never edit height or overlay position; otherwise the height can be edited
       // only when the position is not FULL.
       if (model.getStudyInfo().isOverlay()) {
    	   heightSpinner.setEnabled(false);
    	   overlayPositionBox.setEnabled(false);
       } else {
    	   overlayPositionBox.setEnabled(true);
    	   heightSpinner.setEnabled(overlayPositionBox.getSelectedItem() != OverlayPosition.FULL);
       }
   }

   /**
    * Returns null for a missing selection, for the new-graph entry with no graph, or when the
    * owner, the study or the study's graph is missing.
    */
   public final Graph getSelectedGraph() {
	   com.melsanex.common.NameValue nv = (com.melsanex.common.NameValue) graphBox.getSelectedItem();
	   if (nv == null || nv.getValue() == null) return null;
	   if (owner == null) return null;
	   StudyWrapper study = owner.getStudy();
       if (study == null) return null;
       if (study.getGraph() == null) return null;
       return (Graph) nv.getValue();
   }

   /**
    * True only for the appended new-graph entry whose value is null, not for the first entry that
    * holds the study's graph.
    */
   public final boolean isNewGraphSelected() {
	   com.melsanex.common.NameValue nv = (com.melsanex.common.NameValue) graphBox.getSelectedItem();
       if (nv == null) return false;
       return (nv.getValue() == null);
   } 

   @Override
   public final boolean isEditable() {
      StudyWrapper study = owner.getStudy();
      StudyModel model = study.getStudyModel();
      Visibility visibility = model.getVisibility();
      if (visibility == null) visibility = Visibility.ALL;

      Graph g = getSelectedGraph();
      BarSize barSize = useChartBarSize.isSelected() ? null : barSizeChooser.getBarSize();
      MWInstrument instrument = useChartInstrument.isSelected() ? null : instrumentChooser.getInstrument();
      // An instrument that is the same object as the default instrument counts as no instrument,
      // which matches a model that follows the chart.
      if (instrument == owner.getModelManager().getDefaultInstrument()) instrument = null;
      // Bar size and instrument are compared with != and so by reference; an equal BarSize held in
      // a different object still counts as a change.
      if (barSize != model.getBarSize()) return true;
      if (instrument != model.getInstrument()) return true;
      
      if (showLegend.isSelected() != model.isShowLegend()) return true;
      if (legendValues.isSelected() != model.isLegendValues()) return true;
      if (liveUpdates.isSelected() != model.isBarUpdates()) return true;
      if (underlay.isSelected() != model.isUnderlay()) return true;
      if (inverted.isSelected() != model.isInverted()) return true;
      if (useRealValues.isSelected() != model.isUseRealValues()) return true;
      // Overlay position and height are compared only while their controls are enabled, which
      // matches onInit writing them only then.
      if (overlayPositionBox.isEnabled()) {
    	  if (model.getOverlayPosition() != overlayPositionBox.getSelectedItem()) return true;
      }
      if (heightSpinner.isEnabled()) {
    	  if (model.getHeight() != CommonUtils.toInt(heightSpinner.getValue())) return true;
      }

      if (visibility != visibilityBox.getSelectedItem()) return true;
      // Choosing the null new-graph entry gives null here, which differs from the study's graph
      // whenever that graph is set.
      if (g != study.getGraph()) return true;
      
      if (!study.isStandalone())
      {
	      // Several inset plots are checked through their rows; with no rows and no single inset
	      // plot, the loop has nothing to check and nothing counts as modified.
	      if (!CommonUtils.isEmpty(plotRows) || overlayPlot == null)
	      {
	    	  for(Iterator it = plotRows.iterator(); it.hasNext();) {
		    	  PlotInsetPanel pnl = (PlotInsetPanel) it.next();
		    	  if (pnl.isModified()) return true;
	    	  }
	      } else {
	    	  int ti = CommonUtils.toInt(topInsetSpinner.getValue());
		      int bi = CommonUtils.toInt(bottomInsetSpinner.getValue());
  		      Descriptor plot = model.getPlot(overlayPlotKey);
	    	  if (plot != null)
	    	  {
	    		  if (ti != plot.getIndex()) return true;
	    		  if (bi != plot.getDepth()) return true;
	    	  } else {
	    		  if (ti != overlayPlot.getTopInsetPixels()) return true;
	    		  if (bi != overlayPlot.getBottomInsetPixels()) return true;
	    	  }
	      }
      }

      // When the stored visibility is ALL this returns false; otherwise it returns true only when
      // the chosen visibility bar size and the stored one are not equal by CommonUtils.isEqual.
      if (visibility != Visibility.ALL)
      {
	      if (CommonUtils.isEqual(visibilityBarSize.getBarSize(), model.getVisibilityBarSize())) return false;
      } else return false;
      return true;
   }

   @Override
   public final void onInit() {
	   StudyModel model = owner.getStudy().getStudyModel();
	   model.setShowLegend(showLegend.isSelected());
	   model.setLegendValues(legendValues.isSelected());
	   model.setBarUpdates(liveUpdates.isSelected());
	   model.setUnderlay(underlay.isSelected());
	   model.setInverted(inverted.isSelected());
	   model.setUseRealValues(useRealValues.isSelected());
	   model.setVisibility((Visibility) visibilityBox.getSelectedItem());
       model.setBarSize(useChartBarSize.isSelected() ? null : barSizeChooser.getBarSize());
       model.setInstrument(useChartInstrument.isSelected() ? null : instrumentChooser.getInstrument());
       // Without the multi-instrument entitlement, the instrument is always cleared, whatever the
       // chooser holds.
       if (!Entitlements.hasMultiInstrument()) model.setInstrument((MWInstrument) null);
	   if (overlayPositionBox.isEnabled()) model.setOverlayPosition((OverlayPosition) overlayPositionBox.getSelectedItem());
	   if (heightSpinner.isEnabled()) model.setHeight(CommonUtils.toInt(heightSpinner.getValue()));
       // Visibility ALL stores no visibility bar size.
       if (model.getVisibility() == Visibility.ALL) model.setVisibilityBarSize((BarSize) null);
       else model.setVisibilityBarSize(visibilityBarSize.getBarSize());
	   if (!owner.getStudy().isStandalone()) {
		   // For a single inset plot, the spinners are stored as a descriptor's index and depth,
		   // created under the plot key when missing.
		   if (CommonUtils.isEmpty(plotRows) && overlayPlot != null)
		   {
		      int ti = CommonUtils.toInt(topInsetSpinner.getValue());
		      int bi = CommonUtils.toInt(bottomInsetSpinner.getValue());
	  	      Descriptor plot = model.getPlot(overlayPlotKey);
	      	  if (plot == null) 
	      	  {
	      		  plot = new Descriptor();
	      		  plot.setName(overlayPlotKey);
	      	  }
	      	  plot.setIndex(ti);
		      plot.setDepth(bi);
		      // The descriptor is kept only when it differs from the plot's defaults; for example,
		      // with defaults 5 and 5, spinners at 5 and 5 remove the entry, while 10 and 5 store
		      // index 10 and depth 5.
		      if (ti != overlayPlot.getTopInsetPixels() || bi != overlayPlot.getBottomInsetPixels()) 
	      		  model.setPlot(overlayPlotKey, plot);
		      else model.setPlot(overlayPlotKey, (Descriptor) null);
		   } else if (!CommonUtils.isEmpty(plotRows))
		   {
		      // With several inset plots, each row writes its own changes.
		      for(Iterator it = plotRows.iterator(); it.hasNext();) {
			      PlotInsetPanel pnl = (PlotInsetPanel) it.next();
			      pnl.applyChanges();
			   }
		   }
	   }
   }

   // Picks the overlay position for the newly selected graph and hands the graph to the dialog's settings panel
   static void graphChanged(StudySettingsPanel2 panel) {
	   // A price graph puts the study at the BOTTOM position; any other graph, or the new-graph
	   // entry with no graph, resets it to FULL.
	   Graph graph = panel.getSelectedGraph();
	   if (graph != null && graph instanceof PriceGraph) panel.overlayPositionBox.setSelectedItem(OverlayPosition.BOTTOM);
	   else panel.overlayPositionBox.setSelectedItem(OverlayPosition.FULL);
	   panel.owner.getSettingsPanel().setChartModel(graph);
	   // ExecuteRunnable is queued on the event thread, so it runs after the current selection
	   // event has finished.
	   SwingUtilities.invokeLater(new ExecuteRunnable(panel));
   }

   /**
    * Lets code outside this class raise the change callback through the package-private
    * fireChangeEvent.
    */
   static void fireChanged(StudySettingsPanel2 panel) {
	   panel.fireChangeEvent();
   }
}
