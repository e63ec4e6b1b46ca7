/*
 * Lets the user pick one saved analysis and hand it to a StrategyAnalysisPanel. onBeforeClose
 * builds the content: a single-selection list of StrategyAnalysis.getAll() with Open and Cancel
 * buttons. Open and a double click both go through open, which closes the dialog and then passes
 * the chosen analysis to openAnalysis.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StrategyAnalysis;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/** Swing list of the saved strategy analyses; Open (or a double click) opens the chosen one in the panel. */
public final class OpenAnalysisDialog extends BaseDialog {
  private StrategyAnalysisPanel analysisPanel;
  private JList list;

  public OpenAnalysisDialog(Window owner, StrategyAnalysisPanel analysisPanel) {
    super(owner);
    this.analysisPanel = analysisPanel;
    setTitle(Messages.getString("TITLE_OPEN_STRATEGY_ANALYSIS"));
    setIconResource("images/icons/action/open.png");
    dismiss();
    pack();
    UiUtil.centerOnWindow(owner, this);
  }

  @Override
  protected final void onBeforeClose() {
    contentPanel.setLayout(new BorderLayout());
    // The list holds an array copy of the analyses as they are now, so analyses added later do not
    // appear.
    list = new JList(StrategyAnalysis.getAll().toArray());
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // A double click opens whatever is selected; its first click has already selected the row
        // under the pointer.
        if (e.getClickCount() == 2) open();
      }
    });
    contentPanel.add(ComponentFactory.createScrollPane(list), BorderLayout.CENTER);
    contentPanel.setPreferredSize(new Dimension(450, 300));
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);
    JButton openButton = ComponentFactory.createButton(Messages.getString("BTN_OPEN"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    openButton.addActionListener(e -> open());
    cancelButton.addActionListener(e -> close());
    buttons.add(openButton);
    buttons.add(cancelButton);
    contentPanel.add(buttons, BorderLayout.PAGE_END);
  }

  private void open() {
    StrategyAnalysis analysis = (StrategyAnalysis)list.getSelectedValue();
    // With nothing selected, Open does nothing and the dialog stays up.
    if (analysis == null) return;
    // The dialog closes first, so the panel opens the analysis after the dialog is gone.
    close();
    analysisPanel.openAnalysis(analysis);
  }
}
