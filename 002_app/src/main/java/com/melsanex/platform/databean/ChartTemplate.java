/*
 * Keeps named chart templates, whose XML data parses into a list of graph models, and applies
 * those models' studies to a chart panel or composite view, or removes them again. A static
 * registry pairs the ordered allTemplates list with nameMap, keyed by name, and synchronizes on
 * nameMap; load, find, register, write and setOrderedTemplates fill it and delete prunes it.
 * Applying does nothing until setData has parsed at least one graph model. Each apply clears
 * studies, then adds price overlays, a volume study graph or standalone study graphs model by
 * model, remaps copied figure ids and lays the charts out again. Under the basic-templates-only
 * entitlement most registry paths stop at two entries.
 */
package com.melsanex.platform.databean;

import app.chart.CompositeGraphView;

import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.common.ColumnKeys;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceHome;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.chart.ui.AnalysisHost;
import app.command.CommandRegistry;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.AnalysisDocument;
import app.drawing2.GraphModel;
import app.drawing2.StudyModel;
import app.io.Figure2;
import app.api.InteractiveItem;
import app.study.ChartComponentBase;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;

import base.ObservableBean;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Equality depends only on the name, so allTemplates.contains and remove treat any two templates
 * with the same name as the same entry, whatever their ids.
 */
public class ChartTemplate extends ObservableBean implements Cloneable {

  /**
   * The name stays null until setName is called. Any id of zero or more makes isNew return false.
   */
  public ChartTemplate(int id) {
    iId = id;
  }

  /**
   * The id of -1 marks the template as new. The constructor does not enter the name into nameMap.
   */
  public ChartTemplate(String name) {
    iId = -1;
    iName = name;
  }

  @Override
  public String format(String key) {
    // The two timestamp keys are formatted as dates. Every other key goes through getProperty and
    // is normalized.
    if (key.equals("created"))
      return CommonUtils.formatDate(created);
    if (key.equals("lastUpdated"))
      return CommonUtils.formatDate(lastUpdated);
    return CommonUtils.normalize(getProperty(key));
  }

  /** Return whether this is a new template or an existing one */
  public boolean isNew() {
    // Any negative id counts as new, including the -1 both constructors and the field default
    // give.
    if (iId < 0) return true;
    return false;
  }

  public int getId() {
    return iId;
  }

  public void setId(int id) {
    iId = id;
  }

  /**
   * find(int) checks this value before the current id, so a template can still be looked up by the
   * id it had before being saved again.
   */
  public int getOrigId() {
    return iOrigId;
  }

  public void setOrigId(int origId) {
    iOrigId = origId;
  }

  public String getName() {
    return iName;
  }

  @Override
  public void setName(String name) {
    // An unchanged name returns here without touching nameMap and without firing an event.
    if (CommonUtils.areEqual(iName, name)) return;
    String oldName = iName;
    // Whatever entry sits under the old name is dropped, so the template is no longer reachable by
    // that name after the rename.
    if (!CommonUtils.isEmpty(iName))
      nameMap.remove(iName);
    iName = name;
    // The new name is already stored at this point. When the cap refuses registration, the
    // template keeps that name but is absent from nameMap, and no change event fires.
    if (Entitlements.hasBasicTemplatesOnly() && nameMap.size() >= 2) {
      CommonUtils.AppLogger.warning("ChartTemplate::setName() unable to register template, max templates reached");
      return;
    }
    // This registers the name only in nameMap, not in allTemplates, so getAll and saveAll do not
    // see the template until write or register adds it.
    nameMap.put(name, this);
    firePropertyChange("name", oldName, name);
  }

  public String getData() {
    return iData;
  }

  public void setData(String data) {
    // The data is parsed at once. A parse failure is printed and swallowed, which can leave graphs
    // empty and make later apply calls return early.
    iData = data;
    try {
      loadTemplate();
    } catch (MWException e) {
      e.printStackTrace();
    }
  }

  public long getCreated() {
    return created;
  }

  public void setCreated(long created) {
    this.created = created;
  }

  public long getLastUpdated() {
    return lastUpdated;
  }

  public void setLastUpdated(long lastUpdated) {
    this.lastUpdated = lastUpdated;
  }

  public boolean isDefault() {
    return iDefault;
  }

  public void setDefault(boolean aDefault) {
    iDefault = aDefault;
  }

  public boolean isTemporary() {
    return temporary;
  }

  public void setTemporary(boolean temporary) {
    this.temporary = temporary;
  }

  @SuppressWarnings("unchecked")
  void loadTemplate() throws MWException {
    // graphs and modelMap are rebuilt from scratch on every parse, so earlier models never survive
    // a call to setData.
    graphs = new ArrayList();
    modelMap = new HashMap();
    Element e = HttpUtil.parseXmlString(getData()).getDocumentElement();
    List<Element> l = HttpUtil.selectElements("graph", e);
    // Each graph child element becomes one model. Two models with the same name both stay in
    // graphs, but the later one replaces the earlier one in modelMap.
    for (Element te : l) {
      GraphModel model = GraphModel.readGraph(te);
      graphs.add(model);
      modelMap.put(model.getName(), model);
    }
  }

  public void removeTemplate(ChartPanel2 panel) {
    ChartLink link = panel.getSettings().getChartLink();
    // For a valid link, the template is removed from every unmodified panel on each linked host,
    // and panels the user has modified are left alone.
    if (link != null && ChartLink.isValidLink(link)) {
      List<AnalysisHost> hosts = ComponentFactory.getLinkedHosts(link, panel.getSettings().getLinkKey());
      List<ChartPanel2> visited = new ArrayList<>();
      for (AnalysisHost host : hosts) {
        for (ChartPanel2 p : host.getPanels()) {
          if (p != null && !visited.contains(p) &&  !p.isModified()) {
            doRemoveTemplate(p);
            // After one panel is handled, every active chart of its document is marked visited, so
            // panels that share a document are processed only once.
            visited.addAll(p.getAnalysisContext().getActiveCharts());
          }
        }
      }
    } else {
      doRemoveTemplate(panel);
    }
  }

  public void removeTemplate(CompositeGraphView view) {
    ChartLink link = view.getOwner().getChartLink();
    // A view with a valid link is left unchanged. Only unlinked views are processed.
    if (link != null && ChartLink.isValidLink(link)) {
      return;
    } else {
      doRemoveTemplate(view);
    }
  }

  public void applyLockedTemplate(ChartPanel2 panel) {
    // Locked application always clears, and it does not spread over links: it removes this panel's
    // non-price graphs and adds the new study graphs to this panel alone.
    doApplyTemplate(panel, true, true);
  }

  public void applyLockedTemplate(CompositeGraphView view) {
    doApplyTemplate(view, true, true);
  }

  public void applyTemplate(ChartPanel2 panel, boolean clear) {
    // Nothing happens when no graph models were parsed or when the panel has no settings.
    if (CommonUtils.isEmpty(graphs)) return;
    if (panel == null || panel.getSettings() == null) return;
    ChartLink link = panel.getSettings().getChartLink();
    // The change spreads to linked panels only when headers are shown and the link is valid.
    // Otherwise only the given panel is changed.
    if (link != null && ChartDefaults.isShowHeader() && ChartLink.isValidLink(link)) {
      List<AnalysisHost> hosts = ComponentFactory.getLinkedHosts(link, panel.getSettings().getLinkKey());

      List<ChartPanel2> visited = new ArrayList<>();
      for (AnalysisHost host : hosts) {
        for (ChartPanel2 p : host.getPanels()) {
          if (p != null && !visited.contains(p) && !p.isModified()) {
            // Panels without an analysis document are skipped before the visited list is updated.
            if (p.getAnalysisContext() == null) continue;
            doApplyTemplate(p, clear, false);
            visited.addAll(p.getAnalysisContext().getActiveCharts());
          }
        }
      }
    } else {
      doApplyTemplate(panel, clear, false);
    }
  }

  public void applyTemplate(CompositeGraphView view, boolean clear) {
    if (CommonUtils.isEmpty(graphs)) return;
    if (view == null || view.getOwner() == null) return;
    ChartLink link = view.getOwner().getChartLink();
    // For a linked view that meets the same header and link test, the method returns without
    // applying anything.
    if (link != null && ChartDefaults.isShowHeader() && ChartLink.isValidLink(link)) {
      return;
    } else {
      doApplyTemplate(view, clear, false);
    }
  }

  @SuppressWarnings("unchecked")
  public boolean hasStudy(String namespace, String id) {
    // The search runs over the template's parsed figures, not the chart. It matches a StudyModel
    // on both namespace and study id.
    if (CommonUtils.isEmpty(graphs)) return false;
    for (GraphModel m : (List<GraphModel>) graphs) {
      for (Figure2 fig : m.getFigures()) {
        if (fig instanceof StudyModel) {
          StudyModel sm = (StudyModel)fig;
          if (CommonUtils.areEqual(sm.getNamespace(), namespace) && CommonUtils.areEqual(sm.getStudyId(), id)) return true;
        }
      }
    }
    return false;
  }

  @SuppressWarnings("unchecked")
  private void doApplyTemplate(ChartPanel2 panel, boolean clear, boolean lockedChart) {
    AnalysisDocument doc = panel.getAnalysisContext();
    // The whole clear-and-rebuild sequence holds the document's monitor, so every active chart of
    // the document changes as one unit.
    synchronized (doc) {
      StudyInfo volInfo = StudyFactory.getStudyInfo("com.melsanex", "VOLUME");

      // This panel and every other active chart are switched into reversed mode before their
      // graphs change, and are switched back at the end.
      panel.setReversed(true);
      List<ChartPanel2> charts = new ArrayList<>();
      for (ChartPanel2 p : (List<ChartPanel2>)doc.getActiveCharts()) {
        if (p != panel) {
          charts.add(p);
          p.setReversed(true);
        }
      }

      // A clear removes every StudyWrapper overlay from the main graph, whichever template added
      // it.
      if (clear) {
        List<InteractiveItem> removed = new ArrayList<>();
        for (InteractiveItem item : new ArrayList<>(panel.getMainGraph().getBackFigures())) {
          if (item instanceof StudyWrapper)
            removed.add(item);
        }
        panel.getMainGraph().deleteFigures(removed);

        // A locked chart loses only its own non-price graphs. The document and its other charts
        // keep theirs.
        if (lockedChart) {
          for (Graph g : new ArrayList<>(panel.getItems())) {
            if (g != null && !(g instanceof PriceGraph)) {
              panel.removeGraph(g);
            }
          }
        } else {
          // remove all studies from graphs
          for (ChartPanel2 p : (List<ChartPanel2>)doc.getActiveCharts()) {
            for (Graph g : new ArrayList<>(p.getItems())) {
              if (g != null && !(g instanceof PriceGraph)) {
                p.removeGraph(g);
              }
            }
          }
          // remove all overlays
          doc.removeStudiesAndVolumes();
        }
      } else {
        // only remove studies assoc with this template
        List<InteractiveItem> removed = new ArrayList<>();
        // Without a clear, an overlay is removed only when its study context refers to this exact
        // instance, since the comparison is ==, not equals.
        for (InteractiveItem item : new ArrayList<>(panel.getMainGraph().getBackFigures())) {
          if (item instanceof StudyWrapper) {
            StudyWrapper sw = (StudyWrapper)item;
            if (sw.getStudyContext().getChartTemplate() == this) removed.add(item);
          }
        }
        panel.getMainGraph().deleteFigures(removed);
        // remove any study graphs with this template also
        for (ChartPanel2 p : (List<ChartPanel2>)doc.getActiveCharts()) {
          for (Graph g : new ArrayList<>(p.getItems())) {
            if (g instanceof StudyGraph) {
              StudyWrapper2 wrapper = ((StudyGraph)g).getStudy();
              if (wrapper instanceof StudyWrapper) {
                try {
                  StudyWrapper sw = (StudyWrapper)wrapper;
                  if (sw.getStudyContext() != null && sw.getStudyContext().getChartTemplate() == this) {
                    doc.removeGraph(g.getContext());
                    p.removeGraph(g);
                  }
                } catch (Exception e) {e.printStackTrace();}
              }
            }
          }
        }
      }

      for (GraphModel model : (List<GraphModel>) this.graphs) {
        // idMap belongs to one graph model. It maps each template figure id to the id of its copy,
        // so input references are rewritten only within that model.
        Map<String, String> idMap = new HashMap<>();

        // A price-graph model adds its supported studies as overlays on this panel's main graph. A
        // study whose label already exists there is skipped.
        if (model.isPriceGraph()) {
          PriceGraph pg = panel.getMainGraph();
          List<StudyModel> overlays = new ArrayList<>();
          for (Figure2 fig : model.getFigures()) {
            if (fig instanceof StudyModel) {
              StudyModel sm = (StudyModel)fig;
              StudyInfo info = sm.getStudyInfo();
              if (info != null && info.isSupported()) {
                if (matchingStudyExists(sm.getLabel(), panel.getMainGraph())) {
                  CommonUtils.AppLogger.warning("ChartTemplate::doApplyTemplate() study overlay already exists in chart: " + sm.getLabel());
                  continue;
                }
                try {
                  // The template figure's id is taken before duplicating, because idMap must map
                  // the original id to the copy's id.
                  String id = CommonUtils.normalize(sm.getId());
                  sm = sm.duplicate();
                  // Copies from a temporary template carry no template id or name.
                  if (!isTemporary()) {
                    sm.setTemplateId(iId);
                    sm.setTemplateName(iName);
                  }
                  pg.getContext().addFigure(sm);
                  idMap.put(id, CommonUtils.normalize(sm.getId()));
                  overlays.add(sm);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          }
          // Renaming waits until all overlays are added. For example, if figure A with id "a"
          // becomes "a2" and overlay B takes "a" as its input, renameInputs("a","a2") points B at
          // the copy whatever the figure order was, and only then is B bound and attached.
          for (StudyModel sm : overlays) {
            for (String t : idMap.keySet()) {
              sm.renameInputs(t, idMap.get(t));
            }
            Study s = sm.bindTo(pg);
            pg.attachStudy(s);
          }
        } else if (model.getGraphType() == Enums.Graph.VOLUME) {
          GraphModel vm = new GraphModel(Enums.Graph.STUDY);
          vm.setName(volInfo.getUniqueID());
          Study volStudy = StudyFactory.createStudy2(volInfo, panel.getChartPainter().getChartTheme(), panel.getChartPainter().getBarTheme());
          StudyModel vol = StudyFactory.createStudyConfig(volStudy, (Graph)null);
          vol.setComponentId( "_STUDY_");
          vm.addFigure(vol);
          vm.setVisible(true);

          for (Figure2 fig : model.getFigures()) {
            if (fig instanceof StudyModel) {
              StudyModel sm = (StudyModel)fig;
              StudyInfo info = sm.getStudyInfo();
              if (info != null && info.isSupported()) {
                sm = sm.duplicate();
                if (!isTemporary()) {
                  sm.setTemplateId(iId);
                  sm.setTemplateName(iName);
                }
                vm.addFigure(sm);
              }
            }
          }
          doc.addGraph(vm);
          for (ChartPanel2 p : (List<ChartPanel2>)doc.getActiveCharts()) {
            StudyGraph sg = new StudyGraph(vm);
            sg.loadFromModel2();
            p.addGraph(sg);
          }
        } else {
          // Any other model is turned into its main study. The model is skipped when the study is
          // unsupported or when this panel already has a study graph with the same label.
          StudyModel sm = ComponentFactory.toStudyModel(model);
          if (sm != null && sm.getStudyInfo() != null && sm.getStudyInfo().isSupported()) {
            if (matchingGraphExists(sm.getLabel(), panel)) {
              CommonUtils.AppLogger.warning("ChartTemplate::doApplyTemplate() study graph already exists: " + sm.getLabel());
              // continue moves on to the next graph model, so nothing from the duplicate model is
              // added.
              continue;
            }
            GraphModel g = new GraphModel(Enums.Graph.STUDY);
            g.setVisible(true);
            // This StudyGraph is only used to build the study instance and name the model. Charts
            // receive fresh StudyGraphs built from g below.
            StudyGraph graph = new StudyGraph(g);
            graph.setSettings(panel.getChartPainter());
            StudyModel targetStudy = sm.duplicate();
            targetStudy.setComponentId( "_STUDY_");
            if (!isTemporary()) {
              targetStudy.setTemplateId(iId);
              targetStudy.setTemplateName(iName);
            }
            g.addFigure(targetStudy);
            StudyWrapper study = StudyFactory.createStudyInstanceFromConfig(targetStudy, graph);
            g.setName(study.getTitle());
            graph.setStudy(study);

            List<StudyModel> overlays = new ArrayList<>();
            // Figures flagged as the main study are skipped because the study was already copied
            // as targetStudy. Figures that are not StudyModels are ignored as well.
            for (Figure2 fig : model.getFigures()) {
              // don't copy the main study again
              if (!(fig instanceof StudyModel) || !((StudyModel)fig).isStudy()) {
                if (fig instanceof StudyModel) {
                  String id = CommonUtils.normalize(fig.getId());
                  StudyModel sm2 = (StudyModel)fig;
                  sm2 = sm2.duplicate();
                  StudyInfo info = sm2.getStudyInfo();
                  if (info != null && info.isSupported()) {
                    if (!isTemporary()) {
                      sm2.setTemplateId(iId);
                      sm2.setTemplateName(iName);
                    }
                    g.addFigure(sm2);
                    idMap.put(id, CommonUtils.normalize(sm2.getId()));
                    overlays.add(sm2);
                  }
                }
              }
            }

            // These overlays have their inputs rewritten but, unlike price overlays, are not bound
            // here. They go with g into every StudyGraph built from it.
            for (StudyModel sm2 : overlays) {
              for (String t : idMap.keySet()) {
                sm2.renameInputs(t, idMap.get(t));
              }
            }
            // The model joins the document before any chart graph is built, so charts added to the
            // document later can find it.
            doc.addGraph(g);

            // A locked chart gets a study graph only on this panel, matching the removal done
            // during the clear.
            if (lockedChart) {
              try {
                StudyGraph newGraph = new StudyGraph(g);
                newGraph.setSettings(panel.getChartPainter());
                newGraph.loadFromModel2();
                panel.addGraph(newGraph);
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              // Every active chart gets its own StudyGraph with its own painter settings. A
              // failure on one chart is printed and does not stop the rest.
              for (ChartPanel2 p : (List<ChartPanel2>)doc.getActiveCharts()) {
                try {
                  // Create new graph for each panel
                  StudyGraph newGraph = new StudyGraph(g);
                  newGraph.setSettings(p.getChartPainter());
                  newGraph.loadFromModel2();
                  p.addGraph(newGraph);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          }

        }
      }

      // Relayout runs only after all models are applied, so each chart is laid out and
      // recalculated once, not once per model.
      panel.setReversed(false);
      panel.refreshLayout();
      panel.layoutGraphs2();
      panel.recalculate();

      // Every active chart is reset and laid out again. If this panel is among them, it goes
      // through the sequence a second time.
      for (ChartPanel2 p : (List<ChartPanel2>)doc.getActiveCharts()) {
        try {
          p.setReversed(false);
          p.refreshLayout();
          p.layoutGraphs2();
          p.recalculate();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  @SuppressWarnings("unchecked")
  private void doApplyTemplate(CompositeGraphView view, boolean clear, boolean lockedChart) {
    AnalysisDocument doc = view.getComposite();
    synchronized (doc) {
      StudyInfo volInfo = StudyFactory.getStudyInfo("com.melsanex", "VOLUME");

      // Updating mode is held on this view and on every other sub-chart while graphs change, and
      // is released at the end.
      view.setUpdating(true);
      List<CompositeGraphView> charts = new ArrayList<>();
      for (CompositeGraphView p : (List<CompositeGraphView>)doc.getActiveSubCharts()) {
        if (p != view) {
          charts.add(p);
          p.setUpdating(true);
        }
      }

      if (clear) {
        List<InteractiveItem> removed = new ArrayList<>();
        for (InteractiveItem item : new ArrayList<>(view.getPriceGraph().getBackFigures())) {
          if (item instanceof StudyWrapper)
            removed.add(item);
        }
        view.getPriceGraph().deleteFigures(removed);

        if (lockedChart) {
          for (Graph g : new ArrayList<>(view.getGraphs())) {
            if (g != null && !(g instanceof PriceGraph)) {
              view.removeGraph(g);
            }
          }
        } else {
          // remove all studies from graphs
          for (CompositeGraphView p : (List<CompositeGraphView>)doc.getActiveSubCharts()) {
            for (Graph g : new ArrayList<>(p.getGraphs())) {
              if (g != null && !(g instanceof PriceGraph)) {
                p.removeGraph(g);
              }
            }
          }
          // remove all overlays
          doc.removeStudiesAndVolumes();
        }
      } else {
        // only remove studies assoc with this template
        List<InteractiveItem> removed = new ArrayList<>();
        for (InteractiveItem item : new ArrayList<>(view.getPriceGraph().getBackFigures())) {
          if (item instanceof StudyWrapper) {
            StudyWrapper sw = (StudyWrapper)item;
            if (sw.getStudyContext().getChartTemplate() == this) removed.add(item);
          }
        }
        view.getPriceGraph().deleteFigures(removed);
        // remove any study graphs with this template also
        for (CompositeGraphView p : (List<CompositeGraphView>)doc.getActiveSubCharts()) {
          for (Graph g : new ArrayList<>(p.getGraphs())) {
            if (g instanceof StudyGraph) {
              StudyWrapper2 wrapper = ((StudyGraph)g).getStudy();
              if (wrapper instanceof StudyWrapper) {
                try {
                  StudyWrapper sw = (StudyWrapper)wrapper;
                  if (sw.getStudyContext() != null && sw.getStudyContext().getChartTemplate() == this) {
                    doc.removeGraph(g.getContext());
                    p.removeGraph(g);
                  }
                } catch (Exception e) {e.printStackTrace();}
              }
            }
          }
        }
      }

      for (GraphModel model : (List<GraphModel>) this.graphs) {
        Map<String, String> idMap = new HashMap<>();

        if (model.isPriceGraph()) {
          PriceGraph pg = view.getPriceGraph();
          List<StudyModel> overlays = new ArrayList<>();
          for (Figure2 fig : model.getFigures()) {
            if (fig instanceof StudyModel) {
              StudyModel sm = (StudyModel)fig;
              StudyInfo info = sm.getStudyInfo();
              if (info != null && info.isSupported()) {
                if (matchingStudyExists(sm.getLabel(), view.getPriceGraph())) {
                  CommonUtils.AppLogger.warning("ChartTemplate::doApplyTemplate() study overlay already exists in chart: " + sm.getLabel());
                  continue;
                }
                try {
                  String id = CommonUtils.normalize(sm.getId());
                  sm = sm.duplicate();
                  if (!isTemporary()) {
                    sm.setTemplateId(iId);
                    sm.setTemplateName(iName);
                  }
                  pg.getContext().addFigure(sm);
                  idMap.put(id, CommonUtils.normalize(sm.getId()));
                  overlays.add(sm);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          }
          for (StudyModel sm : overlays) {
            for (String t : idMap.keySet()) {
              sm.renameInputs(t, idMap.get(t));
            }
            Study s = sm.bindTo(pg);
            pg.attachStudy(s);
          }
        } else if (model.getGraphType() == Enums.Graph.VOLUME) {
          GraphModel vm = new GraphModel(Enums.Graph.STUDY);
          vm.setName(volInfo.getUniqueID());
          Study volStudy = StudyFactory.createStudy2(volInfo, view.getSettings().getChartTheme(), view.getSettings().getBarTheme());
          StudyModel vol = StudyFactory.createStudyConfig(volStudy, (Graph)null);
          vol.setComponentId( "_STUDY_");
          vm.addFigure(vol);
          vm.setVisible(true);

          for (Figure2 fig : model.getFigures()) {
            if (fig instanceof StudyModel) {
              StudyModel sm = (StudyModel)fig;
              StudyInfo info = sm.getStudyInfo();
              if (info != null && info.isSupported()) {
                sm = sm.duplicate();
                if (!isTemporary()) {
                  sm.setTemplateId(iId);
                  sm.setTemplateName(iName);
                }
                vm.addFigure(sm);
              }
            }
          }
          doc.addGraph(vm);
          // Each sub-chart gets its own StudyGraph built from the shared volume model.
          for (CompositeGraphView p : (List<CompositeGraphView>)doc.getActiveSubCharts()) {
            StudyGraph sg = new StudyGraph(vm);
            sg.loadFromModel2();
            p.addGraph(sg);
          }
        } else {
          StudyModel sm = ComponentFactory.toStudyModel(model);
          if (sm != null && sm.getStudyInfo() != null && sm.getStudyInfo().isSupported()) {
            if (matchingGraphExists(sm.getLabel(), view)) {
              CommonUtils.AppLogger.warning("ChartTemplate::doApplyTemplate() study graph already exists: " + sm.getLabel());
              continue;
            }
            GraphModel g = new GraphModel(Enums.Graph.STUDY);
            g.setVisible(true);
            StudyGraph graph = new StudyGraph(g);
            graph.setSettings(view.getSettings());
            StudyModel targetStudy = sm.duplicate();
            targetStudy.setComponentId(  "_STUDY_");
            if (!isTemporary()) {
              targetStudy.setTemplateId(iId);
              targetStudy.setTemplateName(iName);
            }
            g.addFigure(targetStudy);
            StudyWrapper study = StudyFactory.createStudyInstanceFromConfig(targetStudy, graph);
            g.setName(study.getTitle());
            graph.setStudy(study);

            List<StudyModel> overlays = new ArrayList<>();
            for (Figure2 fig : model.getFigures()) {
              // don't copy the main study again
              if (!(fig instanceof StudyModel) || !((StudyModel)fig).isStudy()) {
                if (fig instanceof StudyModel) {
                  String id = CommonUtils.normalize(fig.getId());
                  StudyModel sm2 = (StudyModel)fig;
                  sm2 = sm2.duplicate();
                  StudyInfo info = sm2.getStudyInfo();
                  if (info != null && info.isSupported()) {
                    if (!isTemporary()) {
                      sm2.setTemplateId(iId);
                      sm2.setTemplateName(iName);
                    }
                    g.addFigure(sm2);
                    idMap.put(id, CommonUtils.normalize(sm2.getId()));
                    overlays.add(sm2);
                  }
                }
              }
            }

            for (StudyModel sm2 : overlays) {
              for (String t : idMap.keySet()) {
                sm2.renameInputs(t, idMap.get(t));
              }
            }
            doc.addGraph(g);

            if (lockedChart) {
              try {
                StudyGraph newGraph = new StudyGraph(g);
                newGraph.setSettings(view.getSettings());
                newGraph.loadFromModel2();
                view.addGraph(newGraph);
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              for (CompositeGraphView p : (List<CompositeGraphView>)doc.getActiveSubCharts()) {
                try {
                  // Create new graph for each view
                  StudyGraph newGraph = new StudyGraph(g);
                  newGraph.setSettings(p.getSettings());
                  newGraph.loadFromModel2();
                  p.addGraph(newGraph);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          }

        }
      }

      view.setUpdating(false);
      view.updateGraphInstruments();
      view.layoutGraphs();
      view.redrawGraphs();

      // The given view was refreshed above, so it is skipped here. A failure on one sub-chart does
      // not stop the rest.
      for (CompositeGraphView p : (List<CompositeGraphView>)doc.getActiveSubCharts()) {
        if (p == view) continue;
        try {
          p.setUpdating(false);
          p.updateGraphInstruments();
          p.layoutGraphs();
          p.redrawGraphs();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * The label is compared across the graph's plots. A plot whose model lookup throws is printed
   * and counted as no match.
   */
  private boolean matchingStudyExists(String name, Graph graph) {
    if (graph == null) return false;
    for (ChartComponentBase study : graph.getPlots()) {
      if (study.getModel() instanceof StudyModel) {
        try {
          StudyModel sm = (StudyModel)study.getModel();
          if (CommonUtils.areEqual(sm.getLabel(), name)) {
            return true;
          }
        } catch (Exception e) {e.printStackTrace();}
      }
    }
    return false;
  }

  private boolean matchingGraphExists(String name, ChartPanel2 p) {
    if (p == null) return false;
    // The scan covers only this panel's study graphs, not other charts in the document, so another
    // chart may still hold a graph with the same label.
    for (Graph g : new ArrayList<>(p.getItems())) {
      if (g instanceof StudyGraph) {
        StudyGraph sg = (StudyGraph)g;
        if (sg.getStudy() != null && CommonUtils.areEqual(sg.getStudy().getStudyContext().getLabel(), name)) return true;
      }
    }
    return false;
  }

  private boolean matchingGraphExists(String name, CompositeGraphView p) {
    if (p == null) return false;
    for (Graph g : new ArrayList<>(p.getGraphs())) {
      if (g instanceof StudyGraph) {
        StudyGraph sg = (StudyGraph)g;
        if (sg.getStudy() != null && CommonUtils.areEqual(sg.getStudy().getStudyContext().getLabel(), name)) return true;
      }
    }
    return false;
  }

  /**
   * Study graphs whose model belongs to this template are removed through ComponentFactory. On
   * other graphs, only this template's study plots are removed. The scan runs over a copy because
   * removing a graph changes the panel's list.
   */
  private void doRemoveTemplate(ChartPanel2 panel) {
    // remove any study graphs with this template
    for (Graph g : new ArrayList<>(panel.getItems())) {
      if (g instanceof StudyGraph) {
        ChartComponentBase study = ((StudyGraph)g).getStudy();
        if (study instanceof StudyWrapper) {
          StudyModel model = (StudyModel)study.getModel();
          if (model.getChartTemplate() == this) {
            ComponentFactory.removeStudyGraph(g);
          }
        }
      } else {
        // Graphs with no plots are skipped, so no empty update pair is opened on their context.
        if (CommonUtils.isEmpty(g.getPlots())) continue;
        // The removals are bracketed by beginUpdate and endUpdate on the graph's context, and the
        // plots are iterated from a copy because removeStudy changes the list.
        g.getContext().beginUpdate();
        for (ChartComponentBase p : new ArrayList<>(g.getPlots())) {
          if (p instanceof StudyWrapper) {
            StudyWrapper sw = (StudyWrapper)p;
            if (sw.getStudyContext().getChartTemplate() == this) {
              g.removeStudy(sw);
            }
          }
        }
        g.getContext().endUpdate();
      }
    }
    // Layout and recalculation run once, after every graph has been handled.
    panel.layoutGraphs2();
    panel.recalculate();
  }

  private void doRemoveTemplate(CompositeGraphView view) {
    // remove any study graphs with this template
    for (Graph g : new ArrayList<>(view.getGraphs())) {
      if (g instanceof StudyGraph) {
        ChartComponentBase study = ((StudyGraph)g).getStudy();
        if (study instanceof StudyWrapper) {
          StudyModel model = (StudyModel)study.getModel();
          if (model.getChartTemplate() == this) {
            // Views use the view-specific removal helper. Everything else matches the panel
            // version.
            ComponentFactory.removeStudyGraphFromView(g);
          }
        }
      } else {
        if (CommonUtils.isEmpty(g.getPlots())) continue;
        g.getContext().beginUpdate();
        for (ChartComponentBase p : new ArrayList<>(g.getPlots())) {
          if (p instanceof StudyWrapper) {
            StudyWrapper sw = (StudyWrapper)p;
            if (sw.getStudyContext().getChartTemplate() == this) {
              g.removeStudy(sw);
            }
          }
        }
        g.getContext().endUpdate();
      }
    }
    view.layoutGraphs();
    view.redrawGraphs();
  }

  public void write() throws MWException {
    // Temporary templates are never persisted or registered.
    if (temporary) return;
    Command cmd = CommandRegistry.create("WRITE_TEMPLATE");
    cmd.set(ParamKeys.TEMPLATE, this);
    // The command runs before the cap check. A template refused under the cap has therefore
    // already been written but stays out of the registry.
    cmd.execute();
    synchronized (nameMap) {
      // A name already in nameMap passes the cap, so saving an existing template again always
      // updates the registry.
      if (Entitlements.hasBasicTemplatesOnly() && nameMap.size() >= 2 && !nameMap.containsKey(iName)) {
        CommonUtils.AppLogger.warning("ChartTemplate::write() unable to register template, max templates reached");
        return;
      }
      nameMap.put(iName, this);
      if (!allTemplates.contains(this))
        allTemplates.add(this);
    }
  }

  public void delete() throws MWException {
    // Temporary templates are not deleted and stay in the registry as they were.
    if (temporary) return;
    Command cmd = CommandRegistry.create("DELETE_TEMPLATE");
    cmd.set(ParamKeys.TEMPLATE, this);
    cmd.execute();
    synchronized (nameMap) {
      // The entry goes by name from nameMap and by equals, which is name-based, from allTemplates.
      nameMap.remove(iName);
      allTemplates.remove(this);
    }
  }

  public static ChartTemplate find(String name) {
    // Empty names return null without a lookup.
    if (CommonUtils.isEmpty(name)) return null;
    ChartTemplate t;
    synchronized (nameMap) {
      t = (ChartTemplate) nameMap.get(name);
      if (t != null) return t;
      // Under the cap, names not in the registry are not fetched at all.
      if (Entitlements.hasBasicTemplatesOnly() && nameMap.size() >= 2) {
        CommonUtils.AppLogger.warning("ChartTemplate::find() unable to load template, max templates reached");
        return null;
      }
    }
    // The query runs outside the lock. A failed command is printed and null is returned, since t
    // is still null from the map lookup.
    try {
      Command cmd = CommandRegistry.create("GET_TEMPLATE");
      cmd.set(ColumnKeys.NAME, name);
      t = (ChartTemplate) cmd.execute();
      if (t != null) {
        synchronized (nameMap) {
          // The result is keyed by the requested name, which is not compared with the returned
          // template's own name.
          nameMap.put(name, t);
          if (!allTemplates.contains(t))
            allTemplates.add(t);
        }
      }
    } catch (MWException e) {e.printStackTrace();}
    return t;
  }

  @SuppressWarnings("unchecked")
  public static ChartTemplate find(int id) {
    // The lookup goes through getAll, so entitlements apply. Without template access it returns
    // null, and under the basic entitlement only the first two templates are searched.
    for (ChartTemplate template : (List<ChartTemplate>) getAll()) {
      if (template.getOrigId() == id) return template;
      if (template.getId() == id) return template;
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public static void load(File file) {
    // A missing file leaves the registry unchanged.
    if (!file.exists()) return;
    try {
      Element e = HttpUtil.parseXmlFile(file).getDocumentElement();
      List<ChartTemplate> templates = new ArrayList<>();
      for (Element e1 : HttpUtil.findChildElements("template_wrapper", e)) {
        String name = e1.getAttribute("name");
        // Templates read here are built by name only, so the id attribute that saveAll writes is
        // not restored, and each loaded template has id -1 and counts as new.
        ChartTemplate template = new ChartTemplate(name);
        String data = HttpUtil.getTextValue(e1);
        // Wrappers with empty text are dropped before the cap is applied.
        if (!CommonUtils.isEmpty(data)) {
          template.setData(data);
          templates.add(template);
        }
      }
      if (Entitlements.hasBasicTemplatesOnly() && templates.size() >= 2) {
        CommonUtils.AppLogger.warning("ChartTemplate::load() truncating templates to max of 2");
        // For example, with three templates in the file under the basic entitlement, only the
        // first two are kept.
        templates = CommonUtils.subList(templates, 0, 2);
      }
      // The registry is swapped only after parsing, so a parse failure leaves it untouched. A
      // later template with a duplicate name replaces the earlier one in nameMap, but both remain
      // in allTemplates.
      synchronized (nameMap) {
        allTemplates.clear();
        allTemplates.addAll(templates);

        nameMap.clear();
        for (ChartTemplate t : (List<ChartTemplate>) allTemplates)
          nameMap.put(t.getName(), t);
      }

    } catch (Exception e) {e.printStackTrace();}
  }

  @SuppressWarnings("unchecked")
  public static void load() {
    List<ChartTemplate> all = null;
    try {
      // With file storage, an existing templates.xml takes precedence. The command is used only
      // when that file is absent or file storage is off.
      if (AnalysisSources.isFileStorage()) {
        File file = new File(AnalysisSources.getDirectory(), "templates.xml");
        if (file.exists()) {
          load(file);
          return;
        } else {
          Command cmd = CommandRegistry.create("GET_ALL_TEMPLATES");
          all = (List<ChartTemplate>) cmd.execute();
        }
      } else {
        Command cmd = CommandRegistry.create("GET_ALL_TEMPLATES");
        all = (List<ChartTemplate>) cmd.execute();
      }
    } catch (Exception e1) {e1.printStackTrace(); return;}

    synchronized (nameMap) {
      List<ChartTemplate> templates = all;
      // A null result counts as an empty list and clears the registry.
      if (templates == null) templates = new ArrayList<>();
      if (Entitlements.hasBasicTemplatesOnly() && templates.size() >= 2) {
        CommonUtils.AppLogger.warning("ChartTemplate::load() truncating templates to max of 2");
        templates = CommonUtils.subList(templates, 0, 2);
      }
      allTemplates.clear();
      allTemplates.addAll(templates);

      nameMap.clear();
      for (ChartTemplate t : (List<ChartTemplate>) allTemplates)
        nameMap.put(t.getName(), t);
    }
  }

  @SuppressWarnings("unchecked")
  public static void saveAll() {
    try {
      // One try covers the whole loop, so a failed write stops the remaining writes and the file
      // save as well.
      for (ChartTemplate t : (List<ChartTemplate>) getCopy())
        t.write();
      if (AnalysisSources.isFileStorage())
        saveAll(AnalysisSources.getDirectory());
    } catch (Exception e) {e.printStackTrace();}
  }

  /**
   * Names are escaped for the attribute; data is wrapped in CDATA. The file is
   * rewritten completely from the current registry.
   */
  @SuppressWarnings("unchecked")
  public static void saveAll(File directory) {
    String xml = "<templates>";
    // The snapshot holds every registered template, so temporary ones are included in the file
    // even though write skips them.
    List<ChartTemplate> templates = getCopy();
    for (ChartTemplate t1 : templates) {
      xml += "<template_wrapper name=\"" + HttpUtil.escapeXml(t1.getName()) +
             "\" id=\"" + t1.getId() + "\">";
      xml += CommonUtils.wrapCdata(t1.getData());
      xml += "</template_wrapper>";
    }
    xml += "</templates>";
    try {
      // A failed file write is printed and not rethrown.
      CommonUtils.writeFile(new File(directory, "templates.xml"), xml);
    } catch (Exception e) {e.printStackTrace();}
  }

  public static void export(ChartTemplate template, File file) {
    String xml = "<template_wrapper name=\"" + HttpUtil.escapeXml(template.getName()) + "\">";
    xml += CommonUtils.wrapCdata(template.getData());
    xml += "</template_wrapper>";

    try {
      // Unlike saveAll, a write failure here is rethrown as an UncheckedIOException.
      Files.writeString(file.toPath(), xml);
    } catch (IOException e) {throw new UncheckedIOException(e);}
  }

  public static void register(ChartTemplate t) throws MWException {
    synchronized (nameMap) {
      // An existing entry with the same name is removed first, so re-registering a name replaces
      // that entry and is not counted against the cap.
      if (nameMap.containsKey(t.getName())) {
        ChartTemplate remove = (ChartTemplate) nameMap.remove(t.getName());
        allTemplates.remove(remove);
      }
      // The cap is checked against allTemplates, and exceeding it throws rather than logging.
      if (Entitlements.hasBasicTemplatesOnly() && allTemplates.size() >= 2) {
        throw new MWException(ErrorCodes.E_MAX_TEMPLATES_REACHED);
      }
      allTemplates.add(t);

      nameMap.put(t.getName(), t);
    }
  }

  public static ChartTemplate readTemplate(File file) throws MWException {
    Element e = HttpUtil.parseXmlFile(file).getDocumentElement();
    // Any root element other than template_wrapper returns null.
    if (!CommonUtils.areEqual(e.getNodeName(), "template_wrapper")) return null;
    ChartTemplate template = new ChartTemplate(e.getAttribute("name"));
    // Both timestamps are set to the current service time. The template is not registered and
    // keeps id -1.
    template.setLastUpdated(ServiceHome.getCurrentTime());
    template.setCreated(ServiceHome.getCurrentTime());
    String data = HttpUtil.getTextValue(e);
    // Empty template text returns null, and setData is not called.
    if (CommonUtils.isEmpty(data)) return null;
    template.setData(data);
    return template;
  }

  private static List getCopy() {
    // The list is copied under the lock so callers can iterate it without holding nameMap.
    synchronized (nameMap) {
      return new ArrayList<>(allTemplates);
    }
  }

  @SuppressWarnings("unchecked")
  public static List getAll() {
    List<ChartTemplate> all = getCopy();
    // An empty list is returned when nothing is registered or when there is no template
    // entitlement.
    if (CommonUtils.isEmpty(all) || !Entitlements.hasTemplates()) return new ArrayList<>();
    // Under the basic entitlement only the first one or two entries are returned. For example,
    // with three registered, the first two are returned.
    if (Entitlements.hasBasicTemplatesOnly()) {
      List<ChartTemplate> list = new ArrayList<>();
      list.add(all.get(0));
      if (all.size() > 1) list.add(all.get(1));
      return list;
    }
    return all;
  }

  @SuppressWarnings("unchecked")
  public static void setOrderedTemplates(List<ChartTemplate> templates) {
    // Empty input is ignored, and the registry is left unchanged.
    if (CommonUtils.isEmpty(templates)) return;
    if (Entitlements.hasBasicTemplatesOnly() && templates.size() >= 2) {
      CommonUtils.AppLogger.warning("ChartTemplate::setOrderTemplates() truncating templates to max of 2");
      templates = CommonUtils.subList(templates, 0, 2);
    }
    synchronized (nameMap) {
      // Registry order follows the given list, which fixes the order of getAll and saveAll.
      // nameMap is rebuilt from that list.
      allTemplates.clear();
      allTemplates.addAll(templates);

      nameMap.clear();
      for (ChartTemplate t : (List<ChartTemplate>) allTemplates)
        nameMap.put(t.getName(), t);
    }
  }

  @Override
  public ChartTemplate clone() {
    return (ChartTemplate) super.clone();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (!(obj instanceof ChartTemplate)) return false;
    ChartTemplate other = (ChartTemplate)obj;
    return iName.equals(other.iName);
  }

  @Override
  public String toString() {
    return "ChartTemplate id: " + iId + " name: " + iName;
  }

  /**
   * Registry order drives getAll, find(int) and saveAll.
   */
  private static List allTemplates = new ArrayList();
  /**
   * Besides mapping names to templates, this map is the lock object for every change to the static
   * registry.
   */
  private static Map nameMap = new HashMap();


  /**
   * Starts at -1 and is treated as new until an id of zero or more is set.
   */
  private int iId = -1;
  private int iOrigId = -1;
  private String iName;
  private String iData;
  private long created;
  private long lastUpdated;
  private boolean iDefault = false;
  /**
   * When set, write and delete do nothing and applied studies carry no template id or name.
   */
  private boolean temporary = false;
  /**
   * Stays null until loadTemplate runs, and the apply methods return early while it is empty.
   */
  private List graphs;
  /**
   * Filled alongside graphs by loadTemplate, keyed by each model's name.
   */
  private Map modelMap;
}
