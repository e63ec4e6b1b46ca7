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

  OptionGreeksTask(Ticker paramTicker)
  {
    this.ticker = paramTicker;
  }

  @Override
  public final void execute()
  {
    try
    {
      // The calculator is created on the first run for this ticker and reused on later runs.
      if (this.ticker.calculator == null) {
        this.ticker.calculator = new OptionCalculator(this.ticker);
      }
      GreeksResult localGreeksResult = this.ticker.calculator.calculate();

      // Only values the ticker's own source does not supply are set here, narrowed from double to
      // float.
      if (!this.ticker.supports("impliedVolatility")) this.ticker.setImpliedVolatility((float)localGreeksResult.getImpliedVolatility());
      if (!this.ticker.supports("delta")) this.ticker.setDelta((float)localGreeksResult.getDelta());
      if (!this.ticker.supports("gamma")) this.ticker.setGamma((float)localGreeksResult.getGamma());
      if (!this.ticker.supports("rho")) this.ticker.setRho((float)localGreeksResult.getRho());
      if (!this.ticker.supports("theta")) this.ticker.setTheta((float)localGreeksResult.getTheta());
      if (!this.ticker.supports("vega")) this.ticker.setVega((float)localGreeksResult.getVega());
      if (!this.ticker.supports("theoreticalPrice")) this.ticker.setTheoreticalPrice((float)localGreeksResult.getTheoreticalPrice());
      if (!this.ticker.supports("intrinsicValue")) this.ticker.setIntrinsicValue((float)localGreeksResult.getIntrinsicValue());
      if (!this.ticker.supports("timeValue")) this.ticker.setTimeValue((float)localGreeksResult.getTimeValue());
    } catch (Exception localException) {
      // If anything fails, the values not yet set keep their earlier contents. The log line adds
      // this task and the instrument expiry.
      localException.printStackTrace();
      CommonUtils.LOGGER.warning(localException.getMessage() + " " + this + " " + CommonUtils.formatExpiry(this.ticker.instrument.getExpiryTime()));
      return;
    } finally {
      // Runs on both success and failure, so lastCalculated is always stamped and calcInProgress
      // never stays true after this task.
      this.ticker.lastCalculated = System.currentTimeMillis();
      this.ticker.calcInProgress = false;
    }
  }
}
