/*
 * Keeps a count, a sum and a sum of squares, so the population standard deviation can be computed
 * at any time without storing the values.
 */
package crypto;

/**
 *
 * Class to keep a running standard deviation/variance
 *
 */
public final class RunningStats {

  private int count;
  private double sum;
  private double sumOfSquares;

  public final void add(double x) {
    count++;
    sum += x;
    sumOfSquares += x*x;
  }

  public final double stdDev() {
    if (count == 0) {
      return 0.0;
    }
    double mean = sum / count;
    double variance = sumOfSquares / count - mean * mean;
    // Variance is the mean of the squares minus the squared mean. For example, 2 and 4 give 10 − 9
    // = 1. Clamping at zero absorbs tiny negative results caused by rounding.
    return Math.sqrt(Math.max(0.0, variance));
  }
}
