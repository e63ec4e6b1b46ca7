package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

/**
 * Black-Scholes values of an option ticker: the volatility implied by its price, then the Greeks
 * at that volatility, from the underlying's last price, the strike, the time to expiry and the
 * interest rate of the option's currency. No dividends are assumed.
 */
public class OptionCalculator {
  private static final double YEAR_MILLIS = 365.0 * 24 * 3600 * 1000;
  private final Ticker ticker;

  public OptionCalculator(Ticker ticker) {
    this.ticker = ticker;
  }

  public GreeksResult calculate() {
    MWInstrument opt = ticker.getInstrument();
    Ticker under = Ticker.getTicker(opt.getUnderlyingInstrument());
    double s = price(under), k = opt.getStrikePrice(), p = price(ticker);
    double t = Math.max(opt.getExpiryTime() - System.currentTimeMillis(), CommonUtils.MILLIS_PER_MINUTE) / YEAR_MILLIS;
    double r = InterestRates.getRate(opt.getCurrency() == null ? "USD" : opt.getCurrency().toString());
    boolean call = opt.getOptionType() != OptionType.PUT;
    double intrinsic = Math.max(0, call ? s - k : k - s);
    double vol = impliedVolatility(call, s, k, t, r, p);
    double sq = Math.sqrt(t), d1 = (Math.log(s / k) + (r + vol * vol / 2) * t) / (vol * sq), d2 = d1 - vol * sq;
    double disc = Math.exp(-r * t), pdf = Math.exp(-d1 * d1 / 2) / Math.sqrt(2 * Math.PI);
    double theo = bs(call, s, k, t, r, vol);
    double delta = call ? cdf(d1) : cdf(d1) - 1;
    double gamma = pdf / (s * vol * sq);
    double vega = s * pdf * sq / 100;
    double theta = (-s * pdf * vol / (2 * sq) - (call ? 1 : -1) * r * k * disc * cdf(call ? d2 : -d2)) / 365;
    double rho = (call ? 1 : -1) * k * t * disc * cdf(call ? d2 : -d2) / 100;
    return new GreeksResult(vol, delta, gamma, vega, theta, rho, theo, intrinsic, Math.max(0, p - intrinsic));
  }

  private static double price(Ticker t) {
    double last = t.getLastPrice();
    return last > 0 ? last : t.getMidpoint();
  }

  static double bs(boolean call, double s, double k, double t, double r, double vol) {
    double sq = Math.sqrt(t), d1 = (Math.log(s / k) + (r + vol * vol / 2) * t) / (vol * sq), d2 = d1 - vol * sq;
    double disc = k * Math.exp(-r * t);
    return call ? s * cdf(d1) - disc * cdf(d2) : disc * cdf(-d2) - s * cdf(-d1);
  }

  /** The volatility at which the model price meets the market price, by bisection between 0.1% and 500%. */
  static double impliedVolatility(boolean call, double s, double k, double t, double r, double price) {
    double lo = 0.001, hi = 5;
    for (int i = 0; i < 100; i++) {
      double mid = (lo + hi) / 2;
      if (bs(call, s, k, t, r, mid) > price) hi = mid;
      else lo = mid;
    }
    return (lo + hi) / 2;
  }

  /** The standard normal distribution (Abramowitz and Stegun 26.2.17, error below 7.5e-8). */
  static double cdf(double x) {
    double t = 1 / (1 + 0.2316419 * Math.abs(x));
    double y = 1 - Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI)
        * t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
    return x >= 0 ? y : 1 - y;
  }
}
