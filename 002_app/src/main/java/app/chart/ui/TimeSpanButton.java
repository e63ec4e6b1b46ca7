package app.chart.ui;

import app.action.ChartActions;
import app.api.ImageCache;
import app.layout.UiUtil;
import app.ui.ChartWindow;
import actions.UiAction;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.CommonAction;

import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

/**
 * Toggle button that drops down the time spans a chart can show (today, one week, one year...).
 * Picking one runs the owner window's action for it.
 */
public final class TimeSpanButton extends JToggleButton {
  private static final CommonAction[] SPANS = { ChartActions.TIME_SPAN_TODAY, ChartActions.TIME_SPAN_ONE_DAY,
      ChartActions.TIME_SPAN_TWO_DAY, ChartActions.TIME_SPAN_THIS_WEEK, ChartActions.TIME_SPAN_ONE_WEEK,
      ChartActions.TIME_SPAN_TWO_WEEKS, ChartActions.TIME_SPAN_THIS_MONTH, ChartActions.TIME_SPAN_ONE_MONTH,
      ChartActions.TIME_SPAN_TWO_MONTH, ChartActions.TIME_SPAN_THREE_MONTH, ChartActions.TIME_SPAN_SIX_MONTH,
      ChartActions.TIME_SPAN_THIS_YEAR, ChartActions.TIME_SPAN_ONE_YEAR, ChartActions.TIME_SPAN_TWO_YEAR,
      ChartActions.TIME_SPAN_FIVE_YEAR, ChartActions.TIME_SPAN_TEN_YEAR, ChartActions.TIME_SPAN_FIFTEEN_YEAR,
      ChartActions.TIME_SPAN_TWENTY_YEAR };

  ChartWindow chartOwner;
  JPopupMenu timeSpanMenu;

  public TimeSpanButton(ChartWindow window) {
    super(ImageCache.loadIcon("images/icons/action/time_span.png"));
    chartOwner = window;
    setSelected(false);
    setHideActionText(true);
    setToolTipText(CommonAction.localize("TIME_SPAN"));
    if (CommonUtils.isMac()) putClientProperty("JButton.buttonType", "textured");
    // Never takes focus, so a click leaves keyboard focus where it was.
    setFocusPainted(false);
    setRequestFocusEnabled(false);
    setFocusable(false);

    timeSpanMenu = UiUtil.createPopupMenu();
    // Spans the window has no action for are left out.
    for (CommonAction span : SPANS) {
      UiAction action = window == null ? null : window.lookup(span);
      if (action != null) timeSpanMenu.add(UiUtil.createMenuItem(action));
    }
    timeSpanMenu.addPopupMenuListener(new DropdownPopupListener(this));
    addActionListener(new PopupPositioner(this));
  }
}
