/*
 * Applies an exchange, underlying name, optional instrument type and optional expiry key to an
 * OptionChainPanel2 as one queued task: it sets the combos and symbol field, enables the inputs,
 * rebuilds the chain and, when an expiry matches, loads it. updatingExpiries stays true
 * throughout, and the finally block clears it and fires one last update even if a step throws.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Exchange;

import task.AbstractTask;

final class ApplyInstrumentTask extends AbstractTask
{
  private OptionChainPanel2 form;
  private String exchangeName, displayName, instrumentType, keyValue;
  
  ApplyInstrumentTask(OptionChainPanel2 form, String exchangeName, String displayName, String instrumentType, String keyValue)
  {
    this.form = form;
    this.exchangeName = exchangeName;
    this.displayName = displayName;
    this.instrumentType = instrumentType;
    this.keyValue = keyValue;
  }
  
  @Override
  public final void execute()
  {
    form.updatingExpiries = true;
    try
    {
      form.exchangeCombo.setSelectedItem(Exchange.get(exchangeName));
      form.underlyingCombo.setSelectedItem(displayName);
      form.symbolField.setText(displayName);
      // A type name that is not an Enums.InstrumentType constant makes valueOf throw; the
      // exception is printed and the task goes on.
      if (!CommonUtils.isNullOrEmpty(instrumentType)) 
      {
        try { form.instrumentTypeCombo.setSelectedItem(Enums.InstrumentType.valueOf(instrumentType)); }
        catch (Exception e) { e.printStackTrace(); }
      }
      form.enableInputs();
      form.fireUpdated();
      form.rebuildChain();
      if (!CommonUtils.isNullOrEmpty(keyValue))
      {
        long check = CommonUtils.parseLong(keyValue);
        boolean checked = false;
        form.updatingExpiries = true;
        // Selects the first NameValue expiry whose value parses to the same long as keyValue;
        // loadChain runs only if one matched.
        for(int x=0; x < form.expiryCombo.getItemCount(); x++)
        {
          Object obj;
          if ((obj = form.expiryCombo.getItemAt(x)) instanceof com.melsanex.common.NameValue)
          {
            com.melsanex.common.NameValue nv = (com.melsanex.common.NameValue)obj;
            long val = CommonUtils.parseLong(nv.getValue());
            if (val == check)
            {
              checked = true;
              form.expiryCombo.setSelectedItem(obj);
              break;
            }
          }
        }
        if (checked) form.loadChain();
      }
    }
    finally
    {
      form.updatingExpiries = false;
      form.fireUpdated();
    }
  }
}
