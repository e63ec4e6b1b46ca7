/*
 * Edits the chart's named ratio sets on a working copy taken from ChartDefaults, showing one set
 * at a time through check boxes for fixed Fibonacci and Gann ratios and twelve custom percentage
 * slots. buildLayout creates the widgets, clones the stored sets into ratioSets, picks the default
 * set and calls loadRatioSet to fill the controls. loadRatioSet pushes a RatioSet into the
 * controls, and saveRatioSet pulls the controls back into one. The updating flag keeps
 * notifyChanged from saving while the controls are being filled by code. save writes the selected
 * set back, makes sure some set is the default, and replaces the stored sets with clones of the
 * working map; isDirty compares the stored map with the working one.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.RatioSet;

import app.layout.UiUtil;
import ui2.NumberValidator;
import ui2.ValidatorPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A panel for creating/editing Fibonacci Ratio Sets
 */
public final class RatioSetPanel extends SettingsPage {

  // those are the ratio set data
  Map ratioSets;
  /**
   * The set whose values the controls currently show. saveRatioSet and notifyChanged write into
   * it, so after buildLayout it must be non-null and must be one of the objects held in ratioSets.
   */
  RatioSet selectedRatioSet;
  /**
   * True while code fills the controls, in loadRatioSet and addRatioSet. notifyChanged returns
   * early while it is set, so half-filled controls are never saved back into selectedRatioSet.
   */
  boolean updating = false;

  /**
   * Lists the keys of ratioSets in map order, so its selected item is a set name rather than a
   * RatioSet.
   */
  JComboBox ratioSetCombo;

  /**
   * updateRemoveButton enables this only when the selected name is not in
   * ChartDefaults.getRatioSetOptions and more than one set exists.
   */
  private JButton removeButton;
  /**
   * Shows whether the selected set is the default. It is disabled while that set is the default,
   * so the user cannot untick the only default and can move it only by ticking this box on another
   * set.
   */
  private JCheckBox defaultCheckBox;

  /**
   * Each fib and gann box stands for one fixed ratio value, which saveRatioSet writes and
   * loadRatioSet reads back. The fields without a private modifier are package-private, so other
   * classes in this package can reach them.
   */
  JCheckBox fib0Box;

  private JCheckBox fib14Box;
  private JCheckBox fib23Box;
  private JCheckBox fib38Box;

  JCheckBox fib50Box;

  private JCheckBox fib61Box;
  private JCheckBox fib707Box;
  private JCheckBox fib78Box;
  private JCheckBox fib88Box;

  JCheckBox fib100Box;

  private JCheckBox fib114Box;
  private JCheckBox fib123Box;
  private JCheckBox fib127Box;
  private JCheckBox fib138Box;

  JCheckBox fib150Box;

  private JCheckBox fib161Box;
  private JCheckBox fib178Box;
  private JCheckBox fib188Box;

  JCheckBox fib200Box;

  private JCheckBox fib261Box;
  private JCheckBox fib423Box;
  private JCheckBox fib686Box;

  /**
   * The Gann boxes for 0, 0.5, 1, 1.5 and 2 hold the same values as fib0Box, fib50Box, fib100Box,
   * fib150Box and fib200Box. A stored set cannot tell such a pair apart, so loadRatioSet ticks
   * both boxes of the pair.
   */
  JCheckBox gann0Box;

  private JCheckBox gann12Box;
  private JCheckBox gann25Box;
  private JCheckBox gann33Box;

  JCheckBox gann5Box;

  private JCheckBox gann75Box;

  JCheckBox gann1Box;

  private JCheckBox gann112Box;
  private JCheckBox gann125Box;
  private JCheckBox gann133Box;

  JCheckBox gann15Box;

  private JCheckBox gann175Box;

  JCheckBox gann2Box;

  private JCheckBox gann3Box;
  private JCheckBox gann4Box;
  private JCheckBox gann8Box;
  private JCheckBox gann16Box;

  /**
   * Custom box N sets the customN flag of the set, and after loadRatioSet it also decides whether
   * customNField is editable.
   */
  JCheckBox custom1Box;
  JCheckBox custom2Box;
  JCheckBox custom3Box;
  JCheckBox custom4Box;
  JCheckBox custom5Box;
  JCheckBox custom6Box;
  JCheckBox custom7Box;
  JCheckBox custom8Box;
  JCheckBox custom9Box;
  JCheckBox custom10Box;
  JCheckBox custom11Box;
  JCheckBox custom12Box;

  /**
   * These fields hold the custom ratios as percentages. parsePercent turns the text into a
   * fraction on save, and formatPercent turns the fraction back into text on load.
   */
  JTextField custom1Field;
  JTextField custom2Field;
  JTextField custom3Field;
  JTextField custom4Field;
  JTextField custom5Field;
  JTextField custom6Field;
  JTextField custom7Field;
  JTextField custom8Field;
  JTextField custom9Field;
  JTextField custom10Field;
  JTextField custom11Field;
  JTextField custom12Field;

  /**
   * This only passes the owner dialog on; the widgets are created in buildLayout.
   */
  public RatioSetPanel(PreferencesDialog owner) {
    super(owner);
  }

  @Override
  public final String getTitle() {
    return Messages.getString("TITLE_RATIO_SETS");
  }

/**
 * Turns a stored fraction into the percent text of a custom field: 0.5 gives the text 50.0. Zero
 * and any value below 1e-6, negatives included, give an empty string, so an unused slot shows a
 * blank field.
 */
private static String formatPercent(double value) { if (value < 1e-6) return ""; return String.valueOf(value * 100.0); }
/**
 * Reverses formatPercent. CommonUtils.parseDouble reads the percent text with 0.0 as its second
 * argument, the result is divided by 100, and it is then passed with 5 to CommonUtils.round. The
 * text 50.0 comes back as 0.5.
 */
private static double parsePercent(String text) { double percent = CommonUtils.parseDouble(text, 0.0); double fraction = percent / 100.0; return CommonUtils.round(fraction, 5); }

  /**
   * Copies the check box and field values into the given ratio set
   */
  private void saveRatioSet(RatioSet ratioSet) {
    // The standard ratios are rebuilt from scratch on each call, so unticking a box removes its
    // value. The set object itself is kept and changed in place.
    SortedSet set = ratioSet.getStandardRatios();
    set.clear();
    // Values are added as autoboxed Double literals, and loadRatioSet finds them again with
    // contains on the very same literals. If a value is changed here it must also be changed
    // there, or its box will never show as ticked.
    if (fib0Box.isSelected()) set.add(0.0);
    if (fib14Box.isSelected()) set.add(0.146);
    if (fib23Box.isSelected()) set.add(0.236);
    if (fib38Box.isSelected()) set.add(0.382);
    if (fib50Box.isSelected()) set.add(0.5);
    if (fib61Box.isSelected()) set.add(0.618);
    if (fib707Box.isSelected()) set.add(0.707);
    if (fib78Box.isSelected()) set.add(0.786);
    if (fib88Box.isSelected()) set.add(0.887);
    if (fib100Box.isSelected()) set.add(1.0);
    if (fib114Box.isSelected()) set.add(1.146);
    if (fib123Box.isSelected()) set.add(1.236);
    if (fib127Box.isSelected()) set.add(1.272);
    if (fib138Box.isSelected()) set.add(1.382);
    if (fib150Box.isSelected()) set.add(1.5);
    if (fib161Box.isSelected()) set.add(1.618);
    if (fib178Box.isSelected()) set.add(1.786);
    if (fib188Box.isSelected()) set.add(1.887);
    if (fib200Box.isSelected()) set.add(2.0);
    if (fib261Box.isSelected()) set.add(2.618);
    if (fib423Box.isSelected()) set.add(4.236);
    if (fib686Box.isSelected()) set.add(6.86);
    // The values 0.0, 0.5, 1.0, 1.5 and 2.0 may already have been added by a Fibonacci box, and
    // adding them again does not change a set. Ticking either box of such a pair therefore stores
    // the same single value.
    if (gann0Box.isSelected()) set.add(0.0);
    if (gann12Box.isSelected()) set.add(0.125);
    if (gann25Box.isSelected()) set.add(0.25);
    if (gann33Box.isSelected()) set.add(0.333);
    if (gann5Box.isSelected()) set.add(0.5);
    if (gann75Box.isSelected()) set.add(0.75);
    if (gann1Box.isSelected()) set.add(1.0);
    if (gann112Box.isSelected()) set.add(1.125);
    if (gann125Box.isSelected()) set.add(1.25);
    if (gann133Box.isSelected()) set.add(1.333);
    if (gann15Box.isSelected()) set.add(1.5);
    if (gann175Box.isSelected()) set.add(1.75);
    if (gann2Box.isSelected()) set.add(2.0);
    if (gann3Box.isSelected()) set.add(3.0);
    if (gann4Box.isSelected()) set.add(4.0);
    if (gann8Box.isSelected()) set.add(8.0);
    if (gann16Box.isSelected()) set.add(16.0);

    // Custom flags and custom values are stored independently. A field's text is parsed and stored
    // even when its box is unticked, so ticking the box again brings back the earlier number.
    ratioSet.setCustom1(custom1Box.isSelected());
    ratioSet.setCustom2(custom2Box.isSelected());
    ratioSet.setCustom3(custom3Box.isSelected());
    ratioSet.setCustom4(custom4Box.isSelected());
    ratioSet.setCustom5(custom5Box.isSelected());
    ratioSet.setCustom6(custom6Box.isSelected());
    ratioSet.setCustom7(custom7Box.isSelected());
    ratioSet.setCustom8(custom8Box.isSelected());
    ratioSet.setCustom9(custom9Box.isSelected());
    ratioSet.setCustom10(custom10Box.isSelected());
    ratioSet.setCustom11(custom11Box.isSelected());
    ratioSet.setCustom12(custom12Box.isSelected());

    // A blank field, such as one left empty by formatPercent, goes through parsePercent like any
    // other text.
    ratioSet.setCustom1Value(parsePercent(custom1Field.getText()));
    ratioSet.setCustom2Value(parsePercent(custom2Field.getText()));
    ratioSet.setCustom3Value(parsePercent(custom3Field.getText()));
    ratioSet.setCustom4Value(parsePercent(custom4Field.getText()));
    ratioSet.setCustom5Value(parsePercent(custom5Field.getText()));
    ratioSet.setCustom6Value(parsePercent(custom6Field.getText()));
    ratioSet.setCustom7Value(parsePercent(custom7Field.getText()));
    ratioSet.setCustom8Value(parsePercent(custom8Field.getText()));
    ratioSet.setCustom9Value(parsePercent(custom9Field.getText()));
    ratioSet.setCustom10Value(parsePercent(custom10Field.getText()));
    ratioSet.setCustom11Value(parsePercent(custom11Field.getText()));
    ratioSet.setCustom12Value(parsePercent(custom12Field.getText()));

    // Once a set is the default, its box is disabled, in the same way loadRatioSet handles it.
    ratioSet.setDefault(defaultCheckBox.isSelected());
    defaultCheckBox.setEnabled(!ratioSet.isDefault());
    // ensure only one default
    if (ratioSet.isDefault()) {
      // Sets are compared by identity, so every other object in ratioSets loses the default flag
      // while this one keeps it. With sets A (default) and B, ticking the box on B leaves only B
      // as the default.
      Iterator i = ratioSets.values().iterator();
      while (i.hasNext()) {
        RatioSet rs = (RatioSet)i.next();
        if (rs != ratioSet)
          rs.setDefault(false);
      }
    }

    // This runs after every standard and custom value has been written, so it works on the
    // complete new state of the set.
    ratioSet.updateAllRatios();
  }

  @Override
  public final void save() {
    // A null selection is skipped here, unlike in notifyChanged, which saves without checking.
    if (selectedRatioSet != null)
      saveRatioSet(selectedRatioSet);

    // check whether any set is the default
    boolean def = false;
    // All sets are scanned, not only the selected one, because the default may belong to any of
    // them.
    Iterator i = ratioSets.values().iterator();
    while (i.hasNext()) {
      RatioSet rs = (RatioSet)i.next();
      if (rs.isDefault()) def = true;
    }

    // ensure a default is set
    if (!def) {
      CommonUtils.AppLogger.warning("RatioSetPanel::applyChanges() no default set!");
      // The fallback is the first set in map order. ratioSets is the LinkedHashMap built by
      // copyRatioSets, so that is the first set in insertion order. An empty map would make next
      // throw NoSuchElementException.
      i = ratioSets.values().iterator();
      RatioSet rs = (RatioSet)i.next();
      // Only this first set is marked, since no set held the flag before. The working map is then
      // handed to ChartDefaults as fresh clones, so later edits on the page do not touch the
      // stored objects.
      rs.setDefault(true);
    }

    // copy to main ratio set list
    ChartDefaults.setRatioSets(copyRatioSets(ratioSets));
  }

  @Override
  public final void notifyChanged() {
    // Returns early while loadRatioSet or addRatioSet is filling the controls, because saving at
    // that point would copy partly loaded widgets into the set.
    if (updating) return;
    // There is no null check here: this relies on buildLayout having chosen a selected set before
    // any change is reported.
    saveRatioSet(selectedRatioSet);
    super.notifyChanged();
  }

  @Override
  public final boolean isDirty() {
    // Map.equals compares both key sets and each pair of values with RatioSet.equals. The page is
    // therefore dirty after any edit to a set and whenever the two maps hold different names.
    return !ChartDefaults.getRatioSets().equals(ratioSets);
  }

  /**
   * @return the ratioSets
   */
  public final Map getRatioSets() {
    // Returns the live working map, not a copy, so changes made through it show up in isDirty and
    // save.
    return ratioSets;
  }

  public final void addRatioSet(String name) {
    // If the name is already present, the existing set is replaced by a new RatioSet.
    // LinkedHashMap keeps the old position for a key that is put again; otherwise the new set goes
    // last.
    RatioSet rs = new RatioSet(name);
    ratioSets.put(name, rs);
    // Set before the combo is rebuilt, so that notifyChanged ignores anything triggered while the
    // items change and the new set is loaded.
    updating = true;
    // The combo is rebuilt from the map keys, so its order always matches ratioSets.
    ratioSetCombo.removeAllItems();
    Iterator items = ratioSets.keySet().iterator();
    while (items.hasNext()) {
      String s = (String)items.next();
      ratioSetCombo.addItem(s);
    }
    ratioSetCombo.setSelectedItem(name);
    selectedRatioSet = rs;
    // loadRatioSet clears updating itself when it finishes, so the assignment below only repeats
    // it.
    loadRatioSet(selectedRatioSet);
    updating = false;
  }

  /**
   * Copies the sets in the source's iteration order into a LinkedHashMap. Each entry is keyed by
   * the clone's getName rather than the source key, so two sets with the same name leave only the
   * later one.
   */
  private static Map copyRatioSets(Map rs) {
    Map map = new LinkedHashMap();
    Iterator items = rs.values().iterator();
    while (items.hasNext()) {
      RatioSet ratioSet = (RatioSet)items.next();
      RatioSet newRatioSet = ratioSet.clone();
      map.put(newRatioSet.getName(), newRatioSet);
    }

    return map;
  }

  @Override
  protected final void buildLayout() {
    GridBagConstraints c;

    // The page is a single column of rows: the explanatory text, the set chooser, the Fibonacci,
    // Gann and custom panels, and then a filler row.
    setLayout(new GridBagLayout());
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.gridy = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.weightx = 1;
    c.weighty = 0;

    JEditorPane msg = ComponentFactory.createEditorPane();
    msg.setText(Messages.getString("MSG_RATIO_SETS"));
    msg.setPreferredSize(UiUtil.computePreferredSize(msg, PreferencesDialog.defaultWidth));
    c.insets.top = 0;
    c.insets.bottom = 5;
    add(msg, c);

    JPanel sets = new JPanel(new GridBagLayout());
    sets.setOpaque(false);
    c.gridy++;
    c.insets.bottom = 5;
    add(sets, c);

    JPanel fib = new JPanel(new GridBagLayout());
    fib.setOpaque(false);
    c.gridy++;
    c.insets.bottom = 5;
    add(fib, c);

    JPanel gann = new JPanel(new GridBagLayout());
    gann.setOpaque(false);
    c.gridx = 0;
    c.gridy++;
    c.insets.bottom = 5;
    add(gann, c);

    JPanel custom = new JPanel(new GridBagLayout());
    custom.setOpaque(false);
    c.gridx = 0;
    c.gridy++;
    c.insets.bottom = 0;
    add(custom, c);

    c.gridy++;
    // Only this last row has weighty 1, so leftover height goes to the empty filler and the panels
    // stay at the top.
    c.weighty = 1;
    add(UiUtil.createTransparentPanel(), c);

    // add the sets panel
    c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets.right = 0;
    c.insets.bottom = 10;
    c.insets.left = 15;

    // The page works on clones, so edits stay out of ChartDefaults until save copies them back.
    ratioSets = copyRatioSets(ChartDefaults.getRatioSets());
    selectedRatioSet = null;
    // The loop does not stop at the first match, so with several defaults the last one in map
    // order is selected. With no default, selectedRatioSet stays null and getName below throws
    // NullPointerException.
    Iterator i = ratioSets.values().iterator();
    while (i.hasNext()) {
      RatioSet rs = (RatioSet)i.next();
      if (rs.isDefault()) selectedRatioSet = rs;
    }
    ratioSetCombo = ComponentFactory.createComboBox(ratioSets.keySet().toArray());
    ratioSetCombo.setSelectedItem(selectedRatioSet.getName());
    sets.add(ratioSetCombo, c);
    // The listener is attached after the initial selection, so that first selection does not reach
    // it.
    ratioSetCombo.addItemListener(new RatioSetSelectionListener(this));

    defaultCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_DEFAULT"));
    // These starting states are overwritten by loadRatioSet at the end of buildLayout.
    defaultCheckBox.setSelected(true);
    defaultCheckBox.setEnabled(false);
    c.gridx++;
    c.insets.left = 8;
    sets.add(defaultCheckBox, c);
    defaultCheckBox.addActionListener(new GuardedRefreshActionListener(this));

    JButton newSet = ComponentFactory.createButton(Messages.getString("BTN_NEW_SET"));
    removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));
    c.gridx++;
    c.insets.left = 20;
    sets.add(newSet, c);
    c.gridx++;
    c.insets.left = 10;
    sets.add(removeButton, c);
    newSet.addActionListener(new OpenRatioEditorListener(this));
    removeButton.addActionListener(new DeleteRatioSetListener(this));
    // This needs ratioSetCombo, removeButton and ratioSets to exist already, which is why it comes
    // after all three are set up.
    updateRemoveButton();

    c.gridx++;
    // The last column takes the spare width, so the controls stay packed to the left.
    c.weightx = 1.0;
    sets.add(UiUtil.createTransparentPanel(), c);

    // add the fib panel
    c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.insets.right = 10;
    c.insets.bottom = 10;
    c.insets.left = 15;

    JLabel lbl = new JLabel(Messages.getString("LBL_FIB_RATIOS"), SwingConstants.LEADING);
    lbl.setFont(FontDefaults.getLabelFont());
    lbl.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    // The title spans the eight check-box columns used by the rows below it.
    c.gridwidth = 8;
    fib.add(lbl, c);

    fib0Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB0"));
    c.gridy++;
    c.gridwidth = 1;
    c.insets.left = 25;
    fib.add(fib0Box, c);
    // Each ratio box gets its own listener instance, and each listener is constructed with this
    // panel.
    fib0Box.addActionListener(new CopyFib0ToGann0Listener(this));

    fib14Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB14"));
    c.gridx++;
    c.insets.left = 0;
    fib.add(fib14Box, c);
    fib14Box.addActionListener(new NotifyActionListener(this));

    fib23Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB23"));
    c.gridx++;
    fib.add(fib23Box, c);
    fib23Box.addActionListener(new SyncActionListener(this));

    fib38Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB38"));
    c.gridx++;
    fib.add(fib38Box, c);
    fib38Box.addActionListener(new FlushActionListener(this));

    fib50Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB50"));
    c.gridx++;
    fib.add(fib50Box, c);
    fib50Box.addActionListener(new CopyFib50ToGann5Listener(this));

    fib61Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB61"));
    c.gridx++;
    fib.add(fib61Box, c);
    fib61Box.addActionListener(new RefreshActionListener2(this));

    fib707Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB707"));
    c.gridx++;
    fib.add(fib707Box, c);
    fib707Box.addActionListener(new RefreshActionListener22(this));

    fib78Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB78"));
    c.gridx++;
    fib.add(fib78Box, c);
    fib78Box.addActionListener(new RefreshActionListener3(this));

    // Column 8 holds a filler with weightx 1 that absorbs the spare width of the whole grid.
    c.gridx++;
    c.weightx = 1;
    fib.add(UiUtil.createTransparentPanel(), c);

    // weightx goes back to 0, so the boxes on later rows do not share the spare width.
    c.gridx = 0;
    c.gridy++;
    c.weightx = 0;
    c.insets.left = 25;

    fib88Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB88"));
    fib.add(fib88Box, c);
    fib88Box.addActionListener(new RefreshActionListener4(this));

    fib100Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB100"));
    c.gridx++;
    c.insets.left = 0;
    fib.add(fib100Box, c);
    fib100Box.addActionListener(new SyncDisplayOnActionListener(this));

    fib114Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB114"));
    c.gridx++;
    fib.add(fib114Box, c);
    fib114Box.addActionListener(new RefreshActionListener5(this));

    fib123Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB123"));
    c.gridx++;
    fib.add(fib123Box, c);
    fib123Box.addActionListener(new RefreshActionListener6(this));

    fib127Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB127"));
    c.gridx++;
    fib.add(fib127Box, c);
    fib127Box.addActionListener(new RefreshActionListener7(this));

    fib138Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB138"));
    c.gridx++;
    fib.add(fib138Box, c);
    fib138Box.addActionListener(new RefreshActionListener8(this));

    fib150Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB150"));
    c.gridx++;
    fib.add(fib150Box, c);
    fib150Box.addActionListener(new SyncHistoryOnActionListener(this));

    fib161Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB161"));
    c.gridx++;
    fib.add(fib161Box, c);
    fib161Box.addActionListener(new RefreshActionListener9(this));

    // The third row holds six boxes, fib178Box to fib686Box, in columns 0 to 5.
    c.gridx = 0;
    c.gridy++;
    c.insets.left = 25;
    fib178Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB178"));
    fib.add(fib178Box, c);
    fib178Box.addActionListener(new RefreshActionListener10(this));

    fib188Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB188"));
    c.gridx++;
    c.insets.left = 0;
    fib.add(fib188Box, c);
    fib188Box.addActionListener(new RefreshActionListener11(this));

    fib200Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB200"));
    c.gridx++;
    fib.add(fib200Box, c);
    fib200Box.addActionListener(new SyncOrderLinesOnActionListener(this));

    fib261Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB261"));
    c.gridx++;
    fib.add(fib261Box, c);
    fib261Box.addActionListener(new RefreshActionListener12(this));

    fib423Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB423"));
    c.gridx++;
    fib.add(fib423Box, c);
    fib423Box.addActionListener(new RefreshActionListener13(this));

    fib686Box = ComponentFactory.createCheckBox(Messages.getString("LBL_FIB686"));
    c.gridx++;
    fib.add(fib686Box, c);
    fib686Box.addActionListener(new RefreshActionListener14(this));

    // add the GANN panel
    c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    // Unlike the Fibonacci grid, these cells use fill NONE, so the boxes keep their preferred
    // size.
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets.right = 10;
    c.insets.bottom = 10;
    c.insets.left = 15;

    lbl = new JLabel(Messages.getString("LBL_GANN_RATIOS"), SwingConstants.LEADING);
    lbl.setFont(FontDefaults.getLabelFont());
    lbl.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    c.gridwidth = 8;
    gann.add(lbl, c);

    gann0Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN0"));
    c.gridy++;
    c.gridwidth = 1;
    c.insets.left = 25;
    gann.add(gann0Box, c);
    gann0Box.addActionListener(new SyncButtonsOnActionListener(this));

    gann12Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN12"));
    c.gridx++;
    c.insets.left = 0;
    gann.add(gann12Box, c);
    gann12Box.addActionListener(new RefreshActionListener15(this));

    gann25Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN25"));
    c.gridx++;
    gann.add(gann25Box, c);
    gann25Box.addActionListener(new ApplyActionListener(this));

    gann33Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN33"));
    c.gridx++;
    gann.add(gann33Box, c);
    gann33Box.addActionListener(new ReloadActionListener(this));

    gann5Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN5"));
    c.gridx++;
    gann.add(gann5Box, c);
    gann5Box.addActionListener(new CopyGann5ToFib50Listener(this));

    gann75Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN75"));
    c.gridx++;
    gann.add(gann75Box, c);
    gann75Box.addActionListener(new SaveActionListener(this));

    gann1Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN1"));
    c.gridx++;
    gann.add(gann1Box, c);
    gann1Box.addActionListener(new CopyGann1ToFib100Listener(this));

    gann112Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN112"));
    c.gridx++;
    gann.add(gann112Box, c);
    gann112Box.addActionListener(new RecalculateActionListener(this));

    gann125Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN125"));
    c.gridx++;
    gann.add(gann125Box, c);
    gann125Box.addActionListener(new RedrawActionListener(this));

    // Eight Gann boxes fill the first row ahead of this filler in column 8; the second row holds
    // the other eight.
    c.gridx++;
    c.weightx = 1;
    gann.add(UiUtil.createTransparentPanel(), c);

    c.gridx = 0;
    c.weightx = 0;
    c.gridy++;
    c.insets.left = 25;
    gann133Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN133"));
    gann.add(gann133Box, c);
    gann133Box.addActionListener(new UpdateActionListener(this));

    gann15Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN15"));
    c.gridx++;
    c.insets.left = 0;
    gann.add(gann15Box, c);
    gann15Box.addActionListener(new CopyGann15ToFib150Listener(this));

    gann175Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN175"));
    c.gridx++;
    gann.add(gann175Box, c);
    gann175Box.addActionListener(new ValidateActionListener(this));

    gann2Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN2"));
    c.gridx++;
    gann.add(gann2Box, c);
    gann2Box.addActionListener(new CopyGann2ToFib200Listener(this));

    gann3Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN3"));
    c.gridx++;
    gann.add(gann3Box, c);
    gann3Box.addActionListener(new RepaintActionListener(this));

    gann4Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN4"));
    c.gridx++;
    gann.add(gann4Box, c);
    gann4Box.addActionListener(new RevalidateActionListener(this));

    gann8Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN8"));
    c.gridx++;
    gann.add(gann8Box, c);
    gann8Box.addActionListener(new CommitActionListener(this));

    gann16Box = ComponentFactory.createCheckBox(Messages.getString("LBL_GANN16"));
    c.gridx++;
    gann.add(gann16Box, c);
    gann16Box.addActionListener(new RebuildActionListener(this));

    // add the custom ratios
    c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.insets.right = 10;
    c.insets.bottom = 2;

    lbl = new JLabel(Messages.getString("LBL_CUSTOM_RATIOS"), SwingConstants.LEADING);
    lbl.setFont(FontDefaults.getLabelFont());
    lbl.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    // Each custom entry uses three columns (box, field and % label), with four entries per row.
    // Columns 0 to 11 are used, and the filler sits in column 12.
    c.gridwidth = 10;
    c.insets.left = 15;
    custom.add(lbl, c);

    c.gridx = 0;
    c.gridy++;
    c.gridwidth = 1;
    c.insets.right = 2;
    c.insets.left = 25;
    custom1Box = ComponentFactory.createCheckBox("");
    custom.add(custom1Box, c);

    c.insets.left = 0;
    // The field is five columns wide, and trailing alignment keeps the numbers right-aligned.
    custom1Field = new JTextField(5);
    custom1Field.setHorizontalAlignment(SwingConstants.TRAILING);
    c.gridx++;
    c.insets.right = 2;
    custom.add(custom1Field, c);

    lbl = new JLabel("%", SwingConstants.LEADING);
    c.gridx++;
    // A right inset of 25 after the first and second entries and 15 after the third and fourth
    // spaces the groups apart.
    c.insets.right = 25;
    custom.add(lbl, c);

    c.gridx++;
    c.insets.right = 2;
    custom2Box = ComponentFactory.createCheckBox("");
    custom.add(custom2Box, c);

    custom2Field = new JTextField(5);
    custom2Field.setHorizontalAlignment(SwingConstants.TRAILING);
    c.gridx++;
    c.insets.right = 2;
    custom.add(custom2Field, c);

    lbl = new JLabel("%", SwingConstants.LEADING);
    c.gridx++;
    c.insets.right = 25;
    custom.add(lbl, c);

    c.gridx++;
    c.insets.right = 2;
    custom3Box = ComponentFactory.createCheckBox("");
    custom.add(custom3Box, c);

    custom3Field = new JTextField(5);
    custom3Field.setHorizontalAlignment(SwingConstants.TRAILING);
    c.gridx++;
    c.insets.right = 2;
    custom.add(custom3Field, c);

    lbl = new JLabel("%", SwingConstants.LEADING);
    c.gridx++;
    c.insets.right = 15;
    custom.add(lbl, c);

    c.gridx++;
    c.insets.right = 2;
    custom4Box = ComponentFactory.createCheckBox("");
    custom.add(custom4Box, c);

    custom4Field = new JTextField(5);
    custom4Field.setHorizontalAlignment(SwingConstants.TRAILING);
    c.gridx++;
    c.insets.right = 2;
    custom.add(custom4Field, c);

    lbl = new JLabel("%", SwingConstants.LEADING);
    c.gridx++;
    c.insets.right = 15;
    custom.add(lbl, c);

    // This filler ends the first row; weightx is set back to 0 when the next row starts.
    c.gridx++;
    c.weightx = 1;
    custom.add(UiUtil.createTransparentPanel(), c);

    c.gridy++;
    c.gridx = 0;
    c.insets.left = 25;
    c.insets.right = 2;
    c.weightx = 0;
    custom5Box = ComponentFactory.createCheckBox("");
    custom.add(custom5Box, c);

    c.insets.left = 0;
    custom5Field = new JTextField(5);
    custom5Field.setHorizontalAlignment(SwingConstants.TRAILING);
    c.gridx++;
    c.insets.right = 2;
    custom.add(custom5Field, c);

    lbl = new JLabel("%", SwingConstants.LEADING);
    c.gridx++;
    c.insets.right = 25;
    custom.add(lbl, c);

    c.gridx++;
    c.insets.right = 2;
    custom6Box = ComponentFactory.createCheckBox("");
    custom.add(custom6Box, c);

    custom6Field = new JTextField(5);
    custom6Field.setHorizontalAlignment(SwingConstants.TRAILING);
    c.gridx++;
    c.insets.right = 2;
    custom.add(custom6Field, c);

    lbl = new JLabel("%", SwingConstants.LEADING);
    c.gridx++;
    c.insets.right = 25;
    custom.add(lbl, c);

    c.gridx++;
    c.insets.right = 2;
    custom7Box = ComponentFactory.createCheckBox("");
    custom.add(custom7Box, c);

    custom7Field = new JTextField(5);
    custom7Field.setHorizontalAlignment(SwingConstants.TRAILING);
    c.gridx++;
    c.insets.right = 2;
    custom.add(custom7Field, c);

    lbl = new JLabel("%", SwingConstants.LEADING);
    c.gridx++;
    c.insets.right = 15;
    custom.add(lbl, c);

    c.gridx++;
    c.insets.right = 2;
    custom8Box = ComponentFactory.createCheckBox("");
    custom.add(custom8Box, c);

    custom8Field = new JTextField(5);
    custom8Field.setHorizontalAlignment(SwingConstants.TRAILING);
    c.gridx++;
    c.insets.right = 2;
    custom.add(custom8Field, c);

    lbl = new JLabel("%", SwingConstants.LEADING);
    c.gridx++;
    c.insets.right = 15;
    custom.add(lbl, c);

    c.gridx++;
    c.weightx = 1;
    custom.add(UiUtil.createTransparentPanel(), c);

    c.gridy++;
    c.gridx = 0;
    c.insets.left = 25;
    c.insets.right = 2;
    c.weightx = 0;
    custom9Box = ComponentFactory.createCheckBox("");
    custom.add(custom9Box, c);

    c.insets.left = 0;
    custom9Field = new JTextField(5);
    custom9Field.setHorizontalAlignment(SwingConstants.TRAILING);
    c.gridx++;
    c.insets.right = 2;
    custom.add(custom9Field, c);

    lbl = new JLabel("%", SwingConstants.LEADING);
    c.gridx++;
    c.insets.right = 25;
    custom.add(lbl, c);

    c.gridx++;
    c.insets.right = 2;
    custom10Box = ComponentFactory.createCheckBox("");
    custom.add(custom10Box, c);

    custom10Field = new JTextField(5);
    custom10Field.setHorizontalAlignment(SwingConstants.TRAILING);
    c.gridx++;
    c.insets.right = 2;
    custom.add(custom10Field, c);

    lbl = new JLabel("%", SwingConstants.LEADING);
    c.gridx++;
    c.insets.right = 25;
    custom.add(lbl, c);

    c.gridx++;
    c.insets.right = 2;
    custom11Box = ComponentFactory.createCheckBox("");
    custom.add(custom11Box, c);

    custom11Field = new JTextField(5);
    custom11Field.setHorizontalAlignment(SwingConstants.TRAILING);
    c.gridx++;
    c.insets.right = 2;
    custom.add(custom11Field, c);

    lbl = new JLabel("%", SwingConstants.LEADING);
    c.gridx++;
    c.insets.right = 15;
    custom.add(lbl, c);

    c.gridx++;
    c.insets.right = 2;
    custom12Box = ComponentFactory.createCheckBox("");
    custom.add(custom12Box, c);

    custom12Field = new JTextField(5);
    custom12Field.setHorizontalAlignment(SwingConstants.TRAILING);
    c.gridx++;
    c.insets.right = 2;
    custom.add(custom12Field, c);

    lbl = new JLabel("%", SwingConstants.LEADING);
    c.gridx++;
    c.insets.right = 15;
    custom.add(lbl, c);

    c.gridx++;
    c.weightx = 1;
    custom.add(UiUtil.createTransparentPanel(), c);

    // add validators to custom ratios
    ValidatorPane vp = new ValidatorPane("images/icons/validation/warning.png", host);
    // One ValidatorPane and one RatioValidationListener are shared by all twelve validators.
    RatioValidationListener listener = new RatioValidationListener(this);

    // Each NumberValidator is installed as its field's InputVerifier, which Swing consults when
    // focus is about to leave the field.
    NumberValidator tmpOb;
    tmpOb = new NumberValidator(vp, custom1Field, false);
    tmpOb.clearNonNegative(false);
    custom1Field.setInputVerifier(tmpOb);
    tmpOb.addListener(listener);

    tmpOb = new NumberValidator(vp, custom2Field, false);
    tmpOb.clearNonNegative(false);
    custom2Field.setInputVerifier(tmpOb);
    tmpOb.addListener(listener);

    tmpOb = new NumberValidator(vp, custom3Field, false);
    tmpOb.clearNonNegative(false);
    custom3Field.setInputVerifier(tmpOb);
    tmpOb.addListener(listener);

    tmpOb = new NumberValidator(vp, custom4Field, false);
    tmpOb.clearNonNegative(false);
    custom4Field.setInputVerifier(tmpOb);
    tmpOb.addListener(listener);

    tmpOb = new NumberValidator(vp, custom5Field, false);
    tmpOb.clearNonNegative(false);
    custom5Field.setInputVerifier(tmpOb);
    tmpOb.addListener(listener);

    tmpOb = new NumberValidator(vp, custom6Field, false);
    tmpOb.clearNonNegative(false);
    custom6Field.setInputVerifier(tmpOb);
    tmpOb.addListener(listener);

    tmpOb = new NumberValidator(vp, custom7Field, false);
    tmpOb.clearNonNegative(false);
    custom7Field.setInputVerifier(tmpOb);
    tmpOb.addListener(listener);

    tmpOb = new NumberValidator(vp, custom8Field, false);
    tmpOb.clearNonNegative(false);
    custom8Field.setInputVerifier(tmpOb);
    tmpOb.addListener(listener);

    tmpOb = new NumberValidator(vp, custom9Field, false);
    tmpOb.clearNonNegative(false);
    custom9Field.setInputVerifier(tmpOb);
    tmpOb.addListener(listener);

    tmpOb = new NumberValidator(vp, custom10Field, false);
    tmpOb.clearNonNegative(false);
    custom10Field.setInputVerifier(tmpOb);
    tmpOb.addListener(listener);

    tmpOb = new NumberValidator(vp, custom11Field, false);
    tmpOb.clearNonNegative(false);
    custom11Field.setInputVerifier(tmpOb);
    tmpOb.addListener(listener);

    tmpOb = new NumberValidator(vp, custom12Field, false);
    tmpOb.clearNonNegative(false);
    custom12Field.setInputVerifier(tmpOb);
    tmpOb.addListener(listener);

    // check box listeners for the custom ratios
    custom1Box.addActionListener(new EnableCustom1Listener(this));
    // There is one listener class per custom slot, and each is built with this panel.
    custom2Box.addActionListener(new EnableCustom2Listener(this));
    custom3Box.addActionListener(new EnableCustom3Listener(this));
    custom4Box.addActionListener(new EnableCustom4Listener(this));
    custom5Box.addActionListener(new EnableCustom5Listener(this));
    custom6Box.addActionListener(new EnableCustom6Listener(this));
    custom7Box.addActionListener(new EnableCustom7Listener(this));
    custom8Box.addActionListener(new EnableCustom8Listener(this));
    custom9Box.addActionListener(new EnableCustom9Listener(this));
    custom10Box.addActionListener(new EnableCustom10Listener(this));
    custom11Box.addActionListener(new EnableCustom11Listener(this));
    custom12Box.addActionListener(new EnableCustom12Listener(this));

    // Fills every control from the set chosen above. It runs last, after all the widgets it
    // touches have been created.
    loadRatioSet(selectedRatioSet);
  }

  final void updateRemoveButton() {
    // The selected item is a set name, and it is checked against ChartDefaults.getRatioSetOptions.
    Object o = ratioSetCombo.getSelectedItem();
    // With two sets and a selected name that is not among the options, the button is enabled. Once
    // only one set remains, it is disabled whatever its name.
    if (CommonUtils.containsItem(o, (Object[]) ChartDefaults.getRatioSetOptions()) || ratioSets.size() <= 1) removeButton.setEnabled(false);
    else removeButton.setEnabled(true);
  }

  void loadRatioSet(RatioSet ratioSet) {
    // Raised first, so that the setText and setSelected calls below cannot make notifyChanged save
    // half-filled controls into selectedRatioSet.
    updating = true;
    // A box is ticked when the set holds its exact Double literal. Values shared by a Fibonacci
    // box and a Gann box tick both boxes.
    Set set = ratioSet.getStandardRatios();
    fib0Box.setSelected(set.contains(0.0));
    fib14Box.setSelected(set.contains(0.146));
    fib23Box.setSelected(set.contains(0.236));
    fib38Box.setSelected(set.contains(0.382));
    fib50Box.setSelected(set.contains(0.5));
    fib61Box.setSelected(set.contains(0.618));
    fib707Box.setSelected(set.contains(0.707));
    fib78Box.setSelected(set.contains(0.786));
    fib88Box.setSelected(set.contains(0.887));
    fib100Box.setSelected(set.contains(1.0));
    fib114Box.setSelected(set.contains(1.146));
    fib123Box.setSelected(set.contains(1.236));
    fib127Box.setSelected(set.contains(1.272));
    fib138Box.setSelected(set.contains(1.382));
    fib150Box.setSelected(set.contains(1.5));
    fib161Box.setSelected(set.contains(1.618));
    fib178Box.setSelected(set.contains(1.786));
    fib188Box.setSelected(set.contains(1.887));
    fib200Box.setSelected(set.contains(2.0));
    fib261Box.setSelected(set.contains(2.618));
    fib423Box.setSelected(set.contains(4.236));
    fib686Box.setSelected(set.contains(6.86));
    gann0Box.setSelected(set.contains(0.0));
    gann12Box.setSelected(set.contains(0.125));
    gann25Box.setSelected(set.contains(0.25));
    gann33Box.setSelected(set.contains(0.333));
    gann5Box.setSelected(set.contains(0.5));
    gann75Box.setSelected(set.contains(0.75));
    gann1Box.setSelected(set.contains(1.0));
    gann112Box.setSelected(set.contains(1.125));
    gann125Box.setSelected(set.contains(1.25));
    gann133Box.setSelected(set.contains(1.333));
    gann15Box.setSelected(set.contains(1.5));
    gann175Box.setSelected(set.contains(1.75));
    gann2Box.setSelected(set.contains(2.0));
    gann3Box.setSelected(set.contains(3.0));
    gann4Box.setSelected(set.contains(4.0));
    gann8Box.setSelected(set.contains(8.0));
    gann16Box.setSelected(set.contains(16.0));

    // The custom texts are filled in before the enabled states are set. A slot whose value is
    // below 1e-6 shows as empty.
    custom1Field.setText(formatPercent(ratioSet.getCustom1Value()));
    custom2Field.setText(formatPercent(ratioSet.getCustom2Value()));
    custom3Field.setText(formatPercent(ratioSet.getCustom3Value()));
    custom4Field.setText(formatPercent(ratioSet.getCustom4Value()));
    custom5Field.setText(formatPercent(ratioSet.getCustom5Value()));
    custom6Field.setText(formatPercent(ratioSet.getCustom6Value()));
    custom7Field.setText(formatPercent(ratioSet.getCustom7Value()));
    custom8Field.setText(formatPercent(ratioSet.getCustom8Value()));
    custom9Field.setText(formatPercent(ratioSet.getCustom9Value()));
    custom10Field.setText(formatPercent(ratioSet.getCustom10Value()));
    custom11Field.setText(formatPercent(ratioSet.getCustom11Value()));
    custom12Field.setText(formatPercent(ratioSet.getCustom12Value()));

    // A custom field is editable only while its box is ticked.
    custom1Box.setSelected(ratioSet.isCustom1());
    custom1Field.setEnabled(ratioSet.isCustom1());
    custom2Box.setSelected(ratioSet.isCustom2());
    custom2Field.setEnabled(ratioSet.isCustom2());
    custom3Box.setSelected(ratioSet.isCustom3());
    custom3Field.setEnabled(ratioSet.isCustom3());
    custom4Box.setSelected(ratioSet.isCustom4());
    custom4Field.setEnabled(ratioSet.isCustom4());
    custom5Box.setSelected(ratioSet.isCustom5());
    custom5Field.setEnabled(ratioSet.isCustom5());
    custom6Box.setSelected(ratioSet.isCustom6());
    custom6Field.setEnabled(ratioSet.isCustom6());
    custom7Box.setSelected(ratioSet.isCustom7());
    custom7Field.setEnabled(ratioSet.isCustom7());
    custom8Box.setSelected(ratioSet.isCustom8());
    custom8Field.setEnabled(ratioSet.isCustom8());
    custom9Box.setSelected(ratioSet.isCustom9());
    custom9Field.setEnabled(ratioSet.isCustom9());
    custom10Box.setSelected(ratioSet.isCustom10());
    custom10Field.setEnabled(ratioSet.isCustom10());
    custom11Box.setSelected(ratioSet.isCustom11());
    custom11Field.setEnabled(ratioSet.isCustom11());
    custom12Box.setSelected(ratioSet.isCustom12());
    custom12Field.setEnabled(ratioSet.isCustom12());

    // The box is disabled for the default set, as in saveRatioSet, so the default can only move to
    // another set.
    defaultCheckBox.setSelected(ratioSet.isDefault());
    defaultCheckBox.setEnabled(!ratioSet.isDefault());
    // Cleared last, so that notifyChanged ignores anything triggered by the calls above.
    updating = false;
  }

}
