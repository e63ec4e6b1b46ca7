/*
 * Lets the user edit a chart indicator's line width and its line, label and text colors in a Swing
 * dialog. The constructor sets the title from the indicator's localized name. onBeforeClose builds
 * a two-column grid of label and control rows, seeded from the indicator's current values, with a
 * centered OK/Cancel row below. OK copies all four control values into the indicator and closes;
 * Cancel only closes, so the indicator changes only through OK.
 */
package app.chart.settings;

import app.ui.BaseDialog;
import app.ui.ColorDropDownButton;
import app.ui.LineWidthDropDown;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.IndicatorInfo;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Edits one chart indicator's line width, line color, label color and text color. OK writes them
 * into the IndicatorInfo; Cancel leaves it untouched.
 */
public final class IndicatorPropertiesDialog extends BaseDialog {
  /**
   * The indicator is edited in place: the dialog holds no copy of its values, so OK writes
   * straight into the caller's object.
   */
  private IndicatorInfo indicator;

  public IndicatorPropertiesDialog(Container owner, IndicatorInfo indicator) {
    super(owner);
    this.indicator = indicator;
    // The indicator's name is itself used as a message key, and its localized text fills the title
    // message's argument.
    setTitle(Messages.getString("TITLE_INDICATOR_PROPERTIES", Messages.getString(indicator.getName())));
    setIconResource("images/icons/action/properties.png");
    dismiss();
    setResizable(false);
  }

  @Override
  protected void onBeforeClose() {
    LineWidthDropDown width = new LineWidthDropDown(indicator.getLineWidth());
    ColorDropDownButton lineColor = new ColorDropDownButton(indicator.getLineColor());
    ColorDropDownButton labelColor = new ColorDropDownButton(indicator.getLabelColor());
    ColorDropDownButton textColor = new ColorDropDownButton(indicator.getTextColor());
    contentPanel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    // These constraints are shared by every add below; gridx stays at its default, so each add
    // lands to the right of the previous one in the current row.
    c.anchor = GridBagConstraints.WEST;
    c.insets.bottom = 3;
    c.insets.right = 8;
    // labels and fields are parallel arrays, and index i pairs a label with its control, so both
    // must keep the same length and order. For example, i = 2 puts LBL_LABEL_COLOR and labelColor
    // in grid row 2.
    String[] labels = {"LBL_LINE_WIDTH", "LBL_LINE_COLOR", "LBL_LABEL_COLOR", "LBL_TEXT_COLOR"};
    JComponent[] fields = {width, lineColor, labelColor, textColor};
    for (int i = 0; i < labels.length; i++) {
      c.gridy = i;
      contentPanel.add(ComponentFactory.createLabel(Messages.getString(labels[i])), c);
      contentPanel.add(fields[i], c);
    }
    JButton ok = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancel = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    // The controls are read only when OK is clicked, so the latest choices are copied before the
    // dialog closes.
    ok.addActionListener(e -> {
      indicator.setLineWidth(width.getLineWidth());
      indicator.setLineColor(lineColor.getColor());
      indicator.setLabelColor(labelColor.getColor());
      indicator.setTextColor(textColor.getColor());
      close();
    });
    cancel.addActionListener(e -> close());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);
    buttons.add(ok);
    buttons.add(cancel);
    // The button row goes below the last field row, at gridy 4 for four labels, and spans both
    // columns. The anchor is switched to CENTER only after the loop, so the field rows keep their
    // WEST alignment.
    c.gridy = labels.length;
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.CENTER;
    contentPanel.add(buttons, c);
    // Sizes the non-resizable dialog to the grid built above.
    pack();
  }
}
