/*
 * Settings page for editing ratio styles on a working copy of the styles map from ChartDefaults,
 * keyed by style name, with one selected style shown at a time in a set of controls. Each
 * control's listener calls notifyChanged, which writes all controls back into the selected style
 * through saveStyle; loadStyle does the reverse with the updating flag set, so the events its
 * setters raise save nothing. save makes sure some style is the default and stores a fresh copy in
 * ChartDefaults, and isDirty compares the working map with the stored one. The package-private
 * fields are shared with the small listener classes that add, remove and switch styles.
 */
package app.chart.settings;

import app.layout.UiUtil;
import app.ui.ColorDropDownButton;
import app.ui.LineDashButton;
import app.ui.LineWidthDropDown;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.OutlineStyle;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.RatioStyle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class RatioStylesPanel extends SettingsPage {

  /**
   * Lists the style names in the map's iteration order; the select and remove listeners read and
   * change it directly.
   */
  JComboBox styleCombo;
  private JCheckBox defaultCheck;
  private JCheckBox extendRightCheck;
  private JCheckBox extendLeftCheck;
  private JCheckBox fillCheck;
  private JCheckBox showPriceCheck;
  private JSpinner fillAlphaSpinner;
  private JComboBox originCombo;
  private JComboBox labelAlignCombo;
  private JComboBox outlineStyleCombo;
  private LineWidthDropDown lineWidthField;
  private LineDashButton lineStyleCombo;
  /**
   * Disabled whenever altColorsCheck is selected; loadStyle, saveStyle and AltColorsListener each
   * reapply this.
   */
  ColorDropDownButton lineColorButton;
  /**
   * Enabled only while labelEnabledCheck is selected; otherwise saveStyle stores a null label
   * color instead of this button's color.
   */
  ColorDropDownButton labelColorButton;
  JCheckBox labelEnabledCheck;
  JCheckBox altColorsCheck;
  /**
   * Working copy of the stored styles, keyed by name in insertion order; edits land here and reach
   * ChartDefaults only when save runs.
   */
  Map styles;
  /**
   * The entry of styles currently shown in the controls; saveStyle writes into this object
   * directly, so it must be the same instance that styles holds.
   */
  RatioStyle selectedStyle;
  /**
   * True while controls are filled programmatically; notifyChanged, DefaultCheckListener and
   * StyleSelectListener2 return early while it is set.
   */
  boolean updating = false;

  private JButton removeButton;

  public RatioStylesPanel(PreferencesDialog pd) {
    super(pd);
  }

  @Override
  public final String getTitle() {
    return Messages.getString("TITLE_RATIO_STYLES");
  }

  /**
   * Stacks four rows: description text, the style selector row, the per-style controls, and a
   * filler with weighty 1 that takes all spare height so the controls stay at the top.
   */
  @Override
  protected final void buildLayout() {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.gridy = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.weightx = 1;
    c.weighty = 0;

    JEditorPane ep = ComponentFactory.createEditorPane();
    ep.setText(Messages.getString("MSG_RATIO_STYLES"));
    ep.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    ep.setPreferredSize(UiUtil.computePreferredSize(ep, PreferencesDialog.defaultWidth));
    c.insets.top = 0;
    c.insets.bottom = 5;
    add(ep, c);

    JPanel comboPanel = new JPanel(new GridBagLayout());
    comboPanel.setOpaque(false);
    c.gridy++;
    c.insets.bottom = 5;
    add(comboPanel, c);

    JPanel extrasPanel = new JPanel(new GridBagLayout());
    extrasPanel.setOpaque(false);
    c.gridy++;
    c.insets.left = 10;
    add(extrasPanel, c);

    JPanel fillerPanel = new JPanel();
    fillerPanel.setOpaque(false);
    c.gridy++;
    c.weighty = 1;
    add(fillerPanel, c);

    // Top combo panel
    c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets.right = 0;
    c.insets.bottom = 10;
    c.insets.left = 15;

    // Cloning keeps edits away from the stored styles until save; the style marked default is
    // selected first, and if several are marked, the last one in map order wins.
    this.styles = copyStyles(ChartDefaults.getRatioStyles());
    this.selectedStyle = null;
    for (Iterator i = styles.values().iterator(); i.hasNext();) {
      RatioStyle rs = (RatioStyle) i.next();
      if (rs.isDefault()) selectedStyle = rs;
    }
    styleCombo = ComponentFactory.createComboBox(styles.keySet().toArray());
    styleCombo.setSelectedItem(selectedStyle.getName());
    comboPanel.add(styleCombo, c);
    // Attached after the initial setSelectedItem, so that first selection never reaches the
    // listener.
    styleCombo.addItemListener(new StyleSelectListener2(this));

    defaultCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_DEFAULT"));
    // Both states are provisional: loadStyle at the end resets them from the selected style,
    // leaving the box disabled on the default style so it can only be switched on, never off.
    defaultCheck.setSelected(true);
    defaultCheck.setEnabled(false);
    c.gridx++;
    c.insets.left = 8;
    comboPanel.add(defaultCheck, c);
    defaultCheck.addActionListener(new DefaultCheckListener(this));

    JButton newButton = ComponentFactory.createButton(Messages.getString("BTN_NEW_STYLE"));
    removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));
    c.gridx++;
    c.insets.left = 20;
    comboPanel.add(newButton, c);
    c.gridx++;
    c.insets.left = 10;
    comboPanel.add(removeButton, c);
    newButton.addActionListener(new NewStyleListener(this));
    removeButton.addActionListener(new RemoveStyleListener(this));
    // Runs only here, after styleCombo, selectedStyle and removeButton all exist, because it reads
    // all three.
    updateRemoveButton();

    JPanel comboFillerPanel = new JPanel();
    comboFillerPanel.setOpaque(false);
    c.gridx++;
    c.weightx = 1;
    // The filler takes weightx 1 so the combo, checkbox and buttons stay packed to the left.
    comboPanel.add(comboFillerPanel, c);

    // Bottom panel
    c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets.right = 0;
    c.insets.bottom = 10;
    c.insets.left = 15;
    // The four checkbox rows span four grid columns; from the origin row down, each cell takes one
    // column.
    c.gridwidth = 4;

    extendRightCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_EXTEND_RIGHT"));
    extendRightCheck.setFont(FontDefaults.getDefaultFont());
    extendRightCheck.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    extrasPanel.add(extendRightCheck, c);
    extendRightCheck.addActionListener(new ExtendRightListener(this));
    extendLeftCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_EXTEND_LEFT"));
    extendLeftCheck.setFont(FontDefaults.getDefaultFont());
    extendLeftCheck.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);

    c.gridy++;
    extrasPanel.add(extendLeftCheck, c);
    extendLeftCheck.addActionListener(new ExtendLeftListener(this));

    fillCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_FILL_RATIOS"));
    fillCheck.setFont(FontDefaults.getDefaultFont());
    fillCheck.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    c.gridy++;
    extrasPanel.add(fillCheck, c);
    fillCheck.addActionListener(new FillListener(this));

    showPriceCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_RATIO_PRICE"));
    showPriceCheck.setFont(FontDefaults.getDefaultFont());
    showPriceCheck.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    c.gridy++;
    extrasPanel.add(showPriceCheck, c);
    showPriceCheck.addActionListener(new ShowPriceListener(this));

    c.gridy++;
    c.gridwidth = 1;
    c.insets.right = 5;
    c.insets.left = 15;
    c.insets.bottom = 2;
    extrasPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_RATIO_ORIGIN"), true), c);
    originCombo = ComponentFactory.createComboBox(Enums.RatioOrigin.values());
    c.gridx++;
    c.insets.left = 5;
    c.fill = GridBagConstraints.NONE;
    extrasPanel.add(originCombo, c);
    originCombo.addItemListener(new OriginListener(this));

    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 1;
    c.insets.right = 5;
    c.insets.left = 15;
    c.insets.bottom = 2;
    extrasPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_RATIO_ORIGIN"), true), c);
    // Accepts whole values from 1 to 255 in steps of 1, starting at 25 until loadStyle sets the
    // style's value.
    fillAlphaSpinner = new JSpinner(new SpinnerNumberModel(25, 1, 255, 1));
    c.gridx++;
    c.insets.left = 5;
    c.fill = GridBagConstraints.NONE;
    extrasPanel.add(fillAlphaSpinner, c);
    fillAlphaSpinner.addChangeListener(new FillAlphaListener(this));

    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 1;
    c.insets.right = 5;
    c.insets.left = 15;
    extrasPanel.add(createLabel(Messages.getString("LBL_LABEL_ALIGN")), c); //$NON-NLS-1$
    labelAlignCombo = ComponentFactory.createComboBox(new Align[]{Align.LEFT, Align.MIDDLE, Align.RIGHT});
    c.gridx++;
    c.insets.left = 5;
    extrasPanel.add(labelAlignCombo, c);
    labelAlignCombo.addItemListener(new LabelAlignListener(this));

    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 1;
    c.insets.right = 5;
    c.insets.left = 15;
    extrasPanel.add(createLabel(Messages.getString("LBL_RATIO_OUTLINE")), c); //$NON-NLS-1$
    outlineStyleCombo = ComponentFactory.createComboBox(OutlineStyle.values());
    c.gridx++;
    c.insets.left = 5;
    extrasPanel.add(outlineStyleCombo, c);
    outlineStyleCombo.addItemListener(new OutlineStyleListener(this));

    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 1;
    c.insets.right = 5;
    c.insets.left = 15;
    extrasPanel.add(createLabel(Messages.getString("LBL_LABEL_COLOR")), c); //$NON-NLS-1$
    labelColorButton = new ColorDropDownButton(app.layout.ChartDefaults.DEFAULT_TEXT_BG_COLOR);
    c.gridx++;
    c.insets.left = 5;
    c.insets.right = 0;
    extrasPanel.add(labelColorButton, c);
    labelColorButton.addChangeListener(new LabelColorListener(this));
    // Decides whether the style keeps a label color at all: when unchecked, saveStyle stores null,
    // and loadStyle unchecks it for a null color.
    labelEnabledCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
    c.gridx++;
    extrasPanel.add(labelEnabledCheck, c);
    labelEnabledCheck.addActionListener(new LabelEnabledListener(this));

    // The last row holds line width, line dash, line color and the alternating-colors box side by
    // side.
    c.gridx = 0;
    c.gridy++;
    c.insets.left = 15;
    extrasPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_LINE_WIDTH"), true), c); //$NON-NLS-1$

    // The 0.75 width and the null dash pattern below are only initial values; loadStyle replaces
    // both from the selected style.
    lineWidthField = new LineWidthDropDown(0.75f);
    c.gridx++;
    c.insets.left = 5;
    extrasPanel.add(lineWidthField, c);
    lineWidthField.addActionListener(new LineWidthListener(this));

    c.gridx++;
    c.insets.left = 10;
    extrasPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_LINE_STYLE"), true), c);

    lineStyleCombo = new LineDashButton(null);
    c.gridx++;
    c.insets.left = 5;
    extrasPanel.add(lineStyleCombo, c);
    lineStyleCombo.addActionListener(new LineStyleListener(this));

    c.gridx++;
    c.insets.left = 10;
    extrasPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_COLOR"), true), c);
    lineColorButton = new ColorDropDownButton(Color.BLACK);
    lineColorButton.setPreferredSize(new Dimension(85, 28));
    c.gridx++;
    c.insets.left = 5;
    extrasPanel.add(lineColorButton, c);
    lineColorButton.addChangeListener(new LineColorListener(this));

    altColorsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ALTERNATING_COLORS"));
    c.gridx++;
    c.insets.left = 5;
    extrasPanel.add(altColorsCheck, c);
    altColorsCheck.addActionListener(new AltColorsListener(this));

    JPanel extrasFillerPanel = new JPanel();
    extrasFillerPanel.setOpaque(false);
    c.gridx++;
    c.weightx = 1;
    // The trailing filler absorbs spare width so the row's controls stay packed to the left.
    extrasPanel.add(extrasFillerPanel, c);

    // Fills every control from the selected style; the listeners are already attached, and
    // updating keeps them from saving back.
    loadStyle(selectedStyle);
  }

  /**
   * Copies each field of rs into its control with updating set, so events raised by these setters
   * do nothing in notifyChanged or the select listener. A null label color unchecks the label box
   * and shows the default text background color; a null outline style shows as ROUNDED. It always
   * ends with updating false, even when the caller had set it beforehand.
   */
  void loadStyle(RatioStyle rs) {
    updating = true;
    defaultCheck.setSelected(rs.isDefault());
    defaultCheck.setEnabled(!rs.isDefault());
    extendRightCheck.setSelected(rs.isExtendRight());
    extendLeftCheck.setSelected(rs.isExtendLeft());
    originCombo.setSelectedItem(rs.getOrigin());
    labelAlignCombo.setSelectedItem(rs.getLabelAlign());
    fillCheck.setSelected(rs.isFill());
    showPriceCheck.setSelected(rs.isShowPrice());
    fillAlphaSpinner.setValue(rs.getFillAlpha());
    lineWidthField.setLineWidth(rs.getLineWidth());
    lineStyleCombo.setDashPattern(rs.getLineDash());
    lineColorButton.setColor(rs.getLineColor());
    altColorsCheck.setSelected(rs.isAltColors());
    // The enabled states follow the checkboxes just set, so they must come after them.
    lineColorButton.setEnabled(!altColorsCheck.isSelected());
    labelEnabledCheck.setSelected(rs.getLabelColor() != null);
    labelColorButton.setEnabled(labelEnabledCheck.isSelected());
    labelColorButton.setColor(rs.getLabelColor() == null ? app.layout.ChartDefaults.DEFAULT_TEXT_BG_COLOR : rs.getLabelColor());
    outlineStyleCombo.setSelectedItem(rs.getOutlineStyle() == null ? OutlineStyle.ROUNDED : rs.getOutlineStyle());
    updating = false;
  }

  /**
   * Writes every control into rs. Marking rs default clears the flag on every other style, so the
   * page keeps one default, and the box is then disabled so it cannot be unchecked. Example:
   * styles A (default) and B; checking default while B is shown sets B true and A false.
   */
  private void saveStyle(RatioStyle rs) {
    rs.setDefault(defaultCheck.isSelected());
    defaultCheck.setEnabled(!rs.isDefault());
    if (rs.isDefault()) {
      for (Iterator i = styles.values().iterator(); i.hasNext();) {
        RatioStyle rs2 = (RatioStyle) i.next();
        if (rs2 != rs) rs2.setDefault(false);
      }
    }
    rs.setExtendRight(extendRightCheck.isSelected());
    rs.setExtendLeft(extendLeftCheck.isSelected());
    rs.setAltColors(altColorsCheck.isSelected());
    rs.setOrigin((Enums.RatioOrigin) originCombo.getSelectedItem());
    rs.setLabelAlign((Align) labelAlignCombo.getSelectedItem());
    rs.setLineWidth(lineWidthField.getLineWidth());
    rs.setLineDash(lineStyleCombo.getDashPattern());
    rs.setLineColor(lineColorButton.getColor());
    rs.setFillAlpha((Integer) fillAlphaSpinner.getValue());
    rs.setFill(fillCheck.isSelected());
    rs.setShowPrice(showPriceCheck.isSelected());
    // An unchecked label box stores null, which loadStyle later reads back as labels off.
    if (labelEnabledCheck.isSelected()) {
      rs.setLabelColor(labelColorButton.getColor());
    } else {
      rs.setLabelColor(null);
    }
    rs.setOutlineStyle((OutlineStyle) outlineStyleCombo.getSelectedItem());

    // Re-syncs the color buttons with their checkboxes after saving.
    labelColorButton.setEnabled(labelEnabledCheck.isSelected());
    lineColorButton.setEnabled(!altColorsCheck.isSelected());
  }

  /**
   * Flushes the shown controls into selectedStyle, then marks the first style in map order as
   * default if none is. It stores a clone of the whole map, so later edits on this page cannot
   * change the stored styles.
   */
  @Override
  public final void save() {
    if (selectedStyle != null) {
      saveStyle(selectedStyle);
    }

    // Ensure there is a default
    boolean defaultFound = false;
    for (Iterator i = styles.values().iterator(); i.hasNext();) {
      RatioStyle rs = (RatioStyle) i.next();
      if (rs.isDefault()) defaultFound = true;
    }
    if (!defaultFound) {
      RatioStyle rs = (RatioStyle) styles.values().iterator().next();
      rs.setDefault(true);
    }

    ChartDefaults.setRatioStyles(copyStyles(styles));
  }

  /**
   * Every control listener ends here: outside updating, it saves all controls into selectedStyle
   * before passing the change on to SettingsPage.
   */
  @Override
  public final void notifyChanged() {
    if (updating) return;
    saveStyle(selectedStyle);
    super.notifyChanged();
  }

  /**
   * Uses Map.equals, which ignores order and compares values with RatioStyle.equals; the page is
   * dirty when a name was added or removed or any style differs from the stored one.
   */
  @Override
  public final boolean isDirty() {
    if (!ChartDefaults.getRatioStyles().equals(styles)) return true;
    return false;
  }

  /**
   * Returns the live working map, not a copy; changes made through it do not update the combo.
   */
  public final Map getStyles() {
    return styles;
  }

  /**
   * Creates a style with the given name, puts it into the map, rebuilds the combo from the map
   * keys and shows the new style. A name already present replaces that entry at its old position
   * in the LinkedHashMap, so the combo still lists it once.
   */
  public final void addStyle(String name) {
    RatioStyle rs = new RatioStyle(name);
    styles.put(name, rs);

    // Suppresses the combo's item events while removeAllItems and addItem change its selection.
    updating = true;
    styleCombo.removeAllItems();
    for (Iterator i = styles.keySet().iterator(); i.hasNext();)
      styleCombo.addItem(i.next());
    styleCombo.setSelectedItem(name);
    selectedStyle = rs;
    loadStyle(selectedStyle);
    updating = false;
  }

  /**
   * Enables removal only when CommonUtils.contains does not find the selected name in
   * ChartDefaults.getRatioSetOptions(), more than one style exists, and the selected style is not
   * the default. The size check keeps RemoveStyleListener from emptying the map, since it then
   * takes the first remaining style. Example: with two styles where the selected one is default,
   * the button stays disabled.
   */
  final void updateRemoveButton() {
    if (!CommonUtils.contains(styleCombo.getSelectedItem(), ChartDefaults.getRatioSetOptions()) && styles.size() > 1
        && !selectedStyle.isDefault())
      removeButton.setEnabled(true);
    else
      removeButton.setEnabled(false);
  }

  /**
   * Builds a new insertion-ordered map of clones in the source order, keyed by each style's own
   * getName() rather than by the source key.
   */
  private static Map copyStyles(Map styles) {
    Map map = new LinkedHashMap();
    for (Iterator i = styles.keySet().iterator(); i.hasNext();) {
      RatioStyle gs = (RatioStyle) styles.get(i.next());
      map.put(gs.getName(), gs.clone());
    }
    return map;
  }
}
