/*
 * Edits a working copy of the chart's ratio sets and writes it back to ChartDefaults when the page
 * is deactivated. The working map is keyed by set name and keeps insertion order. Only one set is
 * shown in the controls at a time: loadRatioSet copies a set into the checkboxes and percent
 * fields, and storeRatioSet copies the controls back into that set. Any switch of the current set
 * (combo change, new set, remove) first stores the old set, or deliberately drops it, and then
 * loads the new one. The updating flag silences the combo handler and onHide while the controls
 * are being changed from code.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.RatioSet;

import app.dialog.Page;
import app.dialog.SettingsDialog;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

/**
 * Class to display the RatioSet panel in the settings dialog.
 */
public final class RatioSetPanel2 extends Page
{
  private ComboBox ratioSetCombo;
  private CheckBox defaultCheck;
  private CheckBox fib0, fib14, fib23, fib38, fib50, fib61, fib707, fib78, fib88, fib100, fib114, fib123,
                   fib127, fib138, fib150, fib161, fib178, fib188, fib200, fib261, fib423, fib686;
  private CheckBox gann0, gann12, gann25, gann33, gann5, gann75, gann1, gann112, gann125, gann133,
                   gann15, gann175, gann2, gann3, gann4, gann8, gann16;
  private TextField custom1Field, custom2Field, custom3Field, custom4Field,
                   custom5Field, custom6Field, custom7Field, custom8Field,
                   custom9Field, custom10Field, custom11Field, custom12Field;
  private Button removeButton;

  // Fields
  private Map ratioSets;
  /**
   * The set whose values the controls currently show; storeRatioSet must target it before it is
   * replaced, or the edits are lost.
   */
  private RatioSet currentSet;
  /**
   * True while controls are changed from code, so the combo action handler and onHide do not store
   * half-loaded values into a set.
   */
  private boolean updating = false;
  
  public RatioSetPanel2(SettingsDialog parent)
  {
    // Passes the resource keys for the page title and message to Page.
    super(parent, "TITLE_RATIO_SETS", "MSG_RATIO_SETS");
  }

  @Override
  protected final void initialize()
  {
    // The map is a clone of every set from ChartDefaults, so edits here do not touch the defaults
    // until onDeactivate writes a fresh copy back.
    ratioSets = copyRatioSets(ChartDefaults.getRatioSets());
    currentSet = null;
    // Picks the set flagged default as the first one shown; if several carry the flag, the last in
    // map order wins.
    for(RatioSet set : (Collection<RatioSet>) ratioSets.values()) {
      RatioSet s = set;
      if (s.isDefault()) {
        currentSet = s;
      }
    }
    
    ratioSetCombo = createComboBox(ratioSets.keySet().toArray(), currentSet.getName() );
    // On a user selection change, the outgoing set is stored before the incoming one is loaded, so
    // switching back and forth keeps unsaved edits; reselecting the same set is ignored.
    ratioSetCombo.setOnAction( e->{
      if( updating ) return;
      RatioSet set = (RatioSet)ratioSets.get(ratioSetCombo.getSelectionModel().getSelectedItem());
      if( set==currentSet ) return;
      storeRatioSet( currentSet );
      currentSet = set;
      loadRatioSet( currentSet );
      updateRemoveButton();
    });
    
    defaultCheck = createCheckBox("LBL_DEFAULT",false);
    // Starts disabled; loadRatioSet enables it only for a non-default set, so a set can be made
    // default here but never un-defaulted directly.
    defaultCheck.setDisable(true);

    Button newButton = createButton("BTN_NEW_SET",e->{
      NewRatioSetFxDialog dialog = new NewRatioSetFxDialog(this);
      dialog.showAndWait();
      // The dialog may add a set through addRatioSet, which changes the selection and the set
      // count, so the remove button is re-evaluated afterwards.
      updateRemoveButton();
    } );
    removeButton = createButton("BTN_REMOVE", e-> {
        // Raised so that removing the selected combo item below, which changes the selection, does
        // not trigger a store into the set being removed.
        updating = true;
        RatioSet set = (RatioSet)ratioSets.remove(ratioSetCombo.getSelectionModel().getSelectedItem());
        // The replacement is the first remaining set in map order; updateRemoveButton keeps the
        // button disabled unless at least two sets exist, so one always remains. Edits made to the
        // removed set are not stored.
        RatioSet set2 = (RatioSet)ratioSets.values().iterator().next();
        // A removed default hands its default flag to the replacement so a default set still
        // exists.
        if (set.isDefault())
          set2.setDefault(true);
        currentSet = set2;
        loadRatioSet(currentSet);
        ratioSetCombo.getItems().remove(ratioSetCombo.getSelectionModel().getSelectedItem());
        ratioSetCombo.getSelectionModel().select(set2.getName());
        updateRemoveButton();
        updating = false;
    });

    // Fib
    fib0 = createCheckBox("LBL_FIB0",false);
    // The ratios 0, 0.5, 1.0, 1.5 and 2.0 appear in both the Fibonacci and Gann lists, and both
    // lists are stored in one sorted set; these paired handlers mirror one checkbox onto its twin
    // so the two stay consistent.
    fib0.setOnAction(e-> {
      gann0.setSelected(fib0.isSelected());
    });
    fib14 = createCheckBox("LBL_FIB14",false);
    fib23 = createCheckBox("LBL_FIB23",false);
    fib38 = createCheckBox("LBL_FIB38",false);
    fib50 = createCheckBox("LBL_FIB50",false);
    fib50.setOnAction(e-> {
      gann5.setSelected(fib50.isSelected());
    });
    fib61 = createCheckBox("LBL_FIB61",false);
    fib707 = createCheckBox("LBL_FIB707",false);
    fib78 = createCheckBox("LBL_FIB78",false);
    fib88 = createCheckBox("LBL_FIB88",false);
    fib100 = createCheckBox("LBL_FIB100",false);
    fib100.setOnAction(e-> {
      gann1.setSelected(fib100.isSelected());
    });
    fib114 = createCheckBox("LBL_FIB114",false);
    fib123 = createCheckBox("LBL_FIB123",false);
    fib127 = createCheckBox("LBL_FIB127",false);
    fib138 = createCheckBox("LBL_FIB138",false);
    fib150 = createCheckBox("LBL_FIB150",false);
    fib150.setOnAction(e-> {
      gann15.setSelected(fib150.isSelected());
    });
    fib161 = createCheckBox("LBL_FIB161",false);
    fib178 = createCheckBox("LBL_FIB178",false);
    fib188 = createCheckBox("LBL_FIB188",false);
    fib200 = createCheckBox("LBL_FIB200",false);
    fib200.setOnAction(e-> {
      gann2.setSelected(fib200.isSelected());
    });
    fib261 = createCheckBox("LBL_FIB261",false);
    fib423 = createCheckBox("LBL_FIB423",false);
    fib686 = createCheckBox("LBL_FIB686",false);

    // Gann
    gann0 = createCheckBox("LBL_GANN0",false);
    // Mirror of the fib0 handler; the other four shared values are paired the same way below.
    gann0.setOnAction(e-> {
      fib0.setSelected(gann0.isSelected());
    });
    gann12 = createCheckBox("LBL_GANN12",false);
    gann25 = createCheckBox("LBL_GANN25",false);
    gann33 = createCheckBox("LBL_GANN33",false);
    gann5 = createCheckBox("LBL_GANN5",false);
    gann5.setOnAction(e-> {
      fib50.setSelected(gann5.isSelected());
    });
    gann75 = createCheckBox("LBL_GANN75",false);
    gann1 = createCheckBox("LBL_GANN1",false);
    gann1.setOnAction(e-> {
      fib100.setSelected(gann1.isSelected());
    });
    gann112 = createCheckBox("LBL_GANN112",false);
    gann125 = createCheckBox("LBL_GANN125",false);
    gann133 = createCheckBox("LBL_GANN133",false);
    gann15 = createCheckBox("LBL_GANN15",false);
    gann15.setOnAction(e-> {
      fib150.setSelected(gann15.isSelected());
    });
    gann175 = createCheckBox("LBL_GANN175",false);
    gann2 = createCheckBox("LBL_GANN2",false);
    gann2.setOnAction(e-> {
      fib200.setSelected(gann2.isSelected());
    });
    gann3 = createCheckBox("LBL_GANN3",false);
    gann4 = createCheckBox("LBL_GANN4",false);
    gann8 = createCheckBox("LBL_GANN8",false);
    gann16 = createCheckBox("LBL_GANN16",false);

    // Custom
    custom1Field = createTextField("");
    // Each custom field is registered with the dialog right after it is created.
    dialog.registerField(custom1Field);
    custom2Field = createTextField("");
    dialog.registerField(custom2Field);
    custom3Field = createTextField("");
    dialog.registerField(custom3Field);
    custom4Field = createTextField("");
    dialog.registerField(custom4Field);
    custom5Field = createTextField("");
    dialog.registerField(custom5Field);
    custom6Field = createTextField("");
    dialog.registerField(custom6Field);
    custom7Field = createTextField("");
    dialog.registerField(custom7Field);
    custom8Field = createTextField("");
    dialog.registerField(custom8Field);
    custom9Field = createTextField("");
    dialog.registerField(custom9Field);
    custom10Field = createTextField("");
    dialog.registerField(custom10Field);
    custom11Field = createTextField("");
    dialog.registerField(custom11Field);
    custom12Field = createTextField("");
    dialog.registerField(custom12Field);

    // A single wide row holds the set selector, the default flag and the new and remove buttons.
    addWideNode(createHBox(ratioSetCombo, defaultCheck, newButton, removeButton), 10);
    
    // Fib
    addWideNode(createLabel("LBL_FIB_RATIOS"),3);
    // Checkboxes are laid out seven per row in ascending ratio order; the last row takes the
    // remainder.
    addRow(fib0, fib14, fib23, fib38, fib50, fib61, fib707 );
    addRow(fib78, fib88, fib100, fib114, fib123, fib127, fib138 );
    addRow(fib150, fib161, fib178, fib188, fib200, fib261, fib423 );
    addRow(fib686 );

    // Gann
    addWideNode(createLabel("LBL_GANN_RATIOS"),3);
    addRow(gann0, gann12, gann25, gann33, gann5, gann75, gann1 );
    addRow(gann112, gann125, gann133, gann15, gann175, gann2, gann3 );
    addRow(gann4, gann8, gann16);
    
    // Custom
    addWideNode(createLabel("LBL_CUSTOM_RATIOS"),3);
    addWideNode(createHBox(10, createCustomField(custom1Field), createCustomField(custom2Field), createCustomField(custom3Field), createCustomField(custom4Field)), 10);
    addWideNode(createHBox(10, createCustomField(custom5Field), createCustomField(custom6Field), createCustomField(custom7Field), createCustomField(custom8Field)), 10);
    addWideNode(createHBox(10, createCustomField(custom9Field), createCustomField(custom10Field), createCustomField(custom11Field), createCustomField(custom12Field)), 10);

    // Loading must come after every control exists, since loadRatioSet sets all of them.
    loadRatioSet( currentSet );
    updateRemoveButton();
  }
  
  /**
   * Wraps a percent field in an HBox with a trailing "%" label, spacing 2; the width is scaled and
   * the text right-aligned for numbers.
   */
  private HBox createCustomField(TextField field)
  {
    field.setPrefWidth(scale(100));
    field.setAlignment(Pos.CENTER_RIGHT);
    HBox box = createHBox(2,field, createLabel("%"));
    return box;
  }
  
  private void loadRatioSet(RatioSet set)
  {
    // Set for the whole load so that programmatic setSelected and setText calls are not treated as
    // user edits.
    updating = true;

    // Fib
    fib0.setSelected(set.getStandardRatios().contains(0.0));
    fib14.setSelected(set.getStandardRatios().contains(0.146));
    fib23.setSelected(set.getStandardRatios().contains(0.236));
    fib38.setSelected(set.getStandardRatios().contains(0.382));
    fib50.setSelected(set.getStandardRatios().contains(0.5));
    fib61.setSelected(set.getStandardRatios().contains(0.618));
    fib707.setSelected(set.getStandardRatios().contains(0.707));
    fib78.setSelected(set.getStandardRatios().contains(0.786));
    fib88.setSelected(set.getStandardRatios().contains(0.887));
    fib100.setSelected(set.getStandardRatios().contains(1.0));
    fib114.setSelected(set.getStandardRatios().contains(1.146));
    fib123.setSelected(set.getStandardRatios().contains(1.236));
    fib127.setSelected(set.getStandardRatios().contains(1.272));
    fib138.setSelected(set.getStandardRatios().contains(1.382));
    fib150.setSelected(set.getStandardRatios().contains(1.5));
    fib161.setSelected(set.getStandardRatios().contains(1.618));
    fib178.setSelected(set.getStandardRatios().contains(1.786));
    fib188.setSelected(set.getStandardRatios().contains(1.887));
    fib200.setSelected(set.getStandardRatios().contains(2.0));
    fib261.setSelected(set.getStandardRatios().contains(2.618));
    fib423.setSelected(set.getStandardRatios().contains(4.236));
    fib686.setSelected(set.getStandardRatios().contains(6.86));

    // Gann
    gann0.setSelected(set.getStandardRatios().contains(0.0));
    gann12.setSelected(set.getStandardRatios().contains(0.125));
    gann25.setSelected(set.getStandardRatios().contains(0.25));
    gann33.setSelected(set.getStandardRatios().contains(0.333));
    gann5.setSelected(set.getStandardRatios().contains(0.5));
    gann75.setSelected(set.getStandardRatios().contains(0.75));
    gann1.setSelected(set.getStandardRatios().contains(1.0));
    gann112.setSelected(set.getStandardRatios().contains(1.125));
    gann125.setSelected(set.getStandardRatios().contains(1.25));
    gann133.setSelected(set.getStandardRatios().contains(1.333));
    gann15.setSelected(set.getStandardRatios().contains(1.5));
    gann175.setSelected(set.getStandardRatios().contains(1.75));
    gann2.setSelected(set.getStandardRatios().contains(2.0));
    gann3.setSelected(set.getStandardRatios().contains(3.0));
    gann4.setSelected(set.getStandardRatios().contains(4.0));
    gann8.setSelected(set.getStandardRatios().contains(8.0));
    gann16.setSelected(set.getStandardRatios().contains(16.0));

    // Custom
    custom1Field.setText( formatPercent(set.getCustom1Value()));
    custom2Field.setText( formatPercent(set.getCustom2Value()));
    custom3Field.setText( formatPercent(set.getCustom3Value()));
    custom4Field.setText( formatPercent(set.getCustom4Value()));
    custom5Field.setText( formatPercent(set.getCustom5Value()));
    custom6Field.setText( formatPercent(set.getCustom6Value()));
    custom7Field.setText( formatPercent(set.getCustom7Value()));
    custom8Field.setText( formatPercent(set.getCustom8Value()));
    custom9Field.setText( formatPercent(set.getCustom9Value()));
    custom10Field.setText( formatPercent(set.getCustom10Value()));
    custom11Field.setText( formatPercent(set.getCustom11Value()));
    custom12Field.setText( formatPercent(set.getCustom12Value()));
    
    // Misc
    defaultCheck.setSelected(set.isDefault());
    // A default set locks its checkbox; a non-default set leaves it enabled so it can be promoted.
    defaultCheck.setDisable(set.isDefault());
    updating = false;
}
  
  /**
   * Rewrites the set from the controls. The standard ratios are cleared and refilled, so any
   * unticked value is dropped; a value ticked in both lists is kept once, because it is a set.
   */
  private void storeRatioSet(RatioSet set)
  {
    // Collect all of the values for the current settings
    SortedSet set1 = set.getStandardRatios();
    set1.clear();
    if (fib0.isSelected()) set1.add(0.0);
    if (fib14.isSelected()) set1.add(0.146);
    if (fib23.isSelected()) set1.add(0.236);
    if (fib38.isSelected()) set1.add(0.382);
    if (fib50.isSelected()) set1.add(0.5);
    if (fib61.isSelected()) set1.add(0.618);
    if (fib707.isSelected()) set1.add(0.707);
    if (fib78.isSelected()) set1.add(0.786);
    if (fib88.isSelected()) set1.add(0.887);
    if (fib100.isSelected()) set1.add(1.0);
    if (fib114.isSelected()) set1.add(1.146);
    if (fib123.isSelected()) set1.add(1.236);
    if (fib127.isSelected()) set1.add(1.272);
    if (fib138.isSelected()) set1.add(1.382);
    if (fib150.isSelected()) set1.add(1.5);
    if (fib161.isSelected()) set1.add(1.618);
    if (fib178.isSelected()) set1.add(1.786);
    if (fib188.isSelected()) set1.add(1.887);
    if (fib200.isSelected()) set1.add(2.0);
    if (fib261.isSelected()) set1.add(2.618);
    if (fib423.isSelected()) set1.add(4.236);
    if (fib686.isSelected()) set1.add(6.86);

    if (gann0.isSelected()) set1.add(0.0);
    if (gann12.isSelected()) set1.add(0.125);
    if (gann25.isSelected()) set1.add(0.25);
    if (gann33.isSelected()) set1.add(0.333);
    if (gann5.isSelected()) set1.add(0.5);
    if (gann75.isSelected()) set1.add(0.75);
    if (gann1.isSelected()) set1.add(1.0);
    if (gann112.isSelected()) set1.add(1.125);
    if (gann125.isSelected()) set1.add(1.25);
    if (gann133.isSelected()) set1.add(1.333);
    if (gann15.isSelected()) set1.add(1.5);
    if (gann175.isSelected()) set1.add(1.75);
    if (gann2.isSelected()) set1.add(2.0);
    if (gann3.isSelected()) set1.add(3.0);
    if (gann4.isSelected()) set1.add(4.0);
    if (gann8.isSelected()) set1.add(8.0);
    if (gann16.isSelected()) set1.add(16.0);
    
    // A custom slot is flagged as used when its field has text; the value is then parsed
    // separately, so unparsable text still marks the slot used, with value 0.
    set.setCustom1(!CommonUtils.isEmpty(custom1Field.getText()));
    set.setCustom1Value(parsePercent(custom1Field.getText()));
    set.setCustom2(!CommonUtils.isEmpty(custom2Field.getText()));
    set.setCustom2Value(parsePercent(custom2Field.getText()));
    set.setCustom3(!CommonUtils.isEmpty(custom3Field.getText()));
    set.setCustom3Value(parsePercent(custom3Field.getText()));
    set.setCustom4(!CommonUtils.isEmpty(custom4Field.getText()));
    set.setCustom4Value(parsePercent(custom4Field.getText()));
    set.setCustom5(!CommonUtils.isEmpty(custom5Field.getText()));
    set.setCustom5Value(parsePercent(custom5Field.getText()));
    set.setCustom6(!CommonUtils.isEmpty(custom6Field.getText()));
    set.setCustom6Value(parsePercent(custom6Field.getText()));
    set.setCustom7(!CommonUtils.isEmpty(custom7Field.getText()));
    set.setCustom7Value(parsePercent(custom7Field.getText()));
    set.setCustom8(!CommonUtils.isEmpty(custom8Field.getText()));
    set.setCustom8Value(parsePercent(custom8Field.getText()));
    set.setCustom9(!CommonUtils.isEmpty(custom9Field.getText()));
    set.setCustom9Value(parsePercent(custom9Field.getText()));
    set.setCustom10(!CommonUtils.isEmpty(custom10Field.getText()));
    set.setCustom10Value(parsePercent(custom10Field.getText()));
    set.setCustom11(!CommonUtils.isEmpty(custom11Field.getText()));
    set.setCustom11Value(parsePercent(custom11Field.getText()));
    set.setCustom12(!CommonUtils.isEmpty(custom12Field.getText()));
    set.setCustom12Value(parsePercent(custom12Field.getText()));
    
    // Make sure ratio set is consistent
    set.setDefault(defaultCheck.isSelected());
    defaultCheck.setDisable(set.isDefault());
    if (set.isDefault()) {
      for(RatioSet set2 : (Collection<RatioSet>)ratioSets.values()) {
        RatioSet set3 = set2;
        if (set3 != set) {
          set3.setDefault(false);
        }
      }
    }
    // Runs last so the combined ratios reflect the standard and custom values and the default flag
    // set above.
    set.updateAllRatios();
  }

  // Convert the percent to displayable, floating point format
  private static String formatPercent(double value)
  {
    // Near-zero values become an empty field rather than "0", matching the empty-field rule in
    // storeRatioSet. Otherwise the ratio is scaled to percent and rounded to 8 places, e.g. 0.382
    // gives 38.2.
    if ((value < 1.0E-06D) && (value > -1.0E-06D))
      return "";
    return CommonUtils.trimZeros(CommonUtils.round(value * 100.0D, 8));
  }

  // Parse the percent from user input format to a ratio
  private static double parsePercent(String text)
  {
    try
    {
      // The user types a percent; dividing by 100 and rounding to 6 places turns "38.2" into
      // 0.382. Any exception during parsing yields 0.
      double d = CommonUtils.parseDouble(text, 0.0D);
      return CommonUtils.round(d / 100.0D, 6);
    } catch (Exception ex) {
    }
    return 0.0D;
  }
  
  /**
   * The panel's edits become effective only here: the current set is stored, a default is
   * guaranteed, and a cloned map replaces the ratio sets in ChartDefaults.
   */
  @Override
  protected final void onDeactivate()
  {
    // Collect all of the values for the current settings
    if (currentSet != null)
      storeRatioSet(currentSet);

    //Make sure there is a default
    boolean defFound = false;
    for(RatioSet set : (Collection<RatioSet>)ratioSets.values()) {
      RatioSet s = set;
      if (s.isDefault()) {
        defFound = true;
      }
    }
    // With no default left, the first set in map order is made default and a warning is logged.
    if (!defFound) {
      CommonUtils.AppLogger.warning("RatioSetPanel::applyChanges() no default set!");
      RatioSet set = (RatioSet)ratioSets.values().iterator().next();
      set.setDefault(true);
    }

    // A second copy is stored so later edits in this panel do not alter the objects held by
    // ChartDefaults.
    ChartDefaults.setRatioSets(copyRatioSets(ratioSets));
  }

  @Override
  public final void onHide()
  {
    // Skipped during a programmatic update so partly loaded controls are not saved into
    // currentSet.
    if( updating ) return;
    storeRatioSet(currentSet);
    super.onHide();
  }

  @Override
  protected final boolean checkChanges()
  {
    // Compares the defaults with the working map as it stands; control edits not yet stored into
    // currentSet are not part of this comparison.
    if (!ChartDefaults.getRatioSets().equals(ratioSets)) {
      return true;
    }
    return false;
  }
  
  // Methods to support adding new ratiosets
  public final Map getRatioSets()
  {
    // Returns the live working map, not a copy, so callers see and affect this panel's state.
    return ratioSets;
  }
  
  public final void addRatioSet(String name)
  {
    // Stores the outgoing set first so its edits survive the switch. Because put replaces by key,
    // a name already in use swaps in an empty new set in the old entry's position.
    storeRatioSet(currentSet);
    RatioSet rs = new RatioSet(name);
    ratioSets.put(name, rs);
    updating = true;
    // Show the new set in the combo box and select it
    ratioSetCombo.getItems().setAll(ratioSets.keySet());
    ratioSetCombo.getSelectionModel().select(name);
    currentSet = rs;
    loadRatioSet(currentSet);
    updating = false;
  }
  
  // Setup the remove button according to the current selection
  private void updateRemoveButton()
  {
    // Can't remove if the name of the ratio set is in global defaults
    if ((!CommonUtils.contains(ratioSetCombo.getSelectionModel().getSelectedItem(), ChartDefaults.getRatioSetOptions())) && (ratioSets.size() > 1))
    {
      removeButton.setDisable(false);
    } else {
      removeButton.setDisable(true);
    }
  }
  
  @SuppressWarnings("unchecked")
  private static Map copyRatioSets(Map map)
  {
    // A LinkedHashMap keeps the source's iteration order, which decides which set is first for the
    // remove and no-default fallbacks. Each entry is a clone keyed by that clone's name, so two
    // sets with the same name collapse into the later one.
    Map copy = new LinkedHashMap();
    for(RatioSet set : (Collection<RatioSet>) map.values()) {
      RatioSet ratioSet = set;
      RatioSet ratioSet2 = ratioSet.clone();
      copy.put( ratioSet2.getName(), ratioSet2 );
    }
    return copy;
  }
}
