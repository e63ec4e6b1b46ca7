/*
 * Builds chart drawing components from a string name, and creates, links and submits trading
 * orders. create2 turns a name into a component, then layers stored XML defaults and a ratio
 * preset on top of it. The exit-order helpers derive a stop, limit or trail child for a parent
 * order: from the parent's position once the parent is filled, otherwise from tick offsets in the
 * instrument's order preset, applied around the parent's price. The attach methods link that child
 * back with setChildOrder. submitOrderCombo runs on a background task, derives prices around the
 * current midpoint, builds the orders a combo names and passes them to ServiceHome through one of
 * three submit helpers, which report MWException as a dock-pane warning.
 */
package com.melsanex.platform.common;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.BarDataManager;
import app.chart.ChartSettings;
import app.chart.CompositeGraphView;
import app.data.PriceGraph;
import app.dom.OrderDialog2;
import app.drawing.AngleWedge;
import app.drawing.AngleWedge2;
import app.drawing.AngleWedgeDrawing;
import app.drawing.BasicShapeTemplate;
import app.drawing.ChannelDrawing;
import app.drawing.ChannelVariantF;
import app.drawing.ChannelVariantR;
import app.drawing.CurlyBrace;
import app.drawing.FlatBottomWedgeTemplate;
import app.drawing.FlatTopWedgeTemplate;
import app.drawing.FlaggedTemplate;
import app.drawing.ForkComponent;
import app.drawing.FourPointCurve;
import app.drawing.FreeFormFilledWedgeTemplate;
import app.drawing.FreeFormWedgeDrawing;
import app.drawing.FreeFormWedgeTemplate;
import app.drawing.HorizontalLine;
import app.drawing.HorizontalLineTemplate;
import app.drawing.LeftPriceLabel;
import app.drawing.LineDrawing;
import app.drawing.LinearRegressionLine;
import app.drawing.PrimaryAnchorTemplate;
import app.drawing.PriceRange;
import app.drawing.QuadLineDrawing;
import app.drawing.QuadPointDrawing;
import app.drawing.RangeTool;
import app.drawing.Rectangle2;
import app.drawing.RegressionChannel2;
import app.drawing.RegressionStdChannel;
import app.drawing.RightPriceLabel;
import app.drawing.ResistanceBrace;
import app.drawing.SchiffFork;
import app.drawing.SecondaryAnchorTemplate;
import app.drawing.SpeedLines;
import app.drawing.SquareWedge;
import app.drawing.SquareWedgeAlt;
import app.drawing.TimeLabel;
import app.drawing.TimeRange;
import app.drawing.TironeLevels;
import app.drawing.TopTimeLabel;
import app.drawing.TrendLine;
import app.drawing.TriangleDrawing;
import app.drawing.TriplePointTool;
import app.drawing.VerticalLineTemplate;
import app.drawing.VerticalLineTool;
import app.drawing.ZigZagTemplate;
import app.drawing2.ChartDrawing;
import app.draw.AnnotationCallout;
import app.draw.BalloonCallout;
import app.draw.BoxCallout;
import app.draw.BoxComponent;
import app.draw.BraceComponent;
import app.draw.Comment;
import app.draw.CurlyCallout;
import app.draw.CurvedLine;
import app.draw.Ellipse;
import app.draw.LineCallout;
import app.draw.Note;
import app.draw.QuadCallout;
import app.draw.ShadedRegion;
import app.draw.SquareBrace;
import app.draw.TriCallout;
import app.quameto.CrossSquareTool;
import app.quameto.DefaultPointTool;
import app.quameto.FourPointCurveTool;
import app.quameto.FourPointTool;
import app.quameto.GannDefault;
import app.quameto.GannFanDown;
import app.quameto.GannFanThreePoint;
import app.quameto.GannFanUp;
import app.quameto.GannGrid;
import app.quameto.GannSourceTimeRangeTool;
import app.quameto.GannSquareDown;
import app.quameto.GannSquareUp;
import app.quameto.GannSteepFan;
import app.quameto.PyramidPoint;
import app.quameto.QuadGannTool;
import app.quameto.RatioTimelineTool;
import app.quameto.RotatableSquare;
import app.quameto.RotatedGrid16x1;
import app.quameto.RotatedGrid1x16;
import app.quameto.RotatedGrid1x2;
import app.quameto.RotatedGrid1x3;
import app.quameto.RotatedGrid1x4;
import app.quameto.RotatedGrid1x8;
import app.quameto.RotatedGrid2x1;
import app.quameto.RotatedGrid3x1;
import app.quameto.RotatedGrid4x1;
import app.quameto.RotatedGrid8x1;
import app.quameto.SimpleTool;
import app.quameto.SingleGannTool;
import app.quameto.TwoPointLineTool;
import app.markers.MarkerStudyA;
import app.markers.ArrowDownMarker;
import app.markers.MarkerStudyB;
import app.markers.MarkerStudyC;
import app.markers.CircleMarker;
import app.markers.MarkerStudyD;
import app.markers.DiamondMarker;
import app.markers.DownTriangleMarker;
import app.markers.MarkerStudyE;
import app.markers.MarkerStudyEIGHT;
import app.markers.MarkerStudyFIVE;
import app.markers.MarkerStudyFOUR;
import app.markers.LeftArrowMarker;
import app.markers.MarkerStudyNINE;
import app.markers.OctagonMarker;
import app.markers.MarkerStudyONE;
import app.markers.PriceLabelMarker;
import app.markers.MarkerStudyQM;
import app.markers.RightArrowMarker;
import app.markers.MarkerStudySEVEN;
import app.markers.MarkerStudySIX;
import app.markers.SquareMarker;
import app.markers.MarkerStudyTHREE;
import app.markers.MarkerStudyTWO;
import app.markers.UpArrowMarker;
import app.markers.UpTriangleMarker;
import app.markers.MarkerStudyW;
import app.markers.MarkerStudyX;
import app.markers.YMarker;
import app.markers.ZMarker;
import app.markers.ZeroMarker;
import app.render.label.VolumeProfileStudy;
import app.ui.Refreshable2;
import app.wave.BasicTriangle;
import app.wave.CombinationWave;
import app.wave.CorrectionWave;
import app.wave.DefaultImpulseWave;
import app.wave.EndingDiagonalAltWave;
import app.wave.EndingDiagonalWave;
import app.wave.ExtendedTriangle;
import app.wave.ImpulseWave;
import app.wave.InverseCorrectionWave;
import app.wave.LeadingDiagonalWave;
import app.wave.NineWaveTriangle;
import app.wave.PresetDoubleCombo;
import app.wave.PresetTripleCombo;
import app.wave.SampleLeadingDiagonalWave;
import app.wave.TriangleWave;
import app.wave.ZigzagWavePattern;
import ixlanor.AtrStopTrail;
import ixlanor.IxlaNor;
import ixlanor.PullbackStopTrail;
import ixlanor.TriggerRegistry;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.draw.component.ComponentFactory;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ElementDefault;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import drawing.presets.AvgEntryPriceLine;
import drawing.presets.BlueFszZoneBrace;
import drawing.presets.Entry1PriceLine;
import drawing.presets.Entry2PriceLine;
import drawing.presets.Entry3PriceLine;
import drawing.presets.PurpleTargetPriceLine;
import drawing.presets.RedFrzZoneBrace;
import drawing.presets.ResistancePriceLine;
import drawing.presets.StopLossPriceLine;
import drawing.presets.StopPriceLine;
import drawing.presets.SupportPriceLine;
import drawing.presets.TakeProfit1PriceLine;
import drawing.presets.TakeProfit2PriceLine;
import drawing.presets.TakeProfit3PriceLine;
import drawing.presets.TakeProfitPriceLine;
import drawing.presets.TargetPriceLine;
import drawing.presets.TriggerPriceLine;
import drawing.presets.WcInvalidPriceLine;
import drawings.AndrewsPitchforkBottom;
import drawings.AndrewsPitchforkCenter;
import drawings.AndrewsPitchforkStudy;
import drawings.ArrowLine;
import drawings.ArrowLineFixed;
import drawings.CalloutLine;
import drawings.CalloutLineVariant;
import drawings.CycleTimeline;
import drawings.ExtendedLine;
import drawings.ExtendedTrend;
import drawings.FibBars;
import drawings.FibNumberStudy;
import drawings.FibSourceTimeRange;
import drawings.FourPointLine;
import drawings.FourPointPolygon;
import drawings.InfoLine;
import drawings.LinearRegressionStudy;
import drawings.Measurement;
import drawings.ProjectionLine;
import drawings.RatioTimeline;
import drawings.RegressionBandStudy;
import drawings.RegressionBarStudy;
import drawings.RegressionChannelStudy;
import drawings.RegressionDeviationStudy;
import drawings.RegressionExtensionStudy;
import drawings.RegressionLineStudy;
import drawings.RegressionSlopeStudy;
import drawings.SimpleMarker;
import drawings.TextBox;
import drawings.TextLabel;
import drawings.ThreePointPath;
import drawings.ThreePointPathFixed;
import drawings.TimelineOptionI;
import drawings.TimelineOptionY;
import belviren.AbcdTalnetia;
import belviren.AbcdPattern;
import belviren.AltAbcdInvertedPattern;
import belviren.AltAbcdPattern;
import belviren.AltBatInvertedPattern;
import belviren.AltBatPattern;
import belviren.BatInvertedPattern;
import belviren.BatPattern;
import belviren.ButterflyInvertedPattern;
import belviren.ButterflyPattern;
import belviren.CrabInvertedPattern;
import belviren.CrabPattern;
import belviren.CypherPattern;
import belviren.CypherPattern2;
import belviren.DeepCrabAltPattern;
import belviren.DeepCrabPattern;
import belviren.FiveOAltPattern;
import belviren.FiveOPattern;
import belviren.TalnetiaAltPattern;
import belviren.TalnetiaPattern;
import belviren.SharkTalnetia;
import belviren.SharkPattern;
import belviren.ThreeDrivesTalnetia;
import belviren.ThreeDrivesVariantTalnetia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the ComponentFactory for drawings, and also holds static order helpers that need no
 * instance state. Nothing here keeps fields, so the static methods can be called in any order;
 * what they share lives in OrderDirectory, PositionDirectory and the parent orders they mutate.
 */
public class OrderHelper implements ComponentFactory {
  /**
   * Package-private, so only code in com.melsanex.platform.common can create the factory instance.
   */
  OrderHelper() {}

  /**
   * Steps in order: pick the class for the name, stamp the name as source id, overlay stored
   * defaults, then apply any ratio preset. Each later step runs only if the component has the
   * matching type, so a plain InteractiveItem comes back just as its constructor built it.
   */
  @Override
  public final InteractiveItem create2(String name, DrawableArea area) {
    // Stays null for names the chain below does not know, and that null becomes the return value.
    InteractiveItem comp = null;
    // The first matching name wins. A null name throws, and an unknown name leaves comp null, so
    // null is returned because neither instanceof check matches. fib_time_range names
    // drawings.FibTimeRange in full; app.drawing.FourPointCurve is imported for
    // src_time_range.
    if (name.equals("channel")) comp = new ChannelDrawing(area);
    else if (name.equals("src_price_range")) comp = new PriceRange(area);
    else if (name.equals("src_time_range")) comp = new FourPointCurve(area);
    else if (name.equals("time_range")) comp = new TimeRange(area);
    else if (name.equals("square_wedge")) comp = new SquareWedge(area);
    else if (name.equals("angle_wedge")) comp = new AngleWedge(area);
    else if (name.equals("free_wedge_ext")) comp = new FreeFormFilledWedgeTemplate(area);
    else if (name.equals("square_wedge_ext")) comp = new SquareWedgeAlt(area);
    else if (name.equals("angle_wedge_ext")) comp = new AngleWedge2(area);
    else if (name.equals("free_wedge")) comp = new FreeFormWedgeTemplate(area);
    else if (name.equals("disjoint_angle_wedge")) comp = new AngleWedgeDrawing(area);
    else if (name.equals("disjoint_free_wedge")) comp = new FreeFormWedgeDrawing(area);
    else if (name.equals("flat_top_wedge")) comp = new FlatTopWedgeTemplate(area);
    else if (name.equals("flat_bottom_wedge")) comp = new FlatBottomWedgeTemplate(area);
    else if (name.equals("extended_channel")) comp = new FlaggedTemplate(area);
    else if (name.equals("fork")) comp = new ForkComponent(area);
    else if (name.equals("mschiff")) comp = new SchiffFork(area);
    else if (name.equals("line")) comp = new TrendLine(area);
    else if (name.equals("extended_line")) comp = new BasicShapeTemplate(area);
    else if (name.equals("price_label_right")) comp = new RightPriceLabel(area);
    else if (name.equals("price_label_left")) comp = new LeftPriceLabel(area);
    else if (name.equals("price_label_wc_invalid")) comp = new WcInvalidPriceLine(area);
    else if (name.equals("price_label_support")) comp = new SupportPriceLine(area);
    else if (name.equals("price_label_resistence")) comp = new ResistancePriceLine(area);
    else if (name.equals("price_label_target")) comp = new PurpleTargetPriceLine(area);
    else if (name.equals("price_label_take_profit1")) comp = new TakeProfit1PriceLine(area);
    else if (name.equals("price_label_take_profit2")) comp = new TakeProfit2PriceLine(area);
    else if (name.equals("price_label_take_profit3")) comp = new TakeProfit3PriceLine(area);
    else if (name.equals("price_label_entry1")) comp = new Entry1PriceLine(area);
    else if (name.equals("price_label_entry2")) comp = new Entry2PriceLine(area);
    else if (name.equals("price_label_entry3")) comp = new Entry3PriceLine(area);
    else if (name.equals("price_label_sl")) comp = new StopLossPriceLine(area);
    else if (name.equals("price_label_avg")) comp = new AvgEntryPriceLine(area);
    else if (name.equals("price_label_tp")) comp = new TakeProfitPriceLine(area);
    else if (name.equals("price_label_tsu_stop")) comp = new StopPriceLine(area);
    else if (name.equals("price_label_tsu_trigger")) comp = new TriggerPriceLine(area);
    else if (name.equals("price_label_tsu_target")) comp = new TargetPriceLine(area);
    else if (name.equals("time_label_top")) comp = new TopTimeLabel(area);
    else if (name.equals("time_label_bottom")) comp = new TimeLabel(area);
    else if (name.equals("horizontal_line")) comp = new HorizontalLine(area);
    else if (name.equals("vertical_line")) comp = new VerticalLineTool(area);
    else if (name.equals("ext_horizontal_line")) comp = new HorizontalLineTemplate(area);
    else if (name.equals("ext_vertical_line")) comp = new VerticalLineTemplate(area);
    else if (name.equals("range")) comp = new RangeTool(area);
    else if (name.equals("cycle")) comp = new CycleTimeline(area);
    else if (name.equals("curve")) comp = new TriangleDrawing(area);
    else if (name.equals("double_curve")) comp = new ZigZagTemplate(area);
    else if (name.equals("regression_line")) comp = new LinearRegressionLine(area);
    else if (name.equals("ext_regression_line")) comp = new SecondaryAnchorTemplate(area);
    else if (name.equals("regression_channel")) comp = new RegressionChannel2(area);
    else if (name.equals("ext_regression_channel")) comp = new PrimaryAnchorTemplate(area);
    else if (name.equals("regression_channel_std")) comp = new RegressionStdChannel(area);
    else if (name.equals("circle_radius")) comp = new ChannelVariantF(area);
    else if (name.equals("circle_diameter")) comp = new ChannelVariantR(area);
    else if (name.equals("price_box")) comp = new Rectangle2(area);
    else if (name.equals("cross_grid")) comp = new LineDrawing(area);
    else if (name.equals("support_zone")) comp = new CurlyBrace(area);
    else if (name.equals("resistance_zone")) comp = new ResistanceBrace(area);
    else if (name.equals("frz_zone")) comp = new RedFrzZoneBrace(area);
    else if (name.equals("fsz_zone")) comp = new BlueFszZoneBrace(area);
    else if (name.equals("quad_line")) comp = new QuadLineDrawing(area);
    else if (name.equals("tirone_levels")) comp = new TironeLevels(area);
    else if (name.equals("speed_lines")) comp = new SpeedLines(area);
    else if (name.equals("fib_bar")) comp = new FibBars(area);
    else if (name.equals("fib_retrace")) comp = new ArrowLine(area);
    else if (name.equals("fib_extension")) comp = new CalloutLine(area);
    else if (name.equals("fib_expansion")) comp = new ThreePointPath(area);
    else if (name.equals("fib_retrace_no_lines")) comp = new ArrowLineFixed(area);
    else if (name.equals("fib_extension_no_lines")) comp = new CalloutLineVariant(area);
    else if (name.equals("fib_expansion_no_lines")) comp = new ThreePointPathFixed(area);
    else if (name.equals("fib_circle")) comp = new InfoLine(area);
    else if (name.equals("fib_fan")) comp = new ExtendedTrend(area);
    else if (name.equals("fib_arc")) comp = new ExtendedLine(area);
    else if (name.equals("fib_half_arc")) comp = new Measurement(area);
    else if (name.equals("fib_wedge")) comp = new TextBox(area);
    else if (name.equals("fib_box")) comp = new SimpleMarker(area);
    else if (name.equals("fib_grid")) comp = new TextLabel(area);
    else if (name.equals("fib_ratio")) comp = new FourPointLine(area);
    else if (name.equals("fib_src_price_range")) comp = new FourPointPolygon(area);
    else if (name.equals("fib_src_time_range")) comp = new FibSourceTimeRange(area);
    else if (name.equals("fib_time_range")) comp = new drawings.FibTimeRange(area);
    else if (name.equals("fib_ratio_timeline")) comp = new RatioTimeline(area);
    else if (name.equals("fib_bar_timeline")) comp = new FibNumberStudy(area);
    else if (name.equals("fib_range")) comp = new ProjectionLine(area);
    else if (name.equals("channel_retrace")) comp = new TimelineOptionY(area);
    else if (name.equals("channel_extension")) comp = new TimelineOptionI(area);
    else if (name.equals("regression_retrace")) comp = new RegressionDeviationStudy(area);
    else if (name.equals("regression_extension")) comp = new RegressionLineStudy(area);
    else if (name.equals("regression_fan")) comp = new RegressionBandStudy(area);
    else if (name.equals("regression_circle")) comp = new RegressionChannelStudy(area);
    else if (name.equals("regression_arc")) comp = new LinearRegressionStudy(area);
    else if (name.equals("regression_half_arc")) comp = new RegressionBarStudy(area);
    else if (name.equals("reg_channel_retrace")) comp = new RegressionSlopeStudy(area);
    else if (name.equals("reg_channel_ext")) comp = new RegressionExtensionStudy(area);
    else if (name.equals("fork_top")) comp = new AndrewsPitchforkStudy(area);
    else if (name.equals("fork_bottom")) comp = new AndrewsPitchforkBottom(area);
    else if (name.equals("fork_center")) comp = new AndrewsPitchforkCenter(area);
    else if (name.equals("balloon_callout")) comp = new BalloonCallout(area);
    else if (name.equals("line_callout")) comp = new LineCallout(area);
    else if (name.equals("box_callout")) comp = new BoxCallout(area);
    else if (name.equals("annotation")) comp = new AnnotationCallout(area);
    else if (name.equals("curly_annotation")) comp = new CurlyCallout(area);
    else if (name.equals("note")) comp = new Note(area);
    else if (name.equals("comment")) comp = new Comment(area);
    else if (name.equals("ellipse")) comp = new Ellipse(area);
    else if (name.equals("box")) comp = new BoxComponent(area);
    else if (name.equals("rounded_box")) comp = new ShadedRegion(area);
    else if (name.equals("triangle_shape")) comp = new TriplePointTool(area);
    else if (name.equals("quadrilateral")) comp = new QuadPointDrawing(area);
    else if (name.equals("arrow")) comp = new CurvedLine(area);
    else if (name.equals("curve1")) comp = new TriCallout(area);
    else if (name.equals("curve2")) comp = new QuadCallout(area);
    else if (name.equals("curly_brace")) comp = new BraceComponent(area);
    else if (name.equals("square_brace")) comp = new SquareBrace(area);
    else if (name.equals("triangle_up")) comp = new UpTriangleMarker(area);
    else if (name.equals("triangle_down")) comp = new DownTriangleMarker(area);
    else if (name.equals("arrow_up")) comp = new UpArrowMarker(area);
    else if (name.equals("arrow_down")) comp = new ArrowDownMarker(area);
    else if (name.equals("arrow_right")) comp = new RightArrowMarker(area);
    else if (name.equals("arrow_left")) comp = new LeftArrowMarker(area);
    else if (name.equals("circle_marker")) comp = new CircleMarker(area);
    else if (name.equals("square_marker")) comp = new SquareMarker(area);
    else if (name.equals("diamond_marker")) comp = new DiamondMarker(area);
    else if (name.equals("octogon_marker")) comp = new OctagonMarker(area);
    else if (name.equals("price_label_marker")) comp = new PriceLabelMarker(area);
    else if (name.equals("marker_zero")) comp = new ZeroMarker(area);
    else if (name.equals("marker_one")) comp = new MarkerStudyONE(area);
    else if (name.equals("marker_two")) comp = new MarkerStudyTWO(area);
    else if (name.equals("marker_three")) comp = new MarkerStudyTHREE(area);
    else if (name.equals("marker_four")) comp = new MarkerStudyFOUR(area);
    else if (name.equals("marker_five")) comp = new MarkerStudyFIVE(area);
    else if (name.equals("marker_six")) comp = new MarkerStudySIX(area);
    else if (name.equals("marker_seven")) comp = new MarkerStudySEVEN(area);
    else if (name.equals("marker_eight")) comp = new MarkerStudyEIGHT(area);
    else if (name.equals("marker_nine")) comp = new MarkerStudyNINE(area);
    else if (name.equals("marker_a")) comp = new MarkerStudyA(area);
    else if (name.equals("marker_b")) comp = new MarkerStudyB(area);
    else if (name.equals("marker_c")) comp = new MarkerStudyC(area);
    else if (name.equals("marker_d")) comp = new MarkerStudyD(area);
    else if (name.equals("marker_e")) comp = new MarkerStudyE(area);
    else if (name.equals("marker_w")) comp = new MarkerStudyW(area);
    else if (name.equals("marker_x")) comp = new MarkerStudyX(area);
    else if (name.equals("marker_y")) comp = new YMarker(area);
    else if (name.equals("marker_z")) comp = new ZMarker(area);
    else if (name.equals("marker_qm")) comp = new MarkerStudyQM(area);
    else if (name.equals("gann_2x1")) comp = new RotatedGrid2x1(area);
    else if (name.equals("gann_3x1")) comp = new RotatedGrid3x1(area);
    else if (name.equals("gann_4x1")) comp = new RotatedGrid4x1(area);
    else if (name.equals("gann_8x1")) comp = new RotatedGrid8x1(area);
    else if (name.equals("gann_16x1")) comp = new RotatedGrid16x1(area);
    else if (name.equals("gann_1x2")) comp = new RotatedGrid1x2(area);
    else if (name.equals("gann_1x3")) comp = new RotatedGrid1x3(area);
    else if (name.equals("gann_1x4")) comp = new RotatedGrid1x4(area);
    else if (name.equals("gann_1x8")) comp = new RotatedGrid1x8(area);
    else if (name.equals("gann_1x16")) comp = new RotatedGrid1x16(area);
    else if (name.equals("gann_fan")) comp = new GannFanUp(area);
    else if (name.equals("gann_grid")) comp = new GannGrid(area);
    else if (name.equals("pyrapoint")) comp = new PyramidPoint(area);
    else if (name.equals("cross_square")) comp = new CrossSquareTool(area);
    else if (name.equals("rotatable_square")) comp = new RotatableSquare(area);
    else if (name.equals("gann_retrace")) comp = new TwoPointLineTool(area);
    else if (name.equals("gann_extension")) comp = new GannSteepFan(area);
    else if (name.equals("gann_circle")) comp = new GannSquareDown(area);
    else if (name.equals("gann_arc")) comp = new GannSquareUp(area);
    else if (name.equals("gann_half_arc")) comp = new GannFanDown(area);
    else if (name.equals("gann_wedge")) comp = new SimpleTool(area);
    else if (name.equals("gann_ratio")) comp = new FourPointTool(area);
    else if (name.equals("gann_expansion")) comp = new GannFanThreePoint(area);
    else if (name.equals("gann_range")) comp = new SingleGannTool(area);
    else if (name.equals("gann_box")) comp = new GannDefault(area);
    else if (name.equals("gann_ratio_grid")) comp = new DefaultPointTool(area);
    else if (name.equals("gann_src_price_range")) comp = new QuadGannTool(area);
    else if (name.equals("gann_src_time_range")) comp = new GannSourceTimeRangeTool(area);
    else if (name.equals("gann_time_range")) comp = new FourPointCurveTool(area);
    else if (name.equals("gann_ratio_timeline")) comp = new RatioTimelineTool(area);
    else if (name.equals("impulse")) comp = new ImpulseWave(area);
    else if (name.equals("leading_diagonal")) comp = new LeadingDiagonalWave(area);
    else if (name.equals("ending_diagonal")) comp = new EndingDiagonalWave(area);
    else if (name.equals("abc_correction")) comp = new CorrectionWave(area);
    else if (name.equals("triangle")) comp = new TriangleWave(area);
    else if (name.equals("triangle9")) comp = new NineWaveTriangle(area);
    else if (name.equals("combination")) comp = new CombinationWave(area);
    else if (name.equals("triple_combination")) comp = new PresetTripleCombo(area);
    else if (name.equals("impulse_bear")) comp = new DefaultImpulseWave(area);
    else if (name.equals("leading_diagonal_bear")) comp = new SampleLeadingDiagonalWave(area);
    else if (name.equals("ending_diagonal_bear")) comp = new EndingDiagonalAltWave(area);
    else if (name.equals("abc_correction_bear")) comp = new InverseCorrectionWave(area);
    else if (name.equals("triangle_bear")) comp = new BasicTriangle(area);
    else if (name.equals("triangle9_bear")) comp = new ExtendedTriangle(area);
    else if (name.equals("combination_bear")) comp = new ZigzagWavePattern(area);
    else if (name.equals("triple_combination_bear")) comp = new PresetDoubleCombo(area);
    else if (name.equals("talnetia")) comp = new TalnetiaPattern(area);
    else if (name.equals("talnetia_bear")) comp = new TalnetiaAltPattern(area);
    else if (name.equals("butterfly")) comp = new ButterflyPattern(area);
    else if (name.equals("butterfly_bear")) comp = new ButterflyInvertedPattern(area);
    else if (name.equals("crab")) comp = new CrabPattern(area);
    else if (name.equals("crab_bear")) comp = new CrabInvertedPattern(area);
    else if (name.equals("deep_crab")) comp = new DeepCrabPattern(area);
    else if (name.equals("deep_crab_bear")) comp = new DeepCrabAltPattern(area);
    else if (name.equals("bat")) comp = new BatPattern(area);
    else if (name.equals("bat_bear")) comp = new BatInvertedPattern(area);
    else if (name.equals("alt_bat")) comp = new AltBatPattern(area);
    else if (name.equals("alt_bat_bear")) comp = new AltBatInvertedPattern(area);
    else if (name.equals("shark")) comp = new SharkPattern(area);
    else if (name.equals("shark_bear")) comp = new SharkTalnetia(area);
    else if (name.equals("cypher")) comp = new CypherPattern(area);
    else if (name.equals("cypher_bear")) comp = new CypherPattern2(area);
    else if (name.equals("abcd")) comp = new AbcdTalnetia(area);
    else if (name.equals("abcd_bear")) comp = new AbcdPattern(area);
    else if (name.equals("alt_abcd")) comp = new AltAbcdPattern(area);
    else if (name.equals("alt_abcd_bear")) comp = new AltAbcdInvertedPattern(area);
    else if (name.equals("fiveo")) comp = new FiveOPattern(area);
    else if (name.equals("fiveo_bear")) comp = new FiveOAltPattern(area);
    else if (name.equals("three_drives")) comp = new ThreeDrivesTalnetia(area);
    else if (name.equals("three_drives_bear")) comp = new ThreeDrivesVariantTalnetia(area);
    else if (name.equals("ofa_volume_profile")) comp = new VolumeProfileStudy(area);

    // Only AbstractDrawComponent exposes the ChartDrawing study that carries the source id and the
    // stored-default XML. Setting the source id before the defaults load ties the drawing to the
    // name it was created under even when no defaults exist.
    if (comp instanceof AbstractDrawComponent) {
      ChartDrawing item = ((AbstractDrawComponent)comp).getStudy();
      item.setSourceId(name);

      // Apply the stored defaults for this component type, keeping its points and id
      ElementDefault def = ElementDefault.find("component;" + name);
      // Defaults apply only when a record exists under "component;" plus the name (for example
      // "component;fork"), its config is not empty and its type is COMPONENT. In every other case
      // the component keeps its constructor settings without any error.
      if (def != null && !CommonUtils.isEmpty(def.getConfig()) && def.getType() == Enums.ElementType.COMPONENT) {
        try {
          // The id is read before the load so it can be written back afterwards. The source id and
          // id in the stored XML then cannot replace those of the newly built component.
          Object id = comp.getID();
          // The stored config is XML text; it is parsed and its root element is handed to the
          // study, which loads everything from it except the points.
          item.loadKeepingPoints(HttpUtil.parseXmlString(def.getConfig()).getDocumentElement());
          // Set a second time because the loaded XML may carry its own source id; this keeps the
          // name the caller asked for.
          item.setSourceId(name);
          item.setId(id);
        }
        catch (Exception e) {
          // Any failure in parsing or loading is only logged, with a second line holding the raw
          // config. The component is still returned, with whatever state the study had reached
          // when the exception was thrown.
          CommonUtils.AppLogger.warning("Components::create() error creating component: " + name + " from defaults: " + e.getMessage());
          CommonUtils.AppLogger.warning(def.getConfig());
        }
      }
    }

    // Independent of the branch above: a component of both types gets its stored defaults first
    // and then the ratio preset on top.
    if (comp instanceof DrawingComponent) {
      Enums.RatioComponent c = ((DrawingComponent)comp).getRatioComponent();
      // A ratio component with no stored preset is left unchanged.
      RatioPreset preset = ChartDefaults.getRatioPresetOrNull(c);
      if (preset != null) preset.apply(((DrawingComponent)comp).getRatioDrawing());
    }
    // Null for an unknown name; otherwise the configured component, even if loading its defaults
    // failed.
    return comp;
  }

  /**
   * Creates an entry order with the instrument's defaults, registers it with OrderDirectory and
   * then opens the order dialog on it.
   */
  public static void createAndShowOrder(MWInstrument instr, Enums.OrderAction action, Account account) {
    OrderPreset preset = instr.getOrderPreset();
    // LMT is the fallback when the instrument has no order preset; a preset's order type replaces
    // it.
    Enums.OrderType ot = Enums.OrderType.LMT;
    if (preset != null) ot = preset.getOrderType();
    // A null account falls back to the instrument's default account, because the order constructor
    // reads the account id at once.
    if (account == null) account = ServiceHome.getDefaultAccountFor(instr);

    MWOrder order = new MWOrder(account.getAccountID(), instr, action, ot);
    // Runs before the TIF and quantity calls, so the instrument's default TIF and quantity win
    // over whatever setFromDefaults set.
    order.setFromDefaults();
    order.setTif(instr.getDefaultTIF());
    order.setQuantity(instr.getDefaultQuantity());

    // The order is registered in the directory before the dialog is shown, so the dialog works on
    // an order that already exists there.
    OrderDirectory.createOrder(order);
    new OrderDialog2(order).show();
  }

  /**
   * Gives an empty list for a null instrument. With an account, the lookup uses the instrument's
   * variant for that account's service type. Open orders for a replay account are filtered down to
   * that account's id. For a non-replay or null account, every open order for the instrument is
   * returned whatever its account.
   */
  public static List getOpenOrdersFor(MWInstrument instr, Account account, boolean includeChildren) {
    List orders = new ArrayList();
    if (instr == null) return orders;
    // Switches to the instrument object for the account's service type, so the id looked up below
    // belongs to that service.
    if (account != null) instr = instr.getInstrument(account.getServiceType());
    orders = OrderDirectory.getOpenOrders(instr.getId());
    if (account != null && account.isReplayAccount()) {
      // Iterates over a copy so that removing from orders inside the loop does not disturb the
      // iterator walking the list.
      List remove = new ArrayList(orders);
      for (Iterator it=remove.iterator(); it.hasNext(); ) {
        MWOrder o = (MWOrder)it.next();
        // Orders whose account id differs from the replay account are dropped. CommonUtils.equal
        // compares the two ids as values, so the check does not rely on identity.
        if (!CommonUtils.equal(o.getAccountID(), account.getAccountID())) orders.remove(o);
      }
    }
    return orders;
  }

  /**
   * Returns at once when there is nothing to cancel. Otherwise the cancel runs through
   * ComponentFactory.runWithOwner instead of on the calling thread.
   */
  public static void cancelOpenOrders(MWInstrument instr, Account account, Refreshable2 parent) {
    // Cancellation always works on the top-level lookup (false for includeChildren), scoped by the
    // same account rules as getOpenOrdersFor.
    List orders = getOpenOrdersFor(instr, account, false);
    if (CommonUtils.isEmpty(orders)) return;
    // The lambda captures the order list built above, so the cancel acts on the orders open at the
    // moment of this call.
    com.melsanex.platform.common.ComponentFactory.runWithOwner(()-> ServiceHome.cancelOrdersSafely(orders, parent), parent);
  }

  /**
   * Prepares child for use under parent: it is marked as a non-entry order and takes the parent's
   * account. If the parent is already filled and a position exists under its trade id, the child
   * is tied to that position. The position's account id replaces the parent's when it is not
   * empty. Linking to the parent happens last, after the child is fully set up.
   */
  public static void linkChildOrder(MWOrder parent, MWOrder child) {
    child.setEntryOrder(false);
    child.setAccountID(parent.getAccountID());
    if (parent.isFilled()) {
      Position p = PositionDirectory.find(parent.getTradeId());
      if (p != null) {
        if (!CommonUtils.isEmpty(p.getAccountId()))
          child.setAccountID(p.getAccountId());
        child.setPosition(p);
      }
    }
    parent.setChildOrder(child);
  }

  /**
   * Builds a limit exit for parent and links it as a child. When parent is filled but no position
   * is found under its trade id, createLimitExitOrder gives null; nothing is linked then, and the
   * null is returned.
   */
  public static MWOrder createTakeProfitOrder(MWOrder parent) {
    MWOrder child = createLimitExitOrder(parent);
    if (child != null) parent.setChildOrder(child);
    return child;
  }

  /**
   * A filled parent takes its exit from its position. Otherwise the exit is on the opposite side,
   * priced limitOffset ticks beyond the parent's price. Example: limit offset 20, min tick 0.25, a
   * buy limit at 100 gives a sell limit at 100 + 5.0 = 105; for a sell parent at 100 it gives a
   * buy limit at 95.
   */
  public static MWOrder createLimitExitOrder(MWOrder parent) {
    if (parent.isFilled()) {
      Position p =  PositionDirectory.find(parent.getTradeId());
      return createLimitOrderFromPosition(p);
    }

    Object res;
    Enums.OrderAction sa = parent.isBuy() ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    MWInstrument instr = parent.getInstrument();
    OrderPreset preset = instr.getOrderPreset();

    float price;
    // The preset offset is in ticks; multiplying by the minimum tick turns it into a price
    // distance.
    float offset = (float)(preset.getLimitOffset() * instr.getMinTick());
    // The sign puts the target on the profit side of the parent: above for a buy parent, below for
    // a sell parent.
    if (parent.isSell()) offset = -offset;
    // The base price follows the parent's type: its limit price, its trail price for trail orders,
    // otherwise its aux price.
    if (parent.isLimit()) price = parent.getLimitPrice();
    else if (parent.isTrail()) price = parent.getTrailPrice();
    else price = parent.getAuxPrice();
    price += offset;

    Account account = parent.getAccount();
    // Prompts are used only for hedging accounts while the user setting is on; the flag is handed
    // to createOrder as its prompt argument.
    boolean showPrompts = account.isHedging() && ChartDefaults.isShowPrompts();

    if (showPrompts) {
      // In prompt mode the computed price is replaced by a positive value of limitOffset / 10. For
      // example, an offset of 20 or -20 gives 2.0.
      price = preset.getLimitOffset() / 10f;
      if (price < 0) price = -price;
      res = OrderDirectory.createOrder(parent.getAccountID(), instr, parent.getOrderId(), sa, parent.getQuantity(), price, 0, Enums.OrderType.LMT, parent.getTif(), parent.getGTD(), true, parent.getReplayInstrument());
    }
    else
      res = OrderDirectory.createOrder(parent.getAccountID(), instr, parent.getOrderId(), sa, parent.getQuantity(), price, 0, Enums.OrderType.LMT, parent.getTif(), parent.getGTD(), false, parent.getReplayInstrument());
    // The same call is made in both branches; only the price and the prompt flag differ, and the
    // limit price goes in the slot before the zero.
    return (MWOrder)res;
  }

  /**
   * Adds the trail stop first and the take-profit limit second, each linked to parent by its own
   * setChildOrder call.
   */
  public static void attachExitOrders(MWOrder parent) {
    attachTrailOrder(parent);
    createTakeProfitOrder(parent);
  }

  /**
   * Same pairing as attachExitOrders, but with a fixed stop loss in place of the trail: stop
   * first, then the take-profit limit.
   */
  public static void attachStopLossOrders(MWOrder parent) {
    createStopLossOrder(parent);
    createTakeProfitOrder(parent);
  }

  /**
   * Links the stop exit only when one was created. A filled parent with no position under its
   * trade id gives null, which is returned without linking anything.
   */
  public static MWOrder createStopLossOrder(MWOrder parent) {
    MWOrder child = createStopExitOrder(parent);
    if (child != null) parent.setChildOrder(child);
    return child;
  }

  /**
   * Compares by identity, not equals. The orders are related if either is the other's parent, or
   * if both share the same non-null parent. Example: two children of P give true. Two top-level
   * orders give false. An order compared with itself gives true only if it has a parent.
   */
  public static boolean areRelatedOrders(MWOrder o1, MWOrder o2) {
    if (o1 == null || o2 == null) return false;
    if (o1.getParentOrder() == o2) return true;
    if (o2.getParentOrder() == o1) return true;
    if (o1.getParentOrder() != null && o1.getParentOrder() == o2.getParentOrder()) return true;
    return false;
  }

  /**
   * A filled parent takes its stop from its position. Otherwise the stop is placed on the opposite
   * side, stopOffset ticks on the losing side of the parent's price. Example: stop offset 10, min
   * tick 0.5, a buy parent at 100 gives a sell stop at 95; a sell parent at 100 gives a buy stop
   * at 105.
   */
  public static MWOrder createStopExitOrder(MWOrder parent) {
    if (parent.isFilled()) {
      Position p = PositionDirectory.find(parent.getTradeId());
      return createStopOrderFromPosition(p);
    }

    MWInstrument instr = parent.getInstrument();
    Enums.OrderAction sa = parent.isBuy() ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    OrderPreset preset = instr.getOrderPreset();
    float price;
    float offset = (float)(preset.getStopOffset() * instr.getMinTick());
    // The sign here depends on isBuy, where the limit exit uses isSell. Either way the stop ends
    // up below a buy parent's price and above a sell parent's price.
    if (parent.isBuy()) offset = -offset;
    if (parent.isLimit()) price = parent.getLimitPrice();
    else if (parent.isTrail()) price = parent.getTrailPrice();
    else price = parent.getAuxPrice();
    price += offset;

    Account account = parent.getAccount();
    boolean showPrompts = account.isHedging() && ChartDefaults.isShowPrompts();
    Object res;
    if (showPrompts) {
      // In prompt mode the price becomes a non-positive value of stopOffset / 10. For example, an
      // offset of 10 or -10 gives -1.0.
      price = preset.getStopOffset() / 10f;
      if (price > 0) price = -price;
      // For STP orders the price goes in the slot after the zero, the opposite of the LMT calls.
      res = OrderDirectory.createOrder(parent.getAccountID(), instr, parent.getOrderId(), sa, parent.getQuantity(), 0, price, Enums.OrderType.STP, parent.getTif(), parent.getGTD(), true, parent.getReplayInstrument());
    }
    else
      res = OrderDirectory.createOrder(parent.getAccountID(), instr, parent.getOrderId(), sa, parent.getQuantity(), 0, price, Enums.OrderType.STP, parent.getTif(), parent.getGTD(), false, parent.getReplayInstrument());
    return (MWOrder)res;
  }

  /**
   * Builds a GTC stop that closes the whole position. Quantity is the absolute position size, the
   * position's ticket is passed as the parent id, and the order is marked non-entry and tied to
   * the position. A null position gives null.
   */
  public static MWOrder createStopOrderFromPosition(Position p) {
    if (p == null) return null;
    // A positive quantity (long) exits with SELL. Zero or a negative quantity (short) exits with
    // BUY.
    Enums.OrderAction sa = p.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    // The stop price comes from ComponentFactory.computeStopPrice, using the position's ticker and
    // whether it is short, with false as the last argument.
    float price = com.melsanex.platform.common.ComponentFactory.computeStopPrice(p.getTicker(), p.getQuantity() < 0, false);
    String account = p.getAccountId();
    // A position without an account id uses the default account for its instrument.
    if (CommonUtils.isEmpty(account)) account = ServiceHome.getDefaultAccountIdFor(p.getInstrument());
    MWOrder o = OrderDirectory.createOrder(account, p.getInstrument(), p.getTicket(), sa, Math.abs(p.getQuantity()), 0, price, Enums.OrderType.STP, Enums.TIF.GTC, null, false, p.getReplayInstrument());
    o.setEntryOrder(false);
    o.setPosition(p);
    return o;
  }

  /**
   * Same as createStopOrderFromPosition, except that the price comes from computeTrailPrice and
   * the order type is TRAIL.
   */
  public static MWOrder createTrailOrderFromPosition(Position p) {
    if (p == null) return null;
    Enums.OrderAction sa = p.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    float price = com.melsanex.platform.common.ComponentFactory.computeTrailPrice(p.getTicker(), p.getQuantity() < 0, false);
    String account = p.getAccountId();
    if (CommonUtils.isEmpty(account)) account = ServiceHome.getDefaultAccountIdFor(p.getInstrument());
    // The trail value goes in the second price slot, after the zero, just as the stop price does
    // for STP.
    MWOrder o = OrderDirectory.createOrder(account, p.getInstrument(), p.getTicket(), sa, Math.abs(p.getQuantity()), 0, price, Enums.OrderType.TRAIL, Enums.TIF.GTC, null, false, p.getReplayInstrument());
    o.setEntryOrder(false);
    o.setPosition(p);
    return o;
  }

  /**
   * Same pattern for a take-profit limit: the price comes from computeLimitPrice and goes in the
   * first price slot, with order type LMT.
   */
  public static MWOrder createLimitOrderFromPosition(Position p) {
    if (p == null) return null;
    Enums.OrderAction sa = p.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    float price = com.melsanex.platform.common.ComponentFactory.computeLimitPrice(p.getTicker(), p.getQuantity() < 0, false);
    String account = p.getAccountId();
    if (CommonUtils.isEmpty(account)) account = ServiceHome.getDefaultAccountIdFor(p.getInstrument());
    MWOrder o = OrderDirectory.createOrder(account, p.getInstrument(), p.getTicket(), sa, Math.abs(p.getQuantity()), price, 0, Enums.OrderType.LMT, Enums.TIF.GTC, null, false, p.getReplayInstrument());
    o.setEntryOrder(false);
    o.setPosition(p);
    return o;
  }

  /**
   * Links the trail stop only when one was created; returns null when a filled parent has no
   * position under its trade id.
   */
  public static MWOrder attachTrailOrder(MWOrder parent) {
    MWOrder child = createTrailStopOrder(parent);
    if (child != null) parent.setChildOrder(child);
    return child;
  }

  /**
   * Create a trail stop exit order for the given parent order.
   *
   * @param parent the parent order.
   * @return the trail stop order
   */
  public static MWOrder createTrailStopOrder(MWOrder parent) {
    // A filled parent's exit is built from its position, so it uses the position's account and
    // quantity rather than the parent's settings.
    if (parent.isFilled()) {
      Position p = PositionDirectory.find(parent.getTradeId());
      return createTrailOrderFromPosition(p);
    }

    Object res;

    Account account;
    boolean showPrompts;

    Enums.OrderAction sa = parent.isBuy() ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
    MWInstrument instr = parent.getInstrument();
    account = parent.getAccount();

    // For net-orders accounts the prompt flag follows the user's show-prompts setting. For all
    // other accounts it is set from isNeitherSimulatedNorLive. The same flag then selects the
    // pricing mode in computeTrailPrice and is passed on to createOrder.
    if (ServiceHome.isNetOrdersAccount(account))
      showPrompts = ChartDefaults.isShowPrompts();
    else
      showPrompts = ServiceHome.isNeitherSimulatedNorLive(account);

    // Depending on the account and the prompt flag, the value is either an absolute distance, a
    // negative prompt value or a price level.
    float amount = computeTrailPrice(parent, showPrompts);

    res = OrderDirectory.createOrder(parent.getAccountID(), instr, parent.getOrderId(), sa, parent.getQuantity(), 0, amount, Enums.OrderType.TRAIL, parent.getTif(), parent.getGTD(), showPrompts, parent.getReplayInstrument());

    return (MWOrder)res;
  }

  /**
   * Returns one of three kinds of value. With absolute trail offsets it returns the distance,
   * trailOffset × minTick. In prompt mode it returns -trailOffset / 10. Otherwise it returns a
   * price level that distance away from the parent's price, floored at zero.
   */
  public static float computeTrailPrice(MWOrder parent, boolean showPrompts) {
    Account account = parent.getAccount();
    float amount;
    OrderPreset preset = parent.getInstrument().getOrderPreset();
    amount = (float)preset.getTrailOffset() * (float)parent.getInstrument().getMinTick();

    if (ServiceHome.usesAbsoluteTrailOffset(account)) {
      // Example: trail offset 15 and min tick 0.25 give 3.75. The value is returned at once, so
      // the zero floor below never runs for this mode.
      return Math.abs(amount);
    }
    else if (showPrompts) {
      // Example: a trail offset of 15 gives -1.5. This also returns at once, so a negative result
      // is kept and is not floored.
      return -1 * preset.getTrailOffset() / 10f;
    }

    else {
      // The base is the parent's order price, or its trail price when the parent is itself a trail
      // order.
      float marketPrice = parent.getOrderPrice();
      if (parent.isTrail()) marketPrice = parent.getTrailPrice();
      // A sell parent's trail sits above its price and a buy parent's below. Example: buy at 100
      // with a 3.75 distance gives 96.25; sell at 100 gives 103.75.
      if (parent.isSell())
        amount = marketPrice + amount;
      else
        amount = marketPrice - amount;
    }

    // Stops the level going below zero. Example: buy at 2.0 with a 3.75 distance gives -1.75,
    // which becomes 0.
    if (amount < 0) amount = 0f;
    return amount;
  }

  /**
   * Sets processing on the calling thread so the graph shows busy at once, then does the work on a
   * Context task. The finally block clears the flag however the task ends, including when an
   * exception other than MWException escapes a create or submit call.
   */
  public static void submitOrderCombo(PriceGraph graph, Enums.OrderCombo combo, float price) {
    graph.setProcessing(true);
    Context.submitTask(()-> {
      graph.setProcessing(true);
      try {
        Enums.OrderCombo orderCombo = combo;
        OrderPreset preset;
        MWInstrument instr = graph.getAlertInstrument();
        preset = instr.getOrderPreset();
        Ticker ticker = Ticker.getTicker(instr);
        int qty = instr.getDefaultQuantity();
        Enums.TIF tif = instr.getDefaultTIF();
        float limit1;
        float stop1;
        CompositeGraphView view = graph.getCompositeView();
        // Without a preset, both the limit and the stop offsets default to 10 ticks.
        int limitOff = 10;
        if (preset != null) limitOff = preset.getLimitOffset();
        int stopOff = 10;
        if (preset != null) stopOff = preset.getStopOffset();

        // diff is the distance from the clicked price to the live ticker midpoint. It is worked
        // out before the replay midpoint below replaces midPrice.
        float midPrice = ticker.getMidpoint();
        float diff = Math.abs(midPrice - price);
        boolean replay = view.isReplaying();
        String accountID = view.getOwner().getAccount().getAccountID();

        // During replay, midPrice comes from the replay instrument, so every side and price choice
        // below is made against the replayed market.
        if (replay) midPrice = view.getInstrumentLink().getMidpoint();

        // limit1 and stop1 are the second legs of the OCO pairs, placed on the far side of the
        // midpoint from the price. Example: mid 100, min tick 0.25, 10-tick offsets: a price of 98
        // gives 102.5 for both; a price of 103 gives 97.5 for both.
        if (price <= midPrice) {
          limit1 = midPrice + (float)limitOff * (float)instr.getMinTick();
          stop1 = midPrice + (float)stopOff * (float)instr.getMinTick();
        }

        else {
          limit1 = midPrice - (float)limitOff * (float)instr.getMinTick();
          stop1 = midPrice - (float)stopOff * (float)instr.getMinTick();
        }

        // Mirror prices at the same distance on each side of mid. Example: mid 100, price 104,
        // diff 4: limit2 and stop3 are 96, stop2 and limit3 are 104.
        float limit2 = midPrice - diff;
        float stop2 = midPrice + diff;
        float limit3 = midPrice + diff;
        float stop3 = midPrice - diff;
        List orders = new ArrayList();
        // Turns on order display on the owning chart so the new orders are visible once placed.
        view.getOwner().setShowOrders(true);

        // Without the AUTO_TRAIL feature, combos backed by an IxlaNor trail are downgraded to a
        // plain stop order.
        if (!Entitlements.hasFeature(Enums.Feature.AUTO_TRAIL)) if (orderCombo.isIxlaNor()) orderCombo = Enums.OrderCombo.STOP;

        Instrument replayInstr = view.getInstrumentLink();
        // The replay instrument is passed on only in replay mode; otherwise null goes to every
        // create call.
        if (!replay) replayInstr = null;

        // Limit-type entries SELL when the price is above mid, stop-type entries SELL when it is
        // below. A price exactly at mid gives BUY in both cases. A combo with no case here creates
        // nothing. MARKET through TRAIL only create the order in the directory, with no submit
        // call here.
        switch (orderCombo) {
          case MARKET:
            OrderDirectory.createMarketOrder(accountID, instr, price > midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, replayInstr);
            break;

          case LIMIT:
            OrderDirectory.createLimitOrder(accountID, instr, price > midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price, replayInstr);
            break;

          case STOP:
            OrderDirectory.createStopOrder(accountID, instr, price < midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price, replayInstr);
            break;

          case STOP_LIMIT:
            OrderDirectory.createStopLimitOrder(accountID, instr, price < midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price, replayInstr);
            break;

          case TRAIL:
            OrderDirectory.createTrailOrder(accountID, instr, price < midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price, replayInstr);
            break;

          case LIMIT_T:
            // The LIMIT_T to STOP_TL cases share one pattern: create the entry, attach the
            // children the combo names, then submit the entry together with them. o is declared
            // here and reused by later cases, which all share the switch's scope.
            MWOrder o = OrderDirectory.createLimitOrder(accountID, instr, price > midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price, replayInstr);
            attachTrailOrder(o);
            submitOrderWithChildren(o, view);
            break;

          case LIMIT_S:
            o = OrderDirectory.createLimitOrder(accountID, instr, price > midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price, replayInstr);
            // Only the stop loss is attached here, with no take-profit, unlike LIMIT_SL.
            createStopLossOrder(o);
            submitOrderWithChildren(o, view);
            break;

          case LIMIT_SL:
            o = OrderDirectory.createLimitOrder(accountID, instr, price > midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price, replayInstr);
            attachStopLossOrders(o);
            submitOrderWithChildren(o, view);
            break;

          case LIMIT_TL:
            o = OrderDirectory.createLimitOrder(accountID, instr, price > midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price, replayInstr);
            attachExitOrders(o);
            submitOrderWithChildren(o, view);
            break;

          case STOP_S:
            o = OrderDirectory.createStopOrder(accountID, instr, price < midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price, replayInstr);
            createStopLossOrder(o);
            submitOrderWithChildren(o, view);
            break;

          case STOP_SL:
            o = OrderDirectory.createStopOrder(accountID, instr, price < midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price, replayInstr);
            attachStopLossOrders(o);
            submitOrderWithChildren(o, view);
            break;

          case STOP_T:
            o = OrderDirectory.createStopOrder(accountID, instr, price < midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price, replayInstr);
            attachTrailOrder(o);
            submitOrderWithChildren(o, view);
            break;

          case STOP_TL:
            o = OrderDirectory.createStopOrder(accountID, instr, price < midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price, replayInstr);
            attachExitOrders(o);
            submitOrderWithChildren(o, view);
            break;

          case OCO_LIMIT:
            // First leg is a limit at the clicked price, second an opposite-side limit at limit1.
            // Example: mid 100, price 98: BUY limit at 98 and SELL limit at 102.5. Both are placed
            // together as an OCO pair.
            orders.add(OrderDirectory.createLimitOrder(accountID, instr, price > midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price, replayInstr));
            orders.add(OrderDirectory.createLimitOrder(accountID, instr, price < midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, limit1, replayInstr));
            submitOrderList(orders, view);
            break;

          case OCO_STOP:
            // Example: mid 100, price 98: SELL stop at 98 and BUY stop at stop1, 102.5. The second
            // leg's side test is reversed so the two legs are on opposite sides.
            orders.add(OrderDirectory.createStopOrder(accountID, instr, price < midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price, replayInstr));
            orders.add(OrderDirectory.createStopOrder(accountID, instr, price > midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, stop1, replayInstr));
            submitOrderList(orders, view);
            break;

          case OCO_LIMIT_STOP:
            // Both legs are on the same side, bracketing the midpoint. Example: mid 100, price
            // 104: SELL limit at 104 and SELL stop at 96. Price 96: BUY limit at 96 and BUY stop
            // at 104.
            orders.add(OrderDirectory.createLimitOrder(accountID, instr, price > midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price > midPrice ? stop2 : limit2, replayInstr));
            orders.add(OrderDirectory.createStopOrder(accountID, instr, price > midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price > midPrice ? stop3 : limit3, replayInstr));
            submitOrderList(orders, view);
            break;

          case PB_STOP:
            o = OrderDirectory.createStopOrder(accountID, instr, price < midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price, replayInstr);
            // A PullbackStopTrail is bound to the new stop by order id and loaded with the IxlaNor
            // settings of the chart's analysis. It is registered and added to the analysis before
            // the order is submitted.
            IxlaNor trail = new PullbackStopTrail();
            trail.setOrderId(o.getOrderId());
            ChartSettings sttgs = graph.getSettings();
            BarDataManager anal = sttgs.getAnalysis();
            trail.loadSettings(com.melsanex.platform.common.ComponentFactory.getIxlaNorSettings(anal));
            // Registration uses the order id, so the trail has to take the id before it is
            // registered.
            TriggerRegistry.register(o.getOrderId(), trail);
            com.melsanex.platform.common.ComponentFactory.addIxlaNor(anal, trail);
            submitSingleOrder(o, view);
            break;

          case ATR_STOP:
            o = OrderDirectory.createStopOrder(accountID, instr, price < midPrice ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, tif, qty, price, replayInstr);
            // trail, sttgs and anal were declared in the PB_STOP case and are in scope here too.
            // Each is assigned again before use, because jumping straight to this case leaves them
            // unassigned.
            trail = new AtrStopTrail();
            trail.setOrderId(o.getOrderId());
            sttgs = graph.getSettings();
            anal = sttgs.getAnalysis();
            trail.loadSettings(com.melsanex.platform.common.ComponentFactory.getIxlaNorSettings(anal));
            TriggerRegistry.register(o.getOrderId(), trail);
            com.melsanex.platform.common.ComponentFactory.addIxlaNor(anal, trail);
            // Like PB_STOP, the stop is placed alone, without OCO or bracket children, and the
            // trail registered above is bound to it.
            submitSingleOrder(o, view);
            break;
        }

      } finally { graph.setProcessing(false); }

    });
  }

  /**
   * Places the list as one OCO group. MWException is shown as a submit warning and not rethrown,
   * so the task goes on to clear processing.
   */
  private static void submitOrderList(List orders, CompositeGraphView view) {
    try {
      ServiceHome.placeOCOOrders2(orders, view);
    } catch (MWException e) { view.getDockPane().showWarning("TITLE_E_SUBMIT_ORDER", e.getMessage()); }
  }

  /**
   * Sends the entry together with its stop-or-trail child and its limit child. These are the
   * children that the attach and create helpers linked through setChildOrder.
   */
  private static void submitOrderWithChildren(MWOrder o, CompositeGraphView view) {
    try {
      ServiceHome.updateOrderBrackets(o, o.getStopTrailOrder(), o.getLimitOrder(), view);
    } catch (MWException e) { view.getDockPane().showWarning("TITLE_E_SUBMIT_ORDER", e.getMessage()); }
  }

  /**
   * Places one order with no linked orders, showing MWException as the same submit warning.
   */
  private static void submitSingleOrder(MWOrder o, CompositeGraphView view) {
    try {
      ServiceHome.placeOrder2(o, view);
    } catch (MWException e) { view.getDockPane().showWarning("TITLE_E_SUBMIT_ORDER", e.getMessage()); }
  }



}
