/*
 * Swing dialog that adds a linear bar size to a BarSizesPanel: the user picks an interval type and
 * a count, and OK adds the matching BarSize. onBeforeClose builds the controls and attaches the
 * listeners. IntervalChangeListener resets the count when the type changes, and it and
 * IntervalSpinnerListener both call updateOkButton. OkListener and CancelBarSizeListener close the
 * dialog.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import app.ui.BaseDialog;
import app.layout.UiUtil;

public final class NewBarSizeDialog extends BaseDialog {
  /**
   * These fields are package-private so the listener classes in this package can read the combo,
   * the spinner and the target panel.
   */
  JComboBox intervalTypeBox;
  JSpinner intervalSpinner;
  BarSizesPanel barSizeHandler;
  private JButton okButton;
  private JButton cancelButton;

  public NewBarSizeDialog(BarSizesPanel barSizeHandler) {
    // The dialog's parent is the window that holds the bar-size panel.
    super(ComponentFactory.getWindow(barSizeHandler));
    this.barSizeHandler = barSizeHandler;
    setTitle(Messages.getString("TITLE_NEW_BAR_SIZE"));
    setIconResource("images/icons/action/add.png");
    dismiss();
    setResizable(false);
  }

  @Override
  protected void onBeforeClose() {
    // Builds the whole dialog content; updateOkButton reads okButton and both inputs, so it can
    // run only after this.
    contentPanel.setLayout(new BorderLayout());
    JEditorPane msgLabel = ComponentFactory.createEditorPane();
    msgLabel.setText(Messages.getString("MSG_NEW_BAR_SIZE"));
    Dimension size = UiUtil.computePreferredSize(msgLabel, 350);
    msgLabel.setPreferredSize(size);
    contentPanel.add(msgLabel, BorderLayout.NORTH);

    JPanel centerPnl = new JPanel(new GridBagLayout());
    centerPnl.setOpaque(false);
    contentPanel.add(centerPnl, BorderLayout.CENTER);

    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.NONE;
    c.gridwidth = 1;
    c.gridy = 0;
    c.gridx = 0;
    c.insets.left = 25;
    c.insets.bottom = 2;
    c.anchor = GridBagConstraints.EAST;
    c.insets.top = 5;
    centerPnl.add(createTitleLabel(Messages.getString("LBL_INTERVAL_TYPE"), true), c);
    c.gridx++;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;

    // SECOND is offered only when the second-bars entitlement is present.
    if (Entitlements.hasSecondBars()) {
      intervalTypeBox = ComponentFactory.createComboBox(new Enums.IntervalType[] {Enums.IntervalType.MONTH, Enums.IntervalType.WEEK, Enums.IntervalType.DAY,
          Enums.IntervalType.HOUR, Enums.IntervalType.MINUTE, Enums.IntervalType.SECOND});
    } else {
      intervalTypeBox = ComponentFactory.createComboBox(new Enums.IntervalType[] { Enums.IntervalType.MONTH, Enums.IntervalType.WEEK, Enums.IntervalType.DAY,
          Enums.IntervalType.HOUR, Enums.IntervalType.MINUTE });
    }
    // MINUTE is selected before the item listener is attached below, so no reset fires, and it
    // matches the spinner's start value of 15.
    intervalTypeBox.setSelectedItem(Enums.IntervalType.MINUTE);
    centerPnl.add(intervalTypeBox, c);

    c.gridy++;

    c.gridx = 0;
    c.insets.left = 25;
    c.anchor = GridBagConstraints.EAST;
    c.insets.top = 0;
    centerPnl.add(createTitleLabel(Messages.getString("LBL_INTERVAL"), true), c);
    intervalSpinner = new JSpinner(new SpinnerNumberModel(15, 1, 9999, 1));
    c.gridx++;
    c.insets.left = 5;
    c.anchor = GridBagConstraints.WEST;
    centerPnl.add(intervalSpinner, c);

    c.gridx++;
    c.weightx = 1;
    centerPnl.add(UiUtil.createTransparentPanel(), c);

    JPanel buttonPnl = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPnl.setOpaque(false);
    okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    buttonPnl.add(okButton);
    buttonPnl.add(cancelButton);
    contentPanel.add(buttonPnl, BorderLayout.PAGE_END);

    // The listeners are added after both inputs hold their start values, so building the dialog
    // triggers none of them.
    intervalTypeBox.addItemListener(new IntervalChangeListener(this));
    intervalSpinner.addChangeListener(new IntervalSpinnerListener(this));
    cancelButton.addActionListener(new CancelBarSizeListener(this));
    okButton.addActionListener(new OkListener(this));

    this.pack();
    // Sets OK for the start value, MINUTE 15, which is disabled if the panel already holds that
    // size.
    updateOkButton();
  }

  /**
   * Builds the LINEAR BarSize for the current type and count and enables OK only when the panel
   * lacks it; e.g. with HOUR 1 already listed, choosing HOUR resets the count to 1 and OK goes
   * grey.
   */
  final void updateOkButton() {
    Enums.IntervalType type = (Enums.IntervalType)intervalTypeBox.getSelectedItem();
    BarSize barSize = BarSize.getBarSize(Enums.BarSizeType.LINEAR, type, CommonUtils.toInt(intervalSpinner.getValue()));
    okButton.setEnabled(!barSizeHandler.containsSize(barSize));
  }
}
