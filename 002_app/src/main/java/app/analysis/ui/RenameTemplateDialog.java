/*
 * Builds a Swing dialog that renames a chart template, with a required name field filled with the
 * current name and OK and Cancel buttons. onBeforeClose collects the names of all templates from
 * ChartTemplate.getAll into templateNames. A TemplateNameVerifier checks the field against that
 * set and is given OK through addDisableOnFail. OK goes to applyName, which renames the template,
 * writes it, keeps the default-template name in step, and undoes both if writing fails.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ChartTemplate;

import app.ui.BaseDialog;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Provides a dialog for renaming a template.
 */
public final class RenameTemplateDialog extends BaseDialog {
   private ChartTemplate template;
   /**
    * A HashSet, so repeated template names collapse into one entry. It is package-visible for
    * TemplateNameVerifier and is null until onBeforeClose builds it.
    */
   Set templateNames;


   /**
    * Constructor 1. Injects owner and template
    * @param owner Parent of this dialog
    * @param template The template this dialog will rename
    */
   public RenameTemplateDialog(Container owner, ChartTemplate template) throws MWException {
      super(owner);
      setResizable(false);
      setTitle(Messages.getString("TITLE_RENAME_TEMPLATE", template.getName()));
      this.template = template;
      dismiss();
   }


   /**
    * Configures the dialog elements
    */
   @Override
   protected final void onBeforeClose() {
      contentPanel.setLayout(new BorderLayout());
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 10));
      contentPanel.add(panel, BorderLayout.CENTER);
      GridBagConstraints gbcLabel1 = new GridBagConstraints();
      GridBagConstraints gbcRow1 = new GridBagConstraints();
      Insets insets = new Insets(5, 8, 5, 8);

      gbcLabel1.gridx = 1;
      gbcLabel1.gridy = 0;
      gbcLabel1.fill = GridBagConstraints.BOTH;
      gbcLabel1.insets = insets;

      gbcRow1.gridx = 2;
      gbcRow1.gridy = 0;
      gbcLabel1.insets = insets;
      gbcRow1.anchor = GridBagConstraints.LINE_START;

      String oldName = template.getName();
      // The label carries an asterisk after the name text to mark the field as required.
      JLabel nameLabel = new JLabel(Messages.getString("LBL_NAME") + "*: ", JLabel.TRAILING);
      gbcLabel1.gridy++;
      gbcRow1.gridy++;
      panel.add(nameLabel, gbcLabel1);

      JTextField newName = new JTextField(20);
      newName.setHorizontalAlignment(JLabel.LEFT);
      // Both width and height are fixed, at 120 by 28 pixels.
      newName.setPreferredSize(new Dimension(120, 28));
      panel.add(newName, gbcRow1);
      newName.setText(oldName);

      JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      butPanel.setOpaque(false);

      JButton addBut = ComponentFactory.createButton(Messages.getString("BTN_OK"));
      JButton cancelBut = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));

      butPanel.add(addBut);
      butPanel.add(cancelBut);

      contentPanel.add(butPanel, BorderLayout.PAGE_END);
      newName.addKeyListener(new EnterConfirmTemplateAdapter(this, addBut));
      cancelBut.addActionListener(new CancelTemplateListener(this));
      addBut.addActionListener(new ConfirmTemplateListener(this, newName));
      // A new set is built each time this method runs, so it reflects the templates present at
      // that moment.
      templateNames = new HashSet();
      Iterator templates = ChartTemplate.getAll().iterator();

      while(templates.hasNext()) {
         // The raw iterator returns Object, so each element is cast before its name is read.
         ChartTemplate existing = (ChartTemplate)templates.next();
         templateNames.add(existing.getName());
      }

      ValidatorPane vPane = new ValidatorPane("images/icons/validation/warning.png", this);
      FileNameValidator ver = new TemplateNameVerifier(this, vPane, newName, true, newName);
      newName.setInputVerifier(ver);
      ver.addDisableOnFail(addBut);
      pack();
      newName.requestFocusInWindow();
   }


   /**
    * Renames and saves the template; if it is the default template, the default template name follows the new name
    * @param text Template name passed in
    */
   protected final void applyName(String text) {
      // The old name is taken before anything changes so the catch block can restore it.
      String oldName = this.template.getName();
      boolean wasDefault = false;
      try {
         // For example, if the default is "A" and "A" is renamed to "B", wasDefault is true and
         // the default becomes "B" before the template is written. If this comparison itself
         // throws, wasDefault stays false and no default name is restored.
         wasDefault = CommonUtils.equal(ChartDefaults.getDefaultTemplateName(), oldName);
         if (wasDefault) {
            ChartDefaults.setDefaultTemplateName(text);
         }

         // The name is changed in memory first, so write() saves the template under the new name.
         this.template.setName(text);
         // If write() throws, the default name and the in-memory name are set back to the old
         // name below, and the error is shown.
         this.template.write();
      } catch (MWException mwe) {
         mwe.printStackTrace();
         // The in-memory name and, where it was changed, the default name are both set back to the
         // old name, which leaves the state as it was before the call.
         this.template.setName(oldName);
         if (wasDefault) {
            ChartDefaults.setDefaultTemplateName(oldName);
         }
         ComponentFactory.showError(this, mwe.getMessage(), "TITLE_UNEXPECTED_ERROR");
      }
      // The template list is refreshed on both the success path and the failure path.
      ComponentFactory.refreshTemplates();
   }
}
