/*
 * Lets the user build or edit one scan condition. The user picks a study, a bar and one of its
 * exported values plus an operator, then compares against either a fixed value or a second study
 * or price-bar input. The constructor keeps the condition to edit (null for a new one) and the
 * study list, and onBeforeClose builds every control, seeds it from that condition and calls the
 * update methods in dependency order. The update methods refill dependent combos, rebuild the
 * input grid and enable OK. updateCondition copies the inputs back into condition.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.common.ui.util.MWTextField;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Operator;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StudyCondition;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.StudyEntry;
import ui2.NumberValidator;
import ui2.ValidatorPane;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

//===================================================================
// Study condition dialog
//===================================================================
public final class StudyConditionDialog extends BaseDialog
{
  /**
   * Cleared and refilled by each updateConditionPanel call, so its rows match the current
   * relative-comparison choice and variable type.
   */
  private JPanel conditionPanel;
  /**
   * Bar index from 1 to 999 for the first operand; updateControls disables it while
   * useCurrentBarCheckBox is ticked.
   */
  JSpinner barIndexSpinner;
  JCheckBox useCurrentBarCheckBox;
  private JComboBox studyCombo;
  private JComboBox variableCombo;
  /**
   * Holds the selected variable's fixed choices; it is shown instead of valueField for variables
   * that are neither DOUBLE nor INTEGER.
   */
  private JComboBox valueCombo;
  /**
   * Right-aligned numeric entry guarded by a NumberValidator; getSelectedValue parses it as a
   * double or an integer depending on the variable type.
   */
  private MWTextField valueField;
  private JComboBox operatorCombo;
  /**
   * Same 1 to 999 range for the second operand, disabled while useCurrentBar2CheckBox is ticked.
   */
  JSpinner barIndexSpinner2;
  JCheckBox useCurrentBar2CheckBox;
  /**
   * Its first item is a price-bar NameValue followed by the studies; choosing that item makes
   * updateVariables2 list BarInput options instead of exported study values.
   */
  JComboBox study2Combo;
  JComboBox variable2Combo;
  JCheckBox relativeComparisonCheckBox;
  JButton okButton;
  JButton cancelButton;
  /**
   * Items of studyCombo; updateVariables casts the selection straight to StudyEntry and uses it,
   * so the list needs at least one StudyEntry.
   */
  private List studies;
  /**
   * Null while adding; it sets the OK label and the initial selections, and updateCondition fills
   * it in or creates it.
   */
  StudyCondition condition;
  /** Set by the Cancel button. */
  boolean cancelled;
  
  /**
   * Opens the dialog for a new condition, so the OK button reads Add and all inputs start at their
   * defaults.
   */
  public StudyConditionDialog(Container c, List studies)
  {
    this(c, null, studies);
  }
  
  /**
   * Only stores the inputs; the controls are built in onBeforeClose, which reads both condition
   * and studies.
   */
  public StudyConditionDialog(Container c, StudyCondition condition, List studies)
  {
    super(c);
    this.condition = condition;
    this.studies = studies;
    setTitle(Messages.getString("TITLE_STUDY_CONDITION")); //$NON-NLS-1$
    dismiss();
    setResizable(false);
  }
  
  public final StudyCondition getCondition() { return condition; }
  
  //===================================================================
  @Override
  protected final void onBeforeClose()  // overridden
  {
    // panel to hold validation messages
    ValidatorPane validatorPane = new ValidatorPane("images/icons/validation/warning.png", this); //$NON-NLS-1$
    
    // initialize the content panel
    contentPanel.setLayout(new GridBagLayout());
    GridBagConstraints c;
    // One constraint object is reused for every row; GridBagLayout copies it on each add, so later
    // changes to gridy and insets only affect components added afterwards.
    c = c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 0;
    c.gridwidth = 1;

    // add the notes panel to the top
    JEditorPane textArea = ComponentFactory.createEditorPane();
    textArea.setText(Messages.getString("MSG_STUDY_CONDITION")); //$NON-NLS-1$
    textArea.setPreferredSize(UiUtil.computePreferredSize(textArea, 400));
    contentPanel.add(textArea, c);

    conditionPanel = new JPanel(new GridBagLayout());
    conditionPanel.setOpaque(false);
    
    c.gridy++;
    // Indents the condition grid 20 pixels and drops it 8 below the notes; both insets go back to
    // 0 before the button bar row.
    c.insets.left = 20;
    c.insets.top = 8;
    contentPanel.add(conditionPanel, c);
    
    // create the OK and Cancel buttons
    JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonBar.setOpaque(false);
    // The OK label reads Add for a new condition and Update when editing an existing one.
    okButton = ComponentFactory.createButton(condition == null ? Messages.getString("BTN_ADD") : Messages.getString("BTN_UPDATE")); //$NON-NLS-1$ //$NON-NLS-2$
    cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL")); //$NON-NLS-1$
    buttonBar.add(okButton);
    buttonBar.add(cancelButton);
    
    // add the button bar to the bottom
    c.gridy++;
    c.insets.left = 0;
    c.insets.top = 0;
    contentPanel.add(buttonBar, c);
    
    // add the button listeners
    cancelButton.addActionListener(new DialogCloseListener(this));
    okButton.addActionListener(new CancelActionListener(this));

    // disable the ok button, it will be enabled later if it can be
    okButton.setEnabled(false);
    
    // add key listeners for the buttons
    ButtonEnterKeyAdapter buttonListener = new ButtonEnterKeyAdapter(this);
    okButton.addKeyListener(buttonListener);
    cancelButton.addKeyListener( new CheckEnterKeyAdapter(this) );
    

    // add main inputs
    
    barIndexSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
    // Spinners step by 1 within 1 to 999; a new condition starts at bar 1 with the current-bar box
    // ticked, which updateControls turns into a disabled spinner.
    barIndexSpinner.setValue(condition == null ? 1 : condition.getBarIndex());
    useCurrentBarCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_CURRENT_BAR")); //$NON-NLS-1$
    useCurrentBarCheckBox.setSelected(condition == null ? true : condition.isLatestBar());
    // studyCombo offers only the given studies, while study2Combo below also gets the price-bar
    // entry.
    studyCombo = ComponentFactory.createComboBox( studies.toArray());
    variableCombo = ComponentFactory.createComboBox();
    operatorCombo = ComponentFactory.createComboBox();
    valueCombo = ComponentFactory.createComboBox();
    valueField = new MWTextField(5);
    valueField.setHorizontalAlignment(MWTextField.RIGHT);

    // add relative comparison inputs
    barIndexSpinner2 = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
    barIndexSpinner2.setValue(condition == null ? 1 : condition.getBarIndex2());
    useCurrentBar2CheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_CURRENT_BAR")); //$NON-NLS-1$
    useCurrentBar2CheckBox.setSelected(condition == null ? true : condition.isLatestBar2());
    // The price-bar entry goes first, so a new condition, or one without a second study, starts by
    // comparing against price-bar inputs.
    List allStudies = new ArrayList();
    allStudies.add(new NameValue(Messages.getString("LBL_PRICE_BAR"), "PRICE_BAR")); //$NON-NLS-1$ //$NON-NLS-2$
    allStudies.addAll(studies);
    study2Combo = ComponentFactory.createComboBox( allStudies.toArray());
    variable2Combo = ComponentFactory.createComboBox();
    relativeComparisonCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_RELATIVE_COMPARISION")); //$NON-NLS-1$
    // Relative comparison is off for a new condition, so the value row is shown first.
    relativeComparisonCheckBox.setSelected(condition == null ? false : condition.isRelativeComparison());

    // add listeners
    useCurrentBarCheckBox.addActionListener(new RefreshActionListener(this));
    useCurrentBar2CheckBox.addActionListener(new RefreshOnClickListener(this));
    relativeComparisonCheckBox.addActionListener(new OperatorRefreshActionListener(this));
    // Listeners are attached before the initial selections and update calls below, so those
    // changes can already fire them.
    studyCombo.addItemListener(new ValueRefreshItemListener(this));
    study2Combo.addItemListener(new SecondInputItemListener(this));
    variableCombo.addItemListener(new ScanSelectionListener3(this));
    valueField.addKeyListener(new KeyTypedRefreshAdapter(this));

    // set the initial selections
    if(condition != null) studyCombo.setSelectedItem(condition.getStudy());
    else studyCombo.setSelectedItem(studyCombo.getItemAt(0));
    // A missing second study falls back to item 0, the price-bar entry.
    if(condition == null || condition.getStudy2() == null) study2Combo.setSelectedItem(study2Combo.getItemAt(0));
    else study2Combo.setSelectedItem(condition.getStudy2());
    // updateVariables must run before updateOperators and updateValues, which dereference
    // variableCombo's selection. updateConditionPanel runs last because its layout depends on the
    // selected variable's type.
    updateVariables();
    updateOperators();
    updateVariables2();
    updateValues();
    updateConditionPanel();

    // setup validation
    NumberValidator valueValidator = new NumberValidator(validatorPane, valueField, false);
    valueValidator.clearNonNegative(false);
    valueField.setInputVerifier(valueValidator);

    // set the value field to the previous value if editing
    if(condition != null) valueField.setText(condition.getValue() == null ? "" : condition.getValue()+"");
    // Runs after the value text is restored, so the OK state reflects the edited condition; pack
    // then sizes the dialog to the final layout.
    updateControls();
    pack();
  }
  
  //===================================================================
  final void updateConditionPanel()
  {
    // Every control is removed and added again, so the same component objects move into the new
    // layout. Each row puts a label in column 0, anchored east, and an input in column 1, anchored
    // west.
    conditionPanel.removeAll();
    
    GridBagConstraints c;
    c = c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0;
    c.weighty = 0;
    c.gridwidth = 1;
    c.insets.right = 5;
    c.anchor = GridBagConstraints.EAST;
    conditionPanel.add(createTitleLabel(Messages.getString("LBL_STUDY")), c); //$NON-NLS-1$
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    conditionPanel.add(studyCombo, c);
    
    // spacer panel to keep the inputs left justified
    JPanel spacer = new JPanel();
    spacer.setOpaque(false);
    c.gridx++;
    // The spacer in column 2 takes all extra width on the first row, which keeps columns 0 and 1
    // at preferred size; weightx is reset so later cells do not stretch.
    c.weightx = 1.0;
    conditionPanel.add(spacer, c);
    c.weightx = 0;

    // Spinner and checkbox share one FlowLayout panel so they sit side by side in a single grid
    // cell.
    JPanel indexPanel = new JPanel(new FlowLayout());
    indexPanel.setOpaque(false);
    indexPanel.add(barIndexSpinner);
    indexPanel.add(useCurrentBarCheckBox);
    
    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    conditionPanel.add(createTitleLabel(Messages.getString("LBL_BAR_INDEX")), c); //$NON-NLS-1$
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    conditionPanel.add(indexPanel, c);
    
    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    conditionPanel.add(createTitleLabel(Messages.getString("LBL_VARIABLE")), c); //$NON-NLS-1$
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    conditionPanel.add(variableCombo, c);
    
    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    conditionPanel.add(createTitleLabel(Messages.getString("LBL_OPERATOR")), c); //$NON-NLS-1$
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    conditionPanel.add(operatorCombo, c);
    
    // This row has no label: column 0 stays empty, and the checkbox goes in column 1 with 3-pixel
    // top and bottom insets that are then cleared.
    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;

    // relative comparison checkbox
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    c.insets.top = c.insets.bottom = 3;
    conditionPanel.add(this.relativeComparisonCheckBox, c);
    c.insets.top = c.insets.bottom = 0;
    
    // Relative mode adds three rows for the second operand (study, bar index, variable) and no
    // value row; value mode adds a single value row.
    if(relativeComparisonCheckBox.isSelected())
    {
      // create relative comparison input options
      c.gridy++;
      c.gridx = 0;
      c.anchor = GridBagConstraints.EAST;
      conditionPanel.add(createTitleLabel(Messages.getString("LBL_STUDY")), c); //$NON-NLS-1$
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      conditionPanel.add(study2Combo, c);
      
      // create a panel to hold the spinner and checkbox to keep them left justified
      JPanel index2Panel = new JPanel(new FlowLayout());
      index2Panel.setOpaque(false);
      index2Panel.add(barIndexSpinner2);
      index2Panel.add(useCurrentBar2CheckBox);
      
      c.gridy++;
      c.gridx = 0;
      c.anchor = GridBagConstraints.EAST;
      conditionPanel.add(createTitleLabel(Messages.getString("LBL_BAR_INDEX")), c); //$NON-NLS-1$
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      conditionPanel.add(index2Panel, c);

      // show the variable combo
      c.gridy++;
      c.gridx = 0;
      c.anchor = GridBagConstraints.EAST;
      conditionPanel.add(createTitleLabel(Messages.getString("LBL_VARIABLE")), c); //$NON-NLS-1$
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      conditionPanel.add(variable2Combo, c);
    }

    else
    {
      // create value-based input options
      c.gridy++;
      c.gridx = 0;
      c.anchor = GridBagConstraints.EAST;
      conditionPanel.add(createTitleLabel(Messages.getString("LBL_VALUE")), c); //$NON-NLS-1$
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;

      // show either a combo box or a text field (depending on what kind of data)
      if(getSelectedVariable() != null)
      {
        // DOUBLE and INTEGER take typed text. Any other type picks from valueCombo, which
        // updateValues filled with the descriptor's choices. With no selected variable the text
        // field is shown.
        switch(getSelectedVariable().getType())
        {
          case DOUBLE:
          case INTEGER:
            conditionPanel.add(valueField, c);
            break;

          default:
            conditionPanel.add(valueCombo, c);
        }
      }
      else conditionPanel.add(valueField, c);
    }
    // update the dialog size
    pack();
  }

  //===================================================================
  final void updateVariables()
  {
    // Rebuilds variableCombo from the selected study's exported values, skipping UNKNOWN types.
    // For example, exports A (UNKNOWN), B and C give items B and C.
    Object o = studyCombo.getSelectedItem();
    variableCombo.removeAllItems();
    StudyEntry study = (StudyEntry)o;
    ValueDescriptor initialVar = null;
    ScanOption selVar = null;
    if(condition != null) initialVar = condition.getVariable();
    for(ValueDescriptor vd : study.getStudy().getRuntimeDescriptor().getExportedValues())
    {
      if(vd.getType() == ValueType.UNKNOWN) continue;
      ScanOption so = new ScanOption(vd, study.getStudy().getSettings());
      variableCombo.addItem(so);
      // Matching is by identity, not equals, so only the descriptor object the condition holds is
      // reselected; otherwise item 0 is chosen, or nothing if the list is empty.
      if(vd == initialVar) selVar = so;
    }
    if(selVar != null) variableCombo.setSelectedItem(selVar);
    else variableCombo.setSelectedItem(variableCombo.getItemAt(0));
  }
  
  //===================================================================
  final void updateVariables2()
  {
    // A StudyEntry selection lists its exported values as updateVariables does. The price-bar
    // entry lists one option per BarInput constant and reselects the condition's stored bar input.
    Object o = study2Combo.getSelectedItem();
    variable2Combo.removeAllItems();
    if(o instanceof StudyEntry)
    {
      StudyEntry study = (StudyEntry)o;
      ValueDescriptor initialVar = null;
      ScanOption selVar = null;
      if(condition != null) initialVar = condition.getVariable2();
      for(ValueDescriptor vd : study.getStudy().getRuntimeDescriptor().getExportedValues())
      {
        if(vd.getType() == ValueType.UNKNOWN) continue;
        ScanOption so = new ScanOption(vd, study.getStudy().getSettings());
        variable2Combo.addItem(so);
        if(vd == initialVar) selVar = so;
      }
      if(selVar != null) variable2Combo.setSelectedItem(selVar);
      else variable2Combo.setSelectedItem(variable2Combo.getItemAt(0));
    }
    else
    {
      BarInput initialBI = null;
      ScanOption selVar = null;
      if(condition != null) initialBI = condition.getBarInput2();
      for(BarInput input : BarInput.values())
      {
        ScanOption so = new ScanOption(input);
        variable2Combo.addItem(so);
        if(input == initialBI) selVar = so;
      }
      if(selVar != null) variable2Combo.setSelectedItem(selVar);
      else variable2Combo.setSelectedItem(variable2Combo.getItemAt(0));
    }
  }

  //===================================================================
  final void updateOperators()
  {
    // Numeric variables and options without a descriptor get every Operator, while other types get
    // only EQUALS. The selection is dereferenced without a null check, so variableCombo must not
    // be empty.
    ScanOption so = (ScanOption)variableCombo.getSelectedItem();
    operatorCombo.removeAllItems();
    if(so.getDescriptor() != null)
    {
      ValueType type = so.getDescriptor().getType();
      if(type == ValueType.DOUBLE || type == ValueType.INTEGER)
      {
        for(Operator op : Operator.values())
          operatorCombo.addItem(op);
      }
      else operatorCombo.addItem(Operator.EQUALS);
    }
    else 
    {
      for(Operator op : Operator.values())
        operatorCombo.addItem(op);
    }
    // Item 0 is the default, and an edited condition's operator is then applied on top of it.
    operatorCombo.setSelectedItem(operatorCombo.getItemAt(0));
    if(condition != null) operatorCombo.setSelectedItem(condition.getOperator());
  }

  //===================================================================
  final void updateValues()
  {
    // Returns early when there is no descriptor or no choices, leaving valueCombo empty and
    // valueField untouched. With choices, the field is reset to 0 and then takes an edited
    // condition's value.
    ScanOption so = (ScanOption)variableCombo.getSelectedItem();
    valueCombo.removeAllItems();
    if(so.getDescriptor() == null) return;
    List choices = so.getDescriptor().getChoices();
    if(CommonUtils.isEmpty(choices)) return;
    for(Object o : choices)
      valueCombo.addItem(o);
    valueCombo.setSelectedItem(valueCombo.getItemAt(0));
    valueField.setText("0"); //$NON-NLS-1$
    if(condition != null)
    {
      valueCombo.setSelectedItem(condition.getValue());
      // A null value becomes the text null here; when called from onBeforeClose, the later setText
      // there replaces it with an empty field.
      valueField.setText(condition.getValue()+"");
    }
  }

  //===================================================================
  final StudyEntry getSelectedStudy()
  {
    // Returns null instead of failing on a non-StudyEntry selection, and updateControls treats
    // that as incomplete input.
    Object o = studyCombo.getSelectedItem();
    if(o instanceof StudyEntry) return (StudyEntry)o;
    return null;
  }

  //===================================================================
  final ValueDescriptor getSelectedVariable()
  {
    // Null when nothing is selected or when the option carries no descriptor.
    ScanOption so = (ScanOption)variableCombo.getSelectedItem();
    if(so == null) return null;
    return so.getDescriptor();
  }

  //===================================================================
  final Operator getSelectedOperator()
  {
    return (Operator)operatorCombo.getSelectedItem();
  }

  //===================================================================
  final Object getSelectedValue()
  {
    // Blank text gives null, which keeps OK disabled through updateControls. With no variable,
    // text is read as a double. DOUBLE and INTEGER parse the text by type, and other types return
    // valueCombo's choice, which is null when the list is empty.
    if(getSelectedVariable() == null)
    {
      if(CommonUtils.isBlank(valueField.getText())) return null;
      return CommonUtils.parseDouble(valueField.getText());
    }
    switch(getSelectedVariable().getType())
    {
      case DOUBLE:
        if(CommonUtils.isBlank(valueField.getText())) return null;
        return CommonUtils.parseDouble(valueField.getText());

      case INTEGER:
        if(CommonUtils.isBlank(valueField.getText())) return null;
        return CommonUtils.parseInteger(valueField.getText());

      default:
        return valueCombo.getSelectedItem();
    }
  }

  //===================================================================
  final void updateControls()
  {
    // In relative mode OK is always enabled. Otherwise it needs a study, a variable or bar input,
    // an operator and a non-null value: a DOUBLE variable with a blank valueField stays disabled.
    boolean enableButton = false;
    if(relativeComparisonCheckBox.isSelected())
      enableButton = true;
    else
      enableButton = getSelectedStudy() != null && (getSelectedVariable() != null || (variableCombo.getSelectedItem() != null && ((ScanOption)variableCombo.getSelectedItem()).getBarInput() != null)) && getSelectedOperator() != null && getSelectedValue() != null;

    // enable/disable the ok button based on whether we validated the input data
    okButton.setEnabled(enableButton);

    // set the initial enable state for the spinners
    barIndexSpinner.setEnabled(!useCurrentBarCheckBox.isSelected());
    // The index value is kept while disabled, and updateCondition still stores it along with the
    // current-bar flag.
    barIndexSpinner2.setEnabled(!useCurrentBar2CheckBox.isSelected());
  }

  //===================================================================
  // copies the dialog inputs into the condition (creating it if needed)
  final void updateCondition()
  {
    if(condition == null) condition = new StudyCondition();
    // The first operand, including the bar index, is written in both modes, even when the
    // current-bar flag is set.
    condition.setLatestBar(useCurrentBarCheckBox.isSelected());
    condition.setBarIndex(CommonUtils.toInt(barIndexSpinner.getValue()));
    condition.setStudy(getSelectedStudy());
    condition.setVariable(getSelectedVariable());
    condition.setOperator(getSelectedOperator());
    // Relative mode stores the second operand and clears the value. Value mode stores the value
    // and resets the flag, the second bar to latest, index 1 and study2 to null, leaving variable2
    // and barInput2 as they were.
    if(relativeComparisonCheckBox.isSelected())
    {
      condition.setRelativeComparison(true);
      condition.setLatestBar2(useCurrentBar2CheckBox.isSelected());
      condition.setBarIndex2(CommonUtils.toInt(barIndexSpinner2.getValue()));
      Object o = study2Combo.getSelectedItem();
      condition.setStudy2(o instanceof StudyEntry ? (StudyEntry)o : null);
      ScanOption so = (ScanOption)variable2Combo.getSelectedItem();
      // variable2 and barInput2 are both read from the same selected option, so they always
      // describe one choice.
      condition.setVariable2(so == null ? null : so.getDescriptor());
      so = (ScanOption)variable2Combo.getSelectedItem();
      condition.setBarInput2(so == null ? null : so.getBarInput());
      condition.setValue(null);
      return;
    }
    condition.setValue(getSelectedValue());
    condition.setRelativeComparison(false);
    condition.setLatestBar2(true);
    condition.setBarIndex2(1);
    condition.setStudy2(null);
  }
}
