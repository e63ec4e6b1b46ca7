/*
 * Adds a new, empty named group to a watch list. reset gathers the names of the groups already
 * there and passes them to a group-name dialog. If the user does not cancel and gives a non-empty
 * name, it prepares the panel, appends the group and hands the list to the directory. The action
 * can be built over a panel or over a quote sheet frame.
 */
package app.watchlist.actions;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.ui.watchlist.QuoteSheetFrame;
import com.melsanex.platform.ui.watchlist.SwingQsGroupDialog;
import com.melsanex.platform.ui.watchlist.WatchListPanel2;

import java.util.ArrayList;
import java.util.List;

public final class AddGroupAction extends BaseAction
{
  /**
   * Set only by the panel constructor; it stays null when the action was built over a frame.
   */
  private WatchListPanel2 watchListPanel;
  /**
   * Set only by the frame constructor; it stays null when the action was built over a panel.
   */
  private QuoteSheetFrame watchListFrame;
  /**
   * Can still be null after the frame constructor if the frame had no panel yet; reset fills it in
   * then.
   */
  private WatchList watchList;

  public AddGroupAction(WatchListPanel2 panel)
  {
    super(panel, ChartActions.NEW_GROUP);
    watchListPanel = panel;
    watchList = panel.getWatchList();
  }

  public AddGroupAction(QuoteSheetFrame owner)
  {
    super(owner, ChartActions.NEW_GROUP);
    watchListFrame = owner;
    if (watchListFrame.getWatchListPanel() != null)
      watchList = watchListFrame.getWatchListPanel().getWatchList();
  }

  @Override
  public final void reset()
  {
    List<String> names = new ArrayList<>();
    // Lazy fetch for a frame that gained its panel after this action was built.
    if (watchList == null && watchListFrame != null )
      watchList = watchListFrame.getWatchListPanel().getWatchList();

    for (GroupInfo g : (List<GroupInfo>) watchList.getGroups())
      names.add(g.getName());

    // The panel given at construction wins; otherwise the frame's current panel is used, both as
    // the dialog parent and for prepare.
    WatchListPanel2 p = (watchListPanel == null) ? watchListFrame.getWatchListPanel() : watchListPanel;
    SwingQsGroupDialog d = new SwingQsGroupDialog(p, names);
    d.setVisible(true);
    if (d.isCancelled()) return;
    String nm = d.getGroupName();
    // An empty name ends the action just as a cancel does, so no unnamed group is ever added.
    if (CommonUtils.isEmpty(nm)) return;
    p.prepare();
    watchList.addGroup(new GroupInfo(nm, new ArrayList<>()));
    // Called only after the group is in the list, so the directory receives the list that already
    // holds it.
    WatchListDirectory.update(watchList);
  }
}
