/*
 * Computes option greeks and prices for one ticker and copies into the ticker only the values it
 * reports it cannot supply itself. The ticker's calculator is created on first run and kept on the
 * ticker for later runs. Whether the calculation succeeds or fails, the run ends by stamping the
 * ticker's last calculation time and clearing its in-progress flag.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.GreeksResult;
import com.melsanex.platform.common.OptionCalculator;
import task.AbstractTask;

// Fills in the option values that the ticker's data source does not supply
final class OptionGreeksTask
  extends AbstractTask
{
  private Ticker ticker;

  OptionGreeksTask(Ticker ticker)
  {
    this.ticker = ticker;
  }

  @Override
  public final void execute()
  {
    try
    {
      if (this.ticker.calculator == null) {
        this.ticker.calculator = new OptionCalculator(this.ticker);
      }
      GreeksResult result = this.ticker.calculator.calculate();

      // A name for which supports returns true is left untouched, so values from the source are
      // never replaced by computed ones.
      if (!this.ticker.supports("impliedVolatility")) this.ticker.setImpliedVolatility((float)result.getImpliedVolatility());
      if (!this.ticker.supports("delta")) this.ticker.setDelta((float)result.getDelta());
      if (!this.ticker.supports("gamma")) this.ticker.setGamma((float)result.getGamma());
      if (!this.ticker.supports("rho")) this.ticker.setRho((float)result.getRho());
      if (!this.ticker.supports("theta")) this.ticker.setTheta((float)result.getTheta());
      if (!this.ticker.supports("vega")) this.ticker.setVega((float)result.getVega());
      if (!this.ticker.supports("theoreticalPrice")) this.ticker.setTheoreticalPrice((float)result.getTheoreticalPrice());
      if (!this.ticker.supports("intrinsicValue")) this.ticker.setIntrinsicValue((float)result.getIntrinsicValue());
      if (!this.ticker.supports("timeValue")) this.ticker.setTimeValue((float)result.getTimeValue());
    } catch (Exception e) {
      e.printStackTrace();
      CommonUtils.LOGGER.warning(e.getMessage() + " " + this + " " + CommonUtils.formatExpiry(this.ticker.instrument.getExpiryTime()));
      return;
    } finally {
      // Runs even after the return in the catch, so a failed calculation still records its time
      // and releases the in-progress flag.
      this.ticker.lastCalculated = System.currentTimeMillis();
      this.ticker.calcInProgress = false;
    }
  }
}
