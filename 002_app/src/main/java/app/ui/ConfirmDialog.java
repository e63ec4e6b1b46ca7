/*
 * Builds a confirmation dialog with a message, a hide-this-warning checkbox and a Yes/No row, with
 * Cancel as an option. The constructor stores the text, width and flags, then calls dismiss().
 * onBeforeClose lays out the rows in a GridBag grid and attaches one listener to each button.
 * Those listeners write the accepted flag and close the dialog, and callers read the result
 * through isAccepted().
 */
package app.ui;

import app.layout.UiUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ConfirmDialog extends BaseDialog
{

  public ConfirmDialog(Container owner, String title, String msg, int width, int defaultChoice, boolean accepted, boolean showCancel)
  {
    super(owner);
    setTitle(title);
    // onBeforeClose reads these fields, so they are assigned before dismiss() is called.
    this.showCancel = showCancel;
    this.width = width;
    this.defaultChoice = defaultChoice;
    this.message = msg;
    this.accepted = accepted;
    setIconResource("images/icons/validation/warning.png");
    try 
    {
      dismiss();
    } catch (MWException e)
    {
      e.printStackTrace();
    }

    setAlwaysOnTop(true);
    setResizable(false);
  }

  public ConfirmDialog(Container owner, String title, String msg, int defaultChoice, boolean accepted, boolean showCancel)
  {
    // Uses a message width of 450.
    this(owner, title, msg, 450, defaultChoice, accepted, showCancel);
  }

  @Override
  protected final void onBeforeClose()
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    // In GridBagConstraints, fill 1 is BOTH and anchor 17 is WEST; the message row spans two
    // columns and takes all the horizontal weight.
    gbc.fill = 1;
    gbc.gridy = 0;
    gbc.anchor = 17;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets.bottom = 0;
    gbc.gridwidth = 2;
    gbc.weightx = 1;
    
    JEditorPane msgPane = ComponentFactory.createEditorPane();
    msgPane.setText(message);
    msgPane.setPreferredSize(UiUtil.computePreferredSize(msgPane, width));
    contentPanel.add(msgPane, gbc);
    hideCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_HIDE_WARNING"));

    gbc.gridy += 1; gbc.fill = 1; gbc.insets.left = 20; gbc.insets.top = 10;
    contentPanel.add(hideCheckBox, gbc);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    buttonPanel.setBackground(null);
    gbc.gridx = 0;
    gbc.gridy += 1;
    gbc.gridwidth = 2;
    gbc.fill = 1;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets.bottom = 0;
    gbc.insets.right = (gbc.insets.left = 0);
    gbc.insets.top = 4;
    contentPanel.add(buttonPanel, gbc);
    
    JButton byes = ComponentFactory.createButton(Messages.getString("BTN_YES"));
    buttonPanel.add(byes);
    byes.addActionListener(new ConfirmYesListener(this));
    JButton bno = ComponentFactory.createButton(Messages.getString("BTN_NO"));
    buttonPanel.add(bno);
    bno.addActionListener(new ConfirmNoListener(this));
    JButton bcancel = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    // Cancel is always created, wired and bound to Enter, but it is only added to the panel when
    // showCancel is true.
    if (showCancel)
    {
      buttonPanel.add(bcancel);
    }
    bcancel.addActionListener(new ConfirmCancelListener(this));
    
    UiUtil.bindEnterKey(byes);
    UiUtil.bindEnterKey(bno);
    UiUtil.bindEnterKey(bcancel);
    
    // The focus request on Yes runs in a later event-thread task instead of during layout.
    SwingUtilities.invokeLater(new ConfirmFocusTask(this, byes));
    
    pack();
  }

  /**
   * Keeps the constructor's value until Yes sets it to true or No sets it to false; Cancel leaves
   * it unchanged.
   */
  public final boolean isAccepted()
  {
    return accepted;
  }

  /**
   * Empty hook that the Yes and No listeners call when the hide checkbox is ticked; subclasses can
   * override it.
   */
  protected void onHideWarning()
  {
  }
  private boolean showCancel = true;
  private int width;
  private String message;
  private int defaultChoice;
  boolean accepted;
  JCheckBox hideCheckBox;
}
