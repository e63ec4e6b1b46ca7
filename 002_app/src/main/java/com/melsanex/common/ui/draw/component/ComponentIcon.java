/*
 * Maps each enum constant to SVG path data and builds a JavaFX node from it on request. The path
 * table is read once, when the class loads, from a properties resource beside the class. get
 * splits the stored value on '|' into four layer paths and hands them with the four colours to an
 * SvgIconPane drawn in a 16 by 16 box. It then fixes the pane at the requested width and height.
 */
package com.melsanex.common.ui.draw.component;

import com.melsanex.common.ui.fx.SvgIconPane;
import com.melsanex.common.ui.util.FXIcon;

import java.io.InputStream;
import java.util.Properties;

import javafx.scene.Node;
import javafx.scene.paint.Color;

/**
 * Scalable icons of the drawing components. Each draws the SVG paths (16 by 16 design box) stored
 * under its name in ComponentIcon.properties beside this class, up to four layers separated by '|'
 * in the primary, secondary, accent and fill colours; an icon without paths is an empty box.
 */
public enum ComponentIcon implements FXIcon {
  A, ABCD, ALT_BAT, ANGLE_WEDGE, ANGLE_WEDGE_EXT, ANNOTATION, ARC_RATIO, ARROW_RIGHT, B,
  BALLOON_CALLOUT, BAT, BOX, BOX_CALLOUT, BUTTERFLY, C, CHANNEL, CHANNEL_EXTENDED, CHANNEL_RETRACE,
  CIRCLE, CIRCLE_DIAMETER, CIRCLE_RADIUS, CIRCLE_RATIO, COMBO, COMMENT, CRAB, CROSS_SQUARE,
  CURLY_ANNOTATION, CURLY_BRACE, CURVE, CURVED_ARROW, CYCLE, CYPHER, D, DEEP_CRAB, DIAGONAL, DIAMOND,
  DISJOINT_ANGLE_WEDGE, DISJOINT_FREE_WEDGE, DOUBLE_CURVE, DOUBLE_CURVED_ARROW, E, EIGHT, ELLIPSE,
  EXPANSION, EXP_NO_LINES, EXTENSION, EXT_NO_LINES, FAN, FIB_BAR, FIVE, FIVE_O, FLAT_BOTTOM_WEDGE,
  FLAT_TOP_WEDGE, FORK, FORK_BOTTOM, FORK_CENTER, FOUR, FREE_WEDGE, FREE_WEDGE_EXT, GANN_ANGLE, GRID,
  HALF_ARC_RATIO, HORIZONTAL_LINE, HORIZONTAL_LINE_EXT, IMPULSE, LINE_CALLOUT, NINE, NOTE,
  NUMBER_TIMELINE, OCTOGON, ONE, PRICE_LABEL, PRICE_LABEL_BLUE, PRICE_LABEL_BLUE_DASH,
  PRICE_LABEL_GREEN, PRICE_LABEL_GREEN_DASH, PRICE_LABEL_MARKER, PRICE_LABEL_PURPLE, PRICE_LABEL_RED,
  PRICE_LABEL_RED_DASH, PRICE_LABEL_RIGHT, PRICE_RANGE_SRC, QUADRANT_LINES, QUAD_SHAPE,
  QUESTION_MARK, RANGE, RANGE_RATIO, RATIO, RATIO_BOX, RATIO_GRID, RATIO_PRICE_RANGE, RATIO_TIMELINE,
  REGRESSION, REGRESSION_ARC, REGRESSION_CHANNEL, REGRESSION_CHANNEL_EXT, REGRESSION_CHANNEL_RETRACE,
  REGRESSION_CIRCLE, REGRESSION_EXT, REGRESSION_FAN, REGRESSION_HALF_ARC, REGRESSION_LINE_EXT,
  REGRESSION_RETRACE, RETRACEMENT, RETRACE_NO_LINES, ROUNDED_BOX, SEVEN, SHARK, SIX, SPEED_LINES,
  SQUARE, SQUARE_BRACE, SQUARE_WEDGE, SQUARE_WEDGE_EXT, STRAIGHT_ARROW, TALNETIA, THREE,
  THREE_DRIVES, TIME_LABEL, TIME_RANGE, TIME_RANGE_RATIO, TIME_RANGE_SRC, TIME_RANGE_SRC_RATIO,
  TIRONE_LEVELS, TREND_LINE, TREND_LINE_EXT, TRIANGLE, TRIANGLE_DOWN, TRIANGLE_SHAPE, TRIPLE_COMBO,
  TWO, VOLUME_PROFILE, W, WEDGE_RATIO, X, Y, Z, ZERO, ZONE, ZONE_BLUE, ZONE_RED;

  /**
   * Shared by every constant; only the static block fills it, and get only reads it.
   */
  private static final Properties SVG = new Properties();
  static {
    try (InputStream in = ComponentIcon.class.getResourceAsStream("ComponentIcon.properties")) {
      // A missing resource gives a null stream and the catch swallows read errors, so the table
      // stays empty and class loading never fails on it.
      if (in != null) SVG.load(in);
    }
    catch (Exception e) { /* no icon paths: icons stay empty */ }
  }

  @Override
  public Node get(Color color, Color secondary, Color accent, Color fill, int width, int height) {
    // The three appended bars ensure at least four parts, and the -1 limit keeps empty trailing
    // parts. For example, "M1 1|M2 2" becomes "M1 1|M2 2|||", which splits into "M1 1", "M2 2" and
    // empty third and fourth layers. A name with no entry gives four empty parts.
    String[] p = (SVG.getProperty(name(), "") + "|||").split("\\|", -1);
    SvgIconPane pane = new SvgIconPane(p[0], p[1], p[2], p[3], color, secondary, accent, fill, 16, 16);
    pane.setFixedSize(width, height);
    return pane;
  }
}
