/*
 * Asks whether to take an available update, offering Yes and No, plus a release notes button when
 * a notes file is given. The constructor sets the title and stores the file, then calls dismiss
 * and pack, centres on the frame and fixes the size. onBeforeClose builds the contents into
 * contentPanel and packs again. Callers read the answer from isAccepted; accepted starts false and
 * is package-private, so other app.ui classes can set it.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;

import app.layout.UiUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

public final class UpdateDialog extends BaseDialog {
  public UpdateDialog(JFrame frame, File releaseNotesFile) {
    super(frame);
    this.setTitle(Messages.getString("TITLE_UPDATE_AVAILABLE"));
    this.releaseNotesFile = releaseNotesFile;
    dismiss();
    pack();
    UiUtil.centerOnWindow(frame, this);
    setResizable(false);
  }

  @Override
  protected final void onBeforeClose() {
    contentPanel.setLayout(new BorderLayout());
    JEditorPane editor = ComponentFactory.createEditorPane();
    editor.setText(Messages.getString("MSG_UPDATE_AVAILABLE"));
    editor.setPreferredSize(UiUtil.computePreferredSize(editor, 500));
    contentPanel.add(editor, BorderLayout.CENTER);

    JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    panel.setOpaque(false);
    contentPanel.add(panel, BorderLayout.SOUTH);
    JButton ok = ComponentFactory.createButton(Messages.getString("BTN_YES"));
    JButton cancel = ComponentFactory.createButton(Messages.getString("BTN_NO"));

    panel.add(ok);
    panel.add(cancel);
    cancel.addActionListener(new HideDialogListener(this));
    ok.addActionListener(new AcceptCloseListener(this));
    // A null file means no release notes button.
    if (releaseNotesFile != null) {
      JButton notes = new JButton(Messages.getString("BTN_RELEASE_NOTES"));
      panel.add(notes);
      notes.addActionListener(new OpenFolderListener(this));
    }

    // Packs again so the dialog fits the content just added.
    pack();
  }

  public final boolean isAccepted() {
    return accepted;
  }

  boolean accepted = false;
  File releaseNotesFile;
}
