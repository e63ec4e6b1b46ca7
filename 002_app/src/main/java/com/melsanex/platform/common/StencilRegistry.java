/*
 * Builds the chart drawing-tool palette and ties each palette entry to the class that draws it.
 * initStencils checks the current entitlements. For each one granted, it appends a titled section
 * of item-name strings to a new list, then publishes that list in the static stencils field, which
 * getStencils reads back. registerComponents separately gives ComponentRegistry one ComponentData
 * per id, joining a drawing class, a localized label, an icon image path and a ComponentIcon, and
 * then adds an OrderHelper factory. Both methods get their display text through localize, which
 * falls back across three message sources.
 */
package com.melsanex.platform.common;

import app.api.ImageCache;
import app.drawing.AngleWedge;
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
import app.drawing.FreeFormWedgeDrawing;
import app.drawing.FreeFormWedgeTemplate;
import app.drawing.HorizontalLine;
import app.drawing.HorizontalLineTemplate;
import app.drawing.LeftPriceLabel;
import app.drawing.LinearRegressionLine;
import app.drawing.PrimaryAnchorTemplate;
import app.drawing.PriceRange;
import app.drawing.QuadLineDrawing;
import app.drawing.QuadPointDrawing;
import app.drawing.RangeTool;
import app.drawing.Rectangle2;
import app.drawing.RegressionChannel2;
import app.drawing.RegressionStdChannel;
import app.drawing.ResistanceBrace;
import app.drawing.RightPriceLabel;
import app.drawing.SchiffFork;
import app.drawing.SecondaryAnchorTemplate;
import app.drawing.SpeedLines;
import app.drawing.SquareWedge;
import app.drawing.TimeLabel;
import app.drawing.TimeRange;
import app.drawing.TopTimeLabel;
import app.drawing.TrendLine;
import app.drawing.TriangleDrawing;
import app.drawing.TriplePointTool;
import app.drawing.VerticalLineTemplate;
import app.drawing.ZigZagTemplate;
import app.draw.AnnotationCallout;
import app.draw.BalloonCallout;
import app.draw.BoxCallout;
import app.draw.BoxComponent;
import app.draw.BraceComponent;
import app.draw.CurlyCallout;
import app.draw.CurvedLine;
import app.draw.Ellipse;
import app.draw.LineCallout;
import app.draw.Note;
import app.draw.QuadCallout;
import app.draw.ShadedRegion;
import app.draw.SquareBrace;
import app.draw.TriCallout;
import app.markers.ArrowDownMarker;
import app.markers.CircleMarker;
import app.markers.DiamondMarker;
import app.markers.DownTriangleMarker;
import app.markers.MarkerStudyEIGHT;
import app.markers.MarkerStudyFIVE;
import app.markers.MarkerStudyFOUR;
import app.markers.LeftArrowMarker;
import app.markers.DefaultMarkerStudy;
import app.markers.MarkerStudyNINE;
import app.markers.OctagonMarker;
import app.markers.MarkerStudyONE;
import app.markers.PriceLabelMarker;
import app.markers.RightArrowMarker;
import app.markers.MarkerStudySEVEN;
import app.markers.MarkerStudySIX;
import app.markers.SquareMarker;
import app.markers.MarkerStudyTHREE;
import app.markers.MarkerStudyTWO;
import app.markers.UpArrowMarker;
import app.markers.UpTriangleMarker;
import app.markers.ZeroMarker;
import app.quameto.CrossSquareTool;
import app.quameto.DefaultPointTool;
import app.quameto.FourPointCurveTool;
import app.quameto.FourPointTool;
import app.quameto.GannDefault;
import app.quameto.GannFanDown;
import app.quameto.GannFanThreePoint;
import app.quameto.GannFanUp;
import app.quameto.GannGrid;
import app.quameto.GannSquareDown;
import app.quameto.GannSquareUp;
import app.quameto.GannSourceTimeRangeTool;
import app.quameto.GannSteepFan;
import app.quameto.PyramidPoint;
import app.quameto.QuadGannTool;
import app.quameto.RatioTimelineTool;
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
import drawings.FibTimeRange;
import drawings.FourPointLine;
import drawings.FourPointPolygon;
import drawings.InfoLine;
import drawings.LinearRegressionStudy;
import drawings.Measurement;
import drawings.ProjectionLine;
import drawings.RatioTimeline;
import drawings.RegressionBarStudy;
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
import belviren.AbcdTalnetia;
import belviren.AbcdPattern;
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
import app.ui.folder.SectionModel;
import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.draw.component.ComponentData;
import com.melsanex.common.ui.draw.component.ComponentIcon;
import com.melsanex.common.ui.draw.component.ComponentRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members, so every caller shares the one stencils list and the same
 * registration code. No instance state takes part in either method.
 */
public final  class StencilRegistry 
{
  // Stencil sections built by initStencils (raw List)
  private static List stencils = null;

  /**
   * Returns the list from the latest initStencils call, or null if initStencils has not run yet,
   * so code reached before initialization must handle null. The reference itself is handed out,
   * not a copy. The raw field goes out as List<SectionModel> by unchecked conversion; it holds
   * SectionModel objects only because initStencils adds nothing else. A later initStencils call
   * replaces the field with a fresh list, and a caller still holding the earlier reference keeps
   * seeing the old sections.
   */
  public static List<SectionModel> getStencils() { return stencils; }

  // Tries each message source in turn while the result still equals the key
  private static String localize(String key, Object... params)
  {
    // Messages is asked first and gets the same params that are later passed to every fallback
    // source. Here, a returned text that equals the key counts as "not found", and that is the
    // only thing that moves the lookup on.
    String text=Messages.getString(key, params);
    // Consulted only when the first source handed back the key unchanged. The test is
    // CommonUtils.isEqual on key and text. Example: for "STENCIL_GENERAL", if Messages returns
    // "STENCIL_GENERAL", CommonAction is asked. If CommonAction returns a real title, the next
    // test fails and CommonErrors is never called.
    if (CommonUtils.isEqual(key, text)) text=CommonAction.localize(key, params);
    // The last fallback, and its answer is kept whatever it is. If no source knows the key and
    // CommonErrors also echoes it back, the caller gets the raw key, such as "CMP_GANN_GRID", as
    // the label or section title.
    if (CommonUtils.isEqual(key, text)) text=CommonErrors.getString(key, params);
    // An earlier source always wins. A key defined in both Messages and CommonErrors resolves to
    // the Messages text, so adding a key to a later source does not change a label that an earlier
    // source already supplies.
    return text;
  }

  // Builds the stencil sections the current entitlements allow
  public static void initStencils() 
  {
    // A local raw ArrayList, matching the field's raw type. It is filled here instead of the
    // field, so getStencils keeps returning the previous list until the single assignment at the
    // end of the method. Sections are appended in the order of the if blocks below, and that order
    // becomes the order of the finished list.
    List sections = new ArrayList();
    // Each entitlement is checked once per call. A change in entitlements after this method
    // returns has no effect until initStencils runs again. The thirteen blocks are independent, so
    // any subset of sections can appear. If none is granted, the result is an empty list, not
    // null. Example: with only markers and Gann granted, the list holds two sections, markers (31
    // items) followed by Gann (30 items).
    if (Entitlements.hasGeneralComponents()) {
      // Every block builds its section the same way: a title from localize, an icon image from
      // ImageCache and the mono font from ChartDefaults. Only the title key and image path change.
      // The title is resolved at this call, so it reflects whatever the message sources return at
      // that moment.
      SectionModel section = new SectionModel(localize("STENCIL_GENERAL"), ImageCache.loadBufferedImage("images/icons/stencil/analysis.png"), ChartDefaults.getMonoFont());
      // The section is added before it is filled. This works because the list stores a reference
      // to the same SectionModel that the addItemName calls below fill. The section's position in
      // the list is fixed at this add, not by how many items follow.
      sections.add(section);

      // These strings are the ids that registerComponents passes to ComponentData, which pairs
      // each with its drawing class, label and icon. This class ties a name to a drawing only
      // through that registration. The order of the calls is the order of items within the
      // section; this one receives 48.
      section.addItemName("price_label_left");
      section.addItemName("price_label_right");
      section.addItemName("support_zone");
      section.addItemName("resistance_zone");
      // Both time labels are registered with the same CMP_TIME_LABEL key, so the two entries carry
      // identical localized names and differ by class, image and icon operation.
      section.addItemName("time_label_top");
      section.addItemName("time_label_bottom");
      // Horizontal and vertical lines, each plain and extended. The vertical ones are registered
      // with horizontal-line icon constants plus a ROTATE_90 operation.
      section.addItemName("horizontal_line");
      section.addItemName("ext_horizontal_line");
      section.addItemName("vertical_line");
      section.addItemName("ext_vertical_line");
      section.addItemName("line");
      section.addItemName("extended_line");
      // channel and extended_channel are registered with different classes, ChannelDrawing and
      // FlaggedTemplate, not one class with a flag.
      section.addItemName("channel");
      section.addItemName("extended_channel");
      section.addItemName("quad_line");
      section.addItemName("tirone_levels");
      section.addItemName("speed_lines");
      // fork and mschiff share the fork.png image and ComponentIcon.FORK; only their class and
      // label key tell them apart.
      section.addItemName("fork");
      section.addItemName("mschiff");
      section.addItemName("range");
      // The source and plain time ranges share the CMP_TIME_RANGE label key, so they show the same
      // localized text.
      section.addItemName("src_price_range");
      section.addItemName("src_time_range");
      section.addItemName("time_range");
      section.addItemName("cycle");
      // Base and _ext wedge ids come in pairs that share class and label key and differ only in
      // image path and ComponentIcon constant.
      section.addItemName("angle_wedge");
      section.addItemName("square_wedge");
      section.addItemName("free_wedge");
      section.addItemName("angle_wedge_ext");
      section.addItemName("square_wedge_ext");
      section.addItemName("free_wedge_ext");
      // The disjoint wedges use their own classes, AngleWedgeDrawing and FreeFormWedgeDrawing,
      // unlike the base and _ext pairs above.
      section.addItemName("disjoint_angle_wedge");
      section.addItemName("disjoint_free_wedge");
      section.addItemName("flat_top_wedge");
      section.addItemName("flat_bottom_wedge");
      section.addItemName("curve");
      section.addItemName("double_curve");
      // Four regression entries, each with its own class. regression_channel_std follows them and
      // reuses the regression_channel image and icon.
      section.addItemName("regression_line");
      section.addItemName("ext_regression_line");
      section.addItemName("regression_channel");
      section.addItemName("ext_regression_channel");
      section.addItemName("regression_channel_std");
      section.addItemName("circle_radius");
      section.addItemName("circle_diameter");
      section.addItemName("triangle_shape");
      section.addItemName("quadrilateral");
      section.addItemName("ellipse");
      // price_box and cross_grid are both registered to Rectangle2 and are told apart by label
      // key, image and ComponentIcon (BOX versus GRID).
      section.addItemName("price_box");
      section.addItemName("cross_grid");
    }

    // Uses Entitlements.hasFeature with an Enums.Feature constant instead of a dedicated method.
    // This section's 15 ids are all registered to classes from the drawing.presets package.
    if (Entitlements.hasFeature(Enums.Feature.ASPEN_PL)) {
      SectionModel section = new SectionModel(localize("STENCIL_ASPEN_LABELS"), ImageCache.loadBufferedImage("images/icons/stencil/labels.png"), ChartDefaults.getMonoFont());
      sections.add(section);
      // The two zone braces come first; the rest of the section is preset price lines.
      section.addItemName("frz_zone");
      section.addItemName("fsz_zone");
      section.addItemName("price_label_wc_invalid");
      section.addItemName("price_label_support");
      // The id is spelled "resistence". registerComponents uses the same spelling, as does its
      // label key CMP_PRICE_LABEL_RESISTENCE. A rename must change this name, the registered id
      // and the message key together, or the name will no longer match a registration.
      section.addItemName("price_label_resistence");
      section.addItemName("price_label_target");
      section.addItemName("price_label_entry1");
      section.addItemName("price_label_entry2");
      section.addItemName("price_label_entry3");
      // The three take-profit lines, and price_label_tp further down, share one image and the
      // PRICE_LABEL_GREEN_DASH icon; only class and label key differ.
      section.addItemName("price_label_take_profit1");
      section.addItemName("price_label_take_profit2");
      section.addItemName("price_label_take_profit3");
      section.addItemName("price_label_sl");
      section.addItemName("price_label_avg");
      section.addItemName("price_label_tp");
    }

    // A single-item section. Its one id is registered near the end of registerComponents with the
    // VOLUME_PROFILE icon.
    if (Entitlements.hasFeature(Enums.Feature.OFA)) {
      SectionModel section = new SectionModel(localize("STENCIL_OFA_COMPONENTS"), ImageCache.loadBufferedImage("images/icons/stencil/36.png"), ChartDefaults.getMonoFont());
      sections.add(section);
      section.addItemName("ofa_volume_profile");
    }

    // 14 items. Several names repeat ones from the general section, such as line, extended_line,
    // the four horizontal and vertical lines and both price labels. A name may sit in several
    // sections, and every occurrence refers to the one registration for that id.
    if (Entitlements.hasFeature(Enums.Feature.TSU_CHARTS_COMPONENTS)) {
      SectionModel section = new SectionModel(localize("STENCIL_TSU_COMPONENTS"), ImageCache.loadBufferedImage("images/icons/stencil/marker2.png"), ChartDefaults.getMonoFont());
      sections.add(section);
      section.addItemName("comment");
      section.addItemName("line");
      section.addItemName("fib_retrace");
      section.addItemName("fib_extension");
      section.addItemName("extended_line");
      section.addItemName("horizontal_line");
      section.addItemName("ext_horizontal_line");
      section.addItemName("vertical_line");
      section.addItemName("ext_vertical_line");
      // The three TSU price lines are registered to TriggerPriceLine, TargetPriceLine and
      // StopPriceLine. Trigger and target share one image and PRICE_LABEL_GREEN; stop uses
      // PRICE_LABEL_RED.
      section.addItemName("price_label_tsu_trigger");
      section.addItemName("price_label_tsu_target");
      section.addItemName("price_label_tsu_stop");
      section.addItemName("price_label_left");
      section.addItemName("price_label_right");
    }

    // 20 items, with the same marker2.png icon as the TSU section. It contains every TSU item
    // except the three TSU price lines, and adds fib_expansion, fork, channel, ellipse, box and
    // four arrows. When both features are granted, both sections appear with overlapping entries.
    if (Entitlements.hasFeature(Enums.Feature.BASIC_COMPONENTS)) {
      SectionModel section = new SectionModel(localize("STENCIL_BASIC_COMPONENTS"), ImageCache.loadBufferedImage("images/icons/stencil/marker2.png"), ChartDefaults.getMonoFont());
      sections.add(section);
      section.addItemName("comment");
      section.addItemName("line");
      section.addItemName("fib_retrace");
      section.addItemName("fib_extension");
      section.addItemName("fib_expansion");
      section.addItemName("extended_line");
      section.addItemName("horizontal_line");
      section.addItemName("ext_horizontal_line");
      section.addItemName("vertical_line");
      section.addItemName("ext_vertical_line");
      section.addItemName("price_label_left");
      section.addItemName("price_label_right");
      section.addItemName("fork");
      section.addItemName("channel");
      section.addItemName("ellipse");
      section.addItemName("box");
      // The four arrow ids are all registered with ComponentIcon.ARROW_RIGHT and are set apart by
      // their Operation: ROTATE_270 for up, ROTATE_90 for down, FLIP_HORIZONTAL for left, none for
      // right.
      section.addItemName("arrow_up");
      section.addItemName("arrow_down");
      section.addItemName("arrow_right");
      section.addItemName("arrow_left");
    }

    // Seven items, every one also present in the Fibonacci section, which uses the same
    // fibonacci.png icon. Holding only hasAdvFibonacci or only this feature yields one of the two
    // sections; holding both yields both.
    if (Entitlements.hasFeature(Enums.Feature.TSU_FIB_COMPONENTS)) {
      SectionModel section = new SectionModel(localize("STENCIL_TSU_FIB_COMPONENTS"), ImageCache.loadBufferedImage("images/icons/stencil/fibonacci.png"), ChartDefaults.getMonoFont());
      sections.add(section);
      section.addItemName("fib_retrace");
      section.addItemName("fib_extension");
      section.addItemName("fib_expansion");
      section.addItemName("fib_fan");
      section.addItemName("fib_src_time_range");
      section.addItemName("fib_ratio_timeline");
      section.addItemName("fib_bar_timeline");
    }

    // 15 items under the same analysis.png icon as the general section. The three Fibonacci ids
    // and four arrows sit alongside drawing shapes that also appear in the commentary section.
    if (Entitlements.hasFeature(Enums.Feature.STA_CMP)) {
      SectionModel section = new SectionModel(localize("STENCIL_STA"), ImageCache.loadBufferedImage("images/icons/stencil/analysis.png"), ChartDefaults.getMonoFont());
      sections.add(section);
      section.addItemName("fib_retrace");
      section.addItemName("fib_extension");
      section.addItemName("fib_expansion");
      section.addItemName("note");
      section.addItemName("comment");
      section.addItemName("ellipse");
      section.addItemName("box");
      section.addItemName("rounded_box");
      section.addItemName("arrow");
      // curve1 and curve2 are registered to TriCallout and QuadCallout with the CURVED_ARROW and
      // DOUBLE_CURVED_ARROW icons, while arrow is registered to CurvedLine.
      section.addItemName("curve1");
      section.addItemName("curve2");
      section.addItemName("arrow_up");
      section.addItemName("arrow_down");
      section.addItemName("arrow_right");
      section.addItemName("arrow_left");
    }

    // Gated by hasCommentary; 15 items.
    if (Entitlements.hasCommentary()) {
      SectionModel section = new SectionModel(localize("STENCIL_COMMENTARY"), ImageCache.loadBufferedImage("images/icons/stencil/commentary.png"), ChartDefaults.getMonoFont());
      sections.add(section);
      // The five callouts here, together with note and comment further down, are the registrations
      // that pass the extra MSG_SELECT_AND_TYPE string.
      section.addItemName("balloon_callout");
      section.addItemName("line_callout");
      section.addItemName("box_callout");
      section.addItemName("annotation");
      section.addItemName("curly_annotation");
      section.addItemName("note");
      section.addItemName("comment");
      section.addItemName("ellipse");
      section.addItemName("box");
      section.addItemName("rounded_box");
      section.addItemName("arrow");
      section.addItemName("curve1");
      section.addItemName("curve2");
      // The braces are registered to BraceComponent and SquareBrace. They are separate from the
      // support and resistance zone braces of the general section, which use CurlyBrace and
      // ResistanceBrace.
      section.addItemName("curly_brace");
      section.addItemName("square_brace");
    }

    // 31 items: two triangles, four arrows, four shapes and a price-label marker, then the
    // question-mark marker, the digits zero to nine and the letters a to e and w to z.
    if (Entitlements.hasMarkers()) {
      SectionModel section = new SectionModel(localize("STENCIL_MARKERS"), ImageCache.loadBufferedImage("images/icons/stencil/marker.png"), ChartDefaults.getMonoFont());
      sections.add(section);
      // triangle_up is registered with the TRIANGLE_DOWN icon plus ROTATE_180, while triangle_down
      // uses that icon unchanged.
      section.addItemName("triangle_up");
      section.addItemName("triangle_down");
      section.addItemName("arrow_up");
      section.addItemName("arrow_down");
      section.addItemName("arrow_right");
      section.addItemName("arrow_left");
      section.addItemName("circle_marker");
      section.addItemName("square_marker");
      section.addItemName("diamond_marker");
      // "octogon_marker" is spelled this way in the registered id, label key and image path alike,
      // so the four spellings must stay in step.
      section.addItemName("octogon_marker");
      section.addItemName("price_label_marker");
      // marker_qm is listed before marker_zero here although it is registered after marker_z. Item
      // order inside a section follows these calls, not registration order.
      section.addItemName("marker_qm");
      section.addItemName("marker_zero");
      section.addItemName("marker_one");
      section.addItemName("marker_two");
      section.addItemName("marker_three");
      section.addItemName("marker_four");
      section.addItemName("marker_five");
      section.addItemName("marker_six");
      section.addItemName("marker_seven");
      section.addItemName("marker_eight");
      section.addItemName("marker_nine");
      // Every letter marker is registered to DefaultMarkerStudy. Only its label key, image path
      // and ComponentIcon letter separate one entry from another.
      section.addItemName("marker_a");
      section.addItemName("marker_b");
      section.addItemName("marker_c");
      section.addItemName("marker_d");
      section.addItemName("marker_e");
      section.addItemName("marker_w");
      section.addItemName("marker_x");
      section.addItemName("marker_y");
      section.addItemName("marker_z");
    }

    // 34 items. It begins with the same three Fibonacci ids used by the TSU, basic and STA
    // sections, so fib_retrace and fib_extension appear in five sections and fib_expansion in
    // four.
    if (Entitlements.hasAdvFibonacci()) {
      SectionModel section = new SectionModel(localize("STENCIL_FIBONACCI"), ImageCache.loadBufferedImage("images/icons/stencil/fibonacci.png"), ChartDefaults.getMonoFont());
      sections.add(section);
      section.addItemName("fib_retrace");
      section.addItemName("fib_extension");
      section.addItemName("fib_expansion");
      // The _no_lines variants reuse the label keys of their base ids (CMP_FIB_RETRACEMENT,
      // CMP_FIB_EXTENSION, CMP_FIB_EXPANSION) but have their own classes, images and icons.
      section.addItemName("fib_retrace_no_lines");
      section.addItemName("fib_extension_no_lines");
      section.addItemName("fib_expansion_no_lines");
      section.addItemName("fib_circle");
      section.addItemName("fib_fan");
      section.addItemName("fib_arc");
      section.addItemName("fib_half_arc");
      section.addItemName("fib_ratio");
      section.addItemName("fib_wedge");
      section.addItemName("fib_box");
      section.addItemName("fib_grid");
      // Source and target range ids here share the CMP_PRICE_RANGE and CMP_TIME_RANGE label keys
      // with the plain ranges of the general section.
      section.addItemName("fib_src_price_range");
      section.addItemName("fib_src_time_range");
      section.addItemName("fib_time_range");
      section.addItemName("fib_ratio_timeline");
      section.addItemName("fib_bar_timeline");
      section.addItemName("fib_range");
      section.addItemName("fib_bar");
      // The two channel ids share ComponentIcon.CHANNEL_RETRACE; channel_extension adds
      // ROTATE_180.
      section.addItemName("channel_retrace");
      section.addItemName("channel_extension");
      section.addItemName("regression_retrace");
      section.addItemName("regression_extension");
      // regression_fan, regression_circle and regression_arc are all registered to
      // LinearRegressionStudy and differ by label key, image and icon. regression_half_arc uses
      // RegressionBarStudy.
      section.addItemName("regression_fan");
      section.addItemName("regression_circle");
      section.addItemName("regression_arc");
      section.addItemName("regression_half_arc");
      section.addItemName("reg_channel_retrace");
      section.addItemName("reg_channel_ext");
      // All three fork ids are registered to AndrewsPitchforkStudy. fork_top reuses the
      // FORK_BOTTOM icon with FLIP_VERTICAL, and fork_center has its own icon.
      section.addItemName("fork_top");
      section.addItemName("fork_bottom");
      section.addItemName("fork_center");
    }

    // 30 items.
    if (Entitlements.hasGann()) {
      SectionModel section = new SectionModel(localize("STENCIL_GANN"), ImageCache.loadBufferedImage("images/icons/stencil/gann.png"), ChartDefaults.getMonoFont());
      sections.add(section);
      // The first three ids share the pyra_points.png image and ComponentIcon.CROSS_SQUARE.
      // cross_square and rotatable_square also share the CrossSquareTool class and differ only in
      // label key.
      section.addItemName("pyrapoint");
      section.addItemName("cross_square");
      section.addItemName("rotatable_square");
      // gann_grid shares ComponentIcon.GRID with cross_grid. The grid ids that follow all use
      // GANN_ANGLE and differ by class, label key and image.
      section.addItemName("gann_grid");
      section.addItemName("gann_2x1");
      section.addItemName("gann_3x1");
      section.addItemName("gann_4x1");
      section.addItemName("gann_8x1");
      section.addItemName("gann_16x1");
      section.addItemName("gann_1x2");
      section.addItemName("gann_1x3");
      section.addItemName("gann_1x4");
      section.addItemName("gann_1x8");
      section.addItemName("gann_1x16");
      // From gann_fan onward, each id reuses the image path and ComponentIcon of its Fibonacci
      // counterpart (fan, retracement, extension and so on), with its own class and label key.
      section.addItemName("gann_fan");
      section.addItemName("gann_retrace");
      section.addItemName("gann_extension");
      section.addItemName("gann_expansion");
      section.addItemName("gann_circle");
      section.addItemName("gann_arc");
      section.addItemName("gann_half_arc");
      section.addItemName("gann_wedge");
      section.addItemName("gann_ratio");
      section.addItemName("gann_range");
      section.addItemName("gann_src_price_range");
      section.addItemName("gann_src_time_range");
      section.addItemName("gann_time_range");
      section.addItemName("gann_ratio_timeline");
      section.addItemName("gann_box");
      section.addItemName("gann_ratio_grid");
    }

    // 16 items: eight bull ids, then their eight _bear counterparts in the same order.
    if (Entitlements.hasElliottWave()) {
      SectionModel section = new SectionModel(localize("STENCIL_ELLIOTT_WAVE"), ImageCache.loadBufferedImage("images/icons/stencil/elliot wave.png"), ChartDefaults.getMonoFont());
      sections.add(section);
      // Each _bear id is registered with the bull id's ComponentIcon plus FLIP_VERTICAL, its own
      // class and its own _bear image.
      section.addItemName("impulse");
      section.addItemName("leading_diagonal");
      section.addItemName("ending_diagonal");
      section.addItemName("abc_correction");
      // triangle and triangle9 share the triangle.png image and TRIANGLE icon, and their _bear
      // forms share triangle_bear.png; only class and label key differ.
      section.addItemName("triangle");
      section.addItemName("triangle9");
      section.addItemName("combination");
      section.addItemName("triple_combination");
      section.addItemName("impulse_bear");
      section.addItemName("leading_diagonal_bear");
      section.addItemName("ending_diagonal_bear");
      section.addItemName("abc_correction_bear");
      section.addItemName("triangle_bear");
      section.addItemName("triangle9_bear");
      section.addItemName("combination_bear");
      section.addItemName("triple_combination_bear");
    }

    // 24 items, in bull and _bear pairs, so each pair stays adjacent.
    if (Entitlements.hasTalnetia()) {
      SectionModel section = new SectionModel(localize("STENCIL_TALNETIA"), ImageCache.loadBufferedImage("images/icons/stencil/talnetia.png"), ChartDefaults.getMonoFont());
      sections.add(section);
      section.addItemName("talnetia");
      section.addItemName("talnetia_bear");
      section.addItemName("butterfly");
      section.addItemName("butterfly_bear");
      section.addItemName("crab");
      section.addItemName("crab_bear");
      section.addItemName("deep_crab");
      section.addItemName("deep_crab_bear");
      section.addItemName("bat");
      section.addItemName("bat_bear");
      section.addItemName("alt_bat");
      section.addItemName("alt_bat_bear");
      section.addItemName("shark");
      section.addItemName("shark_bear");
      section.addItemName("cypher");
      section.addItemName("cypher_bear");
      // abcd and alt_abcd are registered to the same classes, images and icon, as are their _bear
      // forms. Only the id and label key differ between the pairs.
      section.addItemName("abcd");
      section.addItemName("abcd_bear");
      section.addItemName("alt_abcd");
      section.addItemName("alt_abcd_bear");
      section.addItemName("fiveo");
      section.addItemName("fiveo_bear");
      section.addItemName("three_drives");
      section.addItemName("three_drives_bear");
    }

    // Publishing happens only here, after every block has run. Any exception thrown above leaves
    // stencils at its previous value, which is null if initStencils has never completed.
    stencils = sections;  // assign the built list
  }

  // Registers every component id (the item names used by the stencils) with its drawing class, then the helper
  public static void registerComponents() 
  {
    // The five-argument form: id, drawing class, localized label, icon image path, ComponentIcon.
    // Later entries add either a trailing ComponentData.Operation or, for the text entries, a
    // second localized string before the path. The id must equal a name used in initStencils for
    // the entry to be tied to a palette item.
    ComponentRegistry.register(new ComponentData("channel", ChannelDrawing.class, localize("CMP_CHANNEL"), "images/icons/component/channel.png", ComponentIcon.CHANNEL));
    // The extended form uses FlaggedTemplate and CHANNEL_EXTENDED, not the ChannelDrawing class of
    // the plain channel.
    ComponentRegistry.register(new ComponentData("extended_channel", FlaggedTemplate.class, localize("CMP_EXTENDED_CHANNEL"), "images/icons/component/extended_channel.png", ComponentIcon.CHANNEL_EXTENDED));
    ComponentRegistry.register(new ComponentData("fork", ForkComponent.class, localize("CMP_FORK"), "images/icons/component/fork.png", ComponentIcon.FORK));
    // Shares fork.png and ComponentIcon.FORK with fork; only class and label key differ.
    ComponentRegistry.register(new ComponentData("mschiff", SchiffFork.class, localize("CMP_MSCHIFF"), "images/icons/component/fork.png", ComponentIcon.FORK));
    ComponentRegistry.register(new ComponentData("line", TrendLine.class, localize("CMP_TREND_LINE"), "images/icons/component/line.png", ComponentIcon.TREND_LINE));
    ComponentRegistry.register(new ComponentData("extended_line", BasicShapeTemplate.class, localize("CMP_EXTENDED_LINE"), "images/icons/component/extended_line.png", ComponentIcon.TREND_LINE_EXT));
    // The left and right labels share the CMP_PRICE_LABEL key, so their localized names are
    // identical. The id, class, image and icon constant set them apart.
    ComponentRegistry.register(new ComponentData("price_label_left", LeftPriceLabel.class, localize("CMP_PRICE_LABEL"), "images/icons/component/price_label_left.png", ComponentIcon.PRICE_LABEL));
    ComponentRegistry.register(new ComponentData("price_label_right", RightPriceLabel.class, localize("CMP_PRICE_LABEL"), "images/icons/component/price_label_right.png", ComponentIcon.PRICE_LABEL_RIGHT));
    // The first entry to pass an Operation. It pairs the PRICE_LABEL icon with FLIP_HORIZONTAL and
    // uses the right-hand label image.
    ComponentRegistry.register(new ComponentData("price_label_wc_invalid", WcInvalidPriceLine.class, localize("CMP_PRICE_LABEL_WC_INVALID"), "images/icons/component/price_label_right.png", ComponentIcon.PRICE_LABEL, ComponentData.Operation.FLIP_HORIZONTAL));
    // The three take-profit lines share image and icon; each has its own class and label key.
    ComponentRegistry.register(new ComponentData("price_label_take_profit1", TakeProfit1PriceLine.class, localize("CMP_PRICE_LABEL_TAKE_PROFIT1"), "images/icons/component/price_label_gd.png", ComponentIcon.PRICE_LABEL_GREEN_DASH));
    ComponentRegistry.register(new ComponentData("price_label_take_profit2", TakeProfit2PriceLine.class, localize("CMP_PRICE_LABEL_TAKE_PROFIT2"), "images/icons/component/price_label_gd.png", ComponentIcon.PRICE_LABEL_GREEN_DASH));
    ComponentRegistry.register(new ComponentData("price_label_take_profit3", TakeProfit3PriceLine.class, localize("CMP_PRICE_LABEL_TAKE_PROFIT3"), "images/icons/component/price_label_gd.png", ComponentIcon.PRICE_LABEL_GREEN_DASH));
    // The three entry lines and price_label_avg share one image and PRICE_LABEL_BLUE_DASH.
    ComponentRegistry.register(new ComponentData("price_label_entry1", Entry1PriceLine.class, localize("CMP_PRICE_LABEL_ENTRY1"), "images/icons/component/price_label_bd.png", ComponentIcon.PRICE_LABEL_BLUE_DASH));
    ComponentRegistry.register(new ComponentData("price_label_entry2", Entry2PriceLine.class, localize("CMP_PRICE_LABEL_ENTRY2"), "images/icons/component/price_label_bd.png", ComponentIcon.PRICE_LABEL_BLUE_DASH));
    ComponentRegistry.register(new ComponentData("price_label_entry3", Entry3PriceLine.class, localize("CMP_PRICE_LABEL_ENTRY3"), "images/icons/component/price_label_bd.png", ComponentIcon.PRICE_LABEL_BLUE_DASH));
    // The target, support and resistance lines each get a distinct colored icon constant, PURPLE,
    // BLUE and RED.
    ComponentRegistry.register(new ComponentData("price_label_target", PurpleTargetPriceLine.class, localize("CMP_PRICE_LABEL_TARGET"), "images/icons/component/price_label_ps.png", ComponentIcon.PRICE_LABEL_PURPLE));
    ComponentRegistry.register(new ComponentData("price_label_support", SupportPriceLine.class, localize("CMP_PRICE_LABEL_SUPPORT"), "images/icons/component/price_label_bs.png", ComponentIcon.PRICE_LABEL_BLUE));
    // The id and label key keep the "resistence" spelling used in the ASPEN_PL section of
    // initStencils.
    ComponentRegistry.register(new ComponentData("price_label_resistence", ResistancePriceLine.class, localize("CMP_PRICE_LABEL_RESISTENCE"), "images/icons/component/price_label_rs.png", ComponentIcon.PRICE_LABEL_RED));
    // The stop-loss line takes the red dashed icon, while price_label_tsu_stop below takes plain
    // PRICE_LABEL_RED and the resistance line's image.
    ComponentRegistry.register(new ComponentData("price_label_sl", StopLossPriceLine.class, localize("CMP_PRICE_LABEL_STOP_LOSS"), "images/icons/component/price_label_rd.png", ComponentIcon.PRICE_LABEL_RED_DASH));
    ComponentRegistry.register(new ComponentData("price_label_tp", TakeProfitPriceLine.class, localize("CMP_PRICE_LABEL_TAKE_PROFIT"), "images/icons/component/price_label_gd.png", ComponentIcon.PRICE_LABEL_GREEN_DASH));
    ComponentRegistry.register(new ComponentData("price_label_avg", AvgEntryPriceLine.class, localize("CMP_PRICE_LABEL_AVG_ENTRY"), "images/icons/component/price_label_bd.png", ComponentIcon.PRICE_LABEL_BLUE_DASH));
    ComponentRegistry.register(new ComponentData("price_label_tsu_stop", StopPriceLine.class, localize("CMP_PRICE_LABEL_TSU_STOP"), "images/icons/component/price_label_rs.png", ComponentIcon.PRICE_LABEL_RED));
    // Trigger and target share one image and PRICE_LABEL_GREEN and differ only by class and label
    // key.
    ComponentRegistry.register(new ComponentData("price_label_tsu_trigger", TriggerPriceLine.class, localize("CMP_PRICE_LABEL_TSU_TRIGGER"), "images/icons/component/price_label_gs.png", ComponentIcon.PRICE_LABEL_GREEN));
    ComponentRegistry.register(new ComponentData("price_label_tsu_target", TargetPriceLine.class, localize("CMP_PRICE_LABEL_TSU_TARGET"), "images/icons/component/price_label_gs.png", ComponentIcon.PRICE_LABEL_GREEN));
    // The two time labels share the CMP_TIME_LABEL key and the TIME_LABEL icon; the bottom one
    // adds FLIP_VERTICAL.
    ComponentRegistry.register(new ComponentData("time_label_top", TopTimeLabel.class, localize("CMP_TIME_LABEL"), "images/icons/component/time_label_top.png", ComponentIcon.TIME_LABEL));
    ComponentRegistry.register(new ComponentData("time_label_bottom", TimeLabel.class, localize("CMP_TIME_LABEL"), "images/icons/component/time_label_bottom.png", ComponentIcon.TIME_LABEL, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("horizontal_line", HorizontalLine.class, localize("CMP_HORIZONTAL_LINE"), "images/icons/component/horizontal_line.png", ComponentIcon.HORIZONTAL_LINE));
    // The extended vertical line has its own VerticalLineTemplate class but reuses
    // HORIZONTAL_LINE_EXT with ROTATE_90, mirroring how vertical_line treats the horizontal icon.
    ComponentRegistry.register(new ComponentData("ext_vertical_line", VerticalLineTemplate.class, localize("CMP_EXT_VERTICAL_LINE"), "images/icons/component/extended_vertical_line.png", ComponentIcon.HORIZONTAL_LINE_EXT, ComponentData.Operation.ROTATE_90));
    ComponentRegistry.register(new ComponentData("ext_horizontal_line", HorizontalLineTemplate.class, localize("CMP_EXT_HORIZONTAL_LINE"), "images/icons/component/extended_horizontal_line.png", ComponentIcon.HORIZONTAL_LINE_EXT));
    // Registered to HorizontalLine, the same class as horizontal_line. No separate vertical class
    // appears in this entry; what sets it apart here is the label key, image path and ROTATE_90.
    ComponentRegistry.register(new ComponentData("vertical_line", HorizontalLine.class, localize("CMP_VERTICAL_LINE"), "images/icons/component/vertical_line.png", ComponentIcon.HORIZONTAL_LINE, ComponentData.Operation.ROTATE_90));
    // Each wedge and its _ext id share class and label key and differ only in image and the _EXT
    // icon constant.
    ComponentRegistry.register(new ComponentData("square_wedge", SquareWedge.class, localize("CMP_SQUARE_WEDGE"), "images/icons/component/square_wedge.png", ComponentIcon.SQUARE_WEDGE));
    ComponentRegistry.register(new ComponentData("angle_wedge", AngleWedge.class, localize("CMP_ANGLE_WEDGE"), "images/icons/component/angle_wedge.png", ComponentIcon.ANGLE_WEDGE));
    ComponentRegistry.register(new ComponentData("free_wedge", FreeFormWedgeTemplate.class, localize("CMP_FREE_WEDGE"), "images/icons/component/free_wedge.png", ComponentIcon.FREE_WEDGE));
    ComponentRegistry.register(new ComponentData("square_wedge_ext", SquareWedge.class, localize("CMP_SQUARE_WEDGE"), "images/icons/component/square_wedge_ext.png", ComponentIcon.SQUARE_WEDGE_EXT));
    ComponentRegistry.register(new ComponentData("angle_wedge_ext", AngleWedge.class, localize("CMP_ANGLE_WEDGE"), "images/icons/component/angle_wedge_ext.png", ComponentIcon.ANGLE_WEDGE_EXT));
    ComponentRegistry.register(new ComponentData("free_wedge_ext", FreeFormWedgeTemplate.class, localize("CMP_FREE_WEDGE"), "images/icons/component/free_wedge_ext.png", ComponentIcon.FREE_WEDGE_EXT));
    // The disjoint wedges use AngleWedgeDrawing and FreeFormWedgeDrawing instead of the classes of
    // their joined forms.
    ComponentRegistry.register(new ComponentData("disjoint_angle_wedge", AngleWedgeDrawing.class, localize("CMP_DISJOINT_ANGLE_WEDGE"), "images/icons/component/disjoint_angle_wedge.png", ComponentIcon.DISJOINT_ANGLE_WEDGE));
    ComponentRegistry.register(new ComponentData("disjoint_free_wedge", FreeFormWedgeDrawing.class, localize("CMP_DISJOINT_FREE_WEDGE"), "images/icons/component/disjoint_free_wedge.png", ComponentIcon.DISJOINT_FREE_WEDGE));
    ComponentRegistry.register(new ComponentData("flat_top_wedge", FlatTopWedgeTemplate.class, localize("CMP_FLAT_TOP_WEDGE"), "images/icons/component/flat_top_wedge.png", ComponentIcon.FLAT_TOP_WEDGE));
    ComponentRegistry.register(new ComponentData("flat_bottom_wedge", FlatBottomWedgeTemplate.class, localize("CMP_FLAT_BOTTOM_WEDGE"), "images/icons/component/flat_bottom_wedge.png", ComponentIcon.FLAT_BOTTOM_WEDGE));
    // The source price range uses the CMP_PRICE_RANGE key, which the Fibonacci and Gann source
    // price ranges also use, so all three show the same label.
    ComponentRegistry.register(new ComponentData("src_price_range", PriceRange.class, localize("CMP_PRICE_RANGE"), "images/icons/component/src_price_range.png", ComponentIcon.PRICE_RANGE_SRC));
    // CMP_TIME_RANGE is shared by six ids in this method: the plain, Fibonacci and Gann source and
    // target time ranges.
    ComponentRegistry.register(new ComponentData("src_time_range", FourPointCurve.class, localize("CMP_TIME_RANGE"), "images/icons/component/src_time_range.png", ComponentIcon.TIME_RANGE_SRC));
    ComponentRegistry.register(new ComponentData("time_range", TimeRange.class, localize("CMP_TIME_RANGE"), "images/icons/component/time_range.png", ComponentIcon.TIME_RANGE));
    ComponentRegistry.register(new ComponentData("range", RangeTool.class, localize("CMP_RANGE"), "images/icons/component/range.png", ComponentIcon.RANGE));
    ComponentRegistry.register(new ComponentData("cycle", CycleTimeline.class, localize("CMP_CYCLE"), "images/icons/component/cycle_timeline.png", ComponentIcon.CYCLE));
    // curve and double_curve are registered to TriangleDrawing and ZigZagTemplate with their own
    // icons.
    ComponentRegistry.register(new ComponentData("curve", TriangleDrawing.class, localize("CMP_CURVE"), "images/icons/component/curve.png", ComponentIcon.CURVE));
    ComponentRegistry.register(new ComponentData("double_curve", ZigZagTemplate.class, localize("CMP_DOUBLE_CURVE"), "images/icons/component/double_curve.png", ComponentIcon.DOUBLE_CURVE));
    // The regression line and its extended form use different classes, LinearRegressionLine and
    // SecondaryAnchorTemplate.
    ComponentRegistry.register(new ComponentData("regression_line", LinearRegressionLine.class, localize("CMP_REGRESSION_LINE"), "images/icons/component/regression_line.png", ComponentIcon.REGRESSION));
    ComponentRegistry.register(new ComponentData("ext_regression_line", SecondaryAnchorTemplate.class, localize("CMP_EXT_REGRESSION_LINE"), "images/icons/component/extended_regression_line.png", ComponentIcon.REGRESSION_LINE_EXT));
    // The regression channel and its extended form also use separate classes, RegressionChannel2
    // and PrimaryAnchorTemplate.
    ComponentRegistry.register(new ComponentData("regression_channel", RegressionChannel2.class, localize("CMP_REGRESSION_CHANNEL"), "images/icons/component/regression_channel.png", ComponentIcon.REGRESSION_CHANNEL));
    ComponentRegistry.register(new ComponentData("ext_regression_channel", PrimaryAnchorTemplate.class, localize("CMP_EXT_REGRESSION_CHANNEL"), "images/icons/component/ext_regression_channel.png", ComponentIcon.REGRESSION_CHANNEL_EXT));
    // regression_channel_std reuses regression_channel's image and REGRESSION_CHANNEL icon with
    // its own class and label key.
    ComponentRegistry.register(new ComponentData("regression_channel_std", RegressionStdChannel.class, localize("CMP_REGRESSION_CHANNEL_STD"), "images/icons/component/regression_channel.png", ComponentIcon.REGRESSION_CHANNEL));
    // The two circle ids are registered to ChannelVariantF and ChannelVariantR with separate
    // icons.
    ComponentRegistry.register(new ComponentData("circle_radius", ChannelVariantF.class, localize("CMP_CIRCLE_RADIUS"), "images/icons/component/circle_radius.png", ComponentIcon.CIRCLE_RADIUS));
    ComponentRegistry.register(new ComponentData("circle_diameter", ChannelVariantR.class, localize("CMP_CIRCLE_DIAMETER"), "images/icons/component/circle_diameter.png", ComponentIcon.CIRCLE_DIAMETER));
    // price_box shares box.png and ComponentIcon.BOX with the box id, which is registered to
    // BoxComponent.
    ComponentRegistry.register(new ComponentData("price_box", Rectangle2.class, localize("CMP_PRICE_BOX"), "images/icons/component/box.png", ComponentIcon.BOX));
    // The same Rectangle2 class as price_box, set apart by label key, image and the GRID icon.
    ComponentRegistry.register(new ComponentData("cross_grid", Rectangle2.class, localize("CMP_CROSS_GRID"), "images/icons/component/cross_grid.png", ComponentIcon.GRID));
    // The support and resistance zones share zone_label.png and ComponentIcon.ZONE; class and
    // label key differ.
    ComponentRegistry.register(new ComponentData("support_zone", CurlyBrace.class, localize("CMP_SUPPORT_ZONE"), "images/icons/component/zone_label.png", ComponentIcon.ZONE));
    ComponentRegistry.register(new ComponentData("resistance_zone", ResistanceBrace.class, localize("CMP_RESISTANCE_ZONE"), "images/icons/component/zone_label.png", ComponentIcon.ZONE));
    // The two preset zones take their own images and the ZONE_RED and ZONE_BLUE icons.
    ComponentRegistry.register(new ComponentData("frz_zone", RedFrzZoneBrace.class, localize("CMP_FRZ_ZONE"), "images/icons/component/frz_zone.png", ComponentIcon.ZONE_RED));
    ComponentRegistry.register(new ComponentData("fsz_zone", BlueFszZoneBrace.class, localize("CMP_FSZ_ZONE"), "images/icons/component/fsz_zone_blue.png", ComponentIcon.ZONE_BLUE));
    // quad_line and tirone_levels are both registered to QuadLineDrawing and differ by label key,
    // image and icon.
    ComponentRegistry.register(new ComponentData("quad_line", QuadLineDrawing.class, localize("CMP_QUAD_LINE"), "images/icons/component/quad_line.png", ComponentIcon.QUADRANT_LINES));
    ComponentRegistry.register(new ComponentData("tirone_levels", QuadLineDrawing.class, localize("CMP_TIRONE_LEVELS"), "images/icons/component/tirone_levels.png", ComponentIcon.TIRONE_LEVELS));
    ComponentRegistry.register(new ComponentData("speed_lines", SpeedLines.class, localize("CMP_SPEED_LINES"), "images/icons/component/speed_lines.png", ComponentIcon.SPEED_LINES));
    // fib_retrace and fib_extension appear in five palette sections and fib_expansion in four, all
    // through these single registrations.
    ComponentRegistry.register(new ComponentData("fib_retrace", ArrowLine.class, localize("CMP_FIB_RETRACEMENT"), "images/icons/component/retracement.png", ComponentIcon.RETRACEMENT));
    ComponentRegistry.register(new ComponentData("fib_extension", CalloutLine.class, localize("CMP_FIB_EXTENSION"), "images/icons/component/extension.png", ComponentIcon.EXTENSION));
    ComponentRegistry.register(new ComponentData("fib_expansion", ThreePointPath.class, localize("CMP_FIB_EXPANSION"), "images/icons/component/expansion.png", ComponentIcon.EXPANSION));
    // The no-lines forms reuse the base label keys, so their localized names match the base
    // entries.
    ComponentRegistry.register(new ComponentData("fib_retrace_no_lines", ArrowLineFixed.class, localize("CMP_FIB_RETRACEMENT"), "images/icons/component/retracement_no_lines.png", ComponentIcon.RETRACE_NO_LINES));
    ComponentRegistry.register(new ComponentData("fib_extension_no_lines", CalloutLineVariant.class, localize("CMP_FIB_EXTENSION"), "images/icons/component/extension_no_lines.png", ComponentIcon.EXT_NO_LINES));
    ComponentRegistry.register(new ComponentData("fib_expansion_no_lines", ThreePointPathFixed.class, localize("CMP_FIB_EXPANSION"), "images/icons/component/expansion_no_lines.png", ComponentIcon.EXP_NO_LINES));
    // The Fibonacci ratio tools from here to fib_bar each have their own class and icon. Their
    // image paths are shared with the Gann ratio tools.
    ComponentRegistry.register(new ComponentData("fib_circle", InfoLine.class, localize("CMP_FIB_CIRCLE"), "images/icons/component/circle.png", ComponentIcon.CIRCLE_RATIO));
    ComponentRegistry.register(new ComponentData("fib_fan", ExtendedTrend.class, localize("CMP_FIB_FAN"), "images/icons/component/fan.png", ComponentIcon.FAN));
    ComponentRegistry.register(new ComponentData("fib_arc", ExtendedLine.class, localize("CMP_FIB_ARC"), "images/icons/component/arc.png", ComponentIcon.ARC_RATIO));
    ComponentRegistry.register(new ComponentData("fib_half_arc", Measurement.class, localize("CMP_FIB_HALF_ARC"), "images/icons/component/half_arc.png", ComponentIcon.HALF_ARC_RATIO));
    ComponentRegistry.register(new ComponentData("fib_wedge", TextBox.class, localize("CMP_FIB_WEDGE"), "images/icons/component/ratio_wedge.png", ComponentIcon.WEDGE_RATIO));
    ComponentRegistry.register(new ComponentData("fib_ratio", FourPointLine.class, localize("CMP_FIB_RATIO"), "images/icons/component/ratio.png", ComponentIcon.RATIO));
    ComponentRegistry.register(new ComponentData("fib_box", SimpleMarker.class, localize("CMP_FIB_BOX"), "images/icons/component/ratio_box.png", ComponentIcon.RATIO_BOX));
    ComponentRegistry.register(new ComponentData("fib_grid", TextLabel.class, localize("CMP_FIB_GRID"), "images/icons/component/ratio_grid.png", ComponentIcon.RATIO_GRID));
    ComponentRegistry.register(new ComponentData("fib_src_price_range", FourPointPolygon.class, localize("CMP_PRICE_RANGE"), "images/icons/component/ratio_price_range.png", ComponentIcon.RATIO_PRICE_RANGE));
    // The Fibonacci source and target time ranges use the shared CMP_TIME_RANGE key with their own
    // RATIO icon constants.
    ComponentRegistry.register(new ComponentData("fib_src_time_range", FibSourceTimeRange.class, localize("CMP_TIME_RANGE"), "images/icons/component/ratio_src_time_range.png", ComponentIcon.TIME_RANGE_SRC_RATIO));
    ComponentRegistry.register(new ComponentData("fib_time_range", FibTimeRange.class, localize("CMP_TIME_RANGE"), "images/icons/component/ratio_time_range.png", ComponentIcon.TIME_RANGE_RATIO));
    ComponentRegistry.register(new ComponentData("fib_ratio_timeline", RatioTimeline.class, localize("CMP_FIB_RATIO_TIMELINE"), "images/icons/component/ratio_timeline.png", ComponentIcon.RATIO_TIMELINE));
    ComponentRegistry.register(new ComponentData("fib_bar_timeline", FibNumberStudy.class, localize("CMP_FIB_BAR_TIMELINE"), "images/icons/component/fib_bar_timeline.png", ComponentIcon.NUMBER_TIMELINE));
    ComponentRegistry.register(new ComponentData("fib_range", ProjectionLine.class, localize("CMP_FIB_RANGE"), "images/icons/component/ratio_range.png", ComponentIcon.RANGE_RATIO));
    ComponentRegistry.register(new ComponentData("fib_bar", FibBars.class, localize("CMP_FIB_BAR"), "images/icons/component/fib_bar.png", ComponentIcon.FIB_BAR));
    // channel_retrace and channel_extension share CHANNEL_RETRACE; the extension adds ROTATE_180.
    ComponentRegistry.register(new ComponentData("channel_retrace", TimelineOptionY.class, localize("CMP_CHANNEL_RETRACE"), "images/icons/component/channel_retrace.png", ComponentIcon.CHANNEL_RETRACE));
    ComponentRegistry.register(new ComponentData("channel_extension", TimelineOptionI.class, localize("CMP_CHANNEL_EXTENSION"), "images/icons/component/channel_extension.png", ComponentIcon.CHANNEL_RETRACE, ComponentData.Operation.ROTATE_180));
    ComponentRegistry.register(new ComponentData("regression_retrace", RegressionDeviationStudy.class, localize("CMP_REG_RETRACE"), "images/icons/component/regression_retrace.png", ComponentIcon.REGRESSION_RETRACE));
    ComponentRegistry.register(new ComponentData("regression_extension", RegressionLineStudy.class, localize("CMP_REG_EXTENSION"), "images/icons/component/regression_ext.png", ComponentIcon.REGRESSION_EXT));
    // Three ids share LinearRegressionStudy and differ by label key, image and icon.
    ComponentRegistry.register(new ComponentData("regression_fan", LinearRegressionStudy.class, localize("CMP_REG_FAN"), "images/icons/component/regression_fan.png", ComponentIcon.REGRESSION_FAN));
    ComponentRegistry.register(new ComponentData("regression_circle", LinearRegressionStudy.class, localize("CMP_REG_CIRCLE"), "images/icons/component/regression_circle.png", ComponentIcon.REGRESSION_CIRCLE));
    ComponentRegistry.register(new ComponentData("regression_arc", LinearRegressionStudy.class, localize("CMP_REG_ARC"), "images/icons/component/regression_arc.png", ComponentIcon.REGRESSION_ARC));
    ComponentRegistry.register(new ComponentData("regression_half_arc", RegressionBarStudy.class, localize("CMP_REG_HALF_ARC"), "images/icons/component/regression_half_arc.png", ComponentIcon.REGRESSION_HALF_ARC));
    // The regression channel ratio pair shares REGRESSION_CHANNEL_RETRACE; the extension adds
    // ROTATE_180, in the same way as the plain channel pair.
    ComponentRegistry.register(new ComponentData("reg_channel_retrace", RegressionSlopeStudy.class, localize("CMP_REG_CHANNEL_RETRACE"), "images/icons/component/reg_channel_retrace.png", ComponentIcon.REGRESSION_CHANNEL_RETRACE));
    ComponentRegistry.register(new ComponentData("reg_channel_ext", RegressionExtensionStudy.class, localize("CMP_REG_CHANNEL_EXT"), "images/icons/component/reg_channel_extension.png", ComponentIcon.REGRESSION_CHANNEL_RETRACE, ComponentData.Operation.ROTATE_180));
    // fork_top reuses FORK_BOTTOM with FLIP_VERTICAL. All three fork entries share
    // AndrewsPitchforkStudy.
    ComponentRegistry.register(new ComponentData("fork_top", AndrewsPitchforkStudy.class, localize("CMP_FORK_TOP"), "images/icons/component/fork_top_ratio.png", ComponentIcon.FORK_BOTTOM, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("fork_bottom", AndrewsPitchforkStudy.class, localize("CMP_FORK_BOTTOM"), "images/icons/component/fork_bottom_ratio.png", ComponentIcon.FORK_BOTTOM));
    ComponentRegistry.register(new ComponentData("fork_center", AndrewsPitchforkStudy.class, localize("CMP_FORK_CENTER"), "images/icons/component/fork_center_ratio.png", ComponentIcon.FORK_CENTER));
    // The six-argument text form puts a second localized string, MSG_SELECT_AND_TYPE, between the
    // label and the image path. That key is localized again for each of the seven entries that
    // pass it.
    ComponentRegistry.register(new ComponentData("balloon_callout", BalloonCallout.class, localize("CMP_BALLOON_CALLOUT"), localize("MSG_SELECT_AND_TYPE"), "images/icons/component/balloon_callout.png", ComponentIcon.BALLOON_CALLOUT));
    ComponentRegistry.register(new ComponentData("line_callout", LineCallout.class, localize("CMP_LINE_CALLOUT"), localize("MSG_SELECT_AND_TYPE"), "images/icons/component/line_callout.png", ComponentIcon.LINE_CALLOUT));
    ComponentRegistry.register(new ComponentData("box_callout", BoxCallout.class, localize("CMP_BOX_CALLOUT"), localize("MSG_SELECT_AND_TYPE"), "images/icons/component/box_callout.png", ComponentIcon.BOX_CALLOUT));
    ComponentRegistry.register(new ComponentData("annotation", AnnotationCallout.class, localize("CMP_ANNOTATION_CALLOUT"), localize("MSG_SELECT_AND_TYPE"), "images/icons/component/annotation.png", ComponentIcon.ANNOTATION));
    ComponentRegistry.register(new ComponentData("curly_annotation", CurlyCallout.class, localize("CMP_CURLY_ANNOTATION_CALLOUT"), localize("MSG_SELECT_AND_TYPE"), "images/icons/component/curly_annotation.png", ComponentIcon.CURLY_ANNOTATION));
    // note and comment are both registered to Note and both pass MSG_SELECT_AND_TYPE; label key,
    // image and icon differ.
    ComponentRegistry.register(new ComponentData("note", Note.class, localize("CMP_NOTE"), localize("MSG_SELECT_AND_TYPE"), "images/icons/component/note.png", ComponentIcon.NOTE));
    ComponentRegistry.register(new ComponentData("comment", Note.class, localize("CMP_COMMENT"), localize("MSG_SELECT_AND_TYPE"), "images/icons/component/comment.png", ComponentIcon.COMMENT));
    // Plain shapes use the five-argument form with no text prompt.
    ComponentRegistry.register(new ComponentData("ellipse", Ellipse.class, localize("CMP_ELLIPSE"), "images/icons/component/ellipse.png", ComponentIcon.ELLIPSE));
    ComponentRegistry.register(new ComponentData("box", BoxComponent.class, localize("CMP_BOX"), "images/icons/component/box.png", ComponentIcon.BOX));
    ComponentRegistry.register(new ComponentData("rounded_box", ShadedRegion.class, localize("CMP_ROUNDED_BOX"), "images/icons/component/rounded_box.png", ComponentIcon.ROUNDED_BOX));
    // The three-point and four-point shapes use TriplePointTool and QuadPointDrawing.
    ComponentRegistry.register(new ComponentData("triangle_shape", TriplePointTool.class, localize("CMP_TRIANGLE_SHAPE"), "images/icons/component/triangle_shape.png", ComponentIcon.TRIANGLE_SHAPE));
    ComponentRegistry.register(new ComponentData("quadrilateral", QuadPointDrawing.class, localize("CMP_QUADRILATERAL"), "images/icons/component/quadrilateral.png", ComponentIcon.QUAD_SHAPE));
    // The three arrow ids map to CurvedLine, TriCallout and QuadCallout.
    ComponentRegistry.register(new ComponentData("arrow", CurvedLine.class, localize("CMP_STRAIGHT_ARROW"), "images/icons/component/straight_arrow.png", ComponentIcon.STRAIGHT_ARROW));
    ComponentRegistry.register(new ComponentData("curve1", TriCallout.class, localize("CMP_CURVED_ARROW"), "images/icons/component/quad_arrow.png", ComponentIcon.CURVED_ARROW));
    ComponentRegistry.register(new ComponentData("curve2", QuadCallout.class, localize("CMP_CURVED_ARROW2"), "images/icons/component/cubic_arrow.png", ComponentIcon.DOUBLE_CURVED_ARROW));
    // The curly and square braces use BraceComponent and SquareBrace.
    ComponentRegistry.register(new ComponentData("curly_brace", BraceComponent.class, localize("CMP_CURLY_BRACE"), "images/icons/component/curly_brace.png", ComponentIcon.CURLY_BRACE));
    ComponentRegistry.register(new ComponentData("square_brace", SquareBrace.class, localize("CMP_SQUARE_BRACE"), "images/icons/component/square_brace.png", ComponentIcon.SQUARE_BRACE));
    // Uses the TRIANGLE_DOWN icon turned by ROTATE_180. The down triangle uses the icon unchanged.
    ComponentRegistry.register(new ComponentData("triangle_up", UpTriangleMarker.class, localize("CMP_TRIANGLE_MARKER"), "images/icons/component/triangle_up.png", ComponentIcon.TRIANGLE_DOWN, ComponentData.Operation.ROTATE_180));
    ComponentRegistry.register(new ComponentData("triangle_down", DownTriangleMarker.class, localize("CMP_TRIANGLE_MARKER"), "images/icons/component/triangle_down.png", ComponentIcon.TRIANGLE_DOWN));
    // All four arrow markers share ARROW_RIGHT. Up applies ROTATE_270, down ROTATE_90, left
    // FLIP_HORIZONTAL and right nothing.
    ComponentRegistry.register(new ComponentData("arrow_up", UpArrowMarker.class, localize("CMP_ARROW_MARKER"), "images/icons/component/arrow_up.png", ComponentIcon.ARROW_RIGHT, ComponentData.Operation.ROTATE_270));
    ComponentRegistry.register(new ComponentData("arrow_down", ArrowDownMarker.class, localize("CMP_ARROW_MARKER"), "images/icons/component/arrow_down.png", ComponentIcon.ARROW_RIGHT, ComponentData.Operation.ROTATE_90));
    ComponentRegistry.register(new ComponentData("arrow_right", RightArrowMarker.class, localize("CMP_ARROW_MARKER"), "images/icons/component/arrow_right.png", ComponentIcon.ARROW_RIGHT));
    ComponentRegistry.register(new ComponentData("arrow_left", LeftArrowMarker.class, localize("CMP_ARROW_MARKER"), "images/icons/component/arrow_left.png", ComponentIcon.ARROW_RIGHT, ComponentData.Operation.FLIP_HORIZONTAL));
    // The shape markers each have their own class and icon constant.
    ComponentRegistry.register(new ComponentData("circle_marker", CircleMarker.class, localize("CMP_CIRCLE_MARKER"), "images/icons/component/circle_marker.png", ComponentIcon.CIRCLE));
    ComponentRegistry.register(new ComponentData("square_marker", SquareMarker.class, localize("CMP_SQUARE_MARKER"), "images/icons/component/square_marker.png", ComponentIcon.SQUARE));
    ComponentRegistry.register(new ComponentData("diamond_marker", DiamondMarker.class, localize("CMP_DIAMOND_MARKER"), "images/icons/component/diamond_marker.png", ComponentIcon.DIAMOND));
    ComponentRegistry.register(new ComponentData("octogon_marker", OctagonMarker.class, localize("CMP_OCTOGON_MARKER"), "images/icons/component/octogon_marker.png", ComponentIcon.OCTOGON));
    ComponentRegistry.register(new ComponentData("price_label_marker", PriceLabelMarker.class, localize("CMP_PRICE_LABEL_MARKER"), "images/icons/component/price_label_marker.png", ComponentIcon.PRICE_LABEL_MARKER));
    // marker_zero uses ZeroMarker, and each digit from one to nine has its own MarkerStudy class
    // with a matching icon constant.
    ComponentRegistry.register(new ComponentData("marker_zero", ZeroMarker.class, localize("CMP_MARKER_ZERO"), "images/icons/component/marker_zero.png", ComponentIcon.ZERO));
    ComponentRegistry.register(new ComponentData("marker_one", MarkerStudyONE.class, localize("CMP_MARKER_ONE"), "images/icons/component/marker_one.png", ComponentIcon.ONE));
    ComponentRegistry.register(new ComponentData("marker_two", MarkerStudyTWO.class, localize("CMP_MARKER_TWO"), "images/icons/component/marker_two.png", ComponentIcon.TWO));
    ComponentRegistry.register(new ComponentData("marker_three", MarkerStudyTHREE.class, localize("CMP_MARKER_THREE"), "images/icons/component/marker_three.png", ComponentIcon.THREE));
    ComponentRegistry.register(new ComponentData("marker_four", MarkerStudyFOUR.class, localize("CMP_MARKER_FOUR"), "images/icons/component/marker_four.png", ComponentIcon.FOUR));
    ComponentRegistry.register(new ComponentData("marker_five", MarkerStudyFIVE.class, localize("CMP_MARKER_FIVE"), "images/icons/component/marker_five.png", ComponentIcon.FIVE));
    ComponentRegistry.register(new ComponentData("marker_six", MarkerStudySIX.class, localize("CMP_MARKER_SIX"), "images/icons/component/marker_six.png", ComponentIcon.SIX));
    ComponentRegistry.register(new ComponentData("marker_seven", MarkerStudySEVEN.class, localize("CMP_MARKER_SEVEN"), "images/icons/component/marker_seven.png", ComponentIcon.SEVEN));
    ComponentRegistry.register(new ComponentData("marker_eight", MarkerStudyEIGHT.class, localize("CMP_MARKER_EIGHT"), "images/icons/component/marker_eight.png", ComponentIcon.EIGHT));
    ComponentRegistry.register(new ComponentData("marker_nine", MarkerStudyNINE.class, localize("CMP_MARKER_NINE"), "images/icons/component/marker_nine.png", ComponentIcon.NINE));
    // Every letter marker and marker_qm share DefaultMarkerStudy; only label key, image and icon
    // letter differ.
    ComponentRegistry.register(new ComponentData("marker_a", DefaultMarkerStudy.class, localize("CMP_MARKER_A"), "images/icons/component/marker_a.png", ComponentIcon.A));
    ComponentRegistry.register(new ComponentData("marker_b", DefaultMarkerStudy.class, localize("CMP_MARKER_B"), "images/icons/component/marker_b.png", ComponentIcon.B));
    ComponentRegistry.register(new ComponentData("marker_c", DefaultMarkerStudy.class, localize("CMP_MARKER_C"), "images/icons/component/marker_c.png", ComponentIcon.C));
    ComponentRegistry.register(new ComponentData("marker_d", DefaultMarkerStudy.class, localize("CMP_MARKER_D"), "images/icons/component/marker_d.png", ComponentIcon.D));
    ComponentRegistry.register(new ComponentData("marker_e", DefaultMarkerStudy.class, localize("CMP_MARKER_E"), "images/icons/component/marker_e.png", ComponentIcon.E));
    ComponentRegistry.register(new ComponentData("marker_w", DefaultMarkerStudy.class, localize("CMP_MARKER_W"), "images/icons/component/marker_w.png", ComponentIcon.W));
    ComponentRegistry.register(new ComponentData("marker_x", DefaultMarkerStudy.class, localize("CMP_MARKER_X"), "images/icons/component/marker_x.png", ComponentIcon.X));
    ComponentRegistry.register(new ComponentData("marker_y", DefaultMarkerStudy.class, localize("CMP_MARKER_Y"), "images/icons/component/marker_y.png", ComponentIcon.Y));
    ComponentRegistry.register(new ComponentData("marker_z", DefaultMarkerStudy.class, localize("CMP_MARKER_Z"), "images/icons/component/marker_z.png", ComponentIcon.Z));
    ComponentRegistry.register(new ComponentData("marker_qm", DefaultMarkerStudy.class, localize("CMP_MARKER_QM"), "images/icons/component/marker_qm.png", ComponentIcon.QUESTION_MARK));
    // The first three Gann ids share pyra_points.png and CROSS_SQUARE.
    ComponentRegistry.register(new ComponentData("pyrapoint", PyramidPoint.class, localize("CMP_PYRAPOINT"), "images/icons/component/pyra_points.png", ComponentIcon.CROSS_SQUARE));
    // cross_square and rotatable_square share CrossSquareTool and differ only in label key.
    ComponentRegistry.register(new ComponentData("cross_square", CrossSquareTool.class, localize("CMP_CROSS_SQUARE"), "images/icons/component/pyra_points.png", ComponentIcon.CROSS_SQUARE));
    ComponentRegistry.register(new ComponentData("rotatable_square", CrossSquareTool.class, localize("CMP_ROTATABLE_SQUARE"), "images/icons/component/pyra_points.png", ComponentIcon.CROSS_SQUARE));
    // Shares ComponentIcon.GRID with cross_grid.
    ComponentRegistry.register(new ComponentData("gann_grid", GannGrid.class, localize("CMP_GANN_GRID"), "images/icons/component/gann_grid.png", ComponentIcon.GRID));
    // Each rotated grid uses GANN_ANGLE with its own image and label key.
    ComponentRegistry.register(new ComponentData("gann_2x1", RotatedGrid2x1.class, localize("CMP_GANN_2X1"), "images/icons/component/gann_2x1.png", ComponentIcon.GANN_ANGLE));
    ComponentRegistry.register(new ComponentData("gann_3x1", RotatedGrid3x1.class, localize("CMP_GANN_3X1"), "images/icons/component/gann_3x1.png", ComponentIcon.GANN_ANGLE));
    ComponentRegistry.register(new ComponentData("gann_4x1", RotatedGrid4x1.class, localize("CMP_GANN_4X1"), "images/icons/component/gann_4x1.png", ComponentIcon.GANN_ANGLE));
    ComponentRegistry.register(new ComponentData("gann_8x1", RotatedGrid8x1.class, localize("CMP_GANN_8X1"), "images/icons/component/gann_8x1.png", ComponentIcon.GANN_ANGLE));
    ComponentRegistry.register(new ComponentData("gann_16x1", RotatedGrid8x1.class, localize("CMP_GANN_16X1"), "images/icons/component/gann_16x1.png", ComponentIcon.GANN_ANGLE));
    ComponentRegistry.register(new ComponentData("gann_1x2", RotatedGrid1x2.class, localize("CMP_GANN_1X2"), "images/icons/component/gann_1x2.png", ComponentIcon.GANN_ANGLE));
    ComponentRegistry.register(new ComponentData("gann_1x3", RotatedGrid1x3.class, localize("CMP_GANN_1X3"), "images/icons/component/gann_1x3.png", ComponentIcon.GANN_ANGLE));
    ComponentRegistry.register(new ComponentData("gann_1x4", RotatedGrid1x4.class, localize("CMP_GANN_1X4"), "images/icons/component/gann_1x4.png", ComponentIcon.GANN_ANGLE));
    ComponentRegistry.register(new ComponentData("gann_1x8", RotatedGrid1x8.class, localize("CMP_GANN_1X8"), "images/icons/component/gann_1x8.png", ComponentIcon.GANN_ANGLE));
    ComponentRegistry.register(new ComponentData("gann_1x16", RotatedGrid1x8.class, localize("CMP_GANN_1X16"), "images/icons/component/gann_1x16.png", ComponentIcon.GANN_ANGLE));
    // Reuses fan.png and FAN from fib_fan with its own GannFanUp class.
    ComponentRegistry.register(new ComponentData("gann_fan", GannFanUp.class, localize("CMP_GANN_FAN"), "images/icons/component/fan.png", ComponentIcon.FAN));
    // Each Gann ratio tool from here on reuses the image and icon of its Fibonacci counterpart.
    ComponentRegistry.register(new ComponentData("gann_retrace", TwoPointLineTool.class, localize("CMP_GANN_RETRACEMENT"), "images/icons/component/retracement.png", ComponentIcon.RETRACEMENT));
    ComponentRegistry.register(new ComponentData("gann_extension", GannSteepFan.class, localize("CMP_GANN_EXTENSION"), "images/icons/component/extension.png", ComponentIcon.EXTENSION));
    ComponentRegistry.register(new ComponentData("gann_circle", GannSquareDown.class, localize("CMP_GANN_CIRCLE"), "images/icons/component/circle.png", ComponentIcon.CIRCLE_RATIO));
    ComponentRegistry.register(new ComponentData("gann_arc", GannSquareUp.class, localize("CMP_GANN_ARC"), "images/icons/component/arc.png", ComponentIcon.ARC_RATIO));
    ComponentRegistry.register(new ComponentData("gann_half_arc", GannFanDown.class, localize("CMP_GANN_HALF_ARC"), "images/icons/component/half_arc.png", ComponentIcon.HALF_ARC_RATIO));
    ComponentRegistry.register(new ComponentData("gann_wedge", SimpleTool.class, localize("CMP_GANN_WEDGE"), "images/icons/component/ratio_wedge.png", ComponentIcon.WEDGE_RATIO));
    ComponentRegistry.register(new ComponentData("gann_ratio", FourPointTool.class, localize("CMP_GANN_RATIO"), "images/icons/component/ratio.png", ComponentIcon.RATIO));
    // gann_expansion is registered after gann_ratio, while the Gann section lists it before
    // gann_circle. Registration order and section order are independent.
    ComponentRegistry.register(new ComponentData("gann_expansion", GannFanThreePoint.class, localize("CMP_GANN_EXPANSION"), "images/icons/component/expansion.png", ComponentIcon.EXPANSION));
    ComponentRegistry.register(new ComponentData("gann_range", SingleGannTool.class, localize("CMP_GANN_RANGE"), "images/icons/component/ratio_range.png", ComponentIcon.RANGE_RATIO));
    ComponentRegistry.register(new ComponentData("gann_box", GannDefault.class, localize("CMP_GANN_BOX"), "images/icons/component/ratio_box.png", ComponentIcon.RATIO_BOX));
    ComponentRegistry.register(new ComponentData("gann_ratio_grid", DefaultPointTool.class, localize("CMP_GANN_RATIO_GRID"), "images/icons/component/ratio_grid.png", ComponentIcon.RATIO_GRID));
    // The Gann source price range shares the CMP_PRICE_RANGE key with the plain and Fibonacci
    // source price ranges.
    ComponentRegistry.register(new ComponentData("gann_src_price_range", QuadGannTool.class, localize("CMP_PRICE_RANGE"), "images/icons/component/ratio_price_range.png", ComponentIcon.RATIO_PRICE_RANGE));
    ComponentRegistry.register(new ComponentData("gann_src_time_range", GannSourceTimeRangeTool.class, localize("CMP_TIME_RANGE"), "images/icons/component/ratio_src_time_range.png", ComponentIcon.TIME_RANGE_SRC_RATIO));
    ComponentRegistry.register(new ComponentData("gann_time_range", FourPointCurveTool.class, localize("CMP_TIME_RANGE"), "images/icons/component/ratio_time_range.png", ComponentIcon.TIME_RANGE_RATIO));
    ComponentRegistry.register(new ComponentData("gann_ratio_timeline", RatioTimelineTool.class, localize("CMP_GANN_RATIO_TIMELINE"), "images/icons/component/ratio_timeline.png", ComponentIcon.RATIO_TIMELINE));
    // The bull Elliott ids use the five-argument form; each _bear id below adds FLIP_VERTICAL.
    ComponentRegistry.register(new ComponentData("impulse", ImpulseWave.class, localize("CMP_IMPULSE"), "images/icons/component/impulse.png", ComponentIcon.IMPULSE));
    ComponentRegistry.register(new ComponentData("leading_diagonal", LeadingDiagonalWave.class, localize("CMP_LEADING_DIAGONAL"), "images/icons/component/leading_diagonal.png", ComponentIcon.DIAGONAL));
    ComponentRegistry.register(new ComponentData("ending_diagonal", EndingDiagonalWave.class, localize("CMP_ENDING_DIAGONAL"), "images/icons/component/ending_diagonal.png", ComponentIcon.DIAGONAL));
    // abc_correction uses the ABCD icon, the same constant as the abcd pattern entries.
    ComponentRegistry.register(new ComponentData("abc_correction", CorrectionWave.class, localize("CMP_ABC_CORRECTION"), "images/icons/component/correction.png", ComponentIcon.ABCD));
    ComponentRegistry.register(new ComponentData("triangle", TriangleWave.class, localize("CMP_TRIANGLE"), "images/icons/component/triangle.png", ComponentIcon.TRIANGLE));
    // triangle9 shares triangle.png and TRIANGLE with triangle.
    ComponentRegistry.register(new ComponentData("triangle9", NineWaveTriangle.class, localize("CMP_TRIANGLE9"), "images/icons/component/triangle.png", ComponentIcon.TRIANGLE));
    ComponentRegistry.register(new ComponentData("combination", CombinationWave.class, localize("CMP_DOUBLE_COMBO"), "images/icons/component/combination.png", ComponentIcon.COMBO));
    ComponentRegistry.register(new ComponentData("triple_combination", PresetTripleCombo.class, localize("CMP_TRIPLE_COMBO"), "images/icons/component/triple_combination.png", ComponentIcon.TRIPLE_COMBO));
    // Each bear entry repeats its bull ComponentIcon with FLIP_VERTICAL and its own class and
    // _bear image.
    ComponentRegistry.register(new ComponentData("impulse_bear", DefaultImpulseWave.class, localize("CMP_IMPULSE_BEAR"), "images/icons/component/impulse_bear.png", ComponentIcon.IMPULSE, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("leading_diagonal_bear", SampleLeadingDiagonalWave.class, localize("CMP_LEADING_DIAGONAL_BEAR"), "images/icons/component/leading_diagonal_bear.png", ComponentIcon.DIAGONAL, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("ending_diagonal_bear", EndingDiagonalAltWave.class, localize("CMP_ENDING_DIAGONAL_BEAR"), "images/icons/component/ending_diagonal_bear.png", ComponentIcon.DIAGONAL, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("abc_correction_bear", InverseCorrectionWave.class, localize("CMP_ABC_CORRECTION_BEAR"), "images/icons/component/correction_bear.png", ComponentIcon.ABCD, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("triangle_bear", BasicTriangle.class, localize("CMP_TRIANGLE_BEAR"), "images/icons/component/triangle_bear.png", ComponentIcon.TRIANGLE, ComponentData.Operation.FLIP_VERTICAL));
    // Shares triangle_bear.png with triangle_bear and differs in class and label key.
    ComponentRegistry.register(new ComponentData("triangle9_bear", ExtendedTriangle.class, localize("CMP_TRIANGLE9_BEAR"), "images/icons/component/triangle_bear.png", ComponentIcon.TRIANGLE, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("combination_bear", ZigzagWavePattern.class, localize("CMP_DOUBLE_COMBO_BEAR"), "images/icons/component/combination_bear.png", ComponentIcon.COMBO, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("triple_combination_bear", PresetDoubleCombo.class, localize("CMP_TRIPLE_COMBO_BEAR"), "images/icons/component/triple_combination_bear.png", ComponentIcon.TRIPLE_COMBO, ComponentData.Operation.FLIP_VERTICAL));
    // Talnetia ids follow the same rule: a bull entry, then a bear entry with the same icon plus
    // FLIP_VERTICAL.
    ComponentRegistry.register(new ComponentData("talnetia", TalnetiaPattern.class, localize("CMP_TALNETIA"), "images/icons/component/talnetia.png", ComponentIcon.TALNETIA));
    // Same icon as talnetia with FLIP_VERTICAL and its own class and image.
    ComponentRegistry.register(new ComponentData("talnetia_bear", TalnetiaAltPattern.class, localize("CMP_TALNETIA_BEAR"), "images/icons/component/talnetia_bear.png", ComponentIcon.TALNETIA, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("butterfly", ButterflyPattern.class, localize("CMP_BUTTERFLY"), "images/icons/component/butterfly.png", ComponentIcon.BUTTERFLY));
    ComponentRegistry.register(new ComponentData("butterfly_bear", ButterflyInvertedPattern.class, localize("CMP_BUTTERFLY_BEAR"), "images/icons/component/butterfly_bear.png", ComponentIcon.BUTTERFLY, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("crab", CrabPattern.class, localize("CMP_CRAB"), "images/icons/component/crab.png", ComponentIcon.CRAB));
    ComponentRegistry.register(new ComponentData("crab_bear", CrabInvertedPattern.class, localize("CMP_CRAB_BEAR"), "images/icons/component/crab_bear.png", ComponentIcon.CRAB, ComponentData.Operation.FLIP_VERTICAL));
    // deep_crab reuses crab.png but takes the DEEP_CRAB icon; its bear form reuses crab_bear.png.
    ComponentRegistry.register(new ComponentData("deep_crab", DeepCrabPattern.class, localize("CMP_DEEP_CRAB"), "images/icons/component/crab.png", ComponentIcon.DEEP_CRAB));
    ComponentRegistry.register(new ComponentData("deep_crab_bear", DeepCrabAltPattern.class, localize("CMP_DEEP_CRAB_BEAR"), "images/icons/component/crab_bear.png", ComponentIcon.DEEP_CRAB, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("bat", BatPattern.class, localize("CMP_BAT"), "images/icons/component/bat.png", ComponentIcon.BAT));
    ComponentRegistry.register(new ComponentData("bat_bear", BatInvertedPattern.class, localize("CMP_BAT_BEAR"), "images/icons/component/bat_bear.png", ComponentIcon.BAT, ComponentData.Operation.FLIP_VERTICAL));
    // alt_bat reuses bat.png with the ALT_BAT icon; its bear form reuses bat_bear.png.
    ComponentRegistry.register(new ComponentData("alt_bat", AltBatPattern.class, localize("CMP_ALT_BAT"), "images/icons/component/bat.png", ComponentIcon.ALT_BAT));
    ComponentRegistry.register(new ComponentData("alt_bat_bear", AltBatInvertedPattern.class, localize("CMP_ALT_BAT_BEAR"), "images/icons/component/bat_bear.png", ComponentIcon.ALT_BAT, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("shark", SharkPattern.class, localize("CMP_SHARK"), "images/icons/component/shark.png", ComponentIcon.SHARK));
    ComponentRegistry.register(new ComponentData("shark_bear", SharkTalnetia.class, localize("CMP_SHARK_BEAR"), "images/icons/component/shark_bear.png", ComponentIcon.SHARK, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("cypher", CypherPattern.class, localize("CMP_CYPHER"), "images/icons/component/cypher.png", ComponentIcon.CYPHER));
    ComponentRegistry.register(new ComponentData("cypher_bear", CypherPattern2.class, localize("CMP_CYPHER_BEAR"), "images/icons/component/cypher_bear.png", ComponentIcon.CYPHER, ComponentData.Operation.FLIP_VERTICAL));
    // abcd and alt_abcd share AbcdTalnetia, abcd.png and ABCD, and their bear forms share
    // AbcdPattern. The label key is the only difference.
    ComponentRegistry.register(new ComponentData("abcd", AbcdTalnetia.class, localize("CMP_ABCD"), "images/icons/component/abcd.png", ComponentIcon.ABCD));
    ComponentRegistry.register(new ComponentData("abcd_bear", AbcdPattern.class, localize("CMP_ABCD_BEAR"), "images/icons/component/abcd_bear.png", ComponentIcon.ABCD, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("alt_abcd", AbcdTalnetia.class, localize("CMP_ALT_ABCD"), "images/icons/component/abcd.png", ComponentIcon.ABCD));
    ComponentRegistry.register(new ComponentData("alt_abcd_bear", AbcdPattern.class, localize("CMP_ALT_ABCD_BEAR"), "images/icons/component/abcd_bear.png", ComponentIcon.ABCD, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("fiveo", FiveOPattern.class, localize("CMP_FIVEO"), "images/icons/component/fiveo.png", ComponentIcon.FIVE_O));
    ComponentRegistry.register(new ComponentData("fiveo_bear", FiveOAltPattern.class, localize("CMP_FIVEO_BEAR"), "images/icons/component/fiveo_bear.png", ComponentIcon.FIVE_O, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("three_drives", ThreeDrivesTalnetia.class, localize("CMP_THREE_DRIVES"), "images/icons/component/three_drives.png", ComponentIcon.THREE_DRIVES));
    ComponentRegistry.register(new ComponentData("three_drives_bear", ThreeDrivesVariantTalnetia.class, localize("CMP_THREE_DRIVES_BEAR"), "images/icons/component/three_drives_bear.png", ComponentIcon.THREE_DRIVES, ComponentData.Operation.FLIP_VERTICAL));
    ComponentRegistry.register(new ComponentData("ofa_volume_profile", ThreeDrivesVariantTalnetia.class, localize("CMP_OFA_VOLUME_PROFILE"), "images/icons/component/ofa_volume_profile.png", ComponentIcon.VOLUME_PROFILE));
    // Added after every register call and created fresh on each run; unlike the entries above, it
    // is passed to addFactory rather than wrapped in ComponentData.
    ComponentRegistry.addFactory(new OrderHelper());
  }
}
