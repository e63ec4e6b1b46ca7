/*
 * A Swing dialog that asks for the name of a new chart group. The onBeforeClose override lays out
 * a message, a name field and centered OK and Cancel buttons. It also gathers the names of all
 * registered chart-group frames into existingNames. OK starts disabled: EnterKeyListener enables
 * it for non-empty text, and GroupNameVerifier disables it for invalid or duplicate names.
 * CreateChartGroupListener creates the group and closes the dialog, and CloseActionListener closes
 * it on Cancel.
 */
package app.instrument;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MFrameInfo;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

public final class NewChartGroupDialog extends BaseDialog {
   /**
    * A package-visible set of existing group names that GroupNameVerifier reads. It is filled in
    * onBeforeClose before the verifier is attached.
    */
   Set existingNames;

   public NewChartGroupDialog(Window parent) {
      super(parent);
      this.setTitle(Messages.getString("TITLE_NEW_CHART_GROUP"));
      this.dismiss();
   }

   @Override
   protected final void onBeforeClose() {
      GridBagConstraints cc = new GridBagConstraints();
      cc.gridx = 0;
      cc.gridwidth = 1;
      cc.fill = 1;
      cc.weighty = 0.0;
      cc.gridy = 0;
      // Anchor 17 is WEST and fill 1 is BOTH, so the message pane spans the full width.
      cc.anchor = 17;
      cc.weightx = 0.0;
      JEditorPane pane;
      (pane = ComponentFactory.createEditorPane()).setText(Messages.getString("MSG_NEW_CHART_GROUP"));
      pane.setPreferredSize(UiUtil.computePreferredSize(pane, 350));
      cc.gridwidth = 3;
      cc.weightx = 1.0D;
      cc.insets.top = 0;
      cc.insets.bottom = 5;
      this.contentPanel.add(pane, cc);
      // gridy is raised twice, once here and once below, so the name row lands on row 2 and row 1
      // stays empty.
      ++cc.gridy;
      cc.fill = 0;
      cc.gridwidth = 1;
      // Anchor 13 is EAST, which right-aligns the label against the field.
      cc.anchor = 13;
      ++cc.gridy;
      cc.gridx = 0;
      cc.gridwidth = 1;
      cc.weightx = 0.0D;
      cc.insets.right = 5;
      cc.insets.bottom = 7;
      cc.insets.left = 10;
      cc.insets.top = 6;
      this.contentPanel.add(this.createTitleLabel(Messages.getString("LBL_NAME"), true), cc);
      ++cc.gridx;
      cc.insets.bottom = 5;
      cc.gridwidth = 2;
      cc.insets.left = 0;
      cc.anchor = 17;
      JTextField nameField = new JTextField(20);
      this.contentPanel.add(nameField, cc);
      JPanel buttonPanel;
      (buttonPanel = new JPanel(new FlowLayout(1))).setOpaque(false);
      JButton ok = ComponentFactory.createButton(Messages.getString("BTN_OK"));
      JButton cancel = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
      buttonPanel.add(ok);
      buttonPanel.add(cancel);
      ++cc.gridy;
      cc.gridx = 0;
      cc.gridwidth = 3;
      cc.weightx = 1.0D;
      cc.insets.top = 0;
      cc.insets.bottom = 0;
      cc.insets.right = 0;
      cc.fill = 1;
      this.contentPanel.add(buttonPanel, cc);
      // OK starts disabled, so an untouched empty field cannot create a group.
      ok.setEnabled(false);
      nameField.addKeyListener(new EnterKeyListener(this, ok, nameField));
      // Duplicates are matched by exact name, so an existing group named "Foo" blocks "Foo" but
      // not "foo".
      this.existingNames = new HashSet();

      // Remember existing group names so duplicates can be rejected
      for (Object o : MFrameInfo.getMFrames(Enums.FrameType.CHART_GROUP)) {
         this.existingNames.add(((MFrameInfo)o).getName());
      }

      // The verifier runs on the name field itself, and addDisableOnFail ties OK's enabled state
      // to its result.
      FileNameValidator v = new GroupNameVerifier(this, new ValidatorPane("images/icons/validation/warning.png", this), nameField, true, nameField);
      nameField.setInputVerifier(v);
      v.addDisableOnFail(ok);
      cancel.addActionListener(new CloseActionListener(this));
      ok.addActionListener(new CreateChartGroupListener(this, nameField));
      this.pack();
      // Focus goes to the name field so typing and Enter work at once.
      nameField.requestFocusInWindow();
   }
}
