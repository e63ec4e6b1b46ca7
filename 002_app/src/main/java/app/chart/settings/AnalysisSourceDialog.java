/*
 * Edits one AnalysisSource through a small form: a name, a directory picked with a file chooser,
 * and a read-only flag. onBeforeClose builds the form and fills it from the source passed to the
 * constructor. When that source is null, the name and directory start empty and read-only starts
 * checked. updateOkButton keeps OK enabled only while both the name and directory fields hold
 * text, and chooseDirectory runs it again after a directory is picked. The accepted flag is set
 * through the static markAccepted and markRejected, and isCancelled reports it once the dialog
 * closes.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.AnalysisSource;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class AnalysisSourceDialog extends BaseDialog {
   JTextField nameField;
   JTextField directoryField;
   JCheckBox readOnlyCheck;
   /**
    * Source being edited, or null for a new entry; the form uses this to decide how to prefill.
    */
   AnalysisSource source;
   JButton okButton;
   JButton cancelButton;
   /** Set by Save, cleared by Cancel; a dialog closed any other way is not accepted. */
   boolean accepted;

   /**
    * The constructor only stores the source and sets window properties. The form is built in
    * onBeforeClose, which must run before updateOkButton because that method reads okButton and
    * both text fields.
    */
   public AnalysisSourceDialog(Container owner, AnalysisSource source) {
      super(owner);
      this.source = source;
      this.setTitle(Messages.getString("TITLE_ANALYSIS_SOURCE"));
      this.setIconResource("images/icons/action/edit.png");
      this.dismiss();
      this.setResizable(false);
   }

   @Override
   protected final void onBeforeClose() {
      contentPanel.setLayout(new BorderLayout());
      JEditorPane messageLabel = ComponentFactory.createEditorPane();
      messageLabel.setText(Messages.getString("MSG_ANALYSIS_SOURCE"));
      messageLabel.setPreferredSize(UiUtil.computePreferredSize(messageLabel, 550));
      contentPanel.add(messageLabel, "North");
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      contentPanel.add(panel, "Center");
      GridBagConstraints gbc = new GridBagConstraints();
      // Cells keep their natural size (fill NONE). Labels anchor EAST (13) toward their fields,
      // and fields anchor WEST (17).
      gbc.fill = 0;
      gbc.gridwidth = 1;
      gbc.gridy = 0;
      gbc.gridx = 0;
      gbc.insets.left = 5;
      gbc.insets.bottom = 2;
      gbc.anchor = 13;
      gbc.insets.top = 5;
      panel.add(this.createTitleLabel(Messages.getString("LBL_NAME"), true), gbc);
      ++gbc.gridx;
      gbc.insets.left = 5;
      gbc.anchor = 17;
      this.nameField = new JTextField(15);
      panel.add(this.nameField, gbc);
      // A null source leaves the name empty, as for a new entry.
      if(this.source != null) {
         this.nameField.setText(this.source.getName());
      }

      ++gbc.gridy;
      gbc.gridx = 0;
      gbc.insets.left = 5;
      gbc.anchor = 13;
      gbc.insets.top = 0;
      panel.add(this.createTitleLabel(Messages.getString("LBL_DIRECTORY"), true), gbc);
      this.directoryField = new JTextField(40);
      // The user cannot type a path here. New values come only from chooseDirectory, which accepts
      // only existing directories.
      this.directoryField.setEditable(false);
      if(this.source != null && this.source.getDirectory() != null) {
         this.directoryField.setText(this.source.getDirectory().getAbsolutePath());
      }

      ++gbc.gridx;
      gbc.insets.left = 5;
      gbc.anchor = 17;
      panel.add(this.directoryField, gbc);
      ++gbc.gridx;
      JButton browseButton = ComponentFactory.createButton(Messages.getString("BTN_BROWSE"));
      panel.add(browseButton, gbc);
      ++gbc.gridy;
      // Column 1 places the checkbox under the fields rather than under the labels.
      gbc.gridx = 1;
      gbc.insets.left = 8;
      gbc.anchor = 17;
      gbc.insets.top = 5;
      this.readOnlyCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_READ_ONLY"));
      // A new source (null) starts read-only; an existing source shows its stored flag.
      if(this.source != null) {
         this.readOnlyCheck.setSelected(this.source.isReadOnly());
      } else {
         this.readOnlyCheck.setSelected(true);
      }

      panel.add(this.readOnlyCheck, gbc);
      // FlowLayout(1) centres OK and Cancel. "Last" is the BorderLayout page-end slot below the
      // form.
      JPanel buttonPanel = new JPanel(new FlowLayout(1));
      buttonPanel.setOpaque(false);
      this.okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
      this.cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
      buttonPanel.add(this.okButton);
      buttonPanel.add(this.cancelButton);
      this.contentPanel.add(buttonPanel, "Last");
      this.cancelButton.addActionListener(new CloseDialogListener3(this));
      this.okButton.addActionListener(new AnalysisSourceSaveListener(this));
      ValidatorPane validatorPane = new ValidatorPane("images/icons/validation/warning.png", this);
      FileNameValidator validator = new FileNameValidator(validatorPane, this.nameField, true);
      // Installed as the name field's InputVerifier, so Swing consults the validator when focus
      // tries to leave that field.
      this.nameField.setInputVerifier(validator);
      validator.addListener(new ToolbarRefreshCallback(this));
      this.nameField.addKeyListener(new KeyNavigationListener(this));
      this.directoryField.addMouseListener(new MousePressForwarder(this));
      browseButton.addActionListener(new ActionForwarder(this));
      // Sets OK's first state from the prefilled values before packing, so an empty new form opens
      // with OK disabled.
      this.updateOkButton();
      this.pack();
      this.nameField.requestFocusInWindow();
   }

   public final AnalysisSource getSource() {
      return this.source;
   }

   /**
    * Both fields must be non-empty by CommonUtils.isEmpty; for example, a name with no directory
    * keeps OK disabled.
    */
   final void updateOkButton() {
      this.okButton.setEnabled(!CommonUtils.isEmpty(this.nameField.getText()) && !CommonUtils.isEmpty(this.directoryField.getText()));
   }

   /**
    * Returns the inverse of accepted, so a fresh dialog reports true until markAccepted runs.
    */
   public final boolean isCancelled() {
      return !accepted;
   }

   /**
    * Sets accepted to true and returns true, whatever value is passed in.
    */
   static boolean markAccepted(AnalysisSourceDialog dialog, boolean value) {
      dialog.accepted = true;
      return true;
   }

   /**
    * Sets accepted to false and returns false, whatever value is passed in.
    */
   static boolean markRejected(AnalysisSourceDialog dialog, boolean value) {
      dialog.accepted = false;
      return false;
   }

   static void chooseDirectory(AnalysisSourceDialog dialog) {
      // Start from the current directory if it still exists
      File dir = null;
      // The assignment inside the condition runs only when the field has text. A path that no
      // longer exists falls back to null, leaving the starting folder to createFileChooser.
      if(!CommonUtils.isEmpty(dialog.directoryField.getText()) && !(dir = new File(dialog.directoryField.getText())).exists()) {
         dir = null;
      }
      JFileChooser chooser = ComponentFactory.createFileChooser(dir, dialog);
      ComponentFactory.configureFileChooser(chooser);
      chooser.setDialogTitle(Messages.getString("TITLE_CHOOSE_ANALYSIS_SOURCE"));
      // 0 is JFileChooser.APPROVE_OPTION; cancelling the chooser leaves the field unchanged.
      if(chooser.showOpenDialog(dialog) == 0) {
         File selected = chooser.getSelectedFile();
         // A selection that is missing or is not a directory is dropped silently, keeping the old
         // value and the old OK state.
         if(selected == null || !selected.exists() || !selected.isDirectory()) {
            return;
         }
         dialog.directoryField.setText(selected.getAbsolutePath());
         // Records the folder as the last used directory, then rechecks OK now that the directory
         // field has text.
         ChartDefaults.setLastDirectory(selected);
         dialog.updateOkButton();
      }
   }
}
