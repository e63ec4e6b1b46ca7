/*
 * Keeps a TabBar consistent when its tab list changes: new tabs get the bar's closeable setting,
 * and removing the selected tab selects a neighbour.
 */
package com.melsanex.common.ui.fx;

import com.melsanex.common.CommonUtils;

import java.util.List;

import javafx.collections.ListChangeListener;

final class TabBarChangeListener implements ListChangeListener {
   private TabBar tabBar;

   TabBarChangeListener(TabBar tabBar) {
      this.tabBar = tabBar;
   }

   public final void onChanged(ListChangeListener.Change c) {
      while(c.next()) {
         if (c.wasAdded()) {
            for(Tab2 tab : (List<Tab2>)c.getAddedSubList()) {
               tab.setCloseable(tabBar.isCloseable());
            }
         }
         else if (c.wasRemoved() && !CommonUtils.isEmpty(tabBar.tabs)) {
            for(Tab2 tab2 : (List<Tab2>)c.getRemoved()) {
               if (tab2.isSelected()) {
                  // Selects whatever now sits at the removal position, clamped to the last tab, so
                  // removing the selected C from A, B, C selects B.
                  int index = c.getFrom();
                  if (index >= tabBar.tabs.size()) index = tabBar.tabs.size()-1;
                  if (index < 0) index = 0;
                  if (index >= 0 && tabBar.tabs.size() > 0)
                     tabBar.setSelectedTab(tabBar.tabs.get(index));
               }
            }
         }
      }
      // Relayout is skipped once no tabs remain.
      if (!CommonUtils.isEmpty(tabBar.tabs)) tabBar.layoutTabs();
   }
}
