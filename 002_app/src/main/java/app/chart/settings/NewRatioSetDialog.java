/*
 * Swing dialog that asks for the name of a new ratio set and passes it to the owning
 * RatioSetPanel. onBeforeClose lays out a message, a required name field and OK/Cancel buttons,
 * and gathers the names the new one must not match: the panel's existing sets plus the first four
 * ChartDefaults ratio set options. RatioSetNameVerifier reads that existingNames list through the
 * dialog and is handed the OK button through addDisableOnFail. SubmitRatioSetListener adds the
 * name and closes, and CloseDialogListener closes without adding.
 */
package app.chart.settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.ui.BaseDialog;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

public final class NewRatioSetDialog extends BaseDialog {
   /**
    * Package-visible so SubmitRatioSetListener can call addRatioSet on it.
    */
   RatioSetPanel owner;
   /**
    * Null until onBeforeClose fills it; RatioSetNameVerifier iterates it directly.
    */
   List existingNames;

   public NewRatioSetDialog(RatioSetPanel owner) {
      super(ComponentFactory.getWindow(owner));
      this.owner = owner;
      this.setTitle(Messages.getString("TITLE_NEW_RATIO_SET"));
      this.setIconResource("images/icons/action/new.png");
      this.dismiss();
      this.setResizable(false);
   }

   @Override
   protected final void onBeforeClose() {
      this.contentPanel.setLayout(new BorderLayout());
      JEditorPane messagePane = ComponentFactory.createEditorPane();
      messagePane.setText(Messages.getString("MSG_NEW_RATIO_SET"));
      messagePane.setPreferredSize(new Dimension(350, 95));
      this.contentPanel.add(messagePane, "North");
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      this.contentPanel.add(panel, "Center");
      // The set names are copied into a new list, so adding the option names below does not change
      // the panel's map.
      this.existingNames = new ArrayList(this.owner.getRatioSets().keySet());
      String[] options = ChartDefaults.getRatioSetOptions();

      // Only the first four options are added, so getRatioSetOptions must return at least four or
      // this throws ArrayIndexOutOfBoundsException.
      for(int i = 0; i < 4; ++i) {
         String option = options[i];
         this.existingNames.add(option);
      }

      GridBagConstraints constraints;
      (constraints = new GridBagConstraints()).fill = 0;
      constraints.gridwidth = 1;
      constraints.gridy = 0;
      constraints.gridx = 0;
      constraints.insets.left = 35;
      constraints.insets.bottom = 10;
      // Row 0 holds the label, the 15-column name field and a filler whose weightx of 1.0 takes
      // the spare width, keeping the first two at the left.
      panel.add(this.createTitleLabel(Messages.getString("LBL_NAME") + "*", true), constraints);
      JTextField nameField;
      (nameField = new JTextField(15)).setHorizontalAlignment(2);
      ++constraints.gridx;
      constraints.insets.left = 8;
      panel.add(nameField, constraints);
      JPanel filler;
      (filler = new JPanel()).setOpaque(false);
      ++constraints.gridx;
      constraints.weightx = 1.0D;
      panel.add(filler, constraints);
      (panel = new JPanel(new FlowLayout(1))).setOpaque(false);
      JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
      JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
      panel.add(okButton);
      panel.add(cancelButton);
      this.contentPanel.add(panel, "Last");
      cancelButton.addActionListener(new CloseDialogListener(this));
      okButton.addActionListener(new SubmitRatioSetListener(this, nameField));
      ValidatorPane validatorPane;
      FileNameValidator validator = new RatioSetNameVerifier(this, validatorPane = new ValidatorPane("images/icons/validation/warning.png", this), nameField, true, nameField);
      nameField.setInputVerifier(validator);
      validator.addDisableOnFail(okButton);
      // pack runs after every component is added, so the window is sized to the finished layout.
      this.pack();
      nameField.requestFocusInWindow();
   }
}
