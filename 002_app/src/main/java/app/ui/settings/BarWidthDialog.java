/*
 * Builds a small, non-resizable dialog for editing one bar's color, fixed width and display flag.
 * Its starting values come from the BarSettingsPanel passed to the constructor. onBeforeClose
 * creates the controls and attaches listeners that receive this dialog as owner. It then calls
 * updateEnabledState to decide which controls accept input, and layoutFields to place them in
 * colorPanel and pack the window. The widget fields are package-visible so those listener classes
 * can reach them.
 */
package app.ui.settings;

import static com.melsanex.platform.common.Messages.getString;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.ColorDropDownButton;

import com.melsanex.platform.common.ComponentFactory;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class BarWidthDialog extends BaseDialog {
  /**
   * The panel provides the parent window (its top-level ancestor) and the label shown in the
   * title. It is kept as barConfig, which supplies the color, width and display values.
   */
  public BarWidthDialog(BarSettingsPanel bc) {
    super(bc.getTopLevelAncestor());
    setIconResource("images/icons/action/edit.png");
    barConfig = bc;
    setTitle(getString("TITLE_BAR_PROPERTIES", barConfig.getLabel()));
    dismiss();
    setResizable(false);
  }

  /**
   * contentPanel gets two rows. Row 1 holds the field grid, which stretches vertically and is
   * indented 15 pixels. Row 2 holds the centered OK/Cancel row. Row 0 is left empty because gridy
   * is incremented before the first add.
   */
  @Override
  protected final void onBeforeClose() {
    contentPanel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    colorPanel = new JPanel(new GridBagLayout());
    colorPanel.setOpaque(false);
    c.gridy++;
    c.weighty = 1;
    c.insets.left = 15;
    contentPanel.add(colorPanel, c);
    
    JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    northPanel.setOpaque(false);
    okButton = ComponentFactory.createButton(getString("BTN_OK"));
    cancelButton = ComponentFactory.createButton(getString("BTN_CANCEL"));
    northPanel.add(okButton);
    northPanel.add(cancelButton);
    // weighty goes back to 0 so the button row keeps its preferred height and the spare vertical
    // space goes to the field grid. The left inset is cleared so the buttons center without the
    // indent.
    c.gridy++;
    c.weighty = 0;
    c.insets.left = 0;
    contentPanel.add(northPanel, c);

    colorButton = new ColorDropDownButton(barConfig.getColor());
    displayCheck = ComponentFactory.createCheckBox("", (barConfig.isDisplayEnabled()));
    // A null fixed width means automatic width. A stored width is forced into the spinner range
    // 1..99: zero or a negative value becomes 1, and a value above 99, such as 150, becomes 2.
    Integer w = barConfig.getFixedWidth();
    if (w != null && w <= 0)
      w = 1;
    else if (w != null && w > 99)
      w = 2;

    // With no fixed width, the spinner starts at 2 and the auto-width box starts checked, which
    // leaves the spinner disabled.
    barWidthSpinner = new JSpinner(new SpinnerNumberModel(w == null ? 2 : w, 1, 99, 1));
    autoWidthCheck = ComponentFactory.createCheckBox(getString("LBL_AUTO_WIDTH"));
    autoWidthCheck.setSelected(w == null);

    ItemChangeListener itemListener = new ItemChangeListener(this);
    barWidthSpinner.addChangeListener(new OwnerChangeListener(this));
    colorButton.addItemListener(itemListener);
    displayCheck.addActionListener(new ApplyActionListener2(this));
    autoWidthCheck.addActionListener(new OkActionListener2(this));
    cancelButton.addActionListener(new CancelActionListener3(this));
    okButton.addActionListener(new SaveAndCloseActionListener(this));

    okButton.setEnabled(false);
    EnterKeyOkListener sacListener = new EnterKeyOkListener(this);
    okButton.addKeyListener(sacListener);
    cancelButton.addKeyListener(new EnterKeyApplyListener(this));
    // updateEnabledState reads displayCheck and autoWidthCheck, so it has to run after both exist.
    // layoutFields adds every control to colorPanel, so it runs last.
    updateEnabledState();
    layoutFields();
  }

  /**
   * Clears and refills colorPanel as a grid. Row 0 holds the color label and button, row 1 holds
   * the width label, spinner and auto-width box, and row 2 holds the display label and box only
   * when the bar's descriptor supports disabling. Because it removes everything first, it can be
   * called again to rebuild, and pack() resizes the dialog to the new content.
   */
  final void layoutFields() {
    colorPanel.removeAll();
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.NONE;
    c.gridwidth = 1;

    c.weightx = 0;
    c.insets.bottom = 1;
    c.insets.right = 5;

    String title = getString("LBL_COLOR");
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    colorPanel.add(createTitleLabel(title), c);
    c.gridx++;
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.WEST;
    colorPanel.add(colorButton, c);
    // The color button spans columns 1-2, so the filler starts at column 3. Its weightx of 1 takes
    // the spare width and keeps the fields against the left.
    c.gridx++;
    c.gridx++;
    c.gridwidth = 6;
    c.weightx = 1f;
    colorPanel.add(UiUtil.createTransparentPanel(), c);

    c.gridwidth = 1;
    c.weightx = 0f;

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    c.insets.top = 3;
    colorPanel.add(createTitleLabel(getString("LBL_BAR_WIDTH_SHORT")), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    colorPanel.add(barWidthSpinner, c);
    c.gridx++;
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.WEST;
    colorPanel.add(autoWidthCheck, c);
    // A fixed 80x20 transparent panel at column 4, after the auto-width box, holds a minimum width
    // for the grid.
    JPanel p = UiUtil.createTransparentPanel();
    p.setPreferredSize(new Dimension(80, 20));
    c.gridx++;
    c.gridx++;
    c.gridwidth = 1;
    colorPanel.add(p, c);

    // When disabling is not supported, displayCheck is never shown, but its value from barConfig
    // still drives updateEnabledState.
    if (barConfig.getDescriptor().isSupportsDisable()) 
    {
      c.gridy++;
      c.gridx = 0;
      c.insets.top = 3;
      c.anchor = GridBagConstraints.EAST;
      colorPanel.add(createTitleLabel(getString("LBL_DISPLAY")), c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      colorPanel.add(displayCheck, c);
    }
    pack();
  }

  /**
   * Clearing the display box disables the color button, the auto-width box and the spinner. The
   * spinner also needs auto width off. Example: display on and auto on leaves color, auto-width,
   * display and OK editable, but not the spinner.
   */
  final void updateEnabledState() {
    okButton.setEnabled(true);
    colorButton.setEnabled(displayCheck.isSelected());
    displayCheck.setEnabled(true);
    autoWidthCheck.setEnabled(displayCheck.isSelected());
    barWidthSpinner.setEnabled(displayCheck.isSelected() && !autoWidthCheck.isSelected());
  }

  BarSettingsPanel barConfig;
  ColorDropDownButton colorButton;
  JCheckBox displayCheck;
  private JPanel colorPanel;
  JSpinner barWidthSpinner;
  JCheckBox autoWidthCheck;
  JButton okButton;
  JButton cancelButton;
}
