/*
 * Swing editor for a scan's minimum bar count and its ordered study list, with a toolbar of add,
 * edit, delete and move buttons. setScanInfo loads the bar count and makes the ScanInfo's study
 * list the backing list, and writeTo copies the spinner value and that list back. Button,
 * selection, mouse and key handlers act on the shared studies list and rely on refreshList and
 * updateButtons. updateButtons in turn notifies the optional update listener. changeHandler is
 * only stored here.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.UpdateListener;

import app.api.ImageCache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.swingx.JXList;

public final class ScanEditorPanel extends JPanel {
  JXList studyList;
  private JButton addButton;
  JButton editButton;
  private JButton deleteButton;
  private JButton moveUpButton;
  private JButton moveDownButton;
  private JSpinner minBarsSpinner;

  public ScanEditorPanel() {
    setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = gc.gridy = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.NONE;
    gc.insets.right = gc.insets.left = 0;
    gc.weightx = gc.weighty = 0;
    gc.insets.bottom = 2;
    gc.anchor = GridBagConstraints.EAST;
    gc.insets.left = 0;

    // Upper bound of the spinner; the lower bound is 50 and the step is 1.
    int maxBars = 99999;
    add(ComponentFactory.createLabel(Messages.getString("LBL_MIN_BARS"), true), gc);
    gc.gridx++;
    gc.insets.left = 5;
    gc.anchor = GridBagConstraints.WEST;
    // Starts at ChartDefaults.getMaxSpacing(); SpinnerNumberModel throws IllegalArgumentException
    // if that value lies outside 50 to 99999.
    minBarsSpinner = new JSpinner(new SpinnerNumberModel(ChartDefaults.getMaxSpacing(), 50, maxBars, 1));
    // Attached before any ScanInfo is loaded, so a later setScanInfo that changes the value also
    // triggers updateButtons.
    minBarsSpinner.addChangeListener(new MinBarsChangeListener2(this));
    add(minBarsSpinner, gc);

    JToolBar toolBar = new JToolBar();
    toolBar.setOpaque(false);
    toolBar.setFloatable(false);
    // Add Tool Buttons
    toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.LINE_AXIS));
    toolBar.setBorder(BorderFactory.createEmptyBorder());
    toolBar.setBorderPainted(false);

    // Collected so that equalizeSizes can give the five icon buttons one common size.
    List buttonList = new ArrayList();
    addButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/add.png"));
    addButton.setFocusable(false);
    addButton.setToolTipText(Messages.getString("TIP_ADD_STUDY"));
    buttonList.add(addButton);

    editButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/edit.png"));
    editButton.setFocusable(false);
    editButton.setToolTipText(Messages.getString("TIP_EDIT_STUDY"));
    buttonList.add(editButton);

    deleteButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/delete.png"));
    deleteButton.setFocusable(false);
    deleteButton.setToolTipText(Messages.getString("TIP_REMOVE_SELECTED_ITEMS"));
    buttonList.add(deleteButton);

    moveUpButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/arrow_up.png"));
    moveUpButton.setFocusable(false);
    moveUpButton.setToolTipText(Messages.getString("TIP_MOVE_SELECTED_UP"));
    buttonList.add(moveUpButton);

    moveDownButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/arrow_down.png"));
    moveDownButton.setFocusable(false);
    moveDownButton.setToolTipText(Messages.getString("TIP_MOVE_SELECTED_DOWN"));
    buttonList.add(moveDownButton);
    ComponentFactory.equalizeSizes(buttonList);
    toolBar.add(addButton);
    toolBar.add(editButton);
    toolBar.add(deleteButton);
    toolBar.add(moveUpButton);
    toolBar.add(moveDownButton);

    gc.gridx = 0;
    gc.gridy++;
    gc.insets.left = 0;
    // The toolbar row spans four columns beneath the label and spinner row.
    gc.gridwidth = 4;
    gc.insets.bottom = 3;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.NORTHWEST;
    add(toolBar, gc);

    studyList = new JXList();
    studyList.setCellRenderer(new StudyCellRenderer(this));
    studyList.setFont(FontDefaults.getDefaultFont());

    JScrollPane scrollPane = new JScrollPane(studyList);

    // The same minimum and preferred size of 450 by 200 stops GridBagLayout from shrinking the
    // list below that when space is tight.
    Dimension size = new Dimension(450, 200);
    scrollPane.setMinimumSize(size);
    scrollPane.setPreferredSize(size);

    gc.gridy++;
    gc.gridx = 0;
    // The list row spans five columns and takes all spare height through weighty 1.
    gc.gridwidth = 5;
    gc.weighty = 1;
    gc.weightx = 0.0;
    gc.fill = GridBagConstraints.BOTH;
    add(scrollPane, gc);

    studyList.addListSelectionListener(new SelectionListener(this));

    addButton.addActionListener(new AddStudyAction(this));
    editButton.addActionListener(new EditStudyAction(this));
    deleteButton.addActionListener(new RemoveStudyAction(this));
    moveUpButton.addActionListener(new MoveUpAction(this));
    moveDownButton.addActionListener(new MoveDownAction(this));

    studyList.addMouseListener(new DoubleClickAdapter(this));
    studyList.addKeyListener(new EnterKeyAdapter(this));

    // Runs after the listeners are attached, so the buttons start in their no-selection state;
    // updateListener is still null here, so no one is notified.
    updateButtons();
    setOpaque(false);
  }

  public final boolean hasStudies() {
    if (!CommonUtils.isEmpty(studies)) return true;
    return false;
  }

  public final void updateButtons() {
    Object[] selections = studyList.getSelectedValues();
    // Null-safe count of the selected rows.
    int numSelected = selections == null ? 0 : selections.length;
    deleteButton.setEnabled(numSelected > 0);
    // Moving needs a selection and at least two studies; the buttons stay enabled even when the
    // selection already sits at the top or bottom.
    moveUpButton.setEnabled(numSelected > 0 && studies.size() > 1);
    moveDownButton.setEnabled(numSelected > 0 && studies.size() > 1);
    editButton.setEnabled(numSelected == 1);
    // Runs on each call, including those from the spinner listener, so the listener hears about
    // spinner, selection and list changes alike.
    if (updateListener != null) updateListener.updated();
  }

  public final List getStudies() { return studies; }

  final void refreshList() {
    List selections = new ArrayList();
    // The selected objects are captured first because setListData installs a new model, and that
    // clears the selection.
    CommonUtils.addAll(selections, studyList.getSelectedValues());
    studyList.setListData(studies.toArray());
    if (CommonUtils.isEmpty(selections)) return;
    int[] indexes = new int[selections.size()];
    for (int i = 0; i < selections.size(); i++)
      indexes[i] = studies.indexOf(selections.get(i));
    studyList.setSelectedIndices(indexes);
  }

  /**
   * Field initialisers run before the constructor body despite their position, so updateButtons in
   * the constructor sees an empty list rather than null.
   */
  List studies = new ArrayList();

  private UpdateListener updateListener;

  public final void setUpdateListener(UpdateListener listener) { updateListener = listener; }

  ScanConditionsPanel changeHandler;

  public final void setChangeHandler(ScanConditionsPanel changeHandler) { this.changeHandler = changeHandler; }

  public final void setScanInfo(ScanInfo scanInfo) {
    // A null ScanInfo is stored but leaves the spinner and the list as they were.
    this.scanInfo = scanInfo;
    if (scanInfo == null) return;
    int minBars = this.scanInfo.getMinBars();
    // The spinner is set before studies is replaced, so the updateButtons this may trigger still
    // sees the old list, and refreshList then shows the new one and keeps any selection still
    // present.
    minBarsSpinner.setValue(minBars);
    studies = this.scanInfo.getStudies();
    refreshList();
  }

  private ScanInfo scanInfo;

  public final void writeTo(ScanInfo scanInfo) {
    if (scanInfo == null) return;
    // CommonUtils.toInt converts the spinner's Object value to the int that setMinBars takes.
    scanInfo.setMinBars(CommonUtils.toInt(minBarsSpinner.getValue()));
    // Passes the panel's own studies list reference, without copying it here.
    scanInfo.setStudies(studies);
  }
}
