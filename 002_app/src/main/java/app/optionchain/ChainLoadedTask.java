package app.optionchain;

/** After a chain load the table scrolls to the strikes around the underlying price. */
final class ChainLoadedTask implements Runnable {
  private final OptionChainPanel2 panel;

  ChainLoadedTask(OptionChainPanel2 panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    panel.centerTable();
    panel.fireUpdated();
  }
}
