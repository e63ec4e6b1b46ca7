/*
 * Swing dialog that sets a visibility value and a bar size for one or more analysis components.
 * The constructor sets the title and icon from the first component. onBeforeClose seeds the combo
 * and bar size field from that same component, lays out the controls, and wires the listener
 * classes, which read this class's package-private fields directly. updateBarSizeEnabled enables
 * the bar size field only while visibility is not ALL. It runs once at setup and again on each
 * selection change.
 */
package app.analysis.ui;

import app.chart.ChartSettings;
import app.layout.UiUtil;
import app.study.StudyWrapper;
import app.ui.BaseDialog;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class SwingVisibilityDialog extends BaseDialog
{
  // Components

  JComboBox visibilityCombo;
  BarSizePanel barSizeField;
  /**
   * Must hold at least one entry, because get(0) supplies the title, the initial values and the
   * graph whose tracker records the edits.
   */
  List<AnalysisComponent> components;
  /**
   * Package-private so that OkButtonKeyListener and CancelButtonKeyListener can call doClick on
   * them.
   */
  JButton okButton, cancelButton;

  // Constructor

  public SwingVisibilityDialog(Container parent,
      List<AnalysisComponent> components)
  {
    // Initialize the dialog

    super(parent);
    this.setIconResource("images/icons/action/visibility.png");
    // One component uses the singular title key and several use the plural key. Both receive the
    // first component's type name as the argument.
    String key = components.size() == 1 ? "TITLE_VISIBILITY" :
        "TITLE_VISIBILITY_MULTIPLE";
    setTitle(Messages.getString(key, 
        components.get(0).getTypeName()));
    this.components = components;
    dismiss();
    setResizable(false);
  }

  // Implementation methods

  @Override
  protected final void onBeforeClose()
  {
    // Layout out the visibility dialog components using the grid bag layout

    contentPanel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 1;
    c.weighty = 0;
    c.gridwidth = 3;
    c.insets.bottom = 5;

    // Add the message text

    JEditorPane text = ComponentFactory.createEditorPane();
    String msg = components.size() == 1 ? "MSG_VISIBILITY" :
      "MSG_VISIBILITY_MULTIPLE";
    text.setText(Messages.getString(msg));
    text.setPreferredSize(
        UiUtil.computePreferredSize(text, 325));
    contentPanel.add(text, c);

    // Create and add the visibility combobox

    Enums.Visibility currentVis = null;
    // Only the first component seeds the fields, so with several selected the dialog starts from
    // that one's values. A component of neither type, or a study with no visibility, starts at
    // ALL.
    AnalysisComponent component = components.get(0);
    if (component instanceof AbstractDrawComponent)
      currentVis = 
      ((AbstractDrawComponent)component).getStudy().getVisibility();
    else if (component instanceof StudyWrapper)
      currentVis = 
      ((StudyWrapper)component).getStudyContext().getVisibility();
    if (currentVis == null) currentVis = Enums.Visibility.ALL;
    visibilityCombo = 
      ComponentFactory.createComboBox(Enums.Visibility.values());
    visibilityCombo.setSelectedItem(currentVis);

    // Create and add the bar size field

    BarSize currentBarSize = null;
    if (component instanceof AbstractDrawComponent)
      currentBarSize = 
      ((AbstractDrawComponent)component).getStudy().getBarSize();
    else if (component instanceof StudyWrapper)
      currentBarSize = 
      ((StudyWrapper)component).getStudyContext().getBarSize();
    // A study without its own bar size starts from the bar size in its chart's settings.
    if (currentBarSize == null)
      currentBarSize = component.getGraph2().getSettings().getBarSize();
    barSizeField = new BarSizePanel(currentBarSize, 
        component.getGraph2().getAlertInstrument());
    // Grid rows are: 0 for the message spanning three columns, 1 for the visibility label and
    // combo, and 2 for the bar size label and field. Labels sit right-aligned with 10 px left and
    // 5 px right insets, and fields sit left-aligned with no left inset.
    c.gridx = 0;
    c.gridy += 1;
    c.gridwidth = 1;
    c.weightx = 0.0;
    c.anchor = GridBagConstraints.EAST;
    c.insets.left = 10;
    c.insets.right = 5;
    c.insets.bottom = 2;
    contentPanel.add(
        ComponentFactory.createLabel(Messages.getString("LBL_VISIBILITY"), false), 
        c);

    c.gridx += 1;
    c.anchor = GridBagConstraints.WEST;
    c.insets.left = 0;
    contentPanel.add(visibilityCombo, c);

    c.gridx = 0;
    c.gridy += 1;
    c.anchor = GridBagConstraints.EAST;
    c.insets.left = 10;
    c.insets.right = 5;
    contentPanel.add(
        ComponentFactory.createLabel(Messages.getString("LBL_BAR_SIZE"), false), 
        c);

    c.gridx += 1;
    c.anchor = GridBagConstraints.WEST;
    c.insets.left = 0;
    contentPanel.add(barSizeField, c);

    // Create and add the ok and cancel buttons

    c.gridwidth = 1;
    // gridy is raised twice, which puts the buttons in row 4. Row 3 holds nothing, and
    // GridBagLayout gives an empty row no height.
    c.gridy++;
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    cancelButton = 
        ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    c.gridy += 1;
    c.gridx = 0;
    c.gridwidth = 3;
    c.weightx = 1;
    c.weighty = 0;
    c.insets.top = 0;
    c.fill = GridBagConstraints.BOTH;
    c.insets.bottom = 0;
    contentPanel.add(buttonPanel, c);

    // Set up the key and action listeners

    cancelButton.addActionListener(new DialogCloseListener2(this));
    okButton.addActionListener(new ApplyVisibilityListener(this));
    KeyAdapter listener = new OkButtonKeyListener(this);
    okButton.addKeyListener(listener);
    listener = new CancelButtonKeyListener(this);
    cancelButton.addKeyListener(listener);
    ItemListener listener2 = new VisibilityChangeListener(this);
    visibilityCombo.addItemListener(listener2);
    // Runs once after wiring so the field's enabled state matches the starting visibility; for
    // example, the field starts disabled when visibility is ALL. The item listener keeps it in
    // step afterwards.
    updateBarSizeEnabled();
    pack();
  }

  // Helper methods

  final void updateBarSizeEnabled()
  {
    // The bar size field is not used if the visibility is set to all

    barSizeField.setEnabled(
        visibilityCombo.getSelectedItem() != Enums.Visibility.ALL);
  }
}
