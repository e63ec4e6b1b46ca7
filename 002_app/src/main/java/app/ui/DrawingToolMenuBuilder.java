/*
 * Builds the drop-down of chart drawing tools, picking which entries and submenus appear from the
 * licence edition and the user's entitlements. initialize fills the inherited popup from top to
 * bottom. It always adds the navigation and basic drawing tools, then adds submenus and single
 * items that each depend on a feature, passing one ButtonGroup to every add call. The constructor
 * starts the button on ChartDefaults' default tool, and getTool and setTool read and change the
 * choice through the inherited selected value and source.
 */
package app.ui;

import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;

import actions.ActionGroup2;
import app.layout.UiUtil;
import app.license.CurrentLicense;
import chart.tools.ChartToolConstants;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;

public final class DrawingToolMenuBuilder extends ActionDropDownButton {
  public DrawingToolMenuBuilder(ActionGroup2 actions) {
    super(ChartDefaults.getDefaultTool(), actions);
  }

  @Override
  protected final void initialize() {
    // One group is shared by the flat entries and by every submenu, so entries in different
    // submenus all belong to the same group.
    ButtonGroup group = new ButtonGroup();
    addToPopup(popup, ChartToolConstants.SELECT_TOOL, group);
    addToPopup(popup, ChartToolConstants.DRAG_TOOL, group);
    addToPopup(popup, ChartToolConstants.ZOOM_TOOL, group);
    addToPopup(popup, ChartToolConstants.NO_TOOL, group);
    popup.addSeparator();
    addToPopup(popup, ChartToolConstants.TEXT_TOOL, group);

    addToPopup(popup, ChartToolConstants.RULER_TOOL, group);

    addToPopup(popup, ChartToolConstants.LINE_TOOL, group);

    // Flat retracement and extension entries are only for these four editions when advanced
    // Fibonacci is absent. With advanced Fibonacci they move into the submenu below, and TRADE
    // gets them there through the else-if branch, so neither tool is ever added twice. Example:
    // CHARTS without advanced Fibonacci gets both flat entries and no Fibonacci submenu, since it
    // is not TRADE.
    if ((CurrentLicense.getEdition() == Edition.ANALYST ||
        CurrentLicense.getEdition() == Edition.CHARTS ||
        CurrentLicense.getEdition() == Edition.CHARTS_PLUS ||
        CurrentLicense.getEdition() == Edition.TSU_CHARTS) &&
        !Entitlements.hasAdvFibonacci()) {
      addToPopup(popup, ChartToolConstants.FIB_RETRACE_TOOL, group);
      addToPopup(popup, ChartToolConstants.FIB_EXT_TOOL, group);
    }
    addToPopup(popup, ChartToolConstants.ERASER_TOOL, group);

    // Regression Option
    if (Entitlements.hasRegression()) {
      JMenu regMenu = UiUtil.createMenu(Messages.getString("LBL_REGRESSION"));
      popup.add(regMenu);
      addToMenu(regMenu, ChartToolConstants.REGRESSION_TOOL, group);
      addToMenu(regMenu, ChartToolConstants.REG_CHANNEL_TOOL, group);
      addToMenu(regMenu, ChartToolConstants.REG_CHANNEL_STD_TOOL, group);
    }

    // Fibonacci Options
    if (Entitlements.hasAdvFibonacci()) {
      JMenu fibMenu = UiUtil.createMenu(Messages.getString("LBL_FIBONACCI"));
      popup.add(fibMenu);
      addToMenu(fibMenu, ChartToolConstants.FIB_RETRACE_TOOL, group);
      addToMenu(fibMenu, ChartToolConstants.FIB_EXT_TOOL, group);
      addToMenu(fibMenu, ChartToolConstants.FIB_RATIO_TOOL, group);
      addToMenu(fibMenu, ChartToolConstants.FIB_EXP_TOOL, group);
      addToMenu(fibMenu, ChartToolConstants.FIB_FAN_TOOL, group);
      addToMenu(fibMenu, ChartToolConstants.FIB_ARC_TOOL, group);
      addToMenu(fibMenu, ChartToolConstants.FIB_CIRCLE_TOOL, group);
      addToMenu(fibMenu, ChartToolConstants.FIB_TIME_TOOL, group);
    } else if (CurrentLicense.getEdition() == Edition.TRADE) {
      JMenu fibMenu = UiUtil.createMenu(Messages.getString("LBL_FIBONACCI"));
      popup.add(fibMenu);
      addToMenu(fibMenu, ChartToolConstants.FIB_RETRACE_TOOL, group);
      addToMenu(fibMenu, ChartToolConstants.FIB_EXT_TOOL, group);
      addToMenu(fibMenu, ChartToolConstants.FIB_EXP_TOOL, group);
    }

    // Elliott Wave Options
    if (Entitlements.hasFeature(Feature.ELLIOTT_WAVE)) {
      JMenu ewMenu = UiUtil.createMenu(Messages.getString("LBL_ELLIOTT_WAVE"));
      popup.add(ewMenu);
      addToMenu(ewMenu, ChartToolConstants.IMPULSE_TOOL, group);
      addToMenu(ewMenu, ChartToolConstants.LEADING_DIAGONAL_TOOL, group);
      addToMenu(ewMenu, ChartToolConstants.ENDING_DIAGONAL_TOOL, group);
      addToMenu(ewMenu, ChartToolConstants.CORRECTION_TOOL, group);
      addToMenu(ewMenu, ChartToolConstants.TRIANGLE_TOOL, group);
      addToMenu(ewMenu, ChartToolConstants.COMBINATION_TOOL, group);
      // The automatic wave tool also needs AUTO_LABEL and is always the last entry of the submenu.
      if (Entitlements.hasFeature(Feature.AUTO_LABEL)) {
        addToMenu(ewMenu, ChartToolConstants.AUTO_WAVE_TOOL, group);
      }
    }

    if (Entitlements.hasTalnetia()) {
      // Talnetia Options
      JMenu talnetiaMenu = UiUtil.createMenu(Messages.getString("LBL_TALNETIA"));
      popup.add(talnetiaMenu);

      // The two automatic pattern tools need AUTO_TALNETIA on top of hasTalnetia and are placed
      // above the manual ones.
      if (Entitlements.hasFeature(Feature.AUTO_TALNETIA)) {
        addToMenu(talnetiaMenu, ChartToolConstants.AUTO_TALNETIA_TOOL, group);
        addToMenu(talnetiaMenu, ChartToolConstants.AUTO_ABCD_TOOL, group);
      }

      addToMenu(talnetiaMenu, ChartToolConstants.TALNETIA_TOOL, group);
      addToMenu(talnetiaMenu, ChartToolConstants.BAT_TOOL, group);
      addToMenu(talnetiaMenu, ChartToolConstants.ALT_BAT_TOOL, group);
      addToMenu(talnetiaMenu, ChartToolConstants.BUTTERFLY_TOOL, group);
      addToMenu(talnetiaMenu, ChartToolConstants.CRAB_TOOL, group);
      addToMenu(talnetiaMenu, ChartToolConstants.DEEP_CRAB_TOOL, group);
      addToMenu(talnetiaMenu, ChartToolConstants.ABCD_TOOL, group);
      addToMenu(talnetiaMenu, ChartToolConstants.ALT_ABCD_TOOL, group);
      addToMenu(talnetiaMenu, ChartToolConstants.THREE_DRIVES_TOOL, group);
      addToMenu(talnetiaMenu, ChartToolConstants.FIVE_0_TOOL, group);
    }

    // Channel, fork and time label are single top-level entries, each gated by its own feature,
    // while data edit after them is always added.
    if (Entitlements.hasFeature(Feature.CHANNEL)) {
      addToPopup(popup, ChartToolConstants.CHANNEL_TOOL, group);
    }

    if (Entitlements.hasFeature(Feature.FORK)) {
      addToPopup(popup, ChartToolConstants.FORK_TOOL, group);
    }

    if (Entitlements.hasFeature(Feature.TIME_LABEL)) {
      addToPopup(popup, ChartToolConstants.TIME_LABEL_TOOL, group);
    }

    addToPopup(popup, ChartToolConstants.DATA_EDIT_TOOL, group);

    if (Entitlements.hasFeature(Feature.MARKERS)) {
      // This separator comes only with the markers submenu, so without MARKERS nothing divides
      // data edit from the commentary submenu.
      popup.addSeparator();
      JMenu markItem = UiUtil.createMenu(Messages.getString("LBL_MARKERS"));
      popup.add(markItem);
      addToMenu(markItem, ChartToolConstants.TRIANGLE_UP_MARKER_TOOL, group);
      addToMenu(markItem, ChartToolConstants.TRIANGLE_DOWN_MARKER_TOOL, group);
      addToMenu(markItem, ChartToolConstants.ARROW_UP_MARKER_TOOL, group);
      addToMenu(markItem, ChartToolConstants.ARROW_DOWN_MARKER_TOOL, group);
      addToMenu(markItem, ChartToolConstants.CIRCLE_MARKER_TOOL, group);
      addToMenu(markItem, ChartToolConstants.SQUARE_MARKER_TOOL, group);
      addToMenu(markItem, ChartToolConstants.DIAMOND_MARKER_TOOL, group);
      addToMenu(markItem, ChartToolConstants.OCTOGON_MARKER_TOOL, group);
      addToMenu(markItem, ChartToolConstants.PRICE_LABEL_TOOL, group);
    }

    if (Entitlements.hasCommentary()) {
      JMenu tMenu = UiUtil.createMenu(Messages.getString("LBL_COMMENTARY"));
      popup.add(tMenu);
      addToMenu(tMenu, ChartToolConstants.NOTE_TOOL, group);
      addToMenu(tMenu, ChartToolConstants.BOX_CALLOUT_TOOL, group);
      addToMenu(tMenu, ChartToolConstants.BALLOON_CALLOUT_TOOL, group);
      addToMenu(tMenu, ChartToolConstants.LINE_CALLOUT_TOOL, group);
      addToMenu(tMenu, ChartToolConstants.ANNOTATION_TOOL, group);
      addToMenu(tMenu, ChartToolConstants.CURLY_ANNOTATION_TOOL, group);
      addToMenu(tMenu, ChartToolConstants.ELLIPSE_TOOL, group);
      addToMenu(tMenu, ChartToolConstants.BOX_TOOL, group);
      addToMenu(tMenu, ChartToolConstants.ROUNDED_BOX_TOOL, group);
      addToMenu(tMenu, ChartToolConstants.ARROW_TOOL, group);
    }
  }

  /** The tool of the chosen entry. */
  public final CommonAction getTool() {
    // The cast expects every selectable value to be a CommonAction; any other type throws
    // ClassCastException.
    return (CommonAction) getSelectedValue();
  }

  /**
   * Gives the same result as getTool.
   */
  public final CommonAction getSelectedTool() {
    return getTool();
  }

  public final void setTool(CommonAction tool) {
    setSource(tool);
  }
}
