/*
 * Rebuilds the owner's symbol list, then sets the given instrument on it; SubmitSearchTask queues
 * it through invokeLater.
 */
package app.ui;

import com.melsanex.platform.databean.MWInstrument;

final class ShowInstrumentTask implements Runnable
{
  private QuickSearchBox owner;
  private MWInstrument instrument;

  ShowInstrumentTask(QuickSearchBox qsb, MWInstrument inst)
  {
    owner = qsb;
    instrument = inst;
  }

  @Override
  public final void run()
  {
    owner.refreshSymbols();
    owner.setInstrument(instrument);
  }
}
