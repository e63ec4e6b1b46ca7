/*
 * JavaFX tab bar for dock pages. It adds edit, copy and preferences buttons to the overflow bar
 * and uses a new-page button as the bar's menu button. Each button calls the DockHome2 passed to
 * the constructor. Copy and edit act on the active page of the nearest DockHome2 ancestor in the
 * scene graph, and selecting a tab makes its page that ancestor's active page.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.ui.fx.TabBar;

import javafx.beans.value.ObservableValue;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Tooltip;

public final class PageBar extends TabBar
{
  public PageBar(DockHome2 dock) 
  {
    getStyleClass().add("page-bar");

    // PREFS BUTTON
    preferencesButton = new Button("", dock.preferencesIcon());
    preferencesButton.setTooltip(new Tooltip(CommonErrors.getString("PREFERENCES")));
    preferencesButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    // Buttons call the dock given to the constructor, not the one getDockPane finds.
    preferencesButton.setOnAction(e -> { dock.onPreferences(); });
    preferencesButton.setFocusTraversable(false);
    
    // COPY PAGE BUTTON
    copyButton = new Button("", dock.copyIcon());
    copyButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    copyButton.setTooltip(new Tooltip(CommonErrors.getString("COPY_PAGE")));
    // getDockPane walks the parents at click time, so this acts on whichever DockHome2 contains
    // the bar when clicked.
    copyButton.setOnAction(e -> { dock.onCopy(getDockPane().getActivePage()); });
    copyButton.setFocusTraversable(false);
    
    // EDIT PAGE BUTTON
    editButton = new Button("", dock.editIcon());
    editButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    editButton.setTooltip(new Tooltip(CommonErrors.getString("EDIT_PAGE")));
    editButton.setOnAction(e -> { dock.onEdit(getDockPane().getActivePage()); });
    editButton.setFocusTraversable(false);
    
    // Edit, copy and preferences go into the overflow bar; the new-page button is the bar's menu
    // button, shown after the tabs.
    overflowBar.getItems().addAll(editButton, copyButton, preferencesButton);
    
    // NEW PAGE BUTTON    
    newButton = new Button("",dock.newPageIcon());
    newButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    newButton.setTooltip(new Tooltip(CommonErrors.getString("NEW_PAGE")));
    newButton.setOnAction(e -> { dock.onNewPage(); });
    newButton.setFocusTraversable(false);
    menuButton = newButton;

    selectedTabProperty().addListener((ObservableValue<? extends com.melsanex.common.ui.fx.Tab2> value, com.melsanex.common.ui.fx.Tab2 oldV, com.melsanex.common.ui.fx.Tab2 newV) ->
    {
      // Selection changes are passed on only while the bar sits inside a DockHome2; each tab's
      // data must be a DockPage for the cast to succeed.
      if (getDockPane() != null) 
      {
        DockPage page = (DockPage) newV.getData();
        getDockPane().setActivePage(page);
      }
    });
    
    // Set after menuButton is assigned, so the enabled menu button is the new-page button.
    menuEnabled = true;
  }

  /**
   * Returns the nearest DockHome2 ancestor, or null if the bar is not inside one.
   */
  public final DockHome2 getDockPane()
  {
    Parent p = this.getParent();
    while(p != null)
    {
      if (p instanceof DockHome2) return (DockHome2)p;
      p = p.getParent();
    }
    return null;
  }

  @Override
  public final boolean isCloseable() 
  {
    // With a single page no tab can be closed, so one page always remains.
    if (getTabs().size() > 1) return true;
    return false;
  }
  
  public final void clearItems() 
  {
    // Each tab is refreshed before the list is emptied.
    for(com.melsanex.common.ui.fx.Tab2 tab : tabs) 
      tab.refresh();
    tabs.clear();
  }

  private Button preferencesButton; 
  private Button copyButton; 
  private Button editButton; 
  private Button newButton;
}
