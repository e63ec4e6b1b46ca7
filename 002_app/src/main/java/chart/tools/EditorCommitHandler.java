/*
 * Receives the instrument chosen in the inline search box, applies it to the graph's current range
 * selection and then closes the box.
 */
package chart.tools;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;

import app.ui.InstrumentAcceptor;

final class EditorCommitHandler implements InstrumentAcceptor
{
  private InlineComboEditor owner;
  
  EditorCommitHandler(InlineComboEditor owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void accept(MWInstrument instrument)
  {
    try {
      ComponentFactory.applyToRange(owner.host.getRangeSelection(), instrument);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    // Runs even when applying fails, since the exception is caught above.
    owner.dismiss();
  }
}
