/*
 * Non-modal dialog that holds a ColorPicker above centred OK and Cancel buttons. The picker and
 * the buttons are built in onBeforeClose. OK and Cancel both hide and dispose the dialog, and OK
 * also clears its movable flag. Callers read the choice through getColorPicker.
 */
package app.ui;

import com.bric.swing.ColorPicker;
import com.melsanex.common.MWException;
import com.melsanex.common.CommonErrors;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Dialog for choosing a colour, wrapping a {@link ColorPicker} with
 * OK/Cancel buttons. Opened from {@link NamedColorButton}.
 */
public final class ColorPickerDialog extends BaseDialog {
  private ColorPicker colorPicker;

  public ColorPickerDialog(Container parentWindow) {
    super(parentWindow);
    setTitle(CommonErrors.getString("LBL_CHOOSE_COLOR"));
    // A failure here is printed and the constructor carries on, so the dialog is still created.
    try { dismiss(); } catch (MWException e) { e.printStackTrace(); }
    setModal(false);
  }

  @Override
  protected final void onBeforeClose() {
    contentPanel.setLayout(new BorderLayout());
    colorPicker = new ColorPicker(true, true);
    // The picker and its colour and expert panels are made non-opaque so the dialog's background
    // shows through.
    colorPicker.setOpaque(false);
    colorPicker.getColorPanel().setOpaque(false);
    colorPicker.getExpertControls().setOpaque(false);
    contentPanel.add(colorPicker, "Center");
    JPanel pnlButtons = new JPanel(new FlowLayout(1));
    pnlButtons.setOpaque(false);
    contentPanel.add(pnlButtons, "South");
    JButton btnOk = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    pnlButtons.add(btnOk);
    JButton btnCancel = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    pnlButtons.add(btnCancel);
    btnOk.addActionListener(new ColorDialogOkListener(this));
    btnCancel.addActionListener(new DialogCancelListener(this));
    this.pack();
  }

  /**
   * Null until onBeforeClose has run.
   */
  public final ColorPicker getColorPicker() { return colorPicker; }
}
