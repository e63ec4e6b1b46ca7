/*
 * JavaFX wizard page that collects a custom instrument's symbol, type, title, description and
 * minimum tick. The fields start blank for a new instrument or are filled from an existing one.
 * The symbol can be edited, and is checked for uniqueness, only when creating. When the type
 * changes and when the page is hidden, updateTypePanel picks the instrument-choosing panel that
 * matches the type and passes it to setData. Leaving the page also puts the symbol and type into
 * the dialog title, and the getters hand trimmed field values to the wizard.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.CustomInstrumentType;
import com.melsanex.platform.databean.MWInstrument;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.geometry.VPos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

import app.layout.UiUtil;
import app.ui2.WizardPage;

public final class CustomInstrumentDetailsFXPanel extends WizardPage {
  private TextField symbolField;
  private TextField titleField;
  private TextArea descriptionArea;
  private TextField minTickField;
  private ComboBox typeCombo;

  public CustomInstrumentDetailsFXPanel(MWInstrument ins) {
    super(CustomInstrumentWizardFX.Panel.INTRO, null, CustomInstrumentWizardFX.Panel.CHOOSE_SPREAD_INSTRUMENTS);
    setHeader("MSG_CUSTOM_INSTRUMENT_WELCOME_CONTENT", 800);
    symbolField = new TextField(ins == null ? "" : ins.getSymbol());
    symbolField.setEditable(ins == null);
    symbolField.setMaxWidth(UiUtil.scale(200));
    if(ins == null) {
      // Symbols are upper-cased so the uniqueness check ignores case.
      List<String> existingSymbols = new ArrayList<String>();
      List<MWInstrument> insList = MWInstrument.getAll();
      for(MWInstrument i : insList) {
        existingSymbols.add(i.getSymbol().toUpperCase());
      }
      requireUniqueField(symbolField, existingSymbols, "LBL_REQUIRED_FIELD");
    }

    titleField = new TextField();
    // The title is left empty when it equals the symbol, so the field shows only a distinct title.
    if(ins != null && !CommonUtils.equal(ins.getTitle(), ins.getSymbol())) titleField.setText(ins.getTitle());
    titleField.setPrefWidth(UiUtil.scale(400));

    typeCombo = createComboBox(CustomInstrumentType.values());
    typeCombo.valueProperty().addListener((ChangeListener)(observableValue, o, n) -> updateTypePanel());

    descriptionArea = new TextArea(ins == null ? "" : ins.getDescription());
    descriptionArea.setPrefWidth(UiUtil.scale(400));
    descriptionArea.setPrefHeight(UiUtil.scale(150));

    // A new instrument starts with a minimum tick of 0.01.
    minTickField = createNumberField(ins == null ? "0.01" : ins.getMinTickAsString(), true);

    // The type is set after the listener is attached, so loading an existing type also runs
    // updateTypePanel when the value changes.
    if(ins != null) {
      typeCombo.setValue(ins.getCustomType());
    }
  }

  @Override
  protected final Pane buildContent() {
    GridPane gridPane = createGrid();

    gridPane.addRow(0, createLabel("LBL_SYMBOL"), symbolField);
    gridPane.addRow(1, createLabel("LBL_TYPE"), typeCombo);
    gridPane.addRow(2, createLabel("LBL_TITLE"), titleField);
    Label label = createLabel("LBL_DESC");
    GridPane.setValignment(label, VPos.TOP);
    gridPane.addRow(3, label, descriptionArea);
    gridPane.addRow(4, createLabel("LBL_MIN_TICK"), minTickField);

    return gridPane;
  }

  @Override
  public final void onPageShown() {
    dialog.setTitle(getEditedInstrument() == null ? getString("TITLE_NEW_CUSTOM_INSTRUMENT") : getString("TITLE_EDIT_CUSTOM_INSTRUMENT"));
    // The focus request is deferred to a later run on the FX thread, after the page is showing, so
    // that it lands on the symbol field.
    Platform.runLater(() -> symbolField.requestFocus());
    super.onPageShown();
  }

  @Override
  public final void onPageHidden() {
    String title = getEditedInstrument() == null ? getString("TITLE_NEW_CUSTOM_INSTRUMENT") : getString("TITLE_EDIT_CUSTOM_INSTRUMENT");
    // The title becomes the new or edit title, then " - ", the normalized symbol, and the type's
    // string form in brackets.
    dialog.setTitle(title + " - " + CommonUtils.normalize(symbolField.getText())+" (" + getType() + ")");
    // Recomputing here keeps the next panel in step with the type even if no change event ever
    // fired.
    updateTypePanel();
    super.onPageHidden();
  }

  private MWInstrument getEditedInstrument() {
    return ((CustomInstrumentWizardFX)dialog).getInstrument();
  }

  private void updateTypePanel() {
    CustomInstrumentType type = getType();
    // The spread panel is the fallback, used when no type is selected or the type is none of the
    // three checked below.
    CustomInstrumentWizardFX.Panel panel = CustomInstrumentWizardFX.Panel.CHOOSE_SPREAD_INSTRUMENTS;
    if(type == CustomInstrumentType.SPREAD) panel = CustomInstrumentWizardFX.Panel.CHOOSE_SPREAD_INSTRUMENTS;
    else if(type == CustomInstrumentType.RATIO) panel = CustomInstrumentWizardFX.Panel.CHOOSE_RATIO_INSTRUMENTS;
    else if(type == CustomInstrumentType.INDEX) panel = CustomInstrumentWizardFX.Panel.CHOOSE_INDEX_INSTRUMENTS;
    setData(panel);
  }

  public final String getSymbol() {
    return symbolField.getText().trim();
  }

  public final String getTitle() {
    return titleField.getText().trim();
  }

  public final String getDescription() {
    return descriptionArea.getText().trim();
  }

  public final double getMinTick() {
    return CommonUtils.parseDouble(minTickField.getText().trim());
  }

  public final CustomInstrumentType getType() {
    return (CustomInstrumentType)typeCombo.getValue();
  }
}
