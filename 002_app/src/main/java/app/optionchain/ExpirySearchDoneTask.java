package app.optionchain;

/** After an expiration search the listeners see the new underlying. */
final class ExpirySearchDoneTask implements Runnable {
  private final OptionChainPanel2 panel;

  ExpirySearchDoneTask(OptionChainPanel2 panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    panel.fireUpdated();
  }
}
