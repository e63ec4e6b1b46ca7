/*
 * Edits the appearance of one guide line held by a GuideSettingsPanel. The constructor only sets
 * up the window; onBeforeClose builds a grid of label-control rows seeded from the panel's values
 * and wires the listeners, which read this dialog's package-private fields directly. Those
 * listeners compare the controls with the panel to enable OK, and on OK copy the controls back
 * into the panel and close the dialog.
 */
package app.ui.settings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.ui.BaseDialog;
import app.ui.ColorDropDownButton;
import app.ui.LineDashButton;
import app.ui.LineWidthDropDown;
import app.layout.UiUtil;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class LineStyleDialog extends BaseDialog
{
  /**
   * Source of the initial values and target of OK; the dialog listeners read it and the controls
   * below without accessors.
   */
  GuideSettingsPanel lineSettings;
  ColorDropDownButton lineColorChooser;
  ColorDropDownButton labelColorChooser;
  ColorDropDownButton textColorChooser;
  JCheckBox showIndicatorCheckBox;
  JCheckBox showLineCheckBox;
  LineWidthDropDown lineWidthSpinner;
  LineDashButton lineStyleCombo;
  JButton okButton;
  JButton cancelButton;

  /**
   * Parented to the settings panel's top-level window; the title includes the guide's label, and
   * the window cannot be resized.
   */
  public LineStyleDialog(GuideSettingsPanel settings)
  {
    super(settings.getTopLevelAncestor());
    setIconResource("images/icons/action/edit.png");

    lineSettings = settings;
    setTitle(Messages.getString("TITLE_SDK_GUIDE_PROPERTIES", lineSettings.getLabel()));
    setMinimumSize(new Dimension(350, 200));
    dismiss();
    setResizable(false);
  }

  /**
   * Builds every control and row; each row reuses one constraints object, resetting row, column,
   * span and weight, so anything not reset, such as the west anchor and insets, carries over to
   * later rows.
   */
  @Override
  protected final void onBeforeClose()
  {
    contentPanel.setLayout(new GridBagLayout());
    GridBagConstraints gc2;
    GridBagConstraints gc;
    // gc and gc2 name the same object, so setting gc2.gridx sets the column for gc too.
    gc = (gc2 = new GridBagConstraints());
    gc.gridy = 0;
    gc2.gridx = 0;
    gc.fill = 0;
    gc.weightx = 1.0D; gc.weighty = 0.0D; gc.gridwidth = 3;
    // Every label gets this fixed 90x26 size so the control column lines up across rows.
    Dimension dimension = new Dimension(90, 26);
    JLabel label = ComponentFactory.createLabel(Messages.getString("LBL_LINE_WIDTH"), false);
    label.setMinimumSize(dimension);
    label.setPreferredSize(dimension);
    // gridy starts at 0 and is bumped before each row, so the width row sits at row 1.
    gc.gridy += 1; gc.gridx = 0; gc.gridwidth = 1; gc.weightx = 0.0D;
    gc.insets.right = 5; gc.insets.bottom = 2;
    contentPanel.add(label, gc);
    lineWidthSpinner = new LineWidthDropDown(lineSettings.getWidth());
    gc.gridx += 1;
    gc.anchor = 17; // GridBagConstraints.WEST
    contentPanel.add(lineWidthSpinner, gc);
    // Third-column filler takes all spare width with weight 1, keeping the controls pushed to the
    // left.
    gc.gridx += 1; gc.weightx = 1.0D;
    contentPanel.add(UiUtil.createTransparentPanel(), gc);
    gc.weightx = 0.0D;

    label = ComponentFactory.createLabel(Messages.getString("LBL_LINE_STYLE"), false);
    label.setMinimumSize(dimension);
    label.setPreferredSize(dimension);
    gc.gridy += 1; gc.gridx = 0; gc.gridwidth = 1; gc.weightx = 0.0D;
    gc.insets.right = 5; gc.insets.bottom = 2;
    contentPanel.add(label, gc);
    lineStyleCombo = new LineDashButton(lineSettings.getDash());
    gc.gridx += 1;
    contentPanel.add(lineStyleCombo, gc);

    label = ComponentFactory.createLabel(Messages.getString("LBL_LINE_COLOR"), false);
    label.setMinimumSize(dimension);
    label.setPreferredSize(dimension);
    gc.gridy += 1; gc.gridx = 0; gc.gridwidth = 1; gc.weightx = 0.0D;
    gc.insets.right = 5; gc.insets.bottom = 2;
    contentPanel.add(label, gc);

    // A missing line color shows as white on a dark theme and black otherwise.
    Color c = lineSettings.getLineColor();
    if (c == null) c = lineSettings.getTheme().isDark() ? Color.white : Color.black;
    lineColorChooser = new ColorDropDownButton(c);
    gc.gridx += 1;
    contentPanel.add(lineColorChooser, gc);

    label = ComponentFactory.createLabel(Messages.getString("LBL_LABEL_COLOR"), false);
    label.setMinimumSize(dimension);
    label.setPreferredSize(dimension);
    gc.gridy += 1; gc.gridx = 0; gc.gridwidth = 1; gc.weightx = 0.0D;
    gc.insets.right = 5; gc.insets.bottom = 2;
    contentPanel.add(label, gc);

    c = lineSettings.getLabelColor();
    // A missing label color uses the opposite default: black on a dark theme, white otherwise.
    if (c == null) c = lineSettings.getTheme().isDark() ? Color.black : Color.white;
    labelColorChooser = new ColorDropDownButton(c);
    gc.gridx += 1;
    contentPanel.add(labelColorChooser, gc);

    label = ComponentFactory.createLabel(Messages.getString("LBL_TEXT_COLOR"), false);
    label.setMinimumSize(dimension);
    label.setPreferredSize(dimension);
    gc.gridy += 1; gc.gridx = 0; gc.gridwidth = 1; gc.weightx = 0.0D;
    gc.insets.right = 5; gc.insets.bottom = 2;
    contentPanel.add(label, gc);

    c = lineSettings.getTextColor();
    // A missing text color is black whatever the theme.
    if (c == null) c = Color.black;
    textColorChooser = new ColorDropDownButton(c);
    gc.gridx += 1;
    contentPanel.add(textColorChooser, gc);

    label = ComponentFactory.createLabel(Messages.getString("LBL_SHOW_INDICATOR"), false);
    label.setMinimumSize(dimension);
    label.setPreferredSize(dimension);
    gc.gridy += 1; gc.gridx = 0; gc.gridwidth = 1; gc.weightx = 0.0D;
    gc.insets.right = 5; gc.insets.bottom = 2;
    contentPanel.add(label, gc);

    // Empty checkbox text because the row's label already sits in column 0.
    showIndicatorCheckBox = ComponentFactory.createCheckBox("", lineSettings.isShowIndicator());
    ++gc.gridx; contentPanel.add(showIndicatorCheckBox, gc);

    label = ComponentFactory.createLabel(Messages.getString("LBL_SHOW_LINE"), false);
    label.setMinimumSize(dimension);
    label.setPreferredSize(dimension);
    gc.gridy += 1; gc.gridx = 0; gc.gridwidth = 1; gc.weightx = 0.0D;
    gc.insets.right = 5; gc.insets.bottom = 2;
    contentPanel.add(label, gc);

    showLineCheckBox = ComponentFactory.createCheckBox("", lineSettings.isShowLine());
    ++gc.gridx; contentPanel.add(showLineCheckBox, gc);

    // FlowLayout alignment 1 is CENTER, so the OK and Cancel buttons sit centred in their row.
    JPanel panel = new JPanel(new FlowLayout(1));
    panel.setOpaque(false);
    okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    panel.add(okButton);
    panel.add(cancelButton);

    // The button row spans all three columns, and fill 1 (BOTH) lets the panel stretch across
    // them.
    gc.gridy += 1; gc.gridx = 0; gc.gridwidth = 3; gc.weighty = 0.0D;
    gc.insets.top = 0; gc.fill = 1;
    contentPanel.add(panel, gc);

    // One listener instance serves the width, dash and three color controls; the checkboxes fire
    // action events instead.
    LineDialogItemListener propertyChangeListener = new LineDialogItemListener(this);
    lineWidthSpinner.addItemListener(propertyChangeListener);
    lineStyleCombo.addItemListener(propertyChangeListener);
    lineColorChooser.addItemListener(propertyChangeListener);
    labelColorChooser.addItemListener(propertyChangeListener);
    textColorChooser.addItemListener(propertyChangeListener);
    showLineCheckBox.addActionListener(new LineDialogActionListener(this));
    // The show-indicator listener also switches the two indicator color choosers on and off.
    showIndicatorCheckBox.addActionListener(new LineDialogDisplayListener(this));
    // Initial enabled state matches the checkbox, before any listener has run.
    labelColorChooser.setEnabled(showIndicatorCheckBox.isSelected());
    textColorChooser.setEnabled(showIndicatorCheckBox.isSelected());

    cancelButton.addActionListener(new LineDialogCancelListener(this));
    okButton.addActionListener(new LineDialogOkListener(this));
    // OK starts disabled and becomes enabled only once a listener sees a value differing from the
    // settings.
    okButton.setEnabled(false);

    // Enter triggers OK or Cancel only on whichever of the two buttons has keyboard focus.
    LineDialogOkKeyListener enterListener = new LineDialogOkKeyListener(this);
    okButton.addKeyListener(enterListener);

    cancelButton.addKeyListener(new LineDialogCancelKeyListener(this));
    pack();
  }
}
