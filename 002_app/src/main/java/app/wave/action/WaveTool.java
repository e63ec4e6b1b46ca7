/*
 * Shared base for the wave decomposition actions. processItem finds the point near the cursor and
 * the point before it. If a figure already sits at that point, processItem deletes it and its
 * descendants once the user confirms. It then queues a ReplaceWaveTask, which calls the subclass's
 * replaceWave. That method builds a child wave, from buildWave or a fallback, and must end with
 * swapWave, which parents, anchors, labels and registers the child inside one model update.
 */
package app.wave.action;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SignalScore;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.elliott2.WaveFinder;
import app.io.FigureModel;
import app.wave.ElliottWaveFigure;
import app.wave.WavePoint;
import flagM.ChangeRecord;

/**
 * Base tool for decomposing an Elliott wave into a lower degree wave.
 */
public abstract class WaveTool extends WaveRatioActionBase {
  
  public WaveTool(JComponent target, actions.ActionDescriptor descriptor) {
    super(target, descriptor);
  }
  
  @Override
  protected final boolean usesTransaction() {
    // No transaction is reported here; swapWave brackets its own changes with beginUpdate and
    // endUpdate on the figure model.
    return false;
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    ElliottWaveFigure parent = (ElliottWaveFigure)getStyle2();
    WavePoint current = findPointNearCursor();
    Graph g = parent.getGraph2();
    // A figure already attached to the point near the cursor; replacing it needs the user's
    // consent.
    ElliottWaveFigure match = parent.findMatchingFigure(current);
    WavePoint start = findPreviousPoint();
    // Check if there is an existing figure that matches this wave point.
    if (match != null) {
      // Without a point before the cursor no wave can be spanned, so nothing is asked or deleted.
      if (start == null) return;
      int retval = MOptionPane.showDialog(getComponent(), 
          Messages.getString("MSG_REPLACE_WAVE"),
          Messages.getString("TITLE_REPLACE_WAVE"),
          0, 
          2);
      // Anything other than 0: the user declined or closed the dialog
      if (retval != 0) return;
      // The descendants are copied into a list and deleted before the matching figure itself.
      List<InteractiveItem> all = new ArrayList<>(match.getAllDescendants());
      if (!CommonUtils.isEmpty(all)) {
        g.deleteFigures2(all);
      }
      g.deleteFigure(match);
    }
    
    // The cursor point and figure are looked up again after any deletion, and the replacement is
    // queued rather than built here.
    WavePoint end = findPointNearCursor();
    ElliottWaveFigure wave = (ElliottWaveFigure)getStyle2();
    if (start == null || end == null || wave == null) return;
    Context.getTaskQueue().submitTask(new ReplaceWaveTask(this, wave, start, end));
  }
  
  /** Must override and call swapWave after building the new wave */
  protected abstract void replaceWave(ElliottWaveFigure parent, WavePoint p1, WavePoint p3);
  
  /**
   * Returns the wave point with the largest x strictly left of the cursor, or null if there is
   * none; with points at x 10, 40 and 70 and the cursor at 50, it gives the point at 40. Unlike
   * findPointNearCursor it does not skip origin points.
   */
  private WavePoint findPreviousPoint() {
    ElliottWaveFigure wave = (ElliottWaveFigure)getStyle2();
    Point pt = getLocation2();
    WavePoint closest = null;
    for (WavePoint wp : wave.getWaves()) {
      if (wp.getTimeX() < pt.x) {
        if (closest == null) closest = wp;
        else if (wp.getTimeX() > closest.getTimeX()) closest = wp;
      }
    }
    return closest; 
  }
  
  /** Find a point in the figure near the current mouse cursor location */
  protected final WavePoint findPointNearCursor() {
    if (getTarget() == null) return null;
    ElliottWaveFigure wave = (ElliottWaveFigure)getStyle2();
    if (wave == null || CommonUtils.isEmpty(wave.getWaves())) return null;
    Point pt = getLocation2();
    // A point whose hit test contains the cursor is returned at once. Otherwise the point with the
    // smallest x strictly right of the cursor wins, so points at 10, 40 and 70 with the cursor at
    // 50 give the point at 70. Origin points are never returned.
    WavePoint closest = null;
    for (WavePoint wp : wave.getWaves()) {
      if (wp.isOrigin()) continue;
      if (wp.hitTest(pt.x, pt.y)) return wp;
      if (wp.getTimeX() > pt.x) {
        if (closest == null) closest = wp;
        else if (wp.getTimeX() < closest.getTimeX()) closest = wp;
      }
    }
    return closest;
  }
  
  /**
   * Returns null without the auto-label entitlement, when no range context can be made for the two
   * bar indices, or when WaveFinder scores no wave of the requested type; the range counts as up
   * when the start price is below the end price.
   */
  protected final ElliottWaveFigure buildWave(Enums.Wave type, WavePoint start, WavePoint end) {
    if (Entitlements.hasAutoLabel()) {
      ChartPanel2 cpanel = getDataSource();
      DataContext2 context = WaveFinder.createRange(cpanel.getInstrument3(), cpanel.getBars(), start.getBarIndex(), end.getBarIndex(), 
          cpanel.getChartSettings().getBarData(), cpanel.getBarType());

      if (context != null) {
        boolean up = start.getPrice() < end.getPrice();
        context.setUp(up);
        context.setStartMarker(start.getCoordinateLocation());
        context.setEndMarker(end.getCoordinateLocation());
      }
      else return null;
      
      // The last argument is true only when the end point does not lie past the last bar.
      SignalScore score = WaveFinder.findBestWave(context, null, null, type, !end.isAfterLastBar());
      if (score != null) {
        return (ElliottWaveFigure)score.createComponent(start.getWave().getGraph2());
      }
    }
    return null;
  }
  
  /**
   * The child is linked to its parent, anchored at start and end, set one degree below the parent
   * and labelled before its data is added to the model. Links are then resolved and the edit
   * ended, and the change is recorded against the parent's data. endUpdate sits in finally so the
   * model update is closed even when a step throws.
   */
  protected static void swapWave(ElliottWaveFigure parent, ElliottWaveFigure child, WavePoint start, WavePoint end) {
    Graph g = child.getGraph2();
    FigureModel fio = g.getContext();
    try {
      fio.beginUpdate();
      child.getData().setParentId(parent.getID());
      child.getData().setOriginParent(start.getType());
      child.getData().setTerminalParent(end.getType());
      // Anchor the new wave to the given start and end points.
      child.getStartWave().setPoint(start);
      child.appendWave(end);
      child.getData().setDegree(parent.getDegree().nextLowerDegree());
      child.getData().setResolved(true);
      ChartSettings set = g.getMainPanel();
      set.clampHideBelow(child.getDegree());
      child.updateWaveLabels();
      
      fio.addFigure(child.getData());

      // Calculate inter-figure links which may have not been calculated yet
      child.resolveLinks();
      
      // Comes after the figure is added and the links are calculated
      child.endEdit();
      fio.applyEdit(new ChangeRecord(parent.getData(), fio));
      g.updateSubComponents();
    }
    finally {
      fio.endUpdate();
    }
  }
  
}
