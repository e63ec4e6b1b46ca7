package tickeractions;

import actions.ActionDescriptor;
import app.action.ChartActions;

/** Descriptors of the per-ticker actions a buy/sell box looks up in its window's action map. */
public final class ActionDescriptors {
  /** Edits the ticker's instrument settings (OpenInstrumentSettingsAction). */
  public static final ActionDescriptor INSTRUMENT_ACTION = ChartActions.EDIT_TICKER;
  /** Edits the order presets of the ticker's instrument (OpenTickerInfoAction); trading only. */
  public static final ActionDescriptor TRADING_ACTION = ChartActions.EDIT_ORDER_PRESETS;

  private ActionDescriptors() {}
}
