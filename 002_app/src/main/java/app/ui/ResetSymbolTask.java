/*
 * Runnable that calls owner.setInstrument with the owner's own current instrument; queued after
 * search errors.
 */
package app.ui;

final class ResetSymbolTask implements Runnable
{
  private QuickSearchBox owner;

  ResetSymbolTask(QuickSearchBox qsb)
  {
    owner = qsb;
  }

  @Override
  public final void run()
  {
    owner.setInstrument(owner.instrument);
  }
}
