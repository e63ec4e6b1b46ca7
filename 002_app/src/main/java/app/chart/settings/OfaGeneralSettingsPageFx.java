/*
 * Builds the JavaFX counterpart of the OFA general settings page, with the same controls, row
 * order and OfaSettings getters and setters as the Swing page. initialize fills each control from
 * OfaSettings, adds the controls as labeled rows, and sets which pickers start enabled.
 * onDeactivate writes the controls back and checkChanges compares them with the stored values.
 * Colors and fonts pass through the pickers' getAwtColor and getAwtFont accessors in both of those
 * methods. initialize has to run first, because it is where every control field is assigned.
 */
package app.chart.settings;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

import app.chart.settings2.LineSettingsBox;
import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.ui.FXColorMenuButton;
import app.ui.FontPickerBox;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.OfaSettings;

public final class OfaGeneralSettingsPageFx extends Page {
  /**
   * Spinners limited to 1 through 99999, the same range the Swing page uses, and read through
   * CommonUtils.toInt.
   */
  private Spinner probeSpinner;
  private Spinner rotationSpinner;
  /**
   * The five LBL_ENABLED checkboxes each gate one font or color picker in updateEnabledState and
   * otherwise differ only in the row they sit in.
   */
  private CheckBox bidAlertEnabled;
  private CheckBox offerAlertEnabled;
  private CheckBox showZeroValues;
  private CheckBox fillGradient;
  private CheckBox hideFillOfaMode;
  private CheckBox bestBidEnabled;
  private CheckBox bestOfferEnabled;
  private CheckBox lastTradeEnabled;
  /**
   * Color buttons for the fill colors and the three highlights; each highlight button is disabled
   * while its checkbox is cleared.
   */
  private FXColorMenuButton upFillColor;
  private FXColorMenuButton downFillColor;
  private FXColorMenuButton neutralFillColor;
  private FXColorMenuButton lastTradeColor;
  private FXColorMenuButton bestBidColor;
  private FXColorMenuButton bestOfferColor;
  /**
   * Line boxes for outlines and wicks, each built by createPicker against the chart theme current
   * at creation time.
   */
  private LineSettingsBox upOutlineColor;
  private LineSettingsBox downOutlineColor;
  private LineSettingsBox neutralOutlineColor;
  private LineSettingsBox upWickColor;
  private LineSettingsBox downWickColor;
  private LineSettingsBox neutralWickColor;
  /**
   * Each font box carries both a font and a color, stored as two separate OfaSettings values.
   */
  private FontPickerBox printFont;
  private FontPickerBox bidAlertFont;
  private FontPickerBox offerAlertFont;

  public OfaGeneralSettingsPageFx(SettingsDialog dialog) {
    // The Page base gets the title key and the message key that the Swing page uses for getTitle
    // and its HTML pane.
    super(dialog, "TITLE_OFA_GENERAL_SETTINGS", "MSG_OFA_SETTINGS");
  }

  @Override
  protected final void initialize() {
    // Every control is created and filled from OfaSettings before any row is added, so the rows
    // below only place controls that already exist.
    probeSpinner = createIntSpinner(OfaSettings.getProbeInterval(), 1, 99999, 1);
    rotationSpinner = createIntSpinner(OfaSettings.getRotationInterval(), 1, 99999, 1);
    fillGradient = createCheckBox("LBL_OFA_FILL_GRADIENT", OfaSettings.isFillGradient());
    showZeroValues = createCheckBox("LBL_OFA_SHOW_ZERO_VALUES", OfaSettings.isShowZeroValues());
    hideFillOfaMode = createCheckBox("LBL_OFA_HIDE_FILL_OFA_MODE", OfaSettings.isHideFillOFAMode());
    bidAlertEnabled = createCheckBox("LBL_ENABLED", OfaSettings.isBidAlertEnabled());
    offerAlertEnabled = createCheckBox("LBL_ENABLED", OfaSettings.isOfferAlertEnabled());
    bestBidEnabled = createCheckBox("LBL_ENABLED", OfaSettings.isBidHighlightEnabled());
    bestOfferEnabled = createCheckBox("LBL_ENABLED", OfaSettings.isOfferHighlightEnabled());
    lastTradeEnabled = createCheckBox("LBL_ENABLED", OfaSettings.isLtHighlightEnabled());
    upFillColor = createColorPicker(OfaSettings.getUpFillColor());
    downFillColor = createColorPicker(OfaSettings.getDownFillColor());
    neutralFillColor = createColorPicker(OfaSettings.getNeutralFillColor());
    upOutlineColor = createPicker(OfaSettings.getUpOutline(), false);
    downOutlineColor = createPicker(OfaSettings.getDownOutline(), false);
    neutralOutlineColor = createPicker(OfaSettings.getNeutralOutline(), false);
    upWickColor = createPicker(OfaSettings.getWickUp(), false);
    downWickColor = createPicker(OfaSettings.getWickDown(), false);
    neutralWickColor = createPicker(OfaSettings.getWickNeutral(), false);
    bestBidColor = createColorPicker(OfaSettings.getBidHighlightColor());
    bestOfferColor = createColorPicker(OfaSettings.getOfferHighlightColor());
    lastTradeColor = createColorPicker(OfaSettings.getLtHighlightColor());
    printFont = createFontPicker(OfaSettings.getPrintFont(), OfaSettings.getPrintColor());
    bidAlertFont = createFontPicker(OfaSettings.getBidAlertFont(), OfaSettings.getBidAlertColor());
    offerAlertFont = createFontPicker(OfaSettings.getOfferAlertFont(), OfaSettings.getOfferAlertColor());

    // Rows follow the same order as in the Swing page's buildLayout, with one addLabeledRow call
    // per row where the Swing page sets grid positions by hand.
    addLabeledRow("LBL_OFA_PROBE", probeSpinner);
    addLabeledRow("LBL_ROTATION", rotationSpinner);
    // As on the Swing page, one row holds the up, down and neutral fill pickers with their small
    // labels and the gradient checkbox.
    addLabeledRow("LBL_OFA_UP_FILL_COLOR", createRow(upFillColor, createLabel("LBL_OFA_DOWN"),
        downFillColor, createLabel("LBL_OFA_NEUTRAL"),
        neutralFillColor, fillGradient));
    // The hide-fill checkbox gets a row of its own with no caption text, like the Swing page,
    // where it sits alone in the editor column.
    addLabeledRow("", hideFillOfaMode);
    addLabeledRow("LBL_OFA_UP_OUTLINE", upOutlineColor);
    addLabeledRow("LBL_OFA_DOWN_OUTLINE", downOutlineColor);
    addLabeledRow("LBL_OFA_NEUTRAL_OUTLINE", neutralOutlineColor);
    addLabeledRow("LBL_OFA_UP_WICK", upWickColor);
    addLabeledRow("LBL_OFA_DOWN_WICK", downWickColor);
    addLabeledRow("LBL_OFA_NEUTRAL_WICK", neutralWickColor);
    // Show-zero-values shares the print font row, but it does not gate the font box.
    addLabeledRow("LBL_OFA_PRINT_FONT", createRow(printFont, showZeroValues));
    addLabeledRow("LBL_OFA_BID_ALERT_FONT", createRow(bidAlertFont, bidAlertEnabled));
    addLabeledRow("LBL_OFA_OFFER_ALERT_FONT", createRow(offerAlertFont, offerAlertEnabled));
    addLabeledRow("LBL_OFA_HIGHLIGHT_LAST_TRADE", createRow(lastTradeColor, lastTradeEnabled));
    addLabeledRow("LBL_OFA_HIGHLIGHT_BEST_BID", createRow(bestBidColor, bestBidEnabled));
    addLabeledRow("LBL_OFA_HIGHLIGHT_BEST_OFFER", createRow(bestOfferColor, bestOfferEnabled));

    // This runs only after all controls exist, because it reads the checkboxes and sets the
    // pickers; it gives the pickers a starting state that matches the stored flags.
    updateEnabledState();
  }

  @Override
  public final void updateEnabledState() {
    // JavaFX uses a disable flag rather than an enabled flag, so each selection is negated: a
    // cleared bidAlertEnabled gives setDisable(true) on bidAlertFont.
    bidAlertFont.setDisable(!bidAlertEnabled.isSelected());
    offerAlertFont.setDisable(!offerAlertEnabled.isSelected());
    lastTradeColor.setDisable(!lastTradeEnabled.isSelected());
    bestBidColor.setDisable(!bestBidEnabled.isSelected());
    bestOfferColor.setDisable(!bestOfferEnabled.isSelected());
  }

  /**
   * Writes every control, including disabled ones, so an alert font or highlight color that is
   * turned off keeps its value. Colors and fonts are taken through the getAwt accessors, the same
   * ones checkChanges() compares with.
   */
  @Override
  public final void onDeactivate() {
    // Spinner values pass through CommonUtils.toInt, the same conversion checkChanges applies
    // before comparing with ==.
    OfaSettings.setProbeInterval(CommonUtils.toInt(probeSpinner.getValue()));
    OfaSettings.setRotationInterval(CommonUtils.toInt(rotationSpinner.getValue()));
    OfaSettings.setShowZeroValues(showZeroValues.isSelected());
    OfaSettings.setHideFillOFAMode(hideFillOfaMode.isSelected());
    // These are the same OfaSettings setters the Swing page's save calls, so both pages write to
    // the same stored values.
    OfaSettings.setUpFillColor(upFillColor.getAwtColor());
    OfaSettings.setDownFillColor(downFillColor.getAwtColor());
    OfaSettings.setNeutralFillColor(neutralFillColor.getAwtColor());
    OfaSettings.setFillGradient(fillGradient.isSelected());
    // The line settings are stored through copy(), not as the box's own instance. checkChanges()
    // later compares the box's settings against what was stored here.
    OfaSettings.setUpOutline(upOutlineColor.getSettings().copy());
    OfaSettings.setDownOutline(downOutlineColor.getSettings().copy());
    OfaSettings.setNeutralOutline(neutralOutlineColor.getSettings().copy());
    OfaSettings.setWickUp(upWickColor.getSettings().copy());
    OfaSettings.setWickDown(downWickColor.getSettings().copy());
    OfaSettings.setWickNeutral(neutralWickColor.getSettings().copy());
    OfaSettings.setBidAlertEnabled(bidAlertEnabled.isSelected());
    OfaSettings.setOfferAlertEnabled(offerAlertEnabled.isSelected());
    OfaSettings.setPrintColor(printFont.getAwtColor());
    OfaSettings.setPrintFont(printFont.getAwtFont());
    OfaSettings.setBidAlertColor(bidAlertFont.getAwtColor());
    OfaSettings.setBidAlertFont(bidAlertFont.getAwtFont());
    OfaSettings.setOfferAlertColor(offerAlertFont.getAwtColor());
    OfaSettings.setOfferAlertFont(offerAlertFont.getAwtFont());
    OfaSettings.setBidHighlightEnabled(bestBidEnabled.isSelected());
    OfaSettings.setBidHighlightColor(bestBidColor.getAwtColor());
    OfaSettings.setOfferHighlightEnabled(bestOfferEnabled.isSelected());
    OfaSettings.setOfferHighlightColor(bestOfferColor.getAwtColor());
    OfaSettings.setLtHighlightEnabled(lastTradeEnabled.isSelected());
    OfaSettings.setLtHighlightColor(lastTradeColor.getAwtColor());
  }

  /**
   * Returns false only when every control equals its stored value, and true as soon as one
   * differs. Any setting written in onDeactivate() must also be compared here, or edits to it go
   * unnoticed.
   */
  @Override
  public final boolean checkChanges() {
    // Ints and booleans are compared with ==, while colors, fonts and line settings go through
    // CommonUtils.isEqual. For example, changing only the probe spinner from 5 to 6 fails the
    // first test, the chain stops there, and the method returns true.
    if (CommonUtils.toInt(probeSpinner.getValue()) == OfaSettings.getProbeInterval() &&
        CommonUtils.toInt(rotationSpinner.getValue()) == OfaSettings.getRotationInterval() &&
        showZeroValues.isSelected() == OfaSettings.isShowZeroValues() &&
        bidAlertEnabled.isSelected() == OfaSettings.isBidAlertEnabled() &&
        offerAlertEnabled.isSelected() == OfaSettings.isOfferAlertEnabled() &&
        fillGradient.isSelected() == OfaSettings.isFillGradient() &&
        hideFillOfaMode.isSelected() == OfaSettings.isHideFillOFAMode() &&
        bestBidEnabled.isSelected() == OfaSettings.isBidHighlightEnabled() &&
        bestOfferEnabled.isSelected() == OfaSettings.isOfferHighlightEnabled() &&
        lastTradeEnabled.isSelected() == OfaSettings.isLtHighlightEnabled() &&
        CommonUtils.isEqual(upFillColor.getAwtColor(), OfaSettings.getUpFillColor()) &&
        CommonUtils.isEqual(downFillColor.getAwtColor(), OfaSettings.getDownFillColor()) &&
        CommonUtils.isEqual(neutralFillColor.getAwtColor(), OfaSettings.getNeutralFillColor()) &&
        CommonUtils.isEqual(lastTradeColor.getAwtColor(), OfaSettings.getLtHighlightColor()) &&
        CommonUtils.isEqual(bestBidColor.getAwtColor(), OfaSettings.getBidHighlightColor()) &&
        CommonUtils.isEqual(bestOfferColor.getAwtColor(), OfaSettings.getOfferHighlightColor()) &&
        CommonUtils.isEqual(printFont.getAwtColor(), OfaSettings.getPrintColor()) &&
        CommonUtils.isEqual(printFont.getAwtFont(), OfaSettings.getPrintFont()) &&
        CommonUtils.isEqual(bidAlertFont.getAwtColor(), OfaSettings.getBidAlertColor()) &&
        CommonUtils.isEqual(bidAlertFont.getAwtFont(), OfaSettings.getBidAlertFont()) &&
        CommonUtils.isEqual(offerAlertFont.getAwtColor(), OfaSettings.getOfferAlertColor()) &&
        CommonUtils.isEqual(offerAlertFont.getAwtFont(), OfaSettings.getOfferAlertFont()) &&
        CommonUtils.isEqual(upOutlineColor.getSettings(), OfaSettings.getUpOutline()) &&
        CommonUtils.isEqual(downOutlineColor.getSettings(), OfaSettings.getDownOutline()) &&
        CommonUtils.isEqual(neutralOutlineColor.getSettings(), OfaSettings.getNeutralOutline()) &&
        CommonUtils.isEqual(upWickColor.getSettings(), OfaSettings.getWickUp()) &&
        CommonUtils.isEqual(downWickColor.getSettings(), OfaSettings.getWickDown()) &&
        CommonUtils.isEqual(neutralWickColor.getSettings(), OfaSettings.getWickNeutral())) return false;
    // Reached when any comparison in the chain fails.
    return true;
  }

  /**
   * Every call in this class passes false for includeEnabled, and each box takes the
   * ChartTheme.getTheme() result at the moment it is built.
   */
  private LineSettingsBox createPicker(app.io.LineStyle style, boolean includeEnabled) {
    return new LineSettingsBox(style, com.melsanex.platform.common.themes.ChartTheme.getTheme(), includeEnabled);
  }
}
