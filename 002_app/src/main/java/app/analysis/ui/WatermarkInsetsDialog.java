/*
 * Swing dialog for editing a chart's watermark insets with four spinners. onBeforeClose seeds the
 * spinners from the chart, then the global defaults, then zeros, lays them out in two rows, and
 * wires the buttons and Enter keys. applyInsets builds an Insets from the spinner values, stores
 * it on the chart when it is new or changed, and repaints the chart in every case.
 */
package app.analysis.ui;

import app.ui.BaseDialog;
import app.ui.ChartWindow;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class WatermarkInsetsDialog extends BaseDialog
{
  // Components

  ChartWindow insetsSource;
  JSpinner topSpinner;
  JSpinner leftSpinner;
  JSpinner bottomSpinner;
  JSpinner rightSpinner;

  // Constructor

  public WatermarkInsetsDialog(ChartWindow chart)
  {
    super(chart);
    // The chart is both the dialog's parent and the object whose watermark insets are read and
    // written.
    this.insetsSource = chart;
    setTitle(Messages.getString("TITLE_WATERMARK_INSETS"));
    dismiss();
    setResizable(false);
  }

  // Implementation methods

  @Override
  protected final void onBeforeClose()
  {
    // Layout the watermark insets dialog components using the grid bag layout 

    contentPanel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 0;
    // The message text and the button row span five columns, while the spinner rows use columns 0
    // to 3.
    c.gridwidth = 5;

    // Add the message string

    JEditorPane text = ComponentFactory.createEditorPane();
    text.setPreferredSize(new Dimension(350, 105));
    text.setText(Messages.getString("MSG_WATERMARK_INSETS"));
    contentPanel.add(text, c);

    Dimension labelSize = new Dimension(60, 26);

    // Use the defaults if not provided for by this chart

    Insets origInsets = insetsSource.getWatermarkInsets();
    if (origInsets == null) 
      origInsets = ChartDefaults.getWatermarkInsets();
    if (origInsets == null) 
      origInsets = new Insets(0, 0, 0, 0);

    // Add the top spinner and label

    JLabel lbl = ComponentFactory.createLabel(Messages.getString("LBL_TOP"), true);
    lbl.setMinimumSize(labelSize);
    lbl.setPreferredSize(labelSize);
    // The first spinner row pairs top (columns 0 and 1) with bottom (columns 2 and 3), and the
    // second pairs left with right. The first label in a row gets a 15 px left inset and the rest
    // get 8 px.
    c.gridy += 1;
    c.gridx = 0;
    c.gridwidth = 1;
    c.weightx = 0;
    c.insets.bottom = 2;
    c.insets.left = 15;
    contentPanel.add(lbl, c);
    // SpinnerNumberModel requires its start value to lie within 0 to 999, so an inset outside that
    // range makes the constructor throw IllegalArgumentException. The same holds for the other
    // three spinners.
    topSpinner = new JSpinner(new SpinnerNumberModel(origInsets.top, 0, 999, 1));

    c.gridx += 1;
    c.insets.left = 8;
    contentPanel.add(topSpinner, c);

    // Add the bottom spinner and label

    lbl = ComponentFactory.createLabel(Messages.getString("LBL_BOTTOM"), true);
    lbl.setMinimumSize(labelSize);
    lbl.setPreferredSize(labelSize);
    c.gridx += 1;
    contentPanel.add(lbl, c);
    bottomSpinner = new JSpinner(new SpinnerNumberModel(origInsets.bottom, 0, 999, 1));

    c.gridx += 1;
    contentPanel.add(bottomSpinner, c);

    // Add the left spinner and label

    lbl = ComponentFactory.createLabel(Messages.getString("LBL_LEFT"), true);
    lbl.setMinimumSize(labelSize);
    lbl.setPreferredSize(labelSize);
    c.gridy += 1;
    c.gridx = 0;
    c.gridwidth = 1;
    c.weightx = 0;
    c.insets.bottom = 2;
    c.insets.left = 15;
    contentPanel.add(lbl, c);
    leftSpinner = new JSpinner(new SpinnerNumberModel(origInsets.left, 0, 999, 1));

    c.gridx += 1;
    c.insets.left = 8;
    contentPanel.add(leftSpinner, c);

    // Add the right spinner and label

    lbl = ComponentFactory.createLabel(Messages.getString("LBL_RIGHT"), true);
    lbl.setMinimumSize(labelSize);
    lbl.setPreferredSize(labelSize);
    c.gridx += 1;
    contentPanel.add(lbl, c);
    rightSpinner = new JSpinner(new SpinnerNumberModel(origInsets.right, 0, 999, 1));

    c.gridx += 1;
    contentPanel.add(rightSpinner, c);

    // Insert the dialog buttons

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);
    JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton applyButton = ComponentFactory.createButton(Messages.getString("BTN_APPLY"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    buttons.add(okButton);
    buttons.add(applyButton);
    buttons.add(cancelButton);
    c.gridy += 1;
    c.gridx = 0;
    c.gridwidth = 5;
    c.insets.left = 0;
    c.insets.right = 0;
    c.weighty = 0;
    c.weightx = 1;
    c.insets.top = 5;
    c.fill = GridBagConstraints.BOTH;
    contentPanel.add(buttons, c);

    // Add the key and action listeners

    KeyAdapter listener = new InsetsKeyListener(this, okButton);
    topSpinner.addKeyListener(listener);
    leftSpinner.addKeyListener(listener);
    bottomSpinner.addKeyListener(listener);
    rightSpinner.addKeyListener(listener);
    cancelButton.addActionListener(new HideDialogListener(this));
    okButton.addActionListener(new ResetAndHideListener(this));
    applyButton.addActionListener(new ResetDefaultsListener(this));
    listener = new InsetsKeyListener(this, okButton);
    okButton.addKeyListener(listener);
    listener = new InsetsKeyListener(this, cancelButton);
    cancelButton.addKeyListener(listener);
    listener = new EnterKeyTriggerAdapter(this, cancelButton, applyButton);
    applyButton.addKeyListener(listener);
    pack();
  }

  // Helper methods

  final void applyInsets()
  {
    // Insets takes top, left, bottom and right, matching the spinner order here. For example,
    // spinners at top 5, left 10, bottom 0 and right 2 give Insets(5, 10, 0, 2).
    Insets insets = new Insets(CommonUtils.toInt(topSpinner.getValue()),
        CommonUtils.toInt(leftSpinner.getValue()),
        CommonUtils.toInt(bottomSpinner.getValue()),
        CommonUtils.toInt(rightSpinner.getValue()));

    // Only store the insets if the chart has none yet or they differ from its current insets

    if (insetsSource.getWatermarkInsets() == null ||
        !insets.equals(insetsSource.getWatermarkInsets()))
      insetsSource.setWatermarkInsets(insets);
    // Repaint runs even when the values equal the chart's current insets and nothing was stored.
    insetsSource.repaint();
  }
}
