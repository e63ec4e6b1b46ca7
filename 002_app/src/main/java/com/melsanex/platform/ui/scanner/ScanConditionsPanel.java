/*
 * Holds the conditions in a plain list that is the panel's model; the JList only shows a copy set
 * by refreshList, so each change to the list must be followed by refreshList. Conditions are
 * edited through StudyConditionDialog against the studies of the linked study editor, and
 * saveScanInfo hands a copy of the list to the scan. Each button update also tells the update
 * listener when one is set, so both selection changes and list changes reach it.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.StudyCondition;
import com.melsanex.platform.databean.UpdateListener;

import app.api.ImageCache;
import app.ui.StudyEntry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Edits the conditions of a study scan. The studies a condition can refer to come from the linked
 * study editor; a study removed there takes its conditions with it.
 */
public final class ScanConditionsPanel extends javax.swing.JPanel {
  private final List conditions = new ArrayList();
  private final JList conditionList = new JList();
  private final JButton addButton, editButton, removeButton;
  private ScanEditorPanel studyEditor;
  private UpdateListener updateListener;

  public ScanConditionsPanel() {
    super(new BorderLayout(0, 3));
    setOpaque(false);
    addButton = createButton("add", "TIP_ADD_CONDITION");
    editButton = createButton("edit", "TIP_EDIT_CONDITION");
    removeButton = createButton("delete", "TIP_REMOVE_SELECTED_ITEMS");
    addButton.addActionListener(e -> edit(null));
    editButton.addActionListener(e -> edit((StudyCondition) conditionList.getSelectedValue()));
    removeButton.addActionListener(e -> {
      // removeAll drops each element equal to a selected one; refreshList then redraws the view
      // and recounts the selection.
      conditions.removeAll(conditionList.getSelectedValuesList());
      refreshList();
    });
    conditionList.addListSelectionListener(e -> updateButtons());

    JToolBar toolBar = new JToolBar();
    toolBar.setOpaque(false);
    toolBar.setFloatable(false);
    toolBar.add(addButton);
    toolBar.add(editButton);
    toolBar.add(removeButton);
    add(toolBar, BorderLayout.NORTH);

    JScrollPane scrollPane = new JScrollPane(conditionList);
    Dimension size = new Dimension(450, 200);
    scrollPane.setMinimumSize(size);
    scrollPane.setPreferredSize(size);
    add(scrollPane, BorderLayout.CENTER);
    // Runs before any listener can be set, so here it only sets the buttons: with no selection,
    // edit and remove start disabled.
    updateButtons();
  }

  private static JButton createButton(String icon, String tip) {
    JButton b = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/" + icon + ".png"));
    b.setFocusable(false);
    b.setToolTipText(Messages.getString(tip));
    return b;
  }

  /** The study editor whose studies the conditions refer to. */
  public final void linkTo(ScanEditorPanel studyEditor) { this.studyEditor = studyEditor; }

  public final void setUpdateListener(UpdateListener listener) { updateListener = listener; }

  public final boolean hasConditions() { return !conditions.isEmpty(); }

  /** Drops every condition that compares against the removed study. */
  public final void onStudyRemoved(StudyEntry study) {
    for (Iterator it = conditions.iterator(); it.hasNext();) {
      StudyCondition c = (StudyCondition) it.next();
      // Matches by identity, so only conditions holding this very StudyEntry object, as first or
      // second study, are dropped.
      if (c.getStudy() == study || c.getStudy2() == study) it.remove();
    }
    refreshList();
  }

  public final void saveScanInfo(ScanInfo scanInfo) {
    // A copy, so later edits in this panel do not change the list handed to the scan.
    if (scanInfo != null) scanInfo.setConditions(new ArrayList(conditions));
  }

  /** Opens the condition dialog; a null condition adds a new one when the dialog is confirmed. */
  private void edit(StudyCondition condition) {
    // Without a linked editor, or with no studies in it, the dialog is not shown.
    List studies = studyEditor == null ? new ArrayList() : studyEditor.getStudies();
    if (CommonUtils.isEmpty(studies)) return;
    StudyConditionDialog dialog = new StudyConditionDialog(this, condition, studies);
    dialog.setVisible(true);
    if (dialog.cancelled || dialog.getCondition() == null) return;
    // An edited condition already in the list is not added twice; only a condition the list does
    // not contain is appended.
    if (!conditions.contains(dialog.getCondition())) conditions.add(dialog.getCondition());
    refreshList();
  }

  private void refreshList() {
    conditionList.setListData(conditions.toArray());
    updateButtons();
  }

  private void updateButtons() {
    int selected = conditionList.getSelectedIndices().length;
    editButton.setEnabled(selected == 1);
    removeButton.setEnabled(selected > 0);
    // Runs on each selection change and after each refreshList, so the listener hears of both.
    if (updateListener != null) updateListener.updated();
  }
}
