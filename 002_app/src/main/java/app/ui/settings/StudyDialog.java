/*
 * Edits one study on a chart, and lets the user apply, remove or save its settings as defaults.
 * The content is built in onBeforeClose. It has a description pane, a SettingsPanel working on a
 * clone of the study's settings with optional tabs for trading, position info, alerts and graph
 * placement, and a button row wired to the package's listener classes. Each tab reports edits
 * through updated(), which enables the update and apply buttons only while something differs.
 * applyChanges, called by the OK and apply listeners, writes the edits either into the graph model
 * that holds the study or into a study graph found or created by a unique id, and may move the
 * study to another graph.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.sdk.common.BarSize;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.data.StudyGraph;
import app.drawing2.AnalysisDocument;
import app.drawing2.GraphModel;
import app.drawing2.StudyModel;
import app.layout.UiUtil;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;
import app.ui.BaseDialog;
import app.ui.ChartWindow;
import flagM.ChangeRecord;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class StudyDialog extends BaseDialog implements UpdateListener{
	/**
	 * The study being edited. applyChanges and updateGraph2 may replace it with copyWrapper()'s
	 * result or with a new graph's study, so listeners read it from the dialog each time.
	 */
	StudyWrapper wrapper;

	/**
	 * These optional tabs are each null unless onBeforeClose created them for this kind of study;
	 * every use checks for null first.
	 */
	PositionInfoPanel positionInfoPanel;
	AlertSettingsPanel alertSettingsPanel;
	StudySettingsPanel2 studySettingsPanel;
	TradeSettingsPanel tradeSettingsPanel;

	SettingsPanel settingsPanel;
	ChartWindow chartWindow;
	/**
	 * This flag picks the create or update label and hides apply and remove while set. It is set
	 * to true again when a study is moved to a new graph, and cleared at the end of applyChanges.
	 */
	boolean isNew;

	private JButton createButton;
	private JButton applyButton;	
	private JButton saveDefaultsButton;
	private JButton removeButton;
	private JButton cancelButton;
	private JButton helpButton;
	
	/**
	 * This constructor treats the study as not yet added.
	 */
	public StudyDialog(ChartWindow chartWindow, StudyWrapper wrapper) {
		this(chartWindow, wrapper, true);
	}

	public StudyDialog(ChartWindow chartWindow,	StudyWrapper wrapper, boolean isNew) {
		super(chartWindow);
		this.isNew = isNew;
		this.chartWindow = chartWindow;
		this.wrapper = wrapper;
		setIconResource("images/icons/action/edit.png");
		dismiss();
		setResizable(false);
	}
	
	@Override
	protected final void onBeforeClose() {
		contentPanel.setLayout(new BorderLayout());

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		contentPanel.add(panel, BorderLayout.CENTER);

		GridBagConstraints sc = new GridBagConstraints();
		sc.gridx = 0;
		sc.gridy = 0;
		sc.fill = GridBagConstraints.BOTH;
		sc.anchor = GridBagConstraints.WEST;
		sc.insets.bottom = 0;
		sc.insets.top = 0;
		sc.weightx = 1;
		sc.weighty = 0;

		StudyInfo info = wrapper.getStudyInfo();
		setTitle(info.getName());

		JEditorPane helpText = ComponentFactory.createEditorPane();
		String msg = CommonUtils.toHtmlText(info.getDescription());
		// Plain description text is wrapped so the editor pane renders it as HTML; text that
		// already begins with an html tag is left as it is.
		if(!CommonUtils.startsWithIgnoreCase(msg, "<html>", true)) msg = "<html><body>" + msg + "</body></html>";
		helpText.setText(msg);
		helpText.setPreferredSize(UiUtil.computePreferredSize(helpText, 550));
		sc.weighty = 1;
		sc.insets.bottom = 8;
		// The gap below the description is 8 pixels, or 3 on a Mac.
		if(CommonUtils.isMac()) sc.insets.bottom = 3;
		panel.add(helpText, sc);
		sc.weighty = 0;

		// The panel edits a clone of the study's settings, which updated() compares against the
		// stored settings to detect changes.
		SettingsPanel settingsPanel = this.settingsPanel = new SettingsPanel(wrapper.getGraph(), wrapper.getStudy(), wrapper.getStudyModel().getSettings().clone());
		// Strategies always get the position tab. The trade tab is created for every strategy but
		// only shown when trade options are enabled, so tradeSettingsPanel can be non-null while
		// hidden.
		if(wrapper.getStudyInfo().isStrategy()) {
			tradeSettingsPanel = new TradeSettingsPanel(wrapper);
			tradeSettingsPanel.setUpdateListener(this);
			if(wrapper.getStudyInfo().isShowTradeOptions()) settingsPanel.addExtraTab(tradeSettingsPanel);
			positionInfoPanel = new PositionInfoPanel(wrapper);
			positionInfoPanel.setUpdateListener(this);
			settingsPanel.addExtraTab(positionInfoPanel);
		}
		// The alerts tab needs both signal support in the study and an alerts entitlement.
		if(wrapper.getStudyInfo().isSupportsSignals() && Entitlements.hasAlerts()) {
			alertSettingsPanel = new AlertSettingsPanel(this);
			alertSettingsPanel.setUpdateListener(this);
			settingsPanel.addExtraTab(alertSettingsPanel);
		}
		// The placement tab is only for non-strategies that are on a graph or support bar updates.
		if(!wrapper.getStudyInfo().isStrategy() && (wrapper.isOnGraph() || wrapper.getStudyInfo().isSupportsBarUpdates())) {
			studySettingsPanel = new StudySettingsPanel2(this);
			studySettingsPanel.setUpdateListener(this);
			settingsPanel.addExtraTab(studySettingsPanel);
		}
		settingsPanel.buildUi();
		settingsPanel.setUpdateListener(this);
		sc.gridy++;
		sc.insets.bottom = 0;
		panel.add(settingsPanel, sc);

		// Buttons
		sc.gridx = 0;
		sc.gridy++;
		sc.weighty = 1.0;
		sc.weightx = 1.0;
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setOpaque(false);
		panel.add(buttonPanel, sc);
		
		String createText = Messages.getString("BTN_CREATE");
		if(!isNew) createText = Messages.getString("BTN_UPDATE");
		createButton = ComponentFactory.createButton(createText);
		applyButton = ComponentFactory.createButton(Messages.getString("BTN_APPLY"));
		saveDefaultsButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE_DEFAULTS"));
		cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		helpButton = ComponentFactory.createButton(Messages.getString("BTN_HELP"));
		removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));

		buttonPanel.add(createButton);
		// Apply and remove appear only when editing an existing study, and help only when a help
		// link is set.
		if(!isNew)
			buttonPanel.add(applyButton);

		if(!isNew)
			buttonPanel.add(removeButton);
		buttonPanel.add(saveDefaultsButton);
		if(!CommonUtils.isBlank(wrapper.getStudyInfo().getHelpLink()))
			buttonPanel.add(helpButton);
		buttonPanel.add(cancelButton);

		cancelButton.addActionListener(new CloseListener(this));
		saveDefaultsButton.addActionListener(new SaveDefaultsListener(this));
		removeButton.addActionListener(new RemoveListener(this));		
		createButton.addActionListener(new OkListener2(this));
		helpButton.addActionListener(new HelpListener(this));
		applyButton.addActionListener(new ApplyListener(this));

		// This sets the initial button states from the freshly built panels before the dialog is
		// sized.
		updated();

		pack();
	}

	@Override
	public final void setEnabled(boolean enabled) {
		settingsPanel.setEnabled(enabled);
		// Remove follows the argument, but only while editing an existing study.
		removeButton.setEnabled(enabled && !isNew);
	}

	@Override
	public final void updated() {
		// A change is either a difference between the edited and stored settings or any optional
		// tab that reports itself editable. For example, unchanged settings with an editable alert
		// tab still enable apply.
		boolean changed = !settingsPanel.getSettings().equals(wrapper.getStudyModel().getSettings());
		if(positionInfoPanel != null) changed |= positionInfoPanel.isEditable();
		if(alertSettingsPanel != null) changed |= alertSettingsPanel.isEditable();
		if(studySettingsPanel != null) changed |= studySettingsPanel.isEditable();
		if(tradeSettingsPanel != null) changed |= tradeSettingsPanel.isEditable();
		// For a new study, create is never disabled here, so it can be added without any edits.
		if(!isNew) createButton.setEnabled(changed);
		applyButton.setEnabled(changed);

		removeButton.setEnabled(!isNew);
	}

	public final ChartPanel2 getModelManager() {
		return chartWindow.getDataView();
	}

	public final SettingsPanel getSettingsPanel() {
		return settingsPanel;
	}

	public final StudyWrapper getStudy() {
		return wrapper;
	}

	/**
	 * Pushes the edits into the study model of the given graph model, inside one begin/end update
	 * pair; name is used only in the log line. If the graph model holds no study model, the
	 * dialog's model is added to it. Otherwise that model takes the wrapper's settings and becomes
	 * the wrapper's model, and a change record made before the edits is applied after them.
	 */
	private void updateGraph2(GraphModel model, String name) {
		model.beginUpdate();
		StudyModel studyModel = ComponentFactory.getStudyModel(model);
		ChangeRecord rec =  null;
		if(studyModel == null) {
			CommonUtils.logger.warning("StudyDialog::updateGraph() study model is null!"+name);
			studyModel = wrapper.getStudyModel();
			model.addFigure(studyModel);
		}
		else {
			studyModel.setSettings(wrapper.getSettings());
			wrapper.setStudyModel(studyModel);
			rec = new ChangeRecord(studyModel, model);
		}
		// The panel's edits are copied into the model, and the tabs then re-read from it. The
		// trade tab is first pointed at this model, and the position tab is first given its panel
		// settings.
		studyModel.getSettings().update(settingsPanel.getSettings());
		if(tradeSettingsPanel != null) {
			tradeSettingsPanel.setContext(studyModel);
			tradeSettingsPanel.onInit();
		}
		if(alertSettingsPanel != null)
			alertSettingsPanel.onInit();
		if(positionInfoPanel != null) {
			positionInfoPanel.setPanelSettings(studyModel.getStrategyPanelSettings());
			positionInfoPanel.onInit();
		}
		if(studySettingsPanel != null)
			studySettingsPanel.onInit();
		wrapper.updateSettings();
		// If the target model is not the one behind the wrapper's current graph, that graph is
		// replaced by a new study graph built from the model, and the wrapper switches to the new
		// graph's study.
		if(model != wrapper.getGraph().getContext()) {
			chartWindow.getDataView().removeGraph(wrapper.getGraph());
			StudyGraph g = (StudyGraph)model.createComponent(chartWindow.getDataView().getChartPainter());
			chartWindow.getDataView().addGraph(g);
			wrapper = (StudyWrapper) g.getStudy();
			chartWindow.getDataView().setFocusedGraph(g);
			chartWindow.getDataView().updateAxes();
			chartWindow.getDataView().layoutGraphs2();
		}
		// The record, created before any edit above, is applied only after all of them.
		if(rec != null)
			model.applyEdit(rec);
		model.endUpdate();
	}

	/**
	 * Picks one of two paths. The target graph is the one chosen in the placement tab; if there is
	 * no tab, or if the study is new and nothing is chosen, it is the study's current graph. The
	 * force path edits a graph model in place: it is taken when isStudy() is false, or when the
	 * study moves to another graph. The other path puts the study into its own study graph, found
	 * or created by a unique id.
	 */
	static void applyChanges(StudyDialog dialog) {
		Graph newGraph = dialog.studySettingsPanel == null ? dialog.wrapper.getGraph() : dialog.studySettingsPanel.getSelectedGraph();
		boolean force = !dialog.wrapper.getStudyModel().isStudy();
		if(newGraph == null && dialog.isNew) {
			newGraph = dialog.wrapper.getGraph();
		}
		StudyInfo info = dialog.wrapper.getStudyInfo();

		Graph oldGraph = null;
		ChartPanel2 parent = null;
		// A study graph that is not replaying is made visible for all views before any edit.
		if(newGraph != null && !newGraph.isReplaying() && newGraph instanceof StudyGraph) {
			StudyGraph g = (StudyGraph)newGraph;
			g.getStudy().getStudyModel().setVisibility(Visibility.ALL);
		}
		// When the study is moved to another graph, the old graph and its chart panel are kept so
		// they can be disposed and laid out again at the end, and the edit continues on
		// copyWrapper()'s result.
		if(dialog.wrapper.getStudyModel().isStudy() && newGraph != dialog.wrapper.getGraph()) {
			oldGraph =  dialog.wrapper.getGraph();
			parent = dialog.wrapper.getGraph().getDrawingSettings();
			dialog.wrapper = dialog.wrapper.copyWrapper();
			force = true;
		}
		else if(!dialog.isNew && !info.isOverlay() && dialog.studySettingsPanel != null && dialog.studySettingsPanel.isNewGraphSelected()) {
			Graph tempGraph = dialog.wrapper.getGraph();
			GraphModel mm = tempGraph.getContext();
			StudyModel studyModel = dialog.wrapper.getStudyModel();

			// Clone the model for the old graph
			dialog.wrapper = dialog.wrapper.copyWrapper();
			mm.beginUpdate();
			ChangeRecord rec = new ChangeRecord(studyModel, mm);
			mm.removeFigure(studyModel);
			mm.applyEdit(rec);
			mm.endUpdate();

			StudyGraph g = new StudyGraph(new GraphModel(com.melsanex.platform.common.Enums.Graph.STUDY, info.isStrategy()));
			g.setSettings(tempGraph.getChartSettings());
			g.setInstrument(tempGraph.getAlertInstrument());
			dialog.wrapper.getStudyModel().setNamespace("_STUDY_");
			dialog.wrapper.setDrawableArea((DrawableArea) g);
			g.setStudy((StudyWrapper2) dialog.wrapper);
			force = false;
			dialog.isNew = true;
		}
		
		if(force) {
			Graph tempGraph = dialog.wrapper.getGraph();
			Graph newTempGraph = dialog.studySettingsPanel == null ? tempGraph : dialog.studySettingsPanel.getSelectedGraph();
			StudyModel studyModel = dialog.wrapper.getStudyModel();
			GraphModel mm = tempGraph.getContext();

			// When the placement tab picks another graph, an existing study's model is first
			// removed from its old graph model. The model is then added to the target graph model,
			// which becomes mm for the update below.
			if(newTempGraph != tempGraph) {
				if(!dialog.isNew) {
					// Clone the model for the old graph
					dialog.wrapper = dialog.wrapper.copyWrapper();
					mm.beginUpdate();
					ChangeRecord rec = new ChangeRecord(studyModel, mm);
					mm.removeFigure(studyModel);
					mm.applyEdit(rec);
					mm.endUpdate();
					dialog.isNew = true;
				}
				tempGraph = newTempGraph;
				mm = newTempGraph.getContext();
				studyModel = dialog.wrapper.getStudyModel();
				// Now replace the model in the new graph with this one
				dialog.wrapper.setDrawableArea((DrawableArea) tempGraph);
				mm.addFigure(studyModel);
			}
			// Now apply the update to this model and add the change
			// record
			try	{
				// The record is created before the settings change. endUpdate sits in the finally
				// block so that an exception still closes the update begun here.
				mm.beginUpdate();
				ChangeRecord rec = new ChangeRecord(studyModel, mm);
				studyModel.getSettings().update(dialog.settingsPanel.getSettings());
				if(dialog.tradeSettingsPanel != null) {
					dialog.tradeSettingsPanel.setContext(studyModel);
					dialog.tradeSettingsPanel.onInit();
				}
				if(dialog.alertSettingsPanel != null)
					dialog.alertSettingsPanel.onInit();
				if(dialog.positionInfoPanel != null) {
					dialog.positionInfoPanel.setPanelSettings(studyModel.getStrategyPanelSettings());
					dialog.positionInfoPanel.onInit();
				}
				if(dialog.studySettingsPanel != null)
					dialog.studySettingsPanel.onInit();
				dialog.wrapper.updateSettings();
				if(dialog.isNew) {
					// Make sure we do not have two strategies for the	same study
					if(dialog.wrapper.getStudyInfo().isStrategy()) {
						// The loop iterates over a copy of the figures because figures are removed
						// during it. Any strategy equal to this one is dropped before the new one
						// is put in front and registered with the chart.
						for(InteractiveItem item : new ArrayList<InteractiveItem>(tempGraph.getFigures())) {
							if(item instanceof StudyWrapper) {
								StudyWrapper w = (StudyWrapper) item;
								if(dialog.wrapper.getStudyModel().isEqualTo(w.getStudyModel()))
									tempGraph.removeFigure(w);
							}
						}
						tempGraph.addFrontFigure(dialog.wrapper);
						(tempGraph.getChartSettings()).getChart().addStudy(dialog.wrapper);
					}
					else {
						// If there is an existing model of the same study type, remove its settings from this graph
						for(InteractiveItem item : new ArrayList<InteractiveItem>(tempGraph.getFigures())) {
							if(item instanceof StudyWrapper) {
								StudyWrapper w = (StudyWrapper) item;
								// For an ordinary study, the style of any equal model is removed
								// from the graph model before this model is added.
								if(studyModel.isEqualTo(w.getStudyModel()))
									mm.removeFigure(w.getStyle());
							}
						}
						mm.addFigure(studyModel);
					}
				}
				else {
					// An existing study gets the recorded edit, and a strategy is then reset.
					mm.applyEdit(rec);
					if(dialog.wrapper.getStudyInfo().isStrategy()) {
						dialog.wrapper.resetAll();
						dialog.wrapper.reset();
					}
				}
			}
			finally	{
				mm.endUpdate();
			}
		}
		else {
			// origConfig is the id of the stored model. uniqueId is the id that the edited
			// settings, bar size and instrument produce; bar size and instrument are null without
			// a placement tab.
			String origConfig = StudyFactory.buildUniqueId(dialog.wrapper.getStudy(), dialog.wrapper.getStudyModel());
			BarSize size = dialog.studySettingsPanel == null ? null : dialog.studySettingsPanel.getBarSize();
			MWInstrument instrument = dialog.studySettingsPanel == null ? null : dialog.studySettingsPanel.getInstrument();
			String uniqueId = StudyFactory.buildUniqueId(dialog.wrapper.getStudy(), dialog.settingsPanel.getSettings(), size, instrument);
			AnalysisDocument document = dialog.chartWindow.getDataView().getAnalysisContext();
			// If the original study doesn't exist (was deleted), then this is a new Study
			if(!dialog.isNew && document.findGraph(origConfig) != null) {
				if(document.findGraph(uniqueId) == null) {
					GraphModel m2 = document.findGraph(origConfig);
					m2.setName(uniqueId);
					dialog.updateGraph2(m2, uniqueId);
				}
				else {
					dialog.updateGraph2(document.findGraph(uniqueId), uniqueId);
				}
			}
			else if(document.findGraph(uniqueId) != null) {
				if(dialog.isNew) {
					dialog.updateGraph2(document.findGraph(uniqueId), uniqueId);
				}
				else {
					if(CommonUtils.equalsNullSafe(origConfig, uniqueId))
						dialog.updateGraph2(document.findGraph(uniqueId), uniqueId);
					else {
						dialog.updateGraph2(document.findGraph(uniqueId), uniqueId);
					}
				}
			}
			else {
				// If no graph has either id, the wrapper's own graph model is named and added to
				// the document, then updated, and its graph is shown, the axes are updated and the
				// graph takes focus.
				GraphModel tempNewGraph = dialog.wrapper.getGraph().getContext();
				tempNewGraph.setName(uniqueId);
				document.addGraph(tempNewGraph);
				dialog.updateGraph2(tempNewGraph, uniqueId);
				dialog.chartWindow.getDataView().addGraph(dialog.wrapper.getGraph());
				dialog.chartWindow.getDataView().updateAxes();
				dialog.chartWindow.getDataView().setFocusedGraph(dialog.wrapper.getGraph());
			}
			if(dialog.wrapper.getStudyInfo().isStrategy()) {
				dialog.wrapper.resetAll();
				if(dialog.isNew)
					(dialog.wrapper.getGraph().getChartSettings()).getChart().addStudy(dialog.wrapper);
			}
			dialog.chartWindow.getDataView().layoutGraphs2();
		}
		// From here on the study counts as added, so a later apply takes the update path.
		dialog.isNew = false;

		// The old graph is disposed only after the study sits on its new graph, and then its
		// former chart panel is laid out again.
		if(oldGraph != null) {
			ComponentFactory.disposeGraph(oldGraph);
			parent.layoutGraphs2();
		}
	}
}
