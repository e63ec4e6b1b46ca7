/*
 * Holds a chart and does two jobs: it places a bar-size combo box over the chart's main panel, and
 * its static create3 turns a tool enum into a mouse handler for a CompositeGraphView.
 * showBarSizePicker builds and fills the box and attaches focus, key and item listeners that each
 * receive this instance. hideBarSizePicker takes the box off the panel again and refreshes the
 * graph, so it relies on showBarSizePicker having stored the box in barSizeBox first. create3
 * keeps no state, and for null or unmapped input it logs a warning and falls back to the hand
 * tool, so every call returns a handler.
 */
package chart.tools;

import app.chart.ChartSettings;
import app.chart.CompositeGraphView;
import app.chart.Graph;

import app.drawing3.ForkSdkTool;
import app.drawing3.ChannelSdkTool;
import app.drawing3.PriceLabelSdkTool;
import app.drawing3.TimeLabelTool2;

import app.elliott3.ImpulseWaveTool;
import app.elliott3.LeadingDiagonalEnumCursorTool;
import app.elliott3.EndingDiagonalTool2;
import app.elliott3.CorrectionWaveDrawTool;
import app.elliott3.CombinationWaveDrawTool;
import app.elliott3.TriangleEnumCursorTool;
import app.elliott3.AutoWaveDrawTool;

import fibonacci.FibRatioCursorTool;
import fibonacci.FibExpansionCursorTool;
import fibonacci.FibTimeCursorTool;

import daldato.AutoTalnetiaTool;
import daldato.AutoAbcdCursorTool;
import daldato.TalnetiaTool2;
import daldato.BatTalnetiaChartTool;
import daldato.AltBatCursorTool;
import daldato.CrabTalnetiaChartTool;
import daldato.DeepCrabTalnetiaChartTool;
import daldato.ButterflyTalnetiaChartTool;
import daldato.AbcdCursorTool;
import daldato.AltAbcdCursorTool;
import daldato.ThreeDrivesTool2;
import app.daldato.FiveZeroTool;

import app.api.DrawableArea;
import app.draw.tool.CallbackTool;
import app.draw.tool.TextFactoryTool;
import app.draw.tool.EllipseFactoryTool;
import app.draw.tool.BoxFactoryTool;
import app.draw.tool.RoundedBoxFactoryTool;

import app.draw.CurlyCallout;
import app.draw.AnnotationCallout;
import app.draw.LineCallout;
import app.draw.BalloonCallout;
import app.draw.BoxCallout;
import app.draw.Note;

import app.markers.ArrowDownMarker;
import app.markers.UpArrowMarker;
import app.markers.DownTriangleMarker;
import app.markers.UpTriangleMarker;
import app.markers.OctagonMarker;
import app.markers.DiamondMarker;
import app.markers.SquareMarker;
import app.markers.CircleMarker;

import ui.input.BaseMouseHandlerFX;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.BarSize;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComboBox;

public class ToolBase {
   /**
    * Chart that supplies the settings, the instrument, the main panel hosting the box, and the
    * refresh after the box is removed.
    */
   Graph mChart;
   /**
    * Box made by the last showBarSizePicker call; hideBarSizePicker removes whatever this holds,
    * and the reference is kept after removal.
    */
   JComboBox barSizeBox;

   public ToolBase(Graph chart) {
      this.mChart = chart;
   }

   /**
    * Expects the bounds of the area the box should cover; the box is placed 4 px left of and 5 px
    * above that origin.
    */
   public final void showBarSizePicker(Rectangle comboBoxBnds) {
      barSizeBox = ComponentFactory.createBarSizeBox();
      // Width starts at a floor of 95 on compact screens and 80 otherwise, then grows to the given
      // width plus 22 if that is larger: a 100 px wide area gives 122, while 50 px gives 72, which
      // is below 80, so 80 stays.
      int width = CommonUtils.isCompactScreen() ? 95 : 80;
      if (comboBoxBnds.width + 22 > width) {
         width = comboBoxBnds.width + 22;
      }

      // Only the width is forced; the height stays the box's own preferred height.
      Dimension size = new Dimension(width, barSizeBox.getPreferredSize().height);
      barSizeBox.setPreferredSize(size);
      ChartSettings settings = this.mChart.getSettings();
      BarSize barsize = settings.getBarSize();
      List<BarSize> supported = ChartDefaults.getAvailableBarSizes(this.mChart.getAlertInstrument());
      // If the chart's current bar size is not among those available for the instrument, it is put
      // first in the list so that setSelectedItem below can still show it.
      if (!supported.contains(barsize)) {
         supported.add(0, barsize);
      }

      for(BarSize option : supported) {
         barSizeBox.addItem(option);
      }

      // The item listener is attached only after filling and preselecting, so neither addItem nor
      // this selection reaches BarSizeListener.
      barSizeBox.setSelectedItem(barsize);
      barSizeBox.addFocusListener(new ZoomFocusHandler(this));
      barSizeBox.addKeyListener(new EscapeKeyListener(this));
      barSizeBox.addItemListener(new BarSizeListener(this));
      (this.mChart.getMainPanel()).add(barSizeBox, -1);
      // setSize takes the preferred size fixed above, so the box ends up at the computed width and
      // its own preferred height.
      barSizeBox.setSize(barSizeBox.getPreferredSize());
      barSizeBox.setLocation(comboBoxBnds.x - 4, comboBoxBnds.y - 5);
      barSizeBox.setVisible(true);
      // Focus goes to the box so its key listener gets the user's keystrokes and later focus
      // changes reach ZoomFocusHandler.
      barSizeBox.requestFocus();
      barSizeBox.setCursor(Cursor.getDefaultCursor());
   }

   /**
    * Package-private, so the listener classes in this package can reach it through the instance
    * they were given.
    */
   final void hideBarSizePicker() {
      (this.mChart.getMainPanel()).remove(this.barSizeBox);
      // The graph is refreshed after removal so the chart is redrawn without the box.
      this.mChart.refreshGraph();
   }

   /**
    * Maps each Enums.Tool to a fresh handler bound to gv; tools that share a class are told apart
    * by constructor arguments, an int for FxAnalysisDrawHandler and a cursor plus a factory lambda
    * for CallbackTool and TextFactoryTool.
    */
   public static BaseMouseHandlerFX create3(Enums.Tool tool, CompositeGraphView gv) {
      // Null is logged and the log flushed at once, unlike the unmapped case below, and it still
      // yields the hand tool instead of a null handler.
      if (tool == null) {
         CommonUtils.AppLogger.warning("ToolFactory::create() tool is null!");
         CommonUtils.flushLog();
         return new FxHandTool(gv);
      } else {
         switch(tool) {
         case DRAG_TOOL:
            return new FxHandTool(gv);
         case RULER_TOOL:
            return new RulerTool2(gv);
         case LINE_TOOL:
            return new FxAnalysisDrawHandler(gv, 0);
         case ERASER_TOOL:
            return new EraserPanelTool(gv);
         case DATA_EDIT_TOOL:
            return new DataCursorPanelTool(gv);
         case REGRESSION_TOOL:
            return new FxAnalysisDrawHandler(gv, 1);
         case REG_CHANNEL_TOOL:
            return new FxAnalysisDrawHandler(gv, 2);
         case REG_CHANNEL_STD_TOOL:
            return new FxAnalysisDrawHandler(gv, 3);
         case FORK_TOOL:
            return new ForkSdkTool(gv);
         case CHANNEL_TOOL:
            return new ChannelSdkTool(gv);
         case IMPULSE_TOOL:
            return new ImpulseWaveTool(gv);
         case LEADING_DIAGONAL_TOOL:
            return new LeadingDiagonalEnumCursorTool(gv);
         case ENDING_DIAGONAL_TOOL:
            return new EndingDiagonalTool2(gv);
         case CORRECTION_TOOL:
            return new CorrectionWaveDrawTool(gv);
         case COMBINATION_TOOL:
            return new CombinationWaveDrawTool(gv);
         case TRIANGLE_TOOL:
            return new TriangleEnumCursorTool(gv);
         case AUTO_WAVE_TOOL:
            return new AutoWaveDrawTool(gv);
         case SELECT_TOOL:
            // SELECT_TOOL uses ClickShortcutTool itself, the parent of NoTool, whose override only
            // resets dragMode.
            return new ClickShortcutTool(gv);
         case NO_TOOL:
            return new NoTool(gv);
         case TEXT_TOOL:
            return new FxTextTool(gv);
         case ZOOM_TOOL:
            return new ZoomTool2(gv);
         case FIB_RATIO_TOOL:
            return new FibRatioCursorTool(gv);
         case FIB_EXP_TOOL:
            return new FibExpansionCursorTool(gv);
         case FIB_RETRACE_TOOL:
            return new FxAnalysisDrawHandler(gv, 5);
         case FIB_EXT_TOOL:
            return new FxAnalysisDrawHandler(gv, 4);
         case FIB_FAN_TOOL:
            return new FxAnalysisDrawHandler(gv, 8);
         case FIB_ARC_TOOL:
            return new FxAnalysisDrawHandler(gv, 6);
         case FIB_CIRCLE_TOOL:
            return new FxAnalysisDrawHandler(gv, 7);
         case FIB_TIME_TOOL:
            return new FibTimeCursorTool(gv);
         case AUTO_TALNETIA_TOOL:
            return new AutoTalnetiaTool(gv);
         case AUTO_ABCD_TOOL:
            return new AutoAbcdCursorTool(gv);
         case TALNETIA_TOOL:
            return new TalnetiaTool2(gv);
         case BAT_TOOL:
            return new BatTalnetiaChartTool(gv);
         case ALT_BAT_TOOL:
            return new AltBatCursorTool(gv);
         case CRAB_TOOL:
            return new CrabTalnetiaChartTool(gv);
         case DEEP_CRAB_TOOL:
            return new DeepCrabTalnetiaChartTool(gv);
         case BUTTERFLY_TOOL:
            return new ButterflyTalnetiaChartTool(gv);
         case ABCD_TOOL:
            return new AbcdCursorTool(gv);
         case ALT_ABCD_TOOL:
            return new AltAbcdCursorTool(gv);
         case THREE_DRIVES_TOOL:
            return new ThreeDrivesTool2(gv);
         case FIVE_0_TOOL:
            return new FiveZeroTool(gv);
         case CIRCLE_MARKER_TOOL:
            // Marker tools share CallbackTool; each lambda casts its argument to DrawableArea and
            // builds a new marker on every call.
            return new CallbackTool(gv, Enums.Cursor.CIRCLE_CURSOR, (x) -> new CircleMarker((DrawableArea) x));
         case SQUARE_MARKER_TOOL:
            return new CallbackTool(gv, Enums.Cursor.SQUARE_CURSOR, (x) -> new SquareMarker((DrawableArea) x));
         case DIAMOND_MARKER_TOOL:
            return new CallbackTool(gv, Enums.Cursor.DIAMOND_CURSOR, (x) -> new DiamondMarker((DrawableArea) x));
         case OCTOGON_MARKER_TOOL:
            return new CallbackTool(gv, Enums.Cursor.OCTOGON_CURSOR, (x) -> new OctagonMarker((DrawableArea) x));
         case TRIANGLE_UP_MARKER_TOOL:
            return new CallbackTool(gv, Enums.Cursor.TRIANGLE_UP_CURSOR, (x) -> new UpTriangleMarker((DrawableArea) x));
         case TRIANGLE_DOWN_MARKER_TOOL:
            return new CallbackTool(gv, Enums.Cursor.TRIANGLE_DOWN_CURSOR, (x) -> new DownTriangleMarker((DrawableArea) x));
         case ARROW_UP_MARKER_TOOL:
            return new CallbackTool(gv, Enums.Cursor.ARROW_UP_CURSOR, (x) -> new UpArrowMarker((DrawableArea) x));
         case ARROW_DOWN_MARKER_TOOL:
            return new CallbackTool(gv, Enums.Cursor.ARROW_DOWN_CURSOR, (x) -> new ArrowDownMarker((DrawableArea) x));
         case PRICE_LABEL_TOOL:
            return new PriceLabelSdkTool(gv);
         case TIME_LABEL_TOOL:
            return new TimeLabelTool2(gv);
         case NOTE_TOOL:
            // Notes and callouts use TextFactoryTool with the same cursor-plus-factory pattern as
            // the markers.
            return new TextFactoryTool(gv, Enums.Cursor.NOTE_CURSOR, (x) -> new Note((DrawableArea) x));
         case BOX_CALLOUT_TOOL:
            return new TextFactoryTool(gv, Enums.Cursor.BOX_CALLOUT_CURSOR, (x) -> new BoxCallout((DrawableArea) x));
         case BALLOON_CALLOUT_TOOL:
            return new TextFactoryTool(gv, Enums.Cursor.BALLOON_CALLOUT_CURSOR, (x) -> new BalloonCallout((DrawableArea) x));
         case LINE_CALLOUT_TOOL:
            return new TextFactoryTool(gv, Enums.Cursor.LINE_CALLOUT_CURSOR, (x) -> new LineCallout((DrawableArea) x));
         case ANNOTATION_TOOL:
            return new TextFactoryTool(gv, Enums.Cursor.ANNOTATION_CURSOR, (x) -> new AnnotationCallout((DrawableArea) x));
         case CURLY_ANNOTATION_TOOL:
            return new TextFactoryTool(gv, Enums.Cursor.CURLY_ANNOTATION_CURSOR, (x) -> new CurlyCallout((DrawableArea) x));
         case ELLIPSE_TOOL:
            return new EllipseFactoryTool(gv);
         case BOX_TOOL:
            return new BoxFactoryTool(gv);
         case ROUNDED_BOX_TOOL:
            return new RoundedBoxFactoryTool(gv);
         case ARROW_TOOL:
            return new FxAnalysisDrawHandler(gv, 9);
         // Enum values without a case are logged without a flush and also fall back to the hand
         // tool.
         default:
            CommonUtils.AppLogger.warning("ToolFactory::create() unmapped tool: " + tool);
            return new FxHandTool(gv);
         }
      }
   }
}
