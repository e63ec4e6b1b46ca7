/*
 * Edits an ordered list of bar sizes and an extended-data flag for a scan. loadScanInfo copies the
 * list from a ScanInfo into barSizes, which is the list the JXList displays, and saveScanInfo
 * writes barSizes and the flag back. Listener objects built with this panel are attached to the
 * list and to the add, remove and move buttons. refreshList must run after any change to barSizes,
 * because the JXList only holds an array taken from it.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.ServiceHome;

import app.api.ImageCache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.jdesktop.swingx.JXList;

/**
 * Panel for editing the bar/time frames for scans
 */
public final class BarSizePanel extends JPanel
{
  /**
   * Shows barSizes, and its contents are replaced as a whole by refreshList.
   */
  JXList barList;
  private JButton addButton, removeButton;
  private JButton moveUpButton, moveDownButton;
  private JCheckBox extendedDataCheckBox;

  public BarSizePanel()
  {
    this.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.NORTHWEST;

    JToolBar toolbar = new JToolBar();
    toolbar.setOpaque(false);
    toolbar.setFloatable(false);
    toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.LINE_AXIS));
    toolbar.setBorder(BorderFactory.createEmptyBorder());
    toolbar.setBorderPainted(false);

    List<JButton> compList = new ArrayList<JButton>();;
    addButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/add.png"));
    addButton.setFocusable(false);
    addButton.setToolTipText(Messages.getString("TIP_ADD_BAR_SIZE"));
    compList.add(addButton);
    
    removeButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/delete.png"));
    removeButton.setFocusable(false);
    removeButton.setToolTipText(Messages.getString("TIP_REMOVE_SELECTED_BAR_SIZES"));
    compList.add(removeButton);

    moveUpButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/arrow_up.png"));
    moveUpButton.setFocusable(false);
    moveUpButton.setToolTipText(Messages.getString("TIP_MOVE_SELECTED_UP"));
    compList.add(moveUpButton);

    moveDownButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/arrow_down.png"));
    moveDownButton.setFocusable(false);
    moveDownButton.setToolTipText(Messages.getString("TIP_MOVE_SELECTED_DOWN"));
    compList.add(moveDownButton);
    
    ComponentFactory.equalizeSizes(compList);
    
    toolbar.add(addButton);
    toolbar.add(removeButton);
    toolbar.add(moveUpButton);
    toolbar.add(moveDownButton);
    c.insets.bottom = 3;
    this.add(toolbar, c);

    barList = new JXList();
    barList.setFont(FontDefaults.getListFont());

    JScrollPane listScroller = new JScrollPane(barList);
    // The same 400x200 size is used as both the minimum and the preferred size, so the list starts
    // at that size.
    Dimension minD = new Dimension(400, 200);
    listScroller.setMinimumSize(minD);
    listScroller.setPreferredSize(minD);

    c.gridy++;
    c.gridx = 0;
    // The list spans two columns and takes all the vertical slack (weighty 1), while the toolbar
    // row above keeps its natural height.
    c.gridwidth = 2;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    this.add(listScroller, c);

    extendedDataCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_EXTENDED_DATA"));
    // The starting state comes from the chart defaults until loadScanInfo sets it from a scan.
    extendedDataCheckBox.setSelected(ChartDefaults.isShowMarkers());
    extendedDataCheckBox.addChangeListener(new CloseListener(this));

    // The check box is only laid out when canTradeInstrument allows it for a null instrument. When
    // it is not laid out it still exists, and loadScanInfo and saveScanInfo still read and write
    // its state.
    if (ServiceHome.canTradeInstrument((MWInstrument)null))
    {
      c.gridy++;
      c.gridx = 0;
      c.weighty = 0;
      c.insets.left = 5;
      c.insets.top = 5;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.WEST;
      this.add(extendedDataCheckBox, c);
    }

    barList.addListSelectionListener(new ScanListSelectionListener(this));

    addButton.addActionListener(new AddScanResultListener(this));
    removeButton.addActionListener(new RemoveSelectedListener(this));
    moveUpButton.addActionListener(new MoveBarSizeUpListener(this));
    moveDownButton.addActionListener(new MoveBarSizeDownListener(this));

    // Sets the starting enabled state of the remove and move buttons from the list's selection,
    // which is still empty here.
    updateButtons();

    this.setOpaque(false);
  }

  /**
   * Remove, move up and move down all act on the selection, so they share one enabled flag; the
   * add button is not touched here.
   */
  final void updateButtons()
  {
    boolean b = !CommonUtils.isEmpty(barList.getSelectedValues());
    removeButton.setEnabled(b);
    moveUpButton.setEnabled(b);
    moveDownButton.setEnabled(b);
  }

  public final void loadScanInfo(ScanInfo info)
  {
    // With no scan, the list is reset to empty and the flag goes back to the chart default.
    if (info == null)
    {
      barSizes = new ArrayList();
      if (extendedDataCheckBox != null) extendedDataCheckBox.setSelected(ChartDefaults.isShowMarkers());
      refreshList();
      return;
    }

    List list = info.getBarSizes();
    // The copy keeps edits in this panel from changing the list the ScanInfo returned, at least
    // until saveScanInfo runs.
    barSizes = new ArrayList(list);
    refreshList();

    boolean extended = info.isExtendedData();
    extendedDataCheckBox.setSelected(extended);
  }

  public final void saveScanInfo(ScanInfo info)
  {
    // A null target is ignored.
    if (info == null) return;
    // Passes barSizes itself, not a copy made here.
    info.setBarSizes(barSizes);
    info.setExtendedData(extendedDataCheckBox.isSelected());
  }

  public final void setUpdateListener(UpdateListener updateListener2)
  {
    this.updateListener = updateListener2;
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  public final List getBarSizes()
  {
    return barSizes;
  }

  public final boolean hasBarSizes()
  {
    return CommonUtils.isEmpty(barSizes) ? false : true;
  }

  /**
   * Rebuilds the list from barSizes while keeping the selection. The selected values are saved
   * first, the data is replaced, and then each saved value is found again with indexOf. Example:
   * with [1m, 5m, 1h] and 5m selected, moving 5m to the front gives [5m, 1m, 1h], and the
   * selection lands on index 0. A value that is no longer in barSizes maps to -1.
   */
  final void refreshList()
  {
    List list = new ArrayList();
    CommonUtils.addAll(list, barList.getSelectedValues());
    barList.setListData(barSizes.toArray());
    // With no earlier selection there is nothing to restore.
    if (CommonUtils.isEmpty(list)) { return; }
    int indices[] = new int[list.size()];
    for (int i = 0; i < list.size(); i++)
    {
      indices[i] = barSizes.indexOf(list.get(i));
    }
    barList.setSelectedIndices(indices);
  }

  UpdateListener updateListener;
  /**
   * A raw list of bar sizes in display order. It starts empty, so getBarSizes and refreshList work
   * before any load.
   */
  List barSizes = new ArrayList();
}
