/*
 * Builds the dialog for saving an analysis document under a name. It shows an instruction text, a
 * required name field, a sortable table of the analyses already stored for the document's
 * instrument, and save, delete, optional discard and cancel buttons. The package's listener
 * classes read and write its package-private fields: the table selection fills the name field, and
 * the typed name governs the save button. The static save normalizes the name and asks before
 * overwriting an existing one. It then has the document serialize the chart and writes the
 * analysis through AnalysisDirectory. The accepted flag is changed only through the static
 * helpers.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import app.chart.ChartPanel2;
import app.drawing2.AnalysisDocument;
import app.columns.NamedItemFields;
import app.columns.DomTableModel;
import app.columns.SafeRowSorter;
import app.layout.UiUtil;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

public final class SaveAnalysisDialog2 extends DeleteTradingHoursCommand {
  /**
   * Pressed through doClick by the double-click listener; it is enabled only while the name is not
   * blank.
   */
  JButton saveButton;
  JButton deleteButton;
  JTextField nameField;
  /**
   * Supplies the instrument, the untitled state and the analysis that save renames and writes.
   */
  AnalysisDocument document;
  /**
   * Set only by the chart panel constructor and passed to serializeChart in save; it is null when
   * the container constructor is used directly.
   */
  ChartPanel2 chartPanel;
  /** Set by save, cleared by cancel and discard. */
  boolean accepted;

  /**
   * The title carries the instrument's display symbol; the widgets are built in onBeforeClose, not
   * here.
   */
  public SaveAnalysisDialog2(Container parent, AnalysisDocument doc) {
    super(parent, doc.getInstrument());
    document = doc;
    setTitle(Messages.getString("TITLE_SAVE_UNTITLED_ANALYSIS", doc.getInstrument().getSymbolDisplay()));
    setIconResource("images/icons/action/save_as.png");
    dismiss();
    setResizable(false);
  }

  public SaveAnalysisDialog2(ChartPanel2 parent, AnalysisDocument doc) {
    // Uses the chart panel's settings container as parent and keeps the panel so that save can
    // serialize its chart.
    this(parent.getSettings().getContainer(), doc);
    chartPanel = parent;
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
    tp.setText(Messages.getString("MSG_SAVE_UNTITLED_ANALYSIS"));
    // Sized from the pane's content at a width of 500 pixels.
    tp.setPreferredSize(UiUtil.computePreferredSize(tp, 500));
    contentPanel.add(tp, bagc);

    bagc.gridy++;
    bagc.gridwidth = 1;
    bagc.insets.left = 5;
    bagc.insets.top = 5;
    bagc.insets.bottom = 10;
    bagc.insets.right = 5;
    contentPanel.add(createTitleLabel(Messages.getString("LBL_NAME") + "*", true), bagc);

    nameField = new JTextField(30);
    bagc.gridx++;
    // The field sits in column 1 directly after the label, at its natural size because fill is
    // NONE.
    bagc.insets.left = 0;
    bagc.fill = GridBagConstraints.NONE;
    contentPanel.add(nameField, bagc);
    nameField.setText("");

    // Add the table of existing analyses for the instrument
    model = new DomTableModel(NamedItemFields.ALL);
    JTable table = ComponentFactory.createTable(model, new SafeRowSorter(model));
    // Multiple selection lets delete act on several rows, while only a single selection fills the
    // name field.
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    // Each item is cast to AnalysisInfo and becomes one table row.
    List list = AnalysisDirectory.getInfos(document.getInstrument());
    for (Object item : list) {
      AnalysisInfo info = (AnalysisInfo) item;
      model.addRow(info);
    }
    model.attachTable(table);

    JScrollPane scrollPane = ComponentFactory.createScrollPane(table);
    scrollPane.setPreferredSize(new Dimension(500, 250));
    bagc.gridx = 0;
    bagc.gridy++;
    bagc.gridwidth = 2;
    bagc.fill = GridBagConstraints.BOTH;
    bagc.weightx = 1;
    // Only the table row has weight, so any extra space goes to it.
    bagc.weighty = 1;
    bagc.insets.bottom = 0;
    bagc.insets.top = 0;
    contentPanel.add(scrollPane, bagc);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    bagc.gridx = 0;
    bagc.gridy++;
    bagc.gridwidth = 2;
    bagc.weightx = 0;
    bagc.weighty = 0;
    contentPanel.add(buttonPanel, bagc);

    saveButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE"));
    deleteButton = ComponentFactory.createButton(Messages.getString("BTN_DELETE"));
    JButton discardButton = ComponentFactory.createButton(Messages.getString("BTN_DISCARD"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));

    buttonPanel.add(saveButton);
    buttonPanel.add(deleteButton);

    // Discard is offered only for untitled documents.
    if (document.isUntitled())
      buttonPanel.add(discardButton);
    buttonPanel.add(cancelButton);

    // Both buttons start disabled; selection and typing enable them later.
    saveButton.setEnabled(false);
    deleteButton.setEnabled(false);

    // The listeners share this dialog's fields; the selection and delete listeners also get the
    // table so they can read its selection.
    table.getSelectionModel().addListSelectionListener(new AnalysisSelectionListener2(this, table));
    table.addMouseListener(new AnalysisDoubleClickListener(this));
    nameField.addKeyListener(new DialogKeyAdapter(this, cancelButton));
    cancelButton.addActionListener(new AcceptAction(this));
    saveButton.addActionListener(new ConditionalCloseAction(this));
    deleteButton.addActionListener(new DeleteAnalysesAction2(this, table));

    discardButton.addActionListener(new CancelAction2(this));

    // The validator reports problems into the warning pane and is told to disable save while the
    // name fails.
    ValidatorPane problemPane = new ValidatorPane("images/icons/validation/warning.png", this);
    FileNameValidator nameValidator = new FileNameValidator(problemPane, nameField, true);
    nameField.setInputVerifier(nameValidator);
    nameValidator.addDisableOnFail(saveButton);

    // pack sizes the dialog from the preferred sizes set above before focus moves to the name
    // field.
    pack();
    nameField.requestFocusInWindow();
  }

  static void updateSaveButton(SaveAnalysisDialog2 dialog) {
    // Any non-blank text enables save.
    dialog.saveButton.setEnabled(!CommonUtils.isBlank(dialog.nameField.getText()));
  }

  // The flag argument is not used; the accepted state is always set to true
  static boolean markAccepted(SaveAnalysisDialog2 dialog, boolean value) {
    // The return value equals the new state of accepted, here true.
    dialog.accepted = true;
    return true;
  }

  // Returns false if the user cancelled, true if the dialog may close
  static boolean save(SaveAnalysisDialog2 dialog) {
    // The normalized name is used for the duplicate check, the prompt text and the stored
    // analysis.
    String name = CommonUtils.normalizeName(dialog.nameField.getText());
    List names = AnalysisDirectory.getNames(dialog.instrument);
    // If the name matches a stored analysis, Yes overwrites it, No closes with nothing written,
    // and any other answer returns false so the dialog stays open.
    if (names.contains(name)) {
      int ret = MOptionPane.showDialog(dialog, Messages.getString("MSG_OVERWRITE_EXISTING_ANALYSIS", name),
          Messages.getString("TITLE_OVERWRITE_EXISTING_ANALYSIS"), JOptionPane.YES_NO_CANCEL_OPTION,
          JOptionPane.WARNING_MESSAGE);
      if (ret != JOptionPane.YES_OPTION && ret != JOptionPane.NO_OPTION) return false;
      if (ret == JOptionPane.NO_OPTION) return true;
    }
    Analysis analysis = dialog.document.getAnalysis();
    analysis.setName(name);
    // This runs before write, so the written analysis follows the document's serialization of the
    // panel's chart.
    dialog.document.serializeChart(dialog.chartPanel);
    AnalysisDirectory.write(analysis, true);
    ComponentFactory.refreshAnalyses();
    return true;
  }

  // The flag argument is not used; the accepted state is always cleared
  static boolean clearAccepted(SaveAnalysisDialog2 dialog, boolean value) {
    dialog.accepted = false;
    // The return value equals the new state of accepted, here false.
    return false;
  }

  // The flag argument is not used; the accepted state is always cleared
  static boolean resetAccepted(SaveAnalysisDialog2 dialog, boolean value) {
    dialog.accepted = false;
    // The return value equals the new state of accepted, here false.
    return false;
  }
}
