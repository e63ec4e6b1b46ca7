/*
 * Builds the dialog that lists the analyses stored for one chart's instrument and lets the user
 * open, create, rename or delete them. The table rows come from AnalysisDirectory through the
 * inherited model field. Each button is wired to a small listener class that gets this dialog and,
 * where it needs it, the table. AnalysisSelectionListener turns the buttons on and off as rows are
 * selected, and the actions call back into refresh and getSelectedInfos. The layout is built in
 * onBeforeClose, not in the constructor.
 */
package app.analysis.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.AnalysisDirectory;

import app.chart.ui.AnalysisHost;
import app.columns.DomTableModel;
import app.columns.NamedItemFields;
import app.columns.SafeRowSorter;
import app.layout.UiUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class ManageAnalysesDialog extends DeleteTradingHoursCommand {
   /**
    * The chart the dialog was opened for; actions use it to apply analyses and to start new ones.
    */
   AnalysisHost chart;

   public ManageAnalysesDialog(AnalysisHost aChart) {
      super(aChart.getOwner(), aChart.getInstrument());
      this.chart = aChart;
      // The instrument is also stored in the inherited field that onBeforeClose reads to load the
      // rows.
      this.instrument = aChart.getInstrument();
      this.setTitle(Messages.getString("TITLE_ANALYSES", this.chart.getInstrument().getSymbolDisplay()));
      this.setIconResource("images/icons/action/manage_workspaces.png");
      this.dismiss();
   }

   @Override
   protected final void onBeforeClose() {
      GridBagConstraints constraints;
      (constraints = new GridBagConstraints()).gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      // Fill 1 is GridBagConstraints.BOTH, and weightx 1 lets every row stretch to the dialog's
      // width.
      constraints.fill = 1;
      constraints.weightx = 1.0D;
      JEditorPane pane;
      (pane = ComponentFactory.createEditorPane()).setText(Messages.getString("MSG_ANALYSES"));
      pane.setPreferredSize(UiUtil.computePreferredSize(pane, 450));
      this.contentPanel.add(pane, constraints);
      // Built before the listeners below, which read rows through model.
      this.model = new DomTableModel(NamedItemFields.ALL);
      JTable table;
      (table = ComponentFactory.createTable(this.model, new SafeRowSorter(this.model))).setSelectionMode(2);
      this.model.appendRows(AnalysisDirectory.getInfos(this.instrument));
      this.model.attachTable(table);
      ++constraints.gridy;
      constraints.insets.top = 10;
      constraints.insets.bottom = 2;
      // Weighty 1 on the table row gives it all the extra height when the dialog grows; the button
      // row below resets it to 0.
      constraints.weighty = 1.0D;
      JScrollPane scrollPane;
      (scrollPane = ComponentFactory.createScrollPane(table)).setMinimumSize(new Dimension(450, 150));
      scrollPane.setPreferredSize(new Dimension(450, 200));
      this.contentPanel.add(scrollPane, constraints);
      ++constraints.gridy;
      constraints.gridx = 0;
      constraints.weighty = 0.0D;
      constraints.insets.top = 0;
      JPanel buttonPanel;
      (buttonPanel = new JPanel(new FlowLayout(1))).setOpaque(false);
      JButton newButton;
      (newButton = ComponentFactory.createButton(Messages.getString("BTN_NEW_ANALYSIS"))).setEnabled(true);
      JButton openButton;
      (openButton = ComponentFactory.createButton(Messages.getString("BTN_OPEN"))).setEnabled(false);
      JButton renameButton;
      (renameButton = ComponentFactory.createButton(Messages.getString("BTN_RENAME"))).setEnabled(false);
      JButton deleteButton;
      (deleteButton = ComponentFactory.createButton(Messages.getString("BTN_DELETE"))).setEnabled(false);
      JButton closeButton = ComponentFactory.createButton(Messages.getString("BTN_CLOSE"));
      buttonPanel.add(openButton);
      buttonPanel.add(newButton);
      buttonPanel.add(renameButton);
      buttonPanel.add(deleteButton);
      buttonPanel.add(closeButton);
      this.contentPanel.add(buttonPanel, constraints);
      table.getSelectionModel().addListSelectionListener(new AnalysisSelectionListener(this, table, openButton, renameButton, deleteButton));
      // A double click on a row presses the open button, so it applies the analysis just as
      // pressing open does.
      table.addMouseListener(new AnalysisDoubleClickAdapter(this, openButton));
      newButton.addActionListener(new NewAnalysisAction(this));
      openButton.addActionListener(new ApplyAnalysesAction(this, table));
      renameButton.addActionListener(new EditAnalysisAction(this, table));
      deleteButton.addActionListener(new DeleteAnalysesAction(this, table));
      closeButton.addActionListener(new CloseDialogAction(this));
      this.pack();
   }
}
