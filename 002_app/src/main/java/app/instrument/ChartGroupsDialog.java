/*
 * Manages chart groups through a single-selection list whose rows match the groups list by index.
 * refreshList reloads the CHART_GROUP frames and redraws the list. It runs on construction and
 * after each New, Copy or Delete, so the list reflects their result. updateButtons runs on every
 * selection change and refresh. Open, Copy and Delete then act only on a selected group, and Open
 * and Delete only on one that is not already open. Open builds and shows the group's frame, then
 * closes this dialog.
 */
package app.instrument;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.FrameType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.ui.console.ChartGroupFrame;

import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the chart groups. Open shows the selected group's frame (if it is not open already), New
 * and Copy go through their own dialogs, Delete removes the group after a confirmation.
 */
public final class ChartGroupsDialog extends BaseDialog {
  private JList list = new JList();
  /**
   * Row i of the list shows groups.get(i); refreshList replaces both together so they stay
   * aligned.
   */
  private java.util.List<MFrameInfo> groups = new java.util.ArrayList<>();
  private JButton openButton = ComponentFactory.createButton(Messages.getString("BTN_OPEN"));
  private JButton copyButton = ComponentFactory.createButton(Messages.getString("BTN_COPY"));
  private JButton deleteButton = ComponentFactory.createButton(Messages.getString("BTN_DELETE"));

  public ChartGroupsDialog(Window owner) {
    super(owner);
    setTitle(Messages.getString("TITLE_CHART_GROUPS"));
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addListSelectionListener(e -> updateButtons());
    JButton newButton = ComponentFactory.createButton(Messages.getString("BTN_NEW"));
    JButton closeButton = ComponentFactory.createButton(Messages.getString("BTN_CLOSE"));
    // Open is enabled only for a selected group that is not open, so getSelected returns a group
    // here.
    openButton.addActionListener(e -> open(getSelected()));
    newButton.addActionListener(e -> {
      // The new-group dialog is owned by this dialog's owner, and refreshList runs as soon as
      // setVisible returns.
      new NewChartGroupDialog(owner).setVisible(true);
      refreshList();
    });
    copyButton.addActionListener(e -> {
      new CopyChartGroupDialog(this, getSelected()).setVisible(true);
      refreshList();
    });
    deleteButton.addActionListener(e -> {
      // Delete is enabled only for a selected group that is not open, so group is not null and
      // getName can be called.
      MFrameInfo group = getSelected();
      if (MOptionPane.showConfirmDialog(this, Messages.getString("MSG_DELETE_CHART_GROUP", group.getName()),
          Messages.getString("TITLE_DELETE_CHART_GROUP"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
      // The group is removed only after Yes; the list is then reloaded, which clears the selection
      // and disables the buttons again.
      MFrameInfo.remove(group);
      refreshList();
    });
    closeButton.addActionListener(e -> close());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttons.setOpaque(false);
    for (JButton b : new JButton[] { openButton, newButton, copyButton, deleteButton, closeButton }) buttons.add(b);
    JScrollPane scroll = ComponentFactory.createScrollPane(list);
    scroll.setPreferredSize(new Dimension(350, 250));
    contentPanel.setLayout(new BorderLayout(0, 8));
    contentPanel.add(scroll, BorderLayout.CENTER);
    contentPanel.add(buttons, BorderLayout.SOUTH);
    refreshList();
    pack();
    UiUtil.centerOnWindow(owner, this);
  }

  private MFrameInfo getSelected() {
    int i = list.getSelectedIndex();
    // With no selection the index is -1, giving null.
    return i < 0 ? null : groups.get(i);
  }

  private void refreshList() {
    groups = MFrameInfo.getMFrames(FrameType.CHART_GROUP);
    list.setListData(groups.stream().map(MFrameInfo::getName).toArray());
    updateButtons();
  }

  private void updateButtons() {
    MFrameInfo group = getSelected();
    // An open group can still be copied but cannot be opened again or deleted.
    openButton.setEnabled(group != null && !group.isOpen());
    copyButton.setEnabled(group != null);
    deleteButton.setEnabled(group != null && !group.isOpen());
  }

  /** Opens the group's frame and records it as open; errors are only printed. */
  private void open(MFrameInfo group) {
    // The frame's dockables are set up before it is centred and shown; only then is the group
    // marked open and update called.
    try {
      ChartGroupFrame frame = new ChartGroupFrame(group);
      frame.initDockables();
      UiUtil.centerOnWindow(getOwner(), frame);
      frame.setVisible(true);
      group.setOpen(true);
      group.update();
    } catch (Exception ex) {
      // A failure skips marking the group open, and only its stack trace is printed.
      ex.printStackTrace();
    }
    // The dialog closes whether or not the frame opened.
    close();
  }
}
