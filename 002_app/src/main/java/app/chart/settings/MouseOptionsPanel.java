/*
 * Swing preferences page for the same mouse-wheel settings as MouseOptionsPane, laid out on one
 * GridBagLayout. buildLayout loads each control from ChartDefaults and attaches a listener that
 * calls notifyChanged. isDirty compares the controls with ChartDefaults and save writes them back,
 * using the same default for each control. The four wheel controls are enabled only while the
 * disable check is clear.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import app.layout.UiUtil;

public final class MouseOptionsPanel extends SettingsPage {
  private JComboBox wheelActionBox;
  private JComboBox altWheelActionBox;
  private JCheckBox invertWheelBox;
  private JCheckBox invertAltWheelBox;
  private JCheckBox disableWheelBox;

  public MouseOptionsPanel(PreferencesDialog owner) {
    super(owner);
  }

  @Override
  public String getTitle() {
    return Messages.getString("TITLE_MOUSE_OPTIONS");
  }

  @Override
  protected void buildLayout() {
    setLayout(new GridBagLayout());
    // One constraints object is reused for every cell, so each row resets gridx, gridwidth,
    // weightx and insets; otherwise values from the row above carry over.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.gridy = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.weightx = 0;
    c.weighty = 0;

    JEditorPane msgLabel = ComponentFactory.createEditorPane();
    msgLabel.setText(Messages.getString("MSG_MOUSE_OPTIONS"));
    msgLabel.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    Dimension size = UiUtil.computePreferredSize(msgLabel, PreferencesDialog.defaultWidth);
    msgLabel.setPreferredSize(size);
    // The message spans four columns and gets weightx 1, while the rows below use weightx 0.
    c.gridwidth = 4;
    c.weightx = 1;
    c.insets.top = 0;
    c.insets.bottom = 0;
    add(msgLabel, c);
    c.gridy++;

    // Wheel Action
    c.gridx = 0;
    c.gridwidth = 1;
    c.weightx = 0;
    c.insets.right = 5;
    c.insets.bottom = 2;
    c.insets.left = 15;
    add(createLabel(Messages.getString("LBL_WHEEL_ACTION")), c);

    wheelActionBox = ComponentFactory.createComboBox(Enums.WheelAction.values());
    // The selection is set before the listener is attached, so loading the stored value does not
    // call notifyChanged.
    wheelActionBox.setSelectedItem(ChartDefaults.getPrimaryWheelAction());
    c.gridx++;
    c.insets.left = 0;
    add(wheelActionBox, c);
    wheelActionBox.addItemListener(new WheelActionListener(this));

    invertWheelBox = ComponentFactory.createCheckBox(Messages.getString("LBL_INVERT"));
    invertWheelBox.setSelected(ChartDefaults.isKeyboardShortcuts());
    c.gridx++;
    c.weightx = 0;
    c.insets.left = 5;
    add(invertWheelBox, c);
    invertWheelBox.addChangeListener(new InvertWheelListener(this));

    c.gridy++;

    // Alt Wheel Action
    c.gridx = 0;
    c.gridwidth = 1;
    c.weightx = 0;
    c.insets.right = 5;
    c.insets.bottom = 2;
    c.insets.left = 15;
    add(createLabel(Messages.getString("LBL_ALT_WHEEL_ACTION")), c);

    altWheelActionBox = ComponentFactory.createComboBox(Enums.WheelAction.values());
    altWheelActionBox.setSelectedItem(ChartDefaults.getSecondaryWheelAction());
    c.gridx++;
    c.insets.left = 0;
    add(altWheelActionBox, c);
    altWheelActionBox.addItemListener(new AltWheelActionListener(this));

    invertAltWheelBox = ComponentFactory.createCheckBox(Messages.getString("LBL_INVERT"));
    invertAltWheelBox.setSelected(ChartDefaults.isMouseWheelZoom());
    c.gridx++;
    c.weightx = 0;
    c.insets.left = 5;
    add(invertAltWheelBox, c);
    invertAltWheelBox.addChangeListener(new InvertAltWheelListener(this));

    disableWheelBox = ComponentFactory.createCheckBox(Messages.getString("LBL_DISABLE_MOUSE_WHEEL"));
    // A ticked check means the wheel is disabled, so it shows the negation of the smooth-zoom
    // default.
    disableWheelBox.setSelected(!ChartDefaults.isSmoothZoom());
    c.gridy++;
    c.gridx = 1;
    c.gridwidth = 2;
    c.weightx = 0;
    c.insets.left = 0;
    c.insets.top = 5;
    add(disableWheelBox, c);
    disableWheelBox.addChangeListener(new DisableWheelListener(this));

    // Dummy panel to soak up any remaining space.
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    // A filler cell across columns 0 to 2 with weighty 1 on the last row pushes the rows above to
    // the top.
    c.gridwidth = 3;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    c.insets.top = 0;
    c.gridx = 0;
    c.gridy++;
    add(panel, c);

    // Runs after all five controls exist, since updateEnabledState reads each of them.
    updateEnabledState();
  }

  @Override
  public void save() {
    ChartDefaults.setPrimaryWheelAction((Enums.WheelAction)wheelActionBox.getSelectedItem());
    ChartDefaults.setSecondaryWheelAction((Enums.WheelAction)altWheelActionBox.getSelectedItem());
    ChartDefaults.setKeyboardShortcuts(invertWheelBox.isSelected());
    ChartDefaults.setMouseWheelZoom(invertAltWheelBox.isSelected());
    // The disable check is stored negated, as smooth zoom.
    ChartDefaults.setSmoothZoom(!disableWheelBox.isSelected());
  }

  @Override
  public boolean isDirty() {
    // Enum constants compare by reference; the method returns at the first control that differs
    // from its stored default.
    if (wheelActionBox.getSelectedItem() != ChartDefaults.getPrimaryWheelAction()) return true;
    if (altWheelActionBox.getSelectedItem() != ChartDefaults.getSecondaryWheelAction()) return true;
    if (invertWheelBox.isSelected() != ChartDefaults.isKeyboardShortcuts()) return true;
    // == marks a change because the check is inverted: smooth zoom true with the check clear gives
    // false == true, unchanged; ticking it gives true == true, dirty.
    if (disableWheelBox.isSelected() == ChartDefaults.isSmoothZoom()) return true;
    if (invertAltWheelBox.isSelected() != ChartDefaults.isMouseWheelZoom()) return true;

    return false;
  }

  @Override
  protected void updateEnabledState() {
    // The disable check itself stays enabled, so the user can always clear it.
    wheelActionBox.setEnabled(!disableWheelBox.isSelected());
    altWheelActionBox.setEnabled(!disableWheelBox.isSelected());
    invertWheelBox.setEnabled(!disableWheelBox.isSelected());
    invertAltWheelBox.setEnabled(!disableWheelBox.isSelected());
  }
}
