/*
 * Opens a new strategy optimizer frame centred on the owner's window, only for users with the
 * backtest entitlement. Each invocation creates a separate frame.
 */
package app.actions;

import app.action.ChartActions;
import actions.BaseAction;
import app.layout.UiUtil;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.ui.strategy_analysis.StrategyOptimizerFrame;

public final class StrategyOptimizerAction extends BaseAction {

  public StrategyOptimizerAction(Object owner) {
    super(owner, ChartActions.NEW_STRATEGY_OPTIMIZER);
  }

  @Override
  public final void reset() {
    if (!Entitlements.hasBacktest()) return;
    StrategyOptimizerFrame sof = new StrategyOptimizerFrame(new MFrameInfo(Enums.FrameType.STRATEGY_OPTIMIZER));
    UiUtil.centerOnWindow(getWindow2(), sof);
    sof.setVisible(true);
  }

}
