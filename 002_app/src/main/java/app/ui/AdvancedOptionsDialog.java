/*
 * Shows a non-resizable dialog with a message and a column of actions: clear all data, remove
 * unused exchanges, and close. The constructor sets the title and icon. onBeforeClose builds the
 * content and gives each button a listener that receives this dialog.
 */
package app.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.layout.UiUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JEditorPane;

public final class AdvancedOptionsDialog extends BaseDialog {
  public AdvancedOptionsDialog(Window parent) {
    super(parent);
    setTitle(Messages.getString("TITLE_ADVANCED_INSTRUMENT_OPTIONS"));
    setIconResource("images/icons/action/preferences.png");
    dismiss();
    setResizable(false);
  }

  @Override
  protected final void onBeforeClose() {
    // One constraints object is reused for every row. Each add copies it, so later changes to
    // gridy and insets affect only the components added after them.
    contentPanel.setLayout(new GridBagLayout());
    GridBagConstraints grid = new GridBagConstraints();
    grid.gridy = 0;
    grid.gridx = 0;

    JEditorPane msgLabel = ComponentFactory.createEditorPane();
    msgLabel.setText(Messages.getString("MSG_ADVANCED_INSTRUMENT_OPTIONS"));
    msgLabel.setPreferredSize(UiUtil.computePreferredSize(msgLabel, 400));

    grid.gridwidth = 1;
    grid.weightx = 1;
    contentPanel.add(msgLabel, grid);

    // Both data buttons share one fixed size so they line up. The close button keeps its own
    // preferred size.
    Dimension btnSize = new Dimension(200, 28);
    JButton deleteAll = ComponentFactory.createButton(Messages.getString("BTN_CLEAR_ALL_DATA"));
    deleteAll.setPreferredSize(btnSize);
    grid.gridy++;
    grid.insets.top = 12;
    contentPanel.add(deleteAll, grid);

    JButton deleteUnused = ComponentFactory.createButton(Messages.getString("BTN_REMOVE_UNUSED_EXCHANGES"));
    deleteUnused.setPreferredSize(btnSize);
    grid.gridy++;
    grid.insets.top = 0;
    contentPanel.add(deleteUnused, grid);

    JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_CLOSE"));
    grid.gridy++;
    grid.insets.top = 10;
    // gridy is advanced twice, which skips a row index that holds no component. The close button
    // gets 10 above and 5 below.
    grid.gridy++;
    grid.insets.bottom = 5;
    contentPanel.add(okButton, grid);

    deleteAll.addActionListener(new DialogOpenListener(this));
    deleteUnused.addActionListener(new RemoveUnusedExchangesListener(this));
    okButton.addActionListener(new DialogCloseListener3(this));
    // pack sizes the window from the rows added above, so it must come after the last add.
    pack();
  }
}
