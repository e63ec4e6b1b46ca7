/*
 * Opens the watermark insets dialog for the owning chart window, and keeps the action enabled only
 * while ChartDefaults.isTickerAnimated is true, rechecking it at construction, after the dialog
 * call returns and on every refresh.
 */
package app.ui.action;

import actions.BaseAction;
import app.action.ChartActions;
import app.analysis.ui.WatermarkInsetsDialog;
import app.ui.ChartWindow;
import com.melsanex.platform.common.ChartDefaults;

@SuppressWarnings("serial")
public final class ShowHkDialogAction extends BaseAction {
  
  public ShowHkDialogAction(ChartWindow owner) {
    super(owner, ChartActions.WATERMARK_INSETS);
    setEnabled(ChartDefaults.isTickerAnimated());
  }

  @Override
  public final void reset() {
    ChartWindow owner = (ChartWindow)getContainer();
    WatermarkInsetsDialog dialog = new WatermarkInsetsDialog(owner);
    dialog.setVisible(true);
    setEnabled(ChartDefaults.isTickerAnimated());
  }
  
  @Override
  public final void refresh() {
    setEnabled(ChartDefaults.isTickerAnimated());
  }
  
}
