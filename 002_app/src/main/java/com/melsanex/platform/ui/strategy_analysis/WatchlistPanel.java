/*
 * Swing panel showing a list of instrument items under a toolbar of five icon buttons: add, open
 * watchlist, delete, move up and move down. The items field is the model: setItems copies into it,
 * and refreshSelection pushes it into the JXList while keeping selected items selected.
 * updateButtonStates enables delete and both moves only while something is selected. The selection
 * listener and button actions are separate classes given this panel, so they reach listener, items
 * and list through package-private fields. fireUpdated passes changes on to the UpdateListener.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.UpdateListener;

import app.api.ImageCache;
import app.layout.UiUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.jdesktop.swingx.JXList;

public final class WatchlistPanel extends JPanel {
   /**
    * May be null; fireUpdated checks for this.
    */
   UpdateListener listener;
   /**
    * getItems returns this live list, so a caller that changes it must call refreshSelection
    * before the JXList shows the change.
    */
   List items = new ArrayList();
   JXList list;
   private JButton addButton;
   private JButton openButton;
   private JButton deleteButton;
   private JButton moveUpButton;
   private JButton moveDownButton;

   public WatchlistPanel(UpdateListener listener) {
      this.listener = listener;
      this.setLayout(new BorderLayout());
      JToolBar tbar = new JToolBar();
      tbar.setOpaque(false);
      tbar.setFloatable(false);
      // Axis 2 is BoxLayout.LINE_AXIS.
      tbar.setLayout(new BoxLayout(tbar, 2));
      tbar.setBorder(BorderFactory.createEmptyBorder());
      tbar.setBorderPainted(false);
      List<JButton> buttons = new ArrayList();
      this.addButton = ComponentFactory.createIconButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/search_add.png")));
      this.addButton.setFocusable(false);
      this.addButton.setToolTipText(Messages.getString("TIP_SEARCH_INSTRUMENT"));
      buttons.add(this.addButton);
      this.openButton = ComponentFactory.createIconButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/open_watchlist.png")));
      this.openButton.setFocusable(false);
      this.openButton.setToolTipText(Messages.getString("TIP_ADD_WATCHLIST"));
      buttons.add(this.openButton);
      this.deleteButton = ComponentFactory.createIconButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/delete.png")));
      this.deleteButton.setFocusable(false);
      this.deleteButton.setToolTipText(Messages.getString("TIP_REMOVE_SELECTED_ITEMS"));
      buttons.add(this.deleteButton);
      this.moveUpButton = ComponentFactory.createIconButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/arrow_up.png")));
      this.moveUpButton.setFocusable(false);
      this.moveUpButton.setToolTipText(Messages.getString("TIP_MOVE_SELECTED_UP"));
      buttons.add(this.moveUpButton);
      this.moveDownButton = ComponentFactory.createIconButton(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/arrow_down.png")));
      this.moveDownButton.setFocusable(false);
      this.moveDownButton.setToolTipText(Messages.getString("TIP_MOVE_SELECTED_DOWN"));
      buttons.add(this.moveDownButton);
      // Sizes are equalized before the buttons are added, so all five show at one size.
      ComponentFactory.equalizeSizes(buttons);
      tbar.add(this.addButton);
      tbar.add(this.openButton);
      tbar.add(this.deleteButton);
      tbar.add(this.moveUpButton);
      tbar.add(this.moveDownButton);
      this.add(tbar, "North");
      this.list = new JXList();
      // The renderer also receives this panel.
      this.list.setCellRenderer(new InstrumentListRenderer(this));
      this.list.setFont(FontDefaults.getDefaultFont());
      JScrollPane sp = new JScrollPane(this.list);
      // The same 400 by 200 size serves as both minimum and preferred size.
      Dimension pd = new Dimension(400, 200);
      sp.setMinimumSize(pd);
      sp.setPreferredSize(pd);
      this.add(sp, "Center");
      this.list.addListSelectionListener(new SelectionChangeListener(this));
      this.addButton.addActionListener(new AddInstrumentsAction(this));
      this.openButton.addActionListener(new AddWatchListAction(this));
      this.deleteButton.addActionListener(new RemoveSelectedAction(this));
      this.moveUpButton.addActionListener(new MoveUpAction(this));
      this.moveDownButton.addActionListener(new MoveDownAction(this));
      this.setOpaque(false);
   }

   /**
    * Copies the given items, and null leaves the panel empty. This does not call fireUpdated.
    */
   public final void setItems(List items) {
      this.items.clear();
      if (items != null) {
         this.items.addAll(items);
      }

      this.refreshSelection();
      this.updateButtonStates();
   }

   public final List getItems() {
      return this.items;
   }

   final void updateButtonStates() {
      // Delete and both move buttons need at least one selected value.
      boolean b = !CommonUtils.isEmpty(this.list.getSelectedValues());
      this.deleteButton.setEnabled(b);
      this.moveUpButton.setEnabled(b);
      this.moveDownButton.setEnabled(b);
   }

   final void refreshSelection() {
      List<Object> selected = new ArrayList();
      // The selection is taken before setListData, because installing new data clears the JList
      // selection.
      CommonUtils.addAll((Collection)selected, this.list.getSelectedValues());
      this.list.setListData(this.items.toArray());
      if (!CommonUtils.isEmpty((Collection)selected)) {
         int[] indices = new int[selected.size()];

         for(int i = 0; i < selected.size(); ++i) {
            // Each kept item is reselected by its new position. With items A, B, C and B selected,
            // setItems with C, B reselects index 1.
            indices[i] = this.items.indexOf(selected.get(i));
         }

         this.list.setSelectedIndices(indices);
      }

   }

   // Notifies the listener, if any, that the items changed.
   final void fireUpdated() {
      if (this.listener != null) {
         this.listener.updated();
      }
   }
}
