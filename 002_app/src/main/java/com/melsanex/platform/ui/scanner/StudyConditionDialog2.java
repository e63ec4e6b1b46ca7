/*
 * JavaFX dialog that creates or edits a StudyCondition comparing one study value against either a
 * literal value or a second operand. The constructor fills the controls from the given condition
 * or from defaults, then wires property listeners that cascade: a study change reloads its
 * variables, a variable change reloads operators and value choices, and both rebuild the grid. In
 * relative mode the second operand is another study's value or a price-bar input; otherwise it is
 * text or a choice. The OK handler copies the controls into the condition, creating one if none
 * was given, and getStudyCondition returns it. hasErrors, checked through updateOkState, decides
 * whether OK is enabled.
 */
package com.melsanex.platform.ui.scanner;

import static com.melsanex.common.CommonUtils.contains;
import static com.melsanex.common.CommonUtils.isBlank;
import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.parseDouble;
import static com.melsanex.common.CommonUtils.parseInt;
import static com.melsanex.common.CommonUtils.toInt;
import static com.melsanex.common.CommonUtils.wrapList;

import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Operator;
import com.melsanex.platform.databean.StudyCondition;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

import app.ui.StudyEntry;
import app.ui.ValidatedDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;

@SuppressWarnings("unchecked")
public final class StudyConditionDialog2 extends ValidatedDialog
{
   /**
    * Null when adding a new condition until OK creates one; the OK handler writes into this same
    * object when editing.
    */
   private StudyCondition studyCondition;
   private Spinner barIndexSpinner;
   private CheckBox useCurrentBarBox;
   /**
    * studyBox holds StudyEntry items, variableBox ScanOption items, operatorBox Operator values
    * and choiceBox the selected variable's choices.
    */
   private ComboBox studyBox, variableBox, choiceBox, operatorBox;
   private Spinner barIndex2Spinner;
   private CheckBox useCurrentBar2Box;
   /**
    * study2Box starts with a price-bar NameValue, followed by the studies; variable2Box holds
    * ScanOption items for either a study's values or the BarInput constants.
    */
   private ComboBox study2Box, variable2Box;
   private TextField valueField;
   private CheckBox relativeBox;

   /**
    * With no condition the dialog opens in add mode, so the first button is labelled BTN_ADD
    * instead of BTN_UPDATE.
    */
   public StudyConditionDialog2(List<StudyEntry> entries) {
      this(null,entries);
   }

   public StudyConditionDialog2(StudyCondition studyCondition, List<StudyEntry> list)
   {
      this.studyCondition = studyCondition;
      setTitle(translate("TITLE_STUDY_CONDITION"));
      setTopLabel("MSG_STUDY_CONDITION",450);
      setIcon(Enums.Icon.SCAN);

      // The first operand, bar index and operator are written in both modes; only the second
      // operand depends on the relative box.
      addButtons(createButton2(studyCondition==null?"BTN_ADD":"BTN_UPDATE", (e) -> {
         if (this.studyCondition == null) this.studyCondition = new StudyCondition();
         this.studyCondition.setLatestBar(useCurrentBarBox.isSelected());
         this.studyCondition.setBarIndex(toInt(barIndexSpinner.getValue()));
         this.studyCondition.setStudy(getSelectedStudy());
         this.studyCondition.setVariable(getSelectedVariable());
         this.studyCondition.setOperator(getSelectedOperator());
         if (relativeBox.isSelected()) {
            this.studyCondition.setRelativeComparison(true);
            this.studyCondition.setLatestBar2(useCurrentBar2Box.isSelected());
            this.studyCondition.setBarIndex2(toInt(barIndex2Spinner.getValue()));
            // Selecting the price-bar entry leaves study2 null, so the stored barInput2 alone
            // identifies the second operand.
            Object o = study2Box.getValue();
            this.studyCondition.setStudy2(o instanceof StudyEntry ? (StudyEntry)o : null);
            ScanOption so = (ScanOption)variable2Box.getValue();
            this.studyCondition.setVariable2(so == null ? null : so.getDescriptor());
            so = (ScanOption)variable2Box.getValue();
            this.studyCondition.setBarInput2(so==null?null:so.getBarInput());
            // A relative comparison carries no literal value, so any earlier one is cleared.
            this.studyCondition.setValue(null);
         }
         else {
            // The value type follows the variable: DOUBLE parses the text as a double, INTEGER as
            // an int (text "14" gives 14), other types take the choice box value; blank text gives
            // null, and with no variable the text is parsed as a double.
            this.studyCondition.setValue(getSelectedVariable() == null ? (isBlank(valueField.getText()) ? null : parseDouble(valueField.getText())) :
                  (switch (getSelectedVariable().getType()) {
                     case DOUBLE -> isBlank(valueField.getText()) ? null : parseDouble(valueField.getText());
                     case INTEGER -> isBlank(valueField.getText()) ? null : parseInt(valueField.getText());
                     default -> choiceBox.getValue();
                  }));
            // The second operand falls back to latest bar, index 1 and no study; variable2 and
            // barInput2 keep whatever they held before.
            this.studyCondition.setRelativeComparison(false);
            this.studyCondition.setLatestBar2(true);
            this.studyCondition.setBarIndex2(1);
            this.studyCondition.setStudy2(null);
         }
         closeDialog(false);
      }), createCancelButton());

      // Bar indexes range from 1 to 999 in steps of 1, defaulting to 1 for a new condition.
      barIndexSpinner = createSpinner(studyCondition==null?1:studyCondition.getBarIndex(), 1, 999, 1);
      useCurrentBarBox = createCheckBox("LBL_USE_CURRENT_BAR", studyCondition==null?true:studyCondition.isLatestBar());
      studyBox = createComboBox(list, studyCondition == null ? null : studyCondition.getStudy());
      variableBox = createComboBox();
      choiceBox = createComboBox();
      valueField = createTextField(studyCondition == null ? "" : studyCondition.getValue() == null ? "" : String.valueOf(studyCondition.getValue()), true);
      operatorBox = createComboBox();

      barIndex2Spinner = createSpinner(studyCondition==null?1:studyCondition.getBarIndex2(), 1, 999, 1);
      useCurrentBar2Box = createCheckBox("LBL_USE_CURRENT_BAR", studyCondition==null?true:studyCondition.isLatestBar2());
      // The price-bar entry is placed ahead of the studies, so the second operand can be a bar
      // input instead of a study value.
      List vars = wrapList(new NameValue(translate("LBL_PRICE_BAR"), "PRICE_BAR"));
      vars.addAll(list);
      study2Box = createComboBox(vars, studyCondition == null ? null : studyCondition.getStudy2());
      variable2Box = createComboBox();
      relativeBox = createCheckBox("LBL_RELATIVE_COMPARISION", studyCondition == null ? false : studyCondition.isRelativeComparison());
      // Toggling relative mode swaps the value row for the three second-operand rows.
      relativeBox.selectedProperty().addListener((a,b,c) -> rebuildLayout());
      // Unticking "use current bar" enables its bar index spinner.
      useCurrentBarBox.selectedProperty().addListener((a,b,c) -> updateOkState());
      useCurrentBar2Box.selectedProperty().addListener((a,b,c) -> updateOkState());

      // Setting a new variable list also fires the variableBox listener, which refreshes operators
      // and choices before the layout is rebuilt here.
      studyBox.valueProperty().addListener( (a,b,c) -> {
         refreshVariableCombo();
         rebuildLayout();
      });

      study2Box.valueProperty().addListener( (a,b,c) -> refreshSecondInput());
      variableBox.valueProperty().addListener( (a,b,c) -> {
         refreshOperators();
         refreshValueChoices();
         rebuildLayout();
      });

      // variableBox must be filled first, because refreshOperators and refreshValueChoices read
      // its value without a null check; these explicit calls also cover the case where no listener
      // fired.
      refreshVariableCombo();
      refreshOperators();
      refreshSecondInput();
      refreshValueChoices();
      rebuildLayout();
  }

   public StudyCondition getStudyCondition() { return studyCondition; }

   /**
    * A fresh grid is built on every call: rows 0 to 4 never change, and rows from 5 depend on the
    * mode and on the variable's type.
    */
   private void rebuildLayout() {
      var grid = createGrid();
      grid.addRow(0, createLabel("LBL_STUDY"), studyBox);
      grid.addRow(1, createLabel("LBL_BAR_INDEX"), createHBox(barIndexSpinner, useCurrentBarBox));
      grid.addRow(2, createLabel("LBL_VARIABLE"), variableBox);
      grid.addRow(3, createLabel("LBL_OPERATOR"), operatorBox);
      grid.addRow(4, new javafx.scene.control.Label(), relativeBox);
      if (relativeBox.isSelected()) {
         grid.addRow(5, createLabel("LBL_STUDY"), study2Box);
         grid.addRow(6, createLabel("LBL_BAR_INDEX"), createHBox(barIndex2Spinner, useCurrentBar2Box));
         grid.addRow(7, createLabel("LBL_VARIABLE"), variable2Box);
      }
      else {
         Control ctrl = valueField;
         if (getSelectedVariable() != null && !contains(getSelectedVariable().getType(), ValueType.DOUBLE, ValueType.INTEGER))
            ctrl = choiceBox;
         grid.addRow(5, createLabel("LBL_VALUE"), ctrl);
      }
      setContent(grid);
      // The row count can change between three and one extra rows, so the window is resized to
      // fit.
      sizeToSceneLater();
      // The mode or variable just changed what is required: OK follows hasErrors.
      updateOkState();
   }

   private void refreshVariableCombo() {
      fillVariableCombo(variableBox, (StudyEntry)studyBox.getValue(), studyCondition==null?null:studyCondition.getVariable());
   }

   /**
    * se must be non-null and export at least one value whose type is not UNKNOWN, since
    * list.get(0) is taken when nothing matches; desc is matched by reference, so an equal but
    * distinct descriptor selects the first item.
    */
   private static void fillVariableCombo(ComboBox box, StudyEntry se, ValueDescriptor desc) {
      var list = new ArrayList<ScanOption>();
      ScanOption selected = null;
      for (ValueDescriptor v : se.getStudy().getRuntimeDescriptor().getExportedValues()) {
         ValueType vt = v.getType();
         if (vt == ValueType.UNKNOWN) continue;
         var vd = new ScanOption(v, se.getStudy().getSettings());
         list.add(vd);
         if (v == desc) selected = vd;
      }
      box.getItems().setAll(list);
      box.setValue(selected == null ? list.get(0) : selected);
   }

   /**
    * A study entry offers its exported values; the price-bar entry offers one option per BarInput
    * constant, preselecting the stored barInput2 or else the first constant.
    */
   private void refreshSecondInput() {
      if (study2Box.getValue() instanceof StudyEntry) {
         fillVariableCombo(variable2Box, (StudyEntry)study2Box.getValue(), studyCondition==null?null:studyCondition.getVariable2());
      }
      else {
         var source = studyCondition == null ? null : studyCondition.getBarInput2();
         ScanOption selected = null;
         List<ScanOption> list = new ArrayList<>();
         for (BarInput bi : BarInput.values()) {
            var it = new ScanOption(bi);
            list.add(it);
            if (bi == source) selected = it;
         }
         variable2Box.getItems().setAll(list);
         variable2Box.setValue(selected == null ? list.get(0) : selected);
      }
   }

   /**
    * A non-numeric variable allows only EQUALS, while numeric ones and options without a
    * descriptor allow every operator; the stored operator is kept only if still offered, so
    * editing a choice variable falls back to EQUALS.
    */
   private void refreshOperators() {
      ScanOption selectedVariable = (ScanOption)variableBox.getValue();
      if (selectedVariable.getDescriptor() != null && !contains(selectedVariable.getDescriptor().getType(),ValueType.DOUBLE,ValueType.INTEGER))
         operatorBox.getItems().setAll(Operator.EQUALS);
      else
         operatorBox.getItems().setAll(Operator.values());
      Operator val = (Operator)operatorBox.getItems().get(0);
      if (studyCondition != null && operatorBox.getItems().contains(studyCondition.getOperator()))
         val = studyCondition.getOperator();
      operatorBox.setValue(val);
   }

   /**
    * Choices are reloaded only for variables that declare them; a new condition preselects the
    * first choice and sets the text to "0".
    */
   private void refreshValueChoices() {
      ScanOption selectedVariable = (ScanOption)variableBox.getValue();
      ValueDescriptor desc = selectedVariable.getDescriptor();
      if (desc == null || isEmpty(desc.getChoices())) choiceBox.getItems().clear();
      else {
         choiceBox.getItems().setAll(desc.getChoices());
         choiceBox.setValue(studyCondition == null ? desc.getChoices().get(0) : studyCondition.getValue());
         valueField.setText(studyCondition == null ? "0" : String.valueOf(studyCondition.getValue()));
      }
   }

   private StudyEntry getSelectedStudy() { return (StudyEntry)studyBox.getValue(); }

   /**
    * Returns null both when nothing is selected and when the selected option is a bar input
    * without a descriptor.
    */
   private ValueDescriptor getSelectedVariable() { return (ScanOption)variableBox.getValue()==null?null:((ScanOption)variableBox.getValue()).getDescriptor(); }

   private Operator getSelectedOperator() { return (Operator)operatorBox.getValue(); }

   @Override
   public final boolean hasErrors() {
      // make sure everything is setup correctly
      if (getSelectedStudy() == null || getSelectedOperator() == null) return true;
      // The selected option must carry either a value descriptor or a bar input; having neither
      // counts as an error.
      if (getSelectedVariable() == null && (((ScanOption)variableBox.getValue())==null?null:((ScanOption)variableBox.getValue()).getBarInput())==null) return true;
      // In relative mode the literal value is not used, so the base-class check is not consulted.
      if (relativeBox.isSelected()) return false;
      return super.hasErrors();
   }

   @Override
   public final void updateOkState()
   {
      // Each spinner is disabled while its "use current bar" box is ticked, before the base class
      // decides the OK state.
      barIndexSpinner.setDisable(useCurrentBarBox.isSelected());
      barIndex2Spinner.setDisable(useCurrentBar2Box.isSelected());
      super.updateOkState();
   }
}
