/*
 * Builds a Swing preferences page for the OFA chart settings held in the static OfaSettings store.
 * buildLayout creates every control from the stored values, lays them out as titled rows, and then
 * sets which pickers start enabled. save writes every control back to OfaSettings, and isDirty
 * compares each control with the value OfaSettings currently returns. Five enabled checkboxes each
 * switch one font or color picker on or off through updateEnabledState. buildLayout has to run
 * before any other method, because it is where every control field is first assigned.
 */
package app.chart.settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;

import app.chart.settings2.LineSettingsEditor;
import app.layout.UiUtil;
import app.ui.ColorDropDownButton;
import app.ui.FontPanel;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OfaSettings;

final public class OfaGeneralSettingsPage extends SettingsPage {
  /**
   * Both spinners hold ints from 1 to 99999, as set in buildLayout, and save and isDirty read them
   * through CommonUtils.toInt.
   */
  private JSpinner probeSpinner;
  private JSpinner rotationSpinner;
  /**
   * Each of the five LBL_ENABLED checkboxes (bid alert, offer alert, best bid, best offer, last
   * trade) gates one picker in updateEnabledState; they share one label text and are told apart
   * only by the row they sit in.
   */
  private JCheckBox bidAlertEnabled;
  private JCheckBox offerAlertEnabled;
  private JCheckBox showZeroValues;
  private JCheckBox fillGradient;
  private JCheckBox hideFillOfaMode;
  private JCheckBox bestBidEnabled;
  private JCheckBox bestOfferEnabled;
  private JCheckBox lastTradeEnabled;
  /**
   * Plain color pickers; the three highlight pickers among them are disabled while their checkbox
   * is cleared, yet save still writes their colors.
   */
  private ColorDropDownButton upFillColor;
  private ColorDropDownButton downFillColor;
  private ColorDropDownButton neutralFillColor;
  private ColorDropDownButton lastTradeColor;
  private ColorDropDownButton bestBidColor;
  private ColorDropDownButton bestOfferColor;
  /**
   * Line editors for outlines and wicks; save stores the copy() of each editor's settings, while
   * isDirty passes the editor's getSettings() result itself to CommonUtils.isEqual.
   */
  private LineSettingsEditor upOutlineColor;
  private LineSettingsEditor downOutlineColor;
  private LineSettingsEditor neutralOutlineColor;
  private LineSettingsEditor upWickColor;
  private LineSettingsEditor downWickColor;
  private LineSettingsEditor neutralWickColor;
  /**
   * Each FontPanel carries both a font and a color, which are saved and compared as two separate
   * OfaSettings values.
   */
  private FontPanel printFont;
  private FontPanel bidAlertFont;
  private FontPanel offerAlertFont;
  
  public OfaGeneralSettingsPage(PreferencesDialog parent) {
    super(parent);
  }
  
  @Override
  public final String getTitle() {
    return Messages.getString("TITLE_OFA_GENERAL_SETTINGS");
  }
  
  @Override
  protected final void buildLayout() {
    // The grid has two working columns: titles in column 0 anchored EAST and editors in column 1
    // anchored WEST. The one constraints object g is reused for every add, which works because
    // GridBagLayout keeps its own copy of the constraints given to add.
    setLayout(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();
    g.gridx = 0;
    g.gridwidth = 1;
    g.fill = GridBagConstraints.BOTH;
    g.gridy = 0;
    g.anchor = GridBagConstraints.NORTHWEST;
    g.weightx = g.weighty = 0;
    
    // The message pane spans three columns with weightx 1.0 and fill BOTH; the rows after it reset
    // gridwidth to 1, weightx to 0 and fill to NONE, so each control keeps its preferred size.
    g.gridwidth = 3;
    g.weightx = 1.0;
    g.insets.top = 0;
    g.insets.bottom = 3;
    add(createHtmlPane("MSG_OFA_SETTINGS", 25), g);
    
    // Every control is created and filled from OfaSettings before any row is added, so the
    // controls start out matching the values isDirty compares them with.
    probeSpinner = createIntSpinner(OfaSettings.getProbeInterval(), 1, 99999);
    rotationSpinner = createIntSpinner(OfaSettings.getRotationInterval(), 1, 99999);
    fillGradient = createNamedCheckBox("LBL_OFA_FILL_GRADIENT", OfaSettings.isFillGradient());
    showZeroValues = createNamedCheckBox("LBL_OFA_SHOW_ZERO_VALUES", OfaSettings.isShowZeroValues());
    hideFillOfaMode = createNamedCheckBox("LBL_OFA_HIDE_FILL_OFA_MODE", OfaSettings.isHideFillOFAMode());
    bidAlertEnabled = createNamedCheckBox("LBL_ENABLED", OfaSettings.isBidAlertEnabled());
    offerAlertEnabled = createNamedCheckBox("LBL_ENABLED", OfaSettings.isOfferAlertEnabled());
    bestBidEnabled = createNamedCheckBox("LBL_ENABLED", OfaSettings.isBidHighlightEnabled());
    bestOfferEnabled = createNamedCheckBox("LBL_ENABLED", OfaSettings.isOfferHighlightEnabled());
    lastTradeEnabled = createNamedCheckBox("LBL_ENABLED", OfaSettings.isLtHighlightEnabled());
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
    
    g.gridwidth = 1;
    g.insets.left = 5;
    g.weightx = 0;
    g.fill = GridBagConstraints.NONE;
    
    // Each row follows the same steps: move to the next gridy, put the title in column 0 with
    // anchor EAST, then the editor in column 1 with anchor WEST. A new row needs both anchor
    // switches, or the title no longer sits flush against its editor.
    g.gridy++;
    g.gridx = 0;
    g.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_PROBE"), g);
    g.gridx++;
    g.anchor = GridBagConstraints.WEST;
    add(probeSpinner, g);
    
    g.gridy++;
    g.gridx = 0;
    g.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_ROTATION"), g);
    g.gridx++;
    g.anchor = GridBagConstraints.WEST;
    add(rotationSpinner, g);
    
    g.gridy++;
    g.gridx = 0;
    g.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_UP_FILL_COLOR"), g);
    g.gridx++;
    g.anchor = GridBagConstraints.WEST;
    // The up fill row also holds the down and neutral pickers with their own small titles, plus
    // the gradient checkbox, all inside one createRow panel in column 1.
    add(createRow(upFillColor, createTitleLabel("LBL_OFA_DOWN"), downFillColor, createTitleLabel("LBL_OFA_NEUTRAL"), neutralFillColor, fillGradient), g);
    
    // The hide-fill checkbox gets a row of its own in column 1 with no title and wider insets. The
    // insets go back to 3, 0 and 5 right after the add, so every later row keeps the normal
    // spacing.
    g.gridy++;
    g.gridx = 1;
    g.anchor = GridBagConstraints.WEST;
    g.insets.bottom = 4;
    g.insets.top = 4;
    g.insets.left = 8;
    add(hideFillOfaMode, g);
    g.insets.bottom = 3;
    g.insets.top = 0;
    g.insets.left = 5;
    
    g.gridy++;
    g.gridx = 0;
    g.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_UP_OUTLINE"), g);
    g.gridx++;
    g.anchor = GridBagConstraints.WEST;
    add(upOutlineColor, g);
    
    g.gridy++;
    g.gridx = 0;
    g.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_DOWN_OUTLINE"), g);
    g.gridx++;
    g.anchor = GridBagConstraints.WEST;
    add(downOutlineColor, g);
    
    g.gridy++;
    g.gridx = 0;
    g.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_NEUTRAL_OUTLINE"), g);
    g.gridx++;
    g.anchor = GridBagConstraints.WEST;
    add(neutralOutlineColor, g);
    
    g.gridy++;
    g.gridx = 0;
    g.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_UP_WICK"), g);
    g.gridx++;
    g.anchor = GridBagConstraints.WEST;
    add(upWickColor, g);
    
    g.gridy++;
    g.gridx = 0;
    g.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_DOWN_WICK"), g);
    g.gridx++;
    g.anchor = GridBagConstraints.WEST;
    add(downWickColor, g);
    
    g.gridy++;
    g.gridx = 0;
    g.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_NEUTRAL_WICK"), g);
    g.gridx++;
    g.anchor = GridBagConstraints.WEST;
    add(neutralWickColor, g);
    
    g.gridy++;
    g.gridx = 0;
    g.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_PRINT_FONT"), g);
    g.gridx++;
    g.anchor = GridBagConstraints.WEST;
    // Show-zero-values shares the print font row, and unlike the alert and highlight rows its
    // checkbox does not gate the picker beside it.
    add(createRow(printFont, showZeroValues), g);
    
    g.gridy++;
    g.gridx = 0;
    g.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_BID_ALERT_FONT"), g);
    g.gridx++;
    g.anchor = GridBagConstraints.WEST;
    // bidAlertFont is disabled whenever bidAlertEnabled is cleared; the offer alert row and the
    // three highlight rows below pair a picker with its checkbox in the same way.
    add(createRow(bidAlertFont, bidAlertEnabled), g);
    
    g.gridy++;
    g.gridx = 0;
    g.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_OFFER_ALERT_FONT"), g);
    g.gridx++;
    g.anchor = GridBagConstraints.WEST;
    add(createRow(offerAlertFont, offerAlertEnabled), g);

    g.gridy++;
    g.gridx = 0;
    g.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_HIGHLIGHT_LAST_TRADE"), g);
    g.gridx++;
    g.anchor = GridBagConstraints.WEST;
    add(createRow(lastTradeColor, lastTradeEnabled), g);
    
    g.gridy++;
    g.gridx = 0;
    g.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_HIGHLIGHT_BEST_BID"), g);
    g.gridx++;
    g.anchor = GridBagConstraints.WEST;
    add(createRow(bestBidColor, bestBidEnabled), g);

    g.gridy++;
    g.gridx = 0;
    g.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_HIGHLIGHT_BEST_OFFER"), g);
    g.gridx++;
    g.anchor = GridBagConstraints.WEST;
    add(createRow(bestOfferColor, bestOfferEnabled), g);

    // A transparent filler with weighty 1.0 takes all leftover height, since every other row has
    // weighty 0, so the rows stay packed at the top of the page.
    g.gridy++;
    g.gridx = 0;
    g.weighty = 1.0;
    add(UiUtil.createTransparentPanel(), g);
    // This has to run last, because it reads the checkboxes and sets the pickers and all of them
    // must exist. It gives the pickers a starting enabled state that matches the stored flags.
    updateEnabledState();
  }
  
  @Override
  protected final void updateEnabledState() {
    // Only the five gated pickers change here. For example, with offerAlertEnabled cleared and the
    // other four set, only offerAlertFont ends up disabled.
    bidAlertFont.setEnabled(bidAlertEnabled.isSelected());
    offerAlertFont.setEnabled(offerAlertEnabled.isSelected());
    lastTradeColor.setEnabled(lastTradeEnabled.isSelected());
    bestBidColor.setEnabled(bestBidEnabled.isSelected());
    bestOfferColor.setEnabled(bestOfferEnabled.isSelected());
  }
  
  @Override
  public final void save() {
    // Every control is written back, disabled pickers included, so turning an alert or highlight
    // off keeps its font or color for when it is turned on again.
    OfaSettings.setProbeInterval(CommonUtils.toInt(probeSpinner.getValue()));
    OfaSettings.setRotationInterval(CommonUtils.toInt(rotationSpinner.getValue()));
    OfaSettings.setShowZeroValues(showZeroValues.isSelected());
    OfaSettings.setHideFillOFAMode(hideFillOfaMode.isSelected());
    OfaSettings.setUpFillColor(upFillColor.getColor());
    OfaSettings.setDownFillColor(downFillColor.getColor());
    OfaSettings.setNeutralFillColor(neutralFillColor.getColor());
    OfaSettings.setFillGradient(fillGradient.isSelected());
    // isDirty later compares each editor's getSettings() result with the object stored here.
    OfaSettings.setUpOutline(upOutlineColor.getSettings().copy());
    OfaSettings.setDownOutline(downOutlineColor.getSettings().copy());
    OfaSettings.setNeutralOutline(neutralOutlineColor.getSettings().copy());
    OfaSettings.setWickUp(upWickColor.getSettings().copy());
    OfaSettings.setWickDown(downWickColor.getSettings().copy());
    OfaSettings.setWickNeutral(neutralWickColor.getSettings().copy());
    OfaSettings.setBidAlertEnabled(bidAlertEnabled.isSelected());
    OfaSettings.setOfferAlertEnabled(offerAlertEnabled.isSelected());
    // Each font panel yields a color and a font, written here as a pair and compared as a pair in
    // isDirty.
    OfaSettings.setPrintColor(printFont.getColor());
    OfaSettings.setPrintFont(printFont.getFont());
    OfaSettings.setBidAlertColor(bidAlertFont.getColor());
    OfaSettings.setBidAlertFont(bidAlertFont.getFont());
    OfaSettings.setOfferAlertColor(offerAlertFont.getColor());
    OfaSettings.setOfferAlertFont(offerAlertFont.getFont());
    OfaSettings.setBidHighlightEnabled(bestBidEnabled.isSelected());
    OfaSettings.setBidHighlightColor(bestBidColor.getColor());
    OfaSettings.setOfferHighlightEnabled(bestOfferEnabled.isSelected());
    OfaSettings.setOfferHighlightColor(bestOfferColor.getColor());
    OfaSettings.setLtHighlightEnabled(lastTradeEnabled.isSelected());
    OfaSettings.setLtHighlightColor(lastTradeColor.getColor());
  }
  
  @Override
  public final boolean isDirty() {
    // Returns false only when every comparison holds, and true otherwise. The && chain stops at
    // the first mismatch, so if only the neutral wick changed, all earlier tests pass, the last
    // one fails, and the method returns true. Ints and booleans are compared with ==, while
    // colors, fonts and line settings go through CommonUtils.isEqual.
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
        CommonUtils.isEqual(upFillColor.getColor(), OfaSettings.getUpFillColor()) &&
        CommonUtils.isEqual(downFillColor.getColor(), OfaSettings.getDownFillColor()) && 
        CommonUtils.isEqual(neutralFillColor.getColor(), OfaSettings.getNeutralFillColor()) && 
        CommonUtils.isEqual(lastTradeColor.getColor(), OfaSettings.getLtHighlightColor()) && 
        CommonUtils.isEqual(bestBidColor.getColor(), OfaSettings.getBidHighlightColor()) && 
        CommonUtils.isEqual(bestOfferColor.getColor(), OfaSettings.getOfferHighlightColor()) && 
        CommonUtils.isEqual(printFont.getColor(), OfaSettings.getPrintColor()) &&
        CommonUtils.isEqual(printFont.getFont(), OfaSettings.getPrintFont()) &&
        CommonUtils.isEqual(bidAlertFont.getColor(), OfaSettings.getBidAlertColor()) &&
        CommonUtils.isEqual(bidAlertFont.getFont(), OfaSettings.getBidAlertFont()) &&
        CommonUtils.isEqual(offerAlertFont.getColor(), OfaSettings.getOfferAlertColor()) &&
        CommonUtils.isEqual(offerAlertFont.getFont(), OfaSettings.getOfferAlertFont()) &&
        CommonUtils.isEqual(upOutlineColor.getSettings(), OfaSettings.getUpOutline()) &&
        CommonUtils.isEqual(downOutlineColor.getSettings(), OfaSettings.getDownOutline()) &&
        CommonUtils.isEqual(neutralOutlineColor.getSettings(), OfaSettings.getNeutralOutline()) &&
        CommonUtils.isEqual(upWickColor.getSettings(), OfaSettings.getWickUp())  &&
        CommonUtils.isEqual(downWickColor.getSettings(), OfaSettings.getWickDown())  &&
        CommonUtils.isEqual(neutralWickColor.getSettings(), OfaSettings.getWickNeutral())) return false;
    // Reached as soon as any single control differs from its stored value.
    return true;
  }
}
