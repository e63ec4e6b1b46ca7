/*
 * Dockable that hosts an app.optionchain.OptionChainPanel and adds toolbar actions that recenter
 * the chain and open its preferences dialog. Listeners on the panel's instrument and instrument id
 * properties rebuild the title whenever either one changes. refresh disposes the hosted panel
 * before the base class refresh runs.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.MWInstrument;

import app.optionchain.OptionChainPreferencesDialog2;

/** Dockable that hosts an option chain view. */
public final class OptionChainPanel extends ConsoleDockable {
  /**
   * The no-argument form creates a new, empty app panel.
   */
  public OptionChainPanel() { this(new app.optionchain.OptionChainPanel()); }
  public OptionChainPanel(app.optionchain.OptionChainPanel panel) {
    super("LBL_OPTION_CHAIN_CHOOSE", panel);
    setTag("optionChainFactory");
    setIcon(Icon.OPTION_CHAIN);
    // Each lambda captures the panel passed in, so the actions keep acting on that panel even if
    // the node is later changed.
    addAction("CENTER_OPTION_CHAIN", Icon.CENTER, e -> panel.recenterChain());
    addAction("OPTION_CHAIN_PREFERENCES", Icon.PREFERENCES, e -> new OptionChainPreferencesDialog2(panel).showAndWait());
    // Both properties feed the title, so a change to either one rebuilds it.
    panel.instrumentProperty().addListener((value, oldValue, newValue) -> refreshTitle());
    panel.instrumentIdProperty().addListener((value, oldValue, newValue) -> refreshTitle());   
  }
  
  @Override
  public final void refresh() {
    app.optionchain.OptionChainPanel panel = getNode();
    // The hosted panel is disposed before the base refresh runs, and a null node is skipped.
    if (panel != null) panel.dispose();
    super.refresh();
  }
  
  /** Refresh the title of this dockable based on the current state of the chain. */
  private void refreshTitle() {
    app.optionchain.OptionChainPanel panel = getNode();
    // With no panel or no instrument, the title falls back to the choose-chain message.
    if (panel == null || panel.getInstrument() == null) setTitle(getMessage("LBL_OPTION_CHAIN_CHOOSE"));
    else {
      MWInstrument ins = panel.getInstrument();
      String title = ins.getSymbolDisplay();
      long time = panel.getInstrumentId();
      // A positive instrument id is treated as a time and formatted in the panel service's time
      // zone, so a value of 0 adds only the symbol.
      if (time > 0L) title += " " + ComponentFactory.format(time, panel.getService().getTimeZone());
      setTitle(title);
    }
  }
  
  @Override
  public final app.optionchain.OptionChainPanel getNode() {
    return (app.optionchain.OptionChainPanel) super.getNode();
  }
}
