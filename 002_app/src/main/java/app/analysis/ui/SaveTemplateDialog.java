/*
 * Builds a dialog that saves the host chart's current state as a named chart template. It shows an
 * instruction text, a required name field, and a single-selection table of stored templates in
 * which the selected row fills the name field. The set of existing names is gathered while the
 * table is built and later drives the overwrite prompt in save. save finds or creates the
 * template, stores the chart's template XML in it and writes it. A failed write is shown as an
 * error and leaves the dialog open.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ChartTemplate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import app.chart.ui.AnalysisHost;
import app.columns.DomTableModel;
import app.columns.RecordColumns;
import app.columns.SafeRowSorter;
import app.ui.BaseDialog;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

public final class SaveTemplateDialog extends BaseDialog {
  /**
   * Holds the names of all templates read during setup; save checks this set instead of reading
   * the templates again.
   */
  private Set existingNames;
  JButton saveButton;
  JTextField nameField;
  /**
   * Provides the parent window and, at save time, the chart to serialize.
   */
  private AnalysisHost host;

  public SaveTemplateDialog(AnalysisHost host) {
    super(host.getTopLevelAncestor());
    this.host = host;
    setTitle(Messages.getString("TITLE_SAVE_AS_TEMPLATE"));
    setIconResource("images/icons/action/save_as.png");
    dismiss();
    setResizable(false);
  }

  @Override
  protected final void onBeforeClose() {
    // Create a GridBagConstraints that we'll use to add the individual
    // panels
    GridBagConstraints bagc = new GridBagConstraints();
    bagc.gridx = 0;
    bagc.gridwidth = 1;
    bagc.fill = GridBagConstraints.BOTH;
    bagc.gridy = 0;
    bagc.anchor = GridBagConstraints.WEST;
    bagc.weightx = 0;
    bagc.weighty = 0;

    // Add the comment panel
    bagc.gridwidth = 2;
    JEditorPane tp = ComponentFactory.createEditorPane();
    tp.setText(Messages.getString("MSG_SAVE_AS_TEMPLATE"));
    // Fixed at 400 by 80 pixels whatever the message length.
    tp.setPreferredSize(new Dimension(400, 80));
    contentPanel.add(tp, bagc);

    bagc.gridy++;
    bagc.gridwidth = 1;
    bagc.insets.left = 10;
    bagc.insets.top = 5;
    bagc.insets.bottom = 10;
    bagc.insets.right = 10;
    contentPanel.add(createTitleLabel(Messages.getString("LBL_TEMPLATE_NAME") + "*", true), bagc);

    nameField = new JTextField(30);
    nameField.setMinimumSize(new Dimension(200, nameField.getPreferredSize().height));
    nameField.setPreferredSize(new Dimension(200, nameField.getPreferredSize().height));
    bagc.gridx++;
    bagc.insets.left = 0;
    bagc.fill = GridBagConstraints.NONE;
    contentPanel.add(nameField, bagc);


    // Add the table of existing templates
    String current = "";
    DomTableModel model = new DomTableModel(RecordColumns.ALL);
    JTable table = ComponentFactory.createTable(model, new SafeRowSorter(model));
    // With single selection, one row gives one name.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    List all = ChartTemplate.getAll();
    for (Object item : all) {
      ChartTemplate template = (ChartTemplate) item;
      // Templates whose name equals current are left out of the table but are still added to
      // existingNames.
      if (!template.getName().equals(current)) {
        model.addRow(template);
      }
    }
    model.attachTable(table);

    // Built from the full list, so a name filtered out of the table still triggers the overwrite
    // prompt.
    existingNames = new HashSet();
    for (Object item : all)
      existingNames.add(((ChartTemplate) item).getName());

    JPanel tablePanel = ComponentFactory.createTitledPanel(Messages.getString("LBL_EXISTING_TEMPLATES"));
    tablePanel.setLayout(new BorderLayout());
    JScrollPane scrollPane = ComponentFactory.createScrollPane(table);
    tablePanel.add(scrollPane, BorderLayout.CENTER);
    bagc.gridx = 0;
    bagc.gridy++;
    bagc.gridwidth = 2;
    bagc.fill = GridBagConstraints.BOTH;
    bagc.weightx = 1;
    bagc.weighty = 1;
    bagc.insets.bottom = 0;
    bagc.insets.top = 0;
    contentPanel.add(tablePanel, bagc);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    bagc.gridx = 0;
    bagc.gridy++;
    bagc.gridwidth = 2;
    bagc.weightx = 0;
    bagc.weighty = 0;
    contentPanel.add(buttonPanel, bagc);

    saveButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE_AS"));
    saveButton.setEnabled(false);
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));

    buttonPanel.add(saveButton);
    buttonPanel.add(cancelButton);

    table.getSelectionModel().addListSelectionListener(new TemplateSelectionListener2(this, table, model));
    table.addMouseListener(new TemplateDoubleClickListener(this));
    nameField.addKeyListener(new TemplateKeyListener(this, cancelButton));
    cancelButton.addActionListener(new TemplateCancelListener(this));
    saveButton.addActionListener(new TemplateSaveListener(this));

    ValidatorPane problemPane = new ValidatorPane("images/icons/validation/warning.png", this);
    FileNameValidator verifier = new FileNameValidator(problemPane, nameField, true);
    nameField.setInputVerifier(verifier);
    verifier.addDisableOnFail(saveButton);

    pack();
    // setSize after pack fixes the dialog at 425 by 350 and replaces the packed size.
    setSize(425, 350);
    nameField.requestFocusInWindow();
    // With the name still empty, this leaves save disabled.
    updateSaveButton();
  }

  // Returns false if the user cancelled or the save failed, true if the dialog may close
  final boolean save() {
    try {
      // The normalized name is used for the duplicate check, the lookup and any new template.
      String name = CommonUtils.normalizeName(nameField.getText());
      // For a known name, Yes overwrites it, No closes with nothing written, and any other answer
      // returns false so the dialog stays open.
      if (existingNames.contains(name)) {
        int ret = MOptionPane.showDialog(this, Messages.getString("MSG_OVERWRITE_EXISTING_TEMPLATE", name),
            Messages.getString("TITLE_OVERWRITE_EXISTING_TEMPLATE"), JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE);
        if (ret != JOptionPane.YES_OPTION && ret != JOptionPane.NO_OPTION)
          return false;
        if (ret == JOptionPane.NO_OPTION) return true;
      }

      // Reuses the stored template with this name if found; otherwise a new one is created with
      // the name.
      ChartTemplate t = ChartTemplate.find(name);
      if (t == null) t = new ChartTemplate(name);
      // The data is the chart's template XML as it stands at save time.
      t.setData(host.getChart().toTemplateXml());
      t.write();
      // A failed write is reported to the user and the method returns false, so the dialog stays open.
      ComponentFactory.refreshTemplates();
    } catch (MWException e) {
      // Any MWException from these steps prints its trace, shows its message as an error and
      // returns false.
      e.printStackTrace();
      ComponentFactory.showError(this, e.getMessage(), "TITLE_SAVE_AS_TEMPLATE");
      return false;
    }

    return true;
  }

  final void updateSaveButton() {
    // Any non-blank text enables save; the key and selection listeners call this, and setup calls
    // it once at the end.
    saveButton.setEnabled(!CommonUtils.isBlank(nameField.getText()));
  }
}
