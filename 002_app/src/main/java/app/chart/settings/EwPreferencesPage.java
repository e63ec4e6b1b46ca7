/*
 * A preferences page that edits chart defaults held in ChartDefaults: general display flags, label
 * and stacking options, and ratio-line styling, plus font and line styling kept per
 * Enums.WaveDegree. buildLayout builds every control, seeds the general ones straight from
 * ChartDefaults, and fills degreeSettings with copy() results of each entry in the default style
 * map. selectDegree points currentSettings at one degree's entry and loads it into the degree
 * controls, with loading set so notifyChanged does not write half-loaded values back. Otherwise
 * notifyChanged runs applySettings, which writes the degree controls into currentSettings before
 * passing the notice on. isDirty compares each control and the map with ChartDefaults, and save
 * writes them all back, handing over a new copy of the map.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.WaveDegreeInfo;
import com.melsanex.platform.common.themes.ChartTheme;

import app.api.ImageCache;
import app.ui.ColorDropDownButton;
import app.ui.LineDashButton;
import app.ui.LineWidthDropDown;
import app.layout.UiUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

public final class EwPreferencesPage extends SettingsPage {
  /**
   * The entry of degreeSettings that the degree controls currently edit; null until selectDegree
   * runs, and applySettings returns without doing anything while it is null.
   */
  WaveDegreeInfo currentSettings;
  /**
   * True only while selectDegree fills the degree controls; notifyChanged returns at once while it
   * is set.
   */
  boolean loading = false;
  /**
   * Holds a prompt string as its first item, followed by every Enums.WaveDegree value;
   * updateEnabledState2 uses instanceof to tell a real degree from the prompt.
   */
  JComboBox degreeCombo;
  private JButton resetButton, resetAllButton;
  JComboBox fontCombo;
  JSpinner fontSizeSpinner;
  ColorDropDownButton fontColorButton;
  JToggleButton boldButton, underlineButton, italicButton;
  /**
   * Each checkbox is paired with one ChartDefaults flag whose name often differs from its own, for
   * example rangeLineRightCheck with isShowWaves/setShowWaves; buildLayout, save and isDirty must
   * all use the same pairing.
   */
  private JCheckBox showWaveLinesCheck, rangeLineRightCheck, showWaveRatioLinesCheck, showWaveRatioLabelsCheck, showRatioRangeCheck, showEwRatioColorsCheck, showFuturePointsCheck, showEwTimeLabelsCheck, showEwRatioSourceCheck, showInfoPipsCheck, showInfoBarsCheck, showInfoRatioCheck;
  private JSpinner minPixelsSpinner;
  private JCheckBox stackLabelsCheck;
  /**
   * Range 2 to 99; enabled only while stackLabelsCheck is selected.
   */
  private JSpinner maxStackLevelSpinner;
  private JComboBox labelLocationCombo;
  LineWidthDropDown lineWidthField;
  LineDashButton lineStyleCombo;
  ColorDropDownButton lineColorButton;
  /**
   * While selected, updateEnabledState2 keeps lineColorButton disabled.
   */
  JCheckBox sameAsFontColorCheck;
  /**
   * Working map keyed by each entry's getDegree(), filled by copySettingsByName; the degree
   * controls edit its entries, and ChartDefaults receives them only when save passes a further
   * copy.
   */
  Map degreeSettings;
  private LineWidthDropDown ratioLineWidthField;
  private LineDashButton ratioLineStyleCombo;
  ColorDropDownButton ratioColorButton;
  /**
   * Mirrors the ChartDefaults watermark flag; when that flag is stored as set, ratioColorButton
   * starts disabled.
   */
  JCheckBox alternatingColorsCheck;

  public EwPreferencesPage(PreferencesDialog dialog) {
    super(dialog);
  }

  @Override
  public String getTitle() {
    return Messages.getString("TITLE_EW_PREFERENCES");
  }

  @Override
  protected void buildLayout() {
    setLayout(new GridBagLayout());
    // One listener instance shared by the ratio line controls, the display checkboxes and the
    // bold, italic and underline buttons.
    final DialogActionListener dialogListener = new DialogActionListener(this);
    // The working map must exist before selectDegree or isDirty run, since both read it without a
    // null check.
    degreeSettings = copySettingsByName(ChartDefaults.getStyleMap());
    // The outer grid has one column with four rows: help text, general panel, degree panel, and a
    // filler whose weighty of 1 takes all spare height so the three panels stay at the top.
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.weighty = 0;
    gc.weightx = 0;
    gc.insets.top = 0;
    JEditorPane pane = ComponentFactory.createEditorPane();
    pane.setText(Messages.getString("MSG_EW_PREFERENCES"));
    pane.setPreferredSize(UiUtil.computePreferredSize(pane, PreferencesDialog.defaultWidth));
    gc.weightx = 1;
    gc.insets.top = 0;
    gc.insets.bottom = 3;
    gc.insets.left = 0;
    gc.insets.right = 0;
    add(pane, gc);
    JPanel p2 = ComponentFactory.createTitledPanel(Messages.getString("LBL_GENERAL_DEFAULTS"));
    gc.gridy++;
    add(p2, gc);
    JPanel p3 = ComponentFactory.createTitledPanel(Messages.getString("LBL_DEGREE_DEFAULTS"));
    gc.gridy++;
    add(p3, gc);
    gc.gridy++;
    gc.weighty = 1;
    add(UiUtil.createTransparentPanel(), gc);
    // fgc stacks the degree panel's three sub-panels in rows 0 to 2: the degree combo, the font
    // controls, then the line controls with the reset buttons.
    GridBagConstraints fgc = new GridBagConstraints();
    fgc.gridy = 0;
    fgc.gridx = 0;
    fgc.gridwidth = 1;
    fgc.fill = GridBagConstraints.BOTH;
    fgc.anchor = GridBagConstraints.WEST;
    fgc.insets.right = 0;
    fgc.insets.bottom = 5;
    fgc.insets.left = 0;
    fgc.weightx = 1;
    fgc.weighty = 0;
    JPanel comboPanel = new JPanel(new GridBagLayout());
    fgc.insets.right = 0;
    fgc.insets.left = 0;
    fgc.insets.bottom = 0;
    fgc.insets.top = 0;
    p3.add(comboPanel, fgc);
    JPanel stylePanel = new JPanel(new GridBagLayout());
    fgc.gridy++;
    fgc.insets.top = 0;
    p3.add(stylePanel, fgc);
    JPanel linePanel = new JPanel(new GridBagLayout());
    fgc.gridy++;
    fgc.insets.bottom = 0;
    p3.add(linePanel, fgc);
    // cgc lays out the general panel: row 0 holds the checkbox grid spanning 8 columns, and each
    // later row pairs a bold label with its control, with insets.left switching between 5 and 10
    // to group related items.
    GridBagConstraints cgc = new GridBagConstraints();
    cgc.gridy = 0;
    cgc.gridx = 0;
    cgc.gridwidth = 1;
    cgc.fill = GridBagConstraints.NONE;
    cgc.anchor = GridBagConstraints.WEST;
    cgc.insets.right = 0;
    cgc.insets.bottom = 5;
    cgc.insets.left = 0;
    JPanel p = new JPanel(new GridBagLayout());
    cgc.gridwidth = 8;
    cgc.fill = GridBagConstraints.BOTH;
    p2.add(p, cgc);
    cgc.gridx = 0;
    cgc.gridy++;
    cgc.gridwidth = 1;
    cgc.insets.bottom = 3;
    p2.add(ComponentFactory.createLabel(Messages.getString("LBL_WAVE_LABEL_LOCATION"), true /* bold */), cgc);
    labelLocationCombo = ComponentFactory.createComboBox(Enums.WaveLabelLocation.values());
    cgc.gridx++;
    cgc.insets.left = 5;
    cgc.gridwidth = 2;
    p2.add(labelLocationCombo, cgc);
    // The stored value is selected before the listener is attached, so loading the initial value
    // triggers no refresh.
    labelLocationCombo.setSelectedItem(ChartDefaults.getWaveLabelLocation());
    labelLocationCombo.addItemListener(new RefreshItemListener(this));
    cgc.gridx = 0;
    cgc.gridy++;
    cgc.gridwidth = 1;
    p2.add(ComponentFactory.createLabel(Messages.getString("LBL_MIN_PIXELS"), true /* bold */), cgc);
    // The initial value 1 is only a placeholder; the stored pixel offset replaces it below, again
    // before the listener is attached.
    minPixelsSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
    cgc.gridx++;
    cgc.insets.left = 5;
    p2.add(minPixelsSpinner, cgc);
    minPixelsSpinner.setValue(ChartDefaults.getPixelOffset());
    minPixelsSpinner.addChangeListener(new RefreshChangeListener(this));
    cgc.gridx++;
    cgc.insets.left = 10;
    cgc.gridwidth = 6;
    p2.add(ComponentFactory.createHelpLabel(Messages.getString("HELP_MIN_PIXELS"), false), cgc);
    cgc.gridx = 0;
    cgc.gridy++;
    cgc.gridwidth = 1;
    cgc.insets.left = 5;
    p2.add(ComponentFactory.createLabel(Messages.getString("LBL_EW_MAX_STACK_LEVEL"), true /* bold */), cgc);
    // The stored min spacing is the starting value, so it must lie within 2 to 99:
    // SpinnerNumberModel's constructor throws IllegalArgumentException for a value outside its
    // bounds.
    maxStackLevelSpinner = new JSpinner(new SpinnerNumberModel(ChartDefaults.getMinSpacing(), 2, 99, 1));
    cgc.gridx++;
    cgc.insets.left = 5;
    p2.add(maxStackLevelSpinner, cgc);
    maxStackLevelSpinner.addChangeListener(new SettingsChangeListener(this));
    // Starts from the same stored flag that seeds stackLabelsCheck; updateEnabledState2 at the end
    // of buildLayout sets this again from the checkbox itself.
    maxStackLevelSpinner.setEnabled(ChartDefaults.isShowHiddenWaves());
    stackLabelsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_EW_STACK_LABELS"));
    stackLabelsCheck.setSelected(ChartDefaults.isShowHiddenWaves());
    stackLabelsCheck.addActionListener(new RefreshActionListener(this));
    cgc.gridx++;
    cgc.insets.left = 10;
    cgc.gridwidth = 4;
    p2.add(stackLabelsCheck, cgc);
    cgc.gridx = 0;
    cgc.gridy++;
    cgc.gridwidth = 1;
    cgc.insets.left = 5;
    p2.add(ComponentFactory.createLabel(Messages.getString("LBL_RATIO_LINE_WIDTH"), true /* bold */), cgc);
    ratioLineWidthField = new LineWidthDropDown(ChartDefaults.getLineWidth2());
    cgc.gridx++;
    p2.add(ratioLineWidthField, cgc);
    ratioLineWidthField.addActionListener(dialogListener);
    cgc.gridx++;
    cgc.insets.left = 10;
    p2.add(ComponentFactory.createLabel(Messages.getString("LBL_LINE_STYLE"), true /* bold */), cgc);
    ratioLineStyleCombo = new LineDashButton(ChartDefaults.getDashArray());
    cgc.gridx++;
    cgc.insets.left = 5;
    p2.add(ratioLineStyleCombo, cgc);
    ratioLineStyleCombo.addActionListener(dialogListener);
    cgc.gridx++;
    cgc.insets.left = 10;
    p2.add(ComponentFactory.createLabel(Messages.getString("LBL_COLOR"), true /* bold */), cgc);
    // A null stored colour is shown as the theme's LINE colour; isDirty uses the same fallback, so
    // an untouched button compares equal to the stored default.
    Color clr = ChartDefaults.getLineColor();
    if (clr == null) clr = ChartTheme.getTheme().LINE;
    ratioColorButton = new ColorDropDownButton(clr);
    // Fixes the width at 85 pixels while keeping the button's natural height.
    ratioColorButton.setPreferredSize(new Dimension(85, ratioColorButton.getPreferredSize().height));
    cgc.gridx++;
    cgc.insets.left = 5;
    p2.add(ratioColorButton, cgc);
    // The ratio colour is not editable while the alternating-colours flag is stored as set.
    ratioColorButton.setEnabled(!ChartDefaults.isShowWatermark());
    ratioColorButton.addChangeListener(new ChangeRefreshListener(this));
    alternatingColorsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ALTERNATING_COLORS"));
    cgc.gridx++;
    cgc.insets.left = 5;
    p2.add(alternatingColorsCheck, cgc);
    alternatingColorsCheck.setSelected(ChartDefaults.isShowWatermark());
    alternatingColorsCheck.addActionListener(new ToggleEnableListener(this));
    // fcgc fills the checkbox grid three to a row over four rows; a filler with weightx 1 in
    // column 3 of the first row takes all extra width, so the checkbox columns keep their natural
    // size and stay left-aligned.
    GridBagConstraints fcgc = new GridBagConstraints();
    fcgc.gridy = 0;
    fcgc.gridx = 0;
    fcgc.gridwidth = 1;
    fcgc.fill = GridBagConstraints.NONE;
    fcgc.anchor = GridBagConstraints.WEST;
    fcgc.insets.right = 0;
    fcgc.insets.bottom = 5;
    fcgc.insets.left = 5;
    fcgc.weightx = 0;
    showWaveLinesCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_WAVE_LINES"));
    p.add(showWaveLinesCheck, fcgc);
    showWaveLinesCheck.setSelected(ChartDefaults.isShowBoxes());
    showWaveLinesCheck.addActionListener(dialogListener);
    showWaveRatioLinesCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_WAVE_RATIO_LINES"));
    fcgc.gridx++;
    p.add(showWaveRatioLinesCheck, fcgc);
    showWaveRatioLinesCheck.setSelected(ChartDefaults.isShowProjections());
    showWaveRatioLinesCheck.addActionListener(dialogListener);
    rangeLineRightCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_RANGE_LINE_RIGHT"));
    fcgc.gridx++;
    p.add(rangeLineRightCheck, fcgc);
    rangeLineRightCheck.setSelected(ChartDefaults.isShowWaves());
    rangeLineRightCheck.addActionListener(dialogListener);
    fcgc.gridx++;
    fcgc.weightx = 1;
    p.add(UiUtil.createTransparentPanel(), fcgc);
    showRatioRangeCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_RATIO_RANGE"));
    fcgc.gridy++;
    fcgc.gridx = 0;
    p.add(showRatioRangeCheck, fcgc);
    showRatioRangeCheck.setSelected(ChartDefaults.isShowGuides2());
    showRatioRangeCheck.addActionListener(dialogListener);
    showEwRatioColorsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_EW_RATIO_COLORS"));
    fcgc.gridx++;
    p.add(showEwRatioColorsCheck, fcgc);
    showEwRatioColorsCheck.setSelected(ChartDefaults.isShowPanels());
    showEwRatioColorsCheck.addActionListener(dialogListener);
    showEwTimeLabelsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_EW_TIME_LABELS"));
    fcgc.gridx++;
    p.add(showEwTimeLabelsCheck, fcgc);
    showEwTimeLabelsCheck.setSelected(ChartDefaults.isShowMarkup());
    showEwTimeLabelsCheck.addActionListener(dialogListener);
    showFuturePointsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_FUTURE_POINTS"));
    fcgc.gridy++;
    fcgc.gridx = 0;
    p.add(showFuturePointsCheck, fcgc);
    showFuturePointsCheck.setSelected(ChartDefaults.isShowCounts());
    showFuturePointsCheck.addActionListener(dialogListener);
    showWaveRatioLabelsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_WAVE_RATIO_LABELS"));
    fcgc.gridx++;
    p.add(showWaveRatioLabelsCheck, fcgc);
    showWaveRatioLabelsCheck.setSelected(ChartDefaults.isShowPercents());
    showWaveRatioLabelsCheck.addActionListener(dialogListener);
    showEwRatioSourceCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_EW_RATIO_SOURCE"));
    fcgc.gridx++;
    p.add(showEwRatioSourceCheck, fcgc);
    showEwRatioSourceCheck.setSelected(ChartDefaults.isShowStatus());
    showEwRatioSourceCheck.addActionListener(dialogListener);
    showInfoPipsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_INFO_PIPS"));
    fcgc.gridy++;
    fcgc.gridx = 0;
    p.add(showInfoPipsCheck, fcgc);
    showInfoPipsCheck.setSelected(ChartDefaults.isShowBottomLabels());
    showInfoPipsCheck.addActionListener(dialogListener);
    showInfoBarsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_INFO_BARS"));
    fcgc.gridx++;
    p.add(showInfoBarsCheck, fcgc);
    showInfoBarsCheck.setSelected(ChartDefaults.isShowTopLabels());
    showInfoBarsCheck.addActionListener(dialogListener);
    showInfoRatioCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_INFO_RATIO"));
    fcgc.gridx++;
    p.add(showInfoRatioCheck, fcgc);
    showInfoRatioCheck.setSelected(ChartDefaults.isShowRatioLabels());
    showInfoRatioCheck.addActionListener(dialogListener);
    GridBagConstraints cc = new GridBagConstraints();
    cc.gridy = 0;
    cc.gridx = 0;
    cc.gridwidth = 1;
    cc.fill = GridBagConstraints.NONE;
    cc.anchor = GridBagConstraints.WEST;
    cc.insets.right = 0;
    cc.insets.bottom = 3;
    cc.insets.left = 0;
    // The prompt string goes first, so it is the entry shown before any degree is picked.
    List l = new ArrayList();
    l.add(Messages.getString("LBL_CHOOSE_DEGREE")); // $NON-NLS-1$
    for (Enums.WaveDegree wd : Enums.WaveDegree.values())
      l.add(wd);
    degreeCombo = ComponentFactory.createComboBox(l.toArray());
    cc.insets.left = 5;
    cc.insets.top = cc.insets.bottom = 5;
    comboPanel.add(degreeCombo, cc);
    degreeCombo.addItemListener(new WaveDegreeSelectionListener(this));
    cc.gridx++;
    cc.weightx = 1;
    comboPanel.add(UiUtil.createTransparentPanel(), cc);
    // grid lays out one row of font controls indented 25 pixels, ending with a weightx 1 filler
    // that keeps them left-aligned.
    GridBagConstraints grid = new GridBagConstraints();
    grid.gridy = 0;
    grid.gridx = 0;
    grid.gridwidth = 1;
    grid.fill = GridBagConstraints.NONE;
    grid.anchor = GridBagConstraints.WEST;
    grid.insets.right = 0;
    grid.insets.bottom = 2;
    grid.insets.left = 25;
    stylePanel.add(ComponentFactory.createLabel(Messages.getString("LBL_FONT"), true /*
                                                                       * bold
                                                                       */), grid);
    fontCombo = ComponentFactory.createFontComboBox();
    // Only the width is fixed at 140; the combo's own preferred height is kept.
    int x = fontCombo.getPreferredSize().height;
    fontCombo.setPreferredSize(new Dimension(140, x));
    grid.gridx++;
    grid.insets.left = 5;
    stylePanel.add(fontCombo, grid);
    fontCombo.addItemListener(new ItemRefreshListener(this));
    boldButton = new JToggleButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/bold.png"))); //$NON-NLS-1$
    grid.gridx++;
    grid.insets.left = 10;
    boldButton.setPreferredSize(new Dimension(30, boldButton.getPreferredSize().height));
    stylePanel.add(boldButton, grid);
    boldButton.addActionListener(dialogListener);
    italicButton = new JToggleButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/italic.png"))); //$NON-NLS-1$
    grid.gridx++;
    grid.insets.left = 5;
    italicButton.setPreferredSize(new Dimension(30, italicButton.getPreferredSize().height));
    stylePanel.add(italicButton, grid);
    italicButton.addActionListener(dialogListener);
    underlineButton = new JToggleButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/underline.png"))); //$NON-NLS-1$
    grid.gridx++;
    grid.insets.left = 5;
    underlineButton.setPreferredSize(new Dimension(30, underlineButton.getPreferredSize().height));
    stylePanel.add(underlineButton, grid);
    underlineButton.addActionListener(dialogListener);
    grid.gridx++;
    grid.insets.left = 10;
    stylePanel.add(ComponentFactory.createLabel(Messages.getString("LBL_FONT_SIZE"), true /*
                                                                          * bold
                                                                          */), grid);
    // A double model in steps of 0.5 allows sizes such as 10.5; applySettings and selectDegree
    // both keep the fraction.
    fontSizeSpinner = new JSpinner(new SpinnerNumberModel(10d, 6d, 200d, 0.5d));
    grid.gridx++;
    grid.insets.left = 5;
    stylePanel.add(fontSizeSpinner, grid);
    fontSizeSpinner.addChangeListener(new SpinnerChangeListener(this));
    grid.gridx++;
    grid.insets.left = 10;
    stylePanel.add(ComponentFactory.createLabel(Messages.getString("LBL_COLOR"), true /*
                                                                         * bold
                                                                         */), grid);
    // White is only a starting colour; selectDegree replaces it with the chosen degree's text
    // colour.
    fontColorButton = new ColorDropDownButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/choose_color.png")), Color.WHITE);
    fontColorButton.setPreferredSize(new Dimension(85, fontColorButton.getPreferredSize().height));
    grid.gridx++;
    grid.insets.left = 5;
    stylePanel.add(fontColorButton, grid);
    fontColorButton.addChangeListener(new SliderChangeListener(this));
    grid.gridx++;
    grid.weightx = 1;
    stylePanel.add(UiUtil.createTransparentPanel(), grid);
    // g puts the line controls in row 0 and the reset buttons in row 1, which spans every column
    // and is centred.
    GridBagConstraints g = new GridBagConstraints();
    g.gridy = 0;
    g.gridx = 0;
    g.gridwidth = 1;
    g.fill = GridBagConstraints.NONE;
    g.anchor = GridBagConstraints.WEST;
    g.insets.right = 0;
    g.insets.bottom = 0;
    g.insets.left = 25;
    linePanel.add(ComponentFactory.createLabel(Messages.getString("LBL_LINE_WIDTH"), true /*
                                                                            * bold
                                                                            */), g);
    lineWidthField = new LineWidthDropDown(1.0f);
    g.gridx++;
    g.insets.left = 5;
    linePanel.add(lineWidthField, g);
    lineWidthField.addItemListener(new ComboItemListener(this));
    g.gridx++;
    g.insets.left = 10;
    linePanel.add(ComponentFactory.createLabel(Messages.getString("LBL_LINE_STYLE"), true /*
                                                                             * bold
                                                                             */), g);
    // No dash pattern until selectDegree loads one from the chosen degree.
    lineStyleCombo = new LineDashButton(null);
    g.gridx++;
    g.insets.left = 5;
    linePanel.add(lineStyleCombo, g);
    lineStyleCombo.addItemListener(new CheckItemListener(this));
    g.gridx++;
    g.insets.left = 10;
    linePanel.add(ComponentFactory.createLabel(Messages.getString("LBL_COLOR"), true /*
                                                                        * bold
                                                                        */), g);
    lineColorButton = new ColorDropDownButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/choose_color.png")), Color.WHITE);
    lineColorButton.setPreferredSize(new Dimension(85, lineColorButton.getPreferredSize().height));
    g.gridx++;
    g.insets.left = 5;
    linePanel.add(lineColorButton, g);
    lineColorButton.addItemListener(new OptionItemListener(this));
    sameAsFontColorCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SAME_AS_FONT_COLOR"));
    g.gridx++;
    g.insets.left = 5;
    linePanel.add(sameAsFontColorCheck, g);
    sameAsFontColorCheck.addActionListener(new ApplyAndRefreshListener(this));
    g.gridx++;
    g.weightx = 1;
    linePanel.add(UiUtil.createTransparentPanel(), g);
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    g.insets.top = 0;
    g.insets.bottom = 0;
    g.gridx = 0;
    g.gridy++;
    g.gridwidth = GridBagConstraints.REMAINDER;
    g.anchor = GridBagConstraints.CENTER;
    linePanel.add(buttonPanel, g);
    resetButton = ComponentFactory.createButton(Messages.getString("BTN_RESET"));
    buttonPanel.add(resetButton);
    resetButton.addActionListener(new ClearSelectionListener(this));
    resetAllButton = ComponentFactory.createButton(Messages.getString("BTN_RESET_ALL"));
    buttonPanel.add(resetAllButton);
    resetAllButton.addActionListener(new ResetAllDegreesListener(this));
    // Sets the starting enabled states; while the prompt entry is selected, every degree control
    // starts disabled.
    updateEnabledState2();
  } // buildLayout()

  /**
   * Builds a new LinkedHashMap from src's values in iteration order, keyed by getDegree() of each
   * copy; src's keys are ignored, two values with the same degree leave only the later one, and an
   * empty src gives an empty map.
   */
  private static Map copySettingsByName(Map src) {
    Map<Object, WaveDegreeInfo> map = new LinkedHashMap<Object, WaveDegreeInfo>();
    // Unchecked cast: a value that is not a WaveDegreeInfo raises ClassCastException while
    // looping.
    for (WaveDegreeInfo waveDegreeInfo : (Collection<WaveDegreeInfo>) src.values()) {
      WaveDegreeInfo c = waveDegreeInfo.copy();
      map.put(c.getDegree(), c);
    }
    return map;
  }

  /**
   * Enables the degree controls only when a real degree is selected. The stack level spinner is
   * handled separately, from the stack-labels checkbox.
   */
  final void updateEnabledState2() {
    if (degreeCombo.getSelectedItem() instanceof Enums.WaveDegree) {
      resetButton.setEnabled(true);
      fontCombo.setEnabled(true);
      boldButton.setEnabled(true);
      underlineButton.setEnabled(true);
      italicButton.setEnabled(true);
      fontSizeSpinner.setEnabled(true);
      fontColorButton.setEnabled(true);
      lineWidthField.setEnabled(true);
      lineStyleCombo.setEnabled(true);
      // The line colour stays locked while the line colour is set to follow the font colour.
      lineColorButton.setEnabled(!sameAsFontColorCheck.isSelected());
      sameAsFontColorCheck.setEnabled(true);
    } else {
      resetButton.setEnabled(false);
      fontCombo.setEnabled(false);
      boldButton.setEnabled(false);
      underlineButton.setEnabled(false);
      italicButton.setEnabled(false);
      fontSizeSpinner.setEnabled(false);
      fontColorButton.setEnabled(false);
      lineWidthField.setEnabled(false);
      lineStyleCombo.setEnabled(false);
      lineColorButton.setEnabled(false);
      sameAsFontColorCheck.setEnabled(false);
    }
    // Applied in both branches, because this spinner depends only on the stack-labels checkbox and
    // not on the degree.
    maxStackLevelSpinner.setEnabled(stackLabelsCheck.isSelected());
  }

  /**
   * Writes the degree controls into currentSettings; notifyChanged and save both rely on this to
   * move edits into degreeSettings.
   */
  private void applySettings() {
    if (currentSettings == null) return;
    // Bold and italic combine by bitwise OR: both selected gives Font.BOLD | Font.ITALIC, which is
    // 3, and neither leaves Font.PLAIN, which is 0.
    int style = 0;
    if (boldButton.isSelected()) style = Font.BOLD;
    if (italicButton.isSelected()) style |= Font.ITALIC;
    // The constructor takes only an integer size, so a spinner value of 10.5 first builds the font
    // at a whole size; deriveFont on the next line restores the exact 10.5.
    Font font = new Font((String) fontCombo.getSelectedItem(), style, CommonUtils.toInt(fontSizeSpinner.getValue()));
    font = font.deriveFont(CommonUtils.toFloat(fontSizeSpinner.getValue()));
    // Underline is not one of Font's style bits, so it is added separately after the size is set.
    if (underlineButton.isSelected()) font = UiUtil.withUnderline(font, true);
    currentSettings.setFont(font);
    // When the button holds the very theme TEXT_FOREGROUND object (== comparison), null is stored;
    // selectDegree turns null back into that colour, so an untouched default is saved as null
    // again.
    currentSettings.setTextColor(fontColorButton.getColor() == ChartTheme.getTheme().TEXT_FOREGROUND ? null : fontColorButton.getColor());
    currentSettings.setLineWidth(lineWidthField.getLineWidth());
    currentSettings.setDashPattern(lineStyleCombo.getDashPattern());
    // Same rule as the text colour, against the theme's LINE colour.
    currentSettings.setLineColor(lineColorButton.getColor() == ChartTheme.getTheme().LINE ? null : lineColorButton.getColor());
    currentSettings.setSameAsFontColor(sameAsFontColorCheck.isSelected());
  }

  @Override
  public void save() {
    // Flushes pending degree edits into currentSettings first, so the style map copied to
    // ChartDefaults further down includes them.
    applySettings();
    // Setter names follow the same pairing as buildLayout's getters, such as setShowGuides for the
    // value read by isShowGuides2.
    ChartDefaults.setShowBoxes(showWaveLinesCheck.isSelected());
    ChartDefaults.setShowWaves(rangeLineRightCheck.isSelected());
    ChartDefaults.setShowProjections(showWaveRatioLinesCheck.isSelected());
    ChartDefaults.setShowPercents(showWaveRatioLabelsCheck.isSelected());
    ChartDefaults.setShowGuides(showRatioRangeCheck.isSelected());
    ChartDefaults.setShowPanels(showEwRatioColorsCheck.isSelected());
    ChartDefaults.setShowCounts(showFuturePointsCheck.isSelected());
    ChartDefaults.setShowMarkup(showEwTimeLabelsCheck.isSelected());
    ChartDefaults.setShowStatus(showEwRatioSourceCheck.isSelected());
    ChartDefaults.setShowBottomLabels(showInfoPipsCheck.isSelected());
    ChartDefaults.setShowTopLabels(showInfoBarsCheck.isSelected());
    ChartDefaults.setShowRatioLabels(showInfoRatioCheck.isSelected());
    ChartDefaults.setPixelOffset(CommonUtils.toInt(minPixelsSpinner.getValue()));
    ChartDefaults.setMinSpacing(CommonUtils.toInt(maxStackLevelSpinner.getValue()));
    ChartDefaults.setShowHiddenWaves(stackLabelsCheck.isSelected());
    ChartDefaults.setWaveLabelLocation((Enums.WaveLabelLocation) labelLocationCombo.getSelectedItem());
    // Hands ChartDefaults a new copy, so edits made on this page after saving do not reach the
    // stored map.
    ChartDefaults.setStyleMap(copySettingsByName(degreeSettings));
    ChartDefaults.setShowWatermark(alternatingColorsCheck.isSelected());
    ChartDefaults.setLineWidth(ratioLineWidthField.getLineWidth());
    ChartDefaults.setDashArray(ratioLineStyleCombo.getDashPattern());
    // Stores the button's colour as it stands, including the theme LINE colour when the stored
    // default was null.
    ChartDefaults.setLineColor(ratioColorButton.getColor());
  }

  @Override
  public void notifyChanged() {
    // While selectDegree is loading controls, change notices stop here, so neither applySettings
    // nor the base class sees them.
    if (loading) return;
    // Copies the controls into currentSettings before the base class is notified, so the working
    // map is current for anything the base class runs.
    applySettings();
    super.notifyChanged();
  }

  @Override
  public boolean isDirty() {
    // Same null fallback as buildLayout uses for ratioColorButton, so a null stored colour
    // compares equal to an untouched button.
    Color clr = ChartDefaults.getLineColor();
    if (clr == null) clr = ChartTheme.getTheme().LINE;
    // Any single difference makes the page dirty. The style map check relies on
    // WaveDegreeInfo.equals between ChartDefaults' map and the working copies, and the getters
    // match those used to seed the controls, such as isShowGuides2 and getLineWidth2.
    boolean result = ChartDefaults.isShowBoxes() != showWaveLinesCheck.isSelected() || ChartDefaults.isShowWaves() != rangeLineRightCheck.isSelected() ||

        ChartDefaults.isShowProjections() != showWaveRatioLinesCheck.isSelected() || ChartDefaults.isShowPercents() != showWaveRatioLabelsCheck.isSelected() ||

        ChartDefaults.isShowGuides2() != showRatioRangeCheck.isSelected() || ChartDefaults.isShowPanels() != showEwRatioColorsCheck.isSelected() ||

        ChartDefaults.isShowCounts() != showFuturePointsCheck.isSelected() || ChartDefaults.isShowMarkup() != showEwTimeLabelsCheck.isSelected() ||

        ChartDefaults.isShowStatus() != showEwRatioSourceCheck.isSelected() || ChartDefaults.isShowBottomLabels() != showInfoPipsCheck.isSelected() ||

        ChartDefaults.isShowTopLabels() != showInfoBarsCheck.isSelected() || ChartDefaults.isShowRatioLabels() != showInfoRatioCheck.isSelected() ||

        ChartDefaults.getWaveLabelLocation() != labelLocationCombo.getSelectedItem()

        || ChartDefaults.getPixelOffset() != CommonUtils.toInt(minPixelsSpinner.getValue())

        || ChartDefaults.getMinSpacing() != CommonUtils.toInt(maxStackLevelSpinner.getValue())

        || ChartDefaults.isShowHiddenWaves() != stackLabelsCheck.isSelected() || !ChartDefaults.getStyleMap().equals(degreeSettings) ||

        alternatingColorsCheck.isSelected() != ChartDefaults.isShowWatermark() || ratioLineWidthField.getLineWidth() != ChartDefaults.getLineWidth2()

        || !CommonUtils.areEqual(ratioLineStyleCombo.getDashPattern(), ChartDefaults.getDashArray()) || !CommonUtils.areEqual(ratioColorButton.getColor(), clr);
    return result;
  }

  // Loads the settings of the given degree into the degree controls without triggering updates.
  static void selectDegree(EwPreferencesPage page, Enums.WaveDegree degree) {
    // Set first because the combo, spinner and button setters below can fire their listeners; with
    // loading set, any notifyChanged call they cause returns before applySettings.
    page.loading = true;
    // The degree must be a key of degreeSettings: the entry is used directly on the next line with
    // no null check.
    page.currentSettings = (WaveDegreeInfo) page.degreeSettings.get(degree);
    Font font = page.currentSettings.getFont();
    page.fontCombo.setSelectedItem(font.getFamily());
    // getSize2D keeps a fractional size such as 10.5 that getSize would drop.
    page.fontSizeSpinner.setValue(font.getSize2D());
    Color textColor = page.currentSettings.getTextColor();
    // A null text colour means the theme default; it is shown as TEXT_FOREGROUND, which
    // applySettings maps back to null.
    if (textColor == null) textColor = ChartTheme.getTheme().TEXT_FOREGROUND;
    page.fontColorButton.setColor(textColor);
    page.boldButton.setSelected(font.isBold());
    page.italicButton.setSelected(font.isItalic());
    page.underlineButton.setSelected(UiUtil.isUnderlined(font));
    page.lineWidthField.setLineWidth(page.currentSettings.getLineWidth());
    page.lineStyleCombo.setDashPattern(page.currentSettings.getDashPattern());
    Color lineColor = page.currentSettings.getLineColor();
    // Same null rule for the line colour, using the theme's LINE colour.
    if (lineColor == null) lineColor = ChartTheme.getTheme().LINE;
    page.lineColorButton.setColor(lineColor);
    page.sameAsFontColorCheck.setSelected(page.currentSettings.isSameAsFontColor());
    // Cleared only after every control holds the new degree's values, so later edits go through
    // notifyChanged again.
    page.loading = false;
  }
}
