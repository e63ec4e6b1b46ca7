package app.chart2;

/**
 * Class used to store info about the vertical axis.
 */
public final class AxisInfo {

  public int decimalPlaces;
  public double interval;
  public double minorInterval;

  /**
   * The axis argument is ignored, and the fields stay zero until assigned directly.
   */
  public AxisInfo(AbstractVerticalAxis axis) {}

  @Override
  public String toString() {
    return "AxisInfo() interval: " + interval + " minorInterval: "
        + minorInterval + " decimalPlaces: " + decimalPlaces;
  }
}
