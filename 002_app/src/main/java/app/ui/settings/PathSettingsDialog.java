/*
 * Builds and runs a dialog for editing a path's display settings, seeded from a PathSettingsPanel.
 * onBeforeClose creates every control from the panel's current values and attaches listener
 * objects to them, then calls updateControlStates and layoutControls. layoutControls rebuilds
 * controlsPanel from scratch, choosing rows from the panel's PathDescriptor flags and the selected
 * color policy. The check-box listeners call it again before calling updateControlStates.
 * updateControlStates compares each control with the stored value and enables OK only when
 * something differs; it also decides which controls are editable. Both methods read the control
 * fields, so neither may run before onBeforeClose has created them.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.ColorDropDownButton;
import app.ui.LineDashButton;
import app.ui.LineWidthDropDown;
import app.ui.PointStyleButton;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import ui2.NumberValidator;
import ui2.ValidationListener;
import ui2.ValidatorPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * A dialog for path settings. 
 */
@SuppressWarnings("serial")
public final class PathSettingsDialog extends BaseDialog {
  /**
   * Supplies every initial value and is the baseline that updateControlStates compares against; it
   * must also be a ThemedPanel, because the down-color fallback casts it.
   */
  PathSettingsPanel settings;

  /**
   * When the stored color is null, downColor falls back to the theme's red line, positiveColor to
   * the main color and negativeColor to the resolved down color.
   */
  ColorDropDownButton mainColor, downColor, positiveColor, negativeColor;
  LineWidthDropDown lineWidthChooser;
  LineDashButton lineStyleChooser;
  /**
   * colorPolicyCombo and shadeTypeCombo stay null unless the descriptor supports them; the shown
   * reads guard on null or on the same descriptor flags.
   */
  JComboBox sizeCombo, colorPolicyCombo, shadeTypeCombo;
  PointStyleButton pointChooser;
  JSpinner maxPointsSpinner;
  JTextField gradientCenterField;
  JCheckBox automaticCheck, showAllCheck, displayCheck, showPointsCheck, showPathCheck, showAsBarsCheck;
  JSpinner barWidthSpinner;
  /**
   * Checked when the stored fixed width is null; while it is cleared, the bar width spinner is
   * editable and its value is compared with the stored width.
   */
  JCheckBox autoWidthCheck;

  JButton okButton, cancelButton;
  /**
   * Emptied and refilled by every layoutControls call; it sits in row 1 of contentPanel, above the
   * button row.
   */
  private JPanel controlsPanel;
  private ValidatorPane warningLabel;
  private ValidationListener listener;
  /**
   * Checks the gradient center text; its isValid result can block OK only in gradient mode with
   * the automatic box cleared.
   */
  private NumberValidator verifier;

  /** Instantiates a new dialog. */
  public PathSettingsDialog(PathSettingsPanel settings) {
    // settings is assigned before the title is built, because the title reads the panel's label.
    super(settings.getTopLevelAncestor());
    setIconResource("images/icons/action/edit.png");
    this.settings = settings;
    setTitle(Messages.getString("TITLE_PATH_PROPERTIES", this.settings.getLabel()));
    dismiss();
    setResizable(false);
  }

  /**
   * Creates all controls from the settings panel, arranges contentPanel as controls above buttons,
   * and wires the listeners; it ends by computing the first control states and building the first
   * layout.
   */
  @Override
  protected final void onBeforeClose() {
    PathDescriptor pd = settings.getDescriptor();
    warningLabel = new ValidatorPane("images/icons/validation/warning.png", this);
    // contentPanel has one column: controlsPanel takes the spare height (weighty 1), and the
    // button row keeps its preferred height (weighty 0).
    contentPanel.setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.weightx = 1.0f;

    controlsPanel = new JPanel(new GridBagLayout());
    controlsPanel.setOpaque(false);
    gc.gridy++;
    gc.weighty = 1.0f;
    // Indents the controls by 15 pixels; the indent is reset to 0 before the button row is added.
    gc.insets.left = 15;
    contentPanel.add(controlsPanel, gc);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    gc.gridy++;
    gc.weighty = 0.0f;
    gc.insets.left = 0;
    contentPanel.add(buttonPanel, gc);
    
    mainColor = new ColorDropDownButton(settings.getColor1());
    // This local shadows the downColor field, so the field is set through this.downColor; the
    // local keeps the resolved color for negativeColor's fallback below.
    Color downColor = settings.getColor2();
    if (downColor == null) downColor = ((ThemedPanel)settings).getTheme().RED_LINE;
    this.downColor = new ColorDropDownButton(downColor);
    Color posColor = settings.getColor3();
    if (posColor == null) posColor = settings.getColor1();
    positiveColor = new ColorDropDownButton(posColor);
    Color negColor = settings.getColor4();
    if (negColor == null) negColor = downColor;
    negativeColor = new ColorDropDownButton(negColor);
    // The policy combo needs both flags, the same condition under which layoutControls shows it.
    if (pd.isSupportsColorPolicy() && pd.isSupportsColor()) {
      colorPolicyCombo = ComponentFactory.createComboBox(pd.getColorPolicies());
      colorPolicyCombo.setSelectedItem(settings.getColorPolicy());
    }
    
    if (pd.isSupportsShadeType()) {
      shadeTypeCombo = ComponentFactory.createComboBox(pd.getShadeTypes());
      shadeTypeCombo.setSelectedItem(settings.getShadeType());
    }
    
    gradientCenterField = new JTextField();
    gradientCenterField.setHorizontalAlignment(JTextField.RIGHT);
    // A null gradient center shows "0" with the automatic box checked; a stored 1.5 shows "1.5"
    // with automatic cleared.
    gradientCenterField.setText(settings.getGradientCenter() == null ? "0" : settings.getGradientCenter() + "");
    gradientCenterField.setPreferredSize(new Dimension(90, gradientCenterField.getPreferredSize().height));
    automaticCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_AUTOMATIC"));
    automaticCheck.setSelected(settings.getGradientCenter() == null);
    
    sizeCombo = ComponentFactory.createComboBox(Size.values());
    sizeCombo.setSelectedItem(settings.getPointSize());
    pointChooser = new PointStyleButton(settings.getPointType(), settings.getPointSize());

    lineWidthChooser = new LineWidthDropDown(settings.getLineWidth());
    lineStyleChooser = new LineDashButton(settings.getDash());
    
    maxPointsSpinner = new JSpinner(new SpinnerNumberModel(settings.getMaxPoints(), 1, 999, 1));
    
    showAllCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_ALL"));
    showAllCheck.setSelected(settings.isShowAllPoints());
    
    displayCheck = ComponentFactory.createCheckBox("", settings.isPathEnabled());
    showPointsCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_POINTS"));
    showPointsCheck.setSelected(settings.isShowPoints());
    showPathCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_PATH"));
    showPathCheck.setSelected(settings.isShowPath());
    
    showAsBarsCheck = ComponentFactory.createCheckBox("", settings.isShowAsBars());
    Integer width = settings.getFixedWidth();
    // SpinnerNumberModel throws IllegalArgumentException when the initial value lies outside
    // 1..99, so the stored width is brought into range first: 0 or -3 become 1, and null starts
    // the spinner at 2.
    if (width != null && width <= 0) width = 1;
    else if (width != null && width > 99) width = 2;
    barWidthSpinner = new JSpinner(new SpinnerNumberModel(width == null ? 2 : width, 1, 99, 1));
    autoWidthCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_AUTO_WIDTH"));
    // Only a null stored width checks the box, matching the null test at the end of
    // updateControlStates.
    autoWidthCheck.setSelected(width == null);


    // One shared listener serves the choosers and color buttons, which only need the OK button and
    // enabled states refreshed.
    ItemStateRefreshListener stateListener = new ItemStateRefreshListener(this);
    lineWidthChooser.addItemListener(stateListener);
    lineStyleChooser.addItemListener(stateListener);
    sizeCombo.addItemListener(new SizeChangeListener(this));
    // These null guards mirror the conditional creation of the two combos above.
    if (colorPolicyCombo != null) colorPolicyCombo.addItemListener(new ColorPolicyChangeListener(this));
    if (shadeTypeCombo != null) shadeTypeCombo.addItemListener(new ItemRedrawListener(this));
    pointChooser.addItemListener(stateListener);
    mainColor.addItemListener(stateListener);
    this.downColor.addItemListener(stateListener);
    positiveColor.addItemListener(stateListener);
    negativeColor.addItemListener(stateListener);

    barWidthSpinner.addChangeListener(new ChangeRedrawListener(this));
    maxPointsSpinner.addChangeListener(new MaxPointsChangeListener(this));
    
    displayCheck.addActionListener(new ActionRedrawListener(this));
    showAllCheck.addActionListener(new ShowAllActionListener(this));
    automaticCheck.addActionListener(new AutomaticActionListener(this));
    
    showPointsCheck.addActionListener(new ShowPointsActionListener(this));
    showPathCheck.addActionListener(new ShowPathActionListener(this));
    showAsBarsCheck.addActionListener(new ShowAsBarsActionListener(this));
    autoWidthCheck.addActionListener(new AutoWidthActionListener(this));
    
    cancelButton.addActionListener(new CancelActionListener(this));
    okButton.addActionListener(new PathApplyListener(this));

    // Starts disabled; updateControlStates at the end of this method recomputes it from the
    // controls.
    okButton.setEnabled(false);
    OkEnterKeyAdapter okKeyAdapter = new OkEnterKeyAdapter(this);
    okButton.addKeyListener(okKeyAdapter);
    cancelButton.addKeyListener(new ShowEnterKeyAdapter(this));

    // The verifier reports to this listener; both must exist before updateControlStates, which may
    // call verifier.isValid.
    listener = new RefreshCallbackListener(this);
    verifier = new NumberValidator(warningLabel, gradientCenterField, false);
    verifier.setStrictPositive(false);
    verifier.clearNonNegative(false);
    gradientCenterField.setInputVerifier(verifier);
    verifier.addListener(listener);

    // Runs only after every control, listener and the verifier exist, since updateControlStates
    // reads them all; layoutControls then fills controlsPanel and packs the dialog.
    updateControlStates();
    layoutControls();
  }
  
  /**
   * Empties controlsPanel and rebuilds it row by row: color policy and colors, points, line,
   * shading, show as bars with bar width, max points, and display. Each row's label goes in column
   * 0, anchored east, and its controls start at column 1, anchored west. Rows appear only where
   * the descriptor supports them. The shading row also needs showPathCheck selected, so toggling
   * that box must be followed by a call here.
   */
  final void layoutControls() {
    PathDescriptor pd = settings.getDescriptor();

    controlsPanel.removeAll();
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.gridwidth = 1;
    gc.weightx = 0.0f;
    // Insets carry over from row to row; sections that widen them set them back where later rows
    // need the old value.
    gc.insets.bottom = 1;
    gc.insets.right = 5;

    // Color
    if (pd.isSupportsColor()) {
      String color1Label = Messages.getString("LBL_COLOR");
      String color2Label = Messages.getString("LBL_DOWN_COLOR");
      // SOLID is the default when the descriptor has no color policy, which gives a single color
      // row.
      ColorPolicy cp = ColorPolicy.SOLID;
      if (pd.isSupportsColorPolicy()) {
        cp = (ColorPolicy)colorPolicyCombo.getSelectedItem();
        // A null selection is treated as SOLID.
        if (cp == null) cp = ColorPolicy.SOLID;
        // The switch only chooses labels; for example, GRADIENT uses top and bottom labels, and
        // further down it also gets a gradient center row.
        switch (cp) {
          case PRICE_BAR:
          case SOLID:
            color1Label = Messages.getString("LBL_COLOR");
            break;
          case GRADIENT:
            color1Label = Messages.getString("LBL_TOP_COLOR");
            color2Label = Messages.getString("LBL_BOTTOM_COLOR");
            break;
          case HIGHER_LOWER:
            color1Label = Messages.getString("LBL_UP_COLOR");
            color2Label = Messages.getString("LBL_DOWN_COLOR");
            break;
          case POSITIVE_NEGATIVE:
            color1Label = Messages.getString("LBL_POSITIVE_COLOR");
            color2Label = Messages.getString("LBL_NEGATIVE_COLOR");
            break;
        }
      }
  
      if (pd.isSupportsColorPolicy()) {
        gc.gridx = 0;
        gc.anchor = GridBagConstraints.EAST;
        controlsPanel.add(createTitleLabel(Messages.getString("LBL_COLOR_POLICY")), gc);
        gc.gridx++;
        gc.gridwidth = 2;
        gc.anchor = GridBagConstraints.WEST;
        controlsPanel.add(colorPolicyCombo, gc);
        // The combo spans columns 1 and 2, so the filler starts at column 3; its weightx of 1
        // takes the spare width and keeps the controls to the left.
        gc.gridx++;
        gc.gridx++;
        gc.gridwidth = 6;
        gc.weightx = 1.0f;
        controlsPanel.add(UiUtil.createTransparentPanel(), gc);
        gc.gridwidth = 1;
        gc.weightx = 0.0f;
  
        gc.gridy++;
      }
  
      // PRICE_BAR shows no color rows. SOLID shows only the first row; GRADIENT adds the second
      // row and the center row; HIGHER_LOWER and POSITIVE_NEGATIVE show two rows.
      if (cp != ColorPolicy.PRICE_BAR) {
        gc.gridx = 0;
        gc.anchor = GridBagConstraints.EAST;
        controlsPanel.add(createTitleLabel(color1Label), gc);
        JPanel colorPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
        colorPanel.setOpaque(false);
        gc.gridx++;
        gc.gridwidth = 4;
        gc.anchor = GridBagConstraints.WEST;
        controlsPanel.add(colorPanel, gc);
        colorPanel.add(mainColor);
        // Only POSITIVE_NEGATIVE puts two buttons on each color row: main with positive here, and
        // down with negative below.
        if (cp == ColorPolicy.POSITIVE_NEGATIVE)
          colorPanel.add(positiveColor);
        gc.gridwidth = 1;
        
        if (cp != ColorPolicy.SOLID) {
          gc.gridy++;
          gc.gridx = 0;
          gc.anchor = GridBagConstraints.EAST;
          controlsPanel.add(createTitleLabel(color2Label), gc);
          JPanel colorPanel2 = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
          colorPanel2.setOpaque(false);
          gc.gridx++;
          gc.gridwidth = 4;
          gc.anchor = GridBagConstraints.WEST;
          controlsPanel.add(colorPanel2, gc);
          // downColor here is the field, the button built in onBeforeClose.
          colorPanel2.add(downColor);
          if (cp == ColorPolicy.POSITIVE_NEGATIVE)
            colorPanel2.add(negativeColor);
          gc.gridwidth = 1;
  
          if (cp == ColorPolicy.GRADIENT) {
            gc.gridy++;
            gc.gridx = 0;
            gc.anchor = GridBagConstraints.EAST;
            controlsPanel.add(createTitleLabel(Messages.getString("LBL_GRADIENT_CENTER"), false), gc);
            gc.gridx++;
            gc.gridwidth = 4;
            gc.anchor = GridBagConstraints.WEST;
            JPanel gradientPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
            gradientPanel.setOpaque(false);
            gradientPanel.add(gradientCenterField);
            gradientPanel.add(Box.createHorizontalStrut(5));
            gradientPanel.add(automaticCheck);
            controlsPanel.add(gradientPanel, gc);
            gc.gridwidth = 1;
          }
        }
      }
    }

    // Points
    if (pd.isSupportsShowPoints()) {
      gc.gridy++;
      gc.gridx = 0;
      gc.anchor = GridBagConstraints.EAST;
      controlsPanel.add(createTitleLabel(Messages.getString("LBL_POINTS")), gc);
      JPanel pointPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
      pointPanel.setOpaque(false);
      pointPanel.add(sizeCombo);
      pointPanel.add(Box.createHorizontalStrut(5));
      pointPanel.add(pointChooser);
      pointPanel.add(Box.createHorizontalStrut(5));
      pointPanel.add(showPointsCheck);
      gc.gridx++;
      gc.gridwidth = 6;
      gc.anchor = GridBagConstraints.WEST;
      // The wider right inset applies to the points row only and is restored to 5 right after.
      gc.insets.right = 20;
      controlsPanel.add(pointPanel, gc);
      gc.insets.right = 5;
    }

    // Line
    gc.gridy++;
    // The line row is shown for every descriptor.
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.anchor = GridBagConstraints.EAST;
    controlsPanel.add(createTitleLabel(Messages.getString("LBL_LINE")), gc);
    JPanel linePanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
    linePanel.setOpaque(false);
    linePanel.add(lineWidthChooser);
    linePanel.add(Box.createHorizontalStrut(5));
    linePanel.add(lineStyleChooser);
    linePanel.add(Box.createHorizontalStrut(5));
    linePanel.add(showPathCheck);
    gc.gridx++;
    gc.gridwidth = 6;
    gc.anchor = GridBagConstraints.WEST;
    controlsPanel.add(linePanel, gc);
    gc.gridwidth = 1;

    // Shading
    if (pd.isSupportsShadeType() && showPathCheck.isSelected()) {
      // This row depends on showPathCheck, which is why ShowPathActionListener rebuilds the
      // layout.
      gc.gridy++;
      gc.gridx = 0;
      gc.gridwidth = 1;
      gc.anchor = GridBagConstraints.EAST;
      controlsPanel.add(createTitleLabel(Messages.getString("LBL_SHADE_TYPE")), gc);
      gc.gridx++;
      gc.gridwidth = 2;
      gc.anchor = GridBagConstraints.WEST;
      controlsPanel.add(shadeTypeCombo, gc);
    }

    // Show as bars
    if (pd.isSupportsShowAsBars()) {
      gc.gridy++;
      gc.gridx = 0;
      gc.gridwidth = 1;
      gc.anchor = GridBagConstraints.EAST;
      // insets.top stays 3 for the following rows until the max points row sets it back to 0.
      gc.insets.top = 3;
      controlsPanel.add(createTitleLabel(Messages.getString("LBL_SHOW_AS_BARS")), gc);
      gc.gridx++;
      gc.anchor = GridBagConstraints.WEST;
      controlsPanel.add(showAsBarsCheck, gc);

      gc.gridy++;
      gc.gridx = 0;
      gc.anchor = GridBagConstraints.EAST;
      gc.insets.top = 3;
      controlsPanel.add(createTitleLabel(Messages.getString("LBL_BAR_WIDTH_SHORT")), gc);
      gc.gridx++;
      gc.anchor = GridBagConstraints.WEST;
      controlsPanel.add(barWidthSpinner, gc);
      gc.gridx++;
      gc.gridwidth = 2;
      gc.anchor = GridBagConstraints.WEST;
      controlsPanel.add(autoWidthCheck, gc);
      gc.gridwidth = 1;
    }

    // max points
    if (pd.isSupportsMaxPoints()) {
      gc.gridy++;
      gc.gridx = 0;
      gc.gridwidth = 1;
      gc.anchor = GridBagConstraints.EAST;
      gc.insets.top = 0;
      controlsPanel.add(createTitleLabel(Messages.getString("LBL_SHOW_BARS")), gc);
      gc.gridx++;
      gc.anchor = GridBagConstraints.WEST;
      controlsPanel.add(maxPointsSpinner, gc);
      gc.gridx++;
      controlsPanel.add(showAllCheck, gc);
    }

    // Display
    if (pd.isSupportsDisable()) {
      gc.gridy++;
      gc.gridx = 0;
      gc.gridwidth = 1;
      gc.insets.top = 3;
      gc.anchor = GridBagConstraints.EAST;
      controlsPanel.add(createTitleLabel(Messages.getString("LBL_DISPLAY")), gc);
      gc.gridx++;
      gc.anchor = GridBagConstraints.WEST;
      controlsPanel.add(displayCheck, gc);
    }
    // Resizes the non-resizable dialog to fit the rows just built.
    pack();
  }

  /**
   * Sets whether OK is enabled and which controls are editable. OK needs at least one control to
   * differ from its stored value; in gradient mode with a typed center, it also needs a valid
   * number. A missing combo counts as SOLID or NONE.
   */
  final void updateControlStates() {
    ColorPolicy cp = ColorPolicy.SOLID;
    if (colorPolicyCombo != null) cp = (ColorPolicy)colorPolicyCombo.getSelectedItem(); 
    ShadeType st = ShadeType.NONE;
    if (shadeTypeCombo != null) st = (ShadeType)shadeTypeCombo.getSelectedItem(); 
    // The non-short-circuit | runs every comparison; the result is the same as with ||. The auto
    // width box counts as changed when its state differs from whether the stored fixed width is
    // null.
    // Missing colors compare as the fallbacks the buttons were built with.
    Color down = settings.getColor2() == null ? ((ThemedPanel)settings).getTheme().RED_LINE : settings.getColor2();
    // Each term is true when one control differs from its stored value. For example, with auto
    // width cleared, a spinner at 5 against a stored 5 gives false, but checking auto width with a
    // stored 5 makes the last term true.
    boolean okEnabled = 
      !CommonUtils.isEqual(mainColor.getColor(), settings.getColor1()) |
      !CommonUtils.isEqual(downColor.getColor(), down) |
      !CommonUtils.isEqual(positiveColor.getColor(), settings.getColor3() == null ? settings.getColor1() : settings.getColor3()) |
      !CommonUtils.isEqual(negativeColor.getColor(), settings.getColor4() != null ? settings.getColor4() : down) |
      (automaticCheck.isSelected() != (settings.getGradientCenter() == null)) |
      (!automaticCheck.isSelected() && !CommonUtils.isEqual((Object) CommonUtils.toDouble(CommonUtils.trim(gradientCenterField.getText())), (Object) settings.getGradientCenter())) |
      !(CommonUtils.isEqual(cp, settings.getColorPolicy()))  |
      !(CommonUtils.isEqual(st, settings.getShadeType())) |
      (displayCheck.isSelected() != settings.isPathEnabled()) |
      !CommonUtils.isEqual(Float.valueOf(lineWidthChooser.getLineWidth()), Float.valueOf(settings.getLineWidth())) |
      !CommonUtils.isEqual(lineStyleChooser.getDashPattern(), settings.getDash()) |
      !CommonUtils.isEqual(Boolean.valueOf(showPathCheck.isSelected()), Boolean.valueOf(settings.isShowPath())) |
      !CommonUtils.isEqual(Boolean.valueOf(showPointsCheck.isSelected()), Boolean.valueOf(settings.isShowPoints())) |
      !(CommonUtils.isEqual(sizeCombo.getSelectedItem(), settings.getPointSize())) |
      !CommonUtils.isEqual(pointChooser.getPointSize(), settings.getPointSize()) |
      !CommonUtils.isEqual(pointChooser.getPointType(), settings.getPointType()) |
      !CommonUtils.isEqual(Integer.valueOf(CommonUtils.toInt(maxPointsSpinner.getValue())), Integer.valueOf(settings.getMaxPoints())) |
      !CommonUtils.isEqual(Boolean.valueOf(showAllCheck.isSelected()), Boolean.valueOf(settings.isShowAllPoints())) |
      !CommonUtils.isEqual(Boolean.valueOf(showAsBarsCheck.isSelected()), Boolean.valueOf(settings.isShowAsBars())) |
      (!autoWidthCheck.isSelected() && CommonUtils.toInt(barWidthSpinner.getValue()) != CommonUtils.unbox(settings.getFixedWidth())) |
      (autoWidthCheck.isSelected() != (settings.getFixedWidth() == null));
    // A typed gradient center must also pass the verifier; GRADIENT with automatic cleared and
    // rejected text keeps OK disabled even when other settings changed.
    if (cp == ColorPolicy.GRADIENT && !automaticCheck.isSelected()) okEnabled &= verifier.isValid();
    okButton.setEnabled(okEnabled);
    
    // The main color follows the display box, while the down color is editable unless the policy
    // is SOLID.
    mainColor.setEnabled(displayCheck.isSelected());
    this.downColor.setEnabled(cp != ColorPolicy.SOLID);
    gradientCenterField.setEnabled(!automaticCheck.isSelected() && cp == ColorPolicy.GRADIENT);
    
    // Line and point controls need the path displayed and their own show box checked; the bars
    // block below can override this.
    lineWidthChooser.setEnabled(displayCheck.isSelected() && showPathCheck.isSelected());
    lineStyleChooser.setEnabled(displayCheck.isSelected() && showPathCheck.isSelected());
    sizeCombo.setEnabled(displayCheck.isSelected() && showPointsCheck.isSelected());
    pointChooser.setEnabled(displayCheck.isSelected() && showPointsCheck.isSelected());

    showAllCheck.setEnabled(displayCheck.isSelected());
    // The max points spinner is editable only when display is on and show all is off.
    maxPointsSpinner.setEnabled(!showAllCheck.isSelected() && displayCheck.isSelected());
    
    // Handle showAsBars 
    showPointsCheck.setEnabled(true);
    // Both show boxes are re-enabled first so that clearing show as bars undoes the disabling
    // below; otherwise they would stay disabled.
    showPathCheck.setEnabled(true);
    // When bars are supported and selected, all line and point controls are disabled, overriding
    // the settings above.
    if (settings.getDescriptor().isSupportsShowAsBars() && showAsBarsCheck.isSelected()) {
      lineStyleChooser.setEnabled(false);
      lineWidthChooser.setEnabled(false);
      showPathCheck.setEnabled(false);
      showPointsCheck.setEnabled(false);
      pointChooser.setEnabled(false);
      sizeCombo.setEnabled(false);
    }
    
    // Bar width is editable only when bars are shown and auto width is cleared.
    autoWidthCheck.setEnabled(showAsBarsCheck.isSelected());
    barWidthSpinner.setEnabled(showAsBarsCheck.isSelected() && !autoWidthCheck.isSelected());
  }
}
