/*
 * Wizard page where the user builds the instrument groups for a new quote sheet. A GridBagLayout
 * puts an explanatory text across three columns on the top row. The second row holds the groups
 * editor and a filler panel that takes the spare width. Each change in the groups editor makes a
 * listener re-check isAvailable and pass the result to the wizard's Next button. setWatchList
 * hands the edited groups to the given watch list.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchList;

import app.ui2.FormPanel;
import app.layout.UiUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public final class ChooseQuoteInstrumentsPanel extends FormPanel {

  private GroupsPanel groupsPanel;

  public ChooseQuoteInstrumentsPanel(NewQuoteSheetWizard wizard) {
    super(wizard);
    setLayout(new BorderLayout());

    var main = new JPanel(new GridBagLayout());
    main.setOpaque(false);
    add(main, BorderLayout.CENTER);

    var gc = new GridBagConstraints();

    gc.gridy = 0;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.left = gc.insets.right = 0;
    gc.gridwidth = 3;
    gc.weightx = 1;
    gc.weighty = 0;
    gc.insets.bottom = 5;
    // The text spans all three columns with weighty 0, so only the second row takes extra height.
    var ta = ComponentFactory.createEditorPane();
    ta.setText(Messages.getString("MSG_NEW_QUOTE_SHEET_INSTRUMENTS"));
    // The preferred size is computed for a width of 650, so the message wraps instead of
    // stretching the dialog.
    ta.setPreferredSize(UiUtil.computePreferredSize(ta, 650));
    main.add(ta, gc);

    gc.gridy++;
    gc.insets.left = 5;
    gc.insets.bottom = 0;
    gc.gridwidth = 1;
    // weightx 0 keeps the groups editor at its preferred width, while weighty 1 lets it fill the
    // height.
    gc.weightx = 0;
    gc.weighty = 1;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.bottom = 8;

    groupsPanel = new GroupsPanel();
    main.add(groupsPanel, gc);
    groupsPanel.loadGroups(null);

    gc.gridx++;
    gc.weightx = 1;
    // With weightx 1 the filler takes all extra horizontal space, which keeps the groups editor
    // pinned to the left.
    main.add(UiUtil.createTransparentPanel(), gc);

    // Refresh the wizard state whenever the groups change
    groupsPanel.addUpdateListener(new LayoutContext(this));
  }

	public final void setWatchList(WatchList wl) {
    groupsPanel.saveGroups(wl);
  }

  @Override
	public final boolean isAvailable() {
    // The page counts as available only when the groups editor reports a non-empty group list, so
    // Next stays disabled until a group exists.
    return !CommonUtils.isEmpty(groupsPanel.getGroupList());
  }
}
