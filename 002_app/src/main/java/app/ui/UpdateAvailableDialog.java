/*
 * Dialog that offers to download an update. The constructor sets the title, calls dismiss(), packs
 * the dialog and centers it on its owner. onBeforeClose fills the content panel with a fixed-size
 * message and a Yes/Cancel row. Yes goes to DownloadListener, which opens the download page, and
 * Cancel goes to CloseDialogListener3; both close the dialog.
 */
package app.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import app.layout.UiUtil;

public final class UpdateAvailableDialog extends BaseDialog
{
  public UpdateAvailableDialog(Window owner)
  {
    super(owner);

    setTitle(Messages.getString("TITLE_UPDATE_AVAILABLE"));
    dismiss();
    pack();

    UiUtil.centerOnWindow(owner, this);
    setResizable(false);
  }

  @Override
  protected final void onBeforeClose()
  {
    contentPanel.setLayout(new BorderLayout());
    JEditorPane label = ComponentFactory.createEditorPane();
    label.setText(Messages.getString("MSG_DOWNLOAD_UPDATE"));
    // Minimum and preferred size are both 375 by 115, which sets the message area's size when the
    // dialog is packed.
    label.setMinimumSize(new Dimension(375, 115));
    label.setPreferredSize(new Dimension(375, 115));
    
    contentPanel.add(label, BorderLayout.CENTER);
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    contentPanel.add(buttonPanel, BorderLayout.SOUTH);
    JButton bdownload = ComponentFactory.createButton(Messages.getString("BTN_YES"));
    JButton bcancel = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    
    buttonPanel.add(bdownload);
    buttonPanel.add(bcancel);
    
    bcancel.addActionListener(new CloseDialogListener3(this));
    bdownload.addActionListener(new DownloadListener(this));
    
    pack();
  }
}
