package com.melsanex.platform.common;

/**
 * An option's values from OptionCalculator: implied volatility, the Greeks (vega and rho per one
 * point of volatility or rate, theta per day), its model price, intrinsic and time value.
 */
public class GreeksResult {
  private final double impliedVolatility, delta, gamma, vega, theta, rho, theoreticalPrice, intrinsicValue, timeValue;

  public GreeksResult(double impliedVolatility, double delta, double gamma, double vega, double theta, double rho,
      double theoreticalPrice, double intrinsicValue, double timeValue) {
    this.impliedVolatility = impliedVolatility;
    this.delta = delta;
    this.gamma = gamma;
    this.vega = vega;
    this.theta = theta;
    this.rho = rho;
    this.theoreticalPrice = theoreticalPrice;
    this.intrinsicValue = intrinsicValue;
    this.timeValue = timeValue;
  }

  public double getImpliedVolatility() { return impliedVolatility; }
  public double getDelta() { return delta; }
  public double getGamma() { return gamma; }
  public double getVega() { return vega; }
  public double getTheta() { return theta; }
  public double getRho() { return rho; }
  public double getTheoreticalPrice() { return theoreticalPrice; }
  public double getIntrinsicValue() { return intrinsicValue; }
  public double getTimeValue() { return timeValue; }
}
