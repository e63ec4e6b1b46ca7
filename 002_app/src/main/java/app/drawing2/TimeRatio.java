/*
 * Holds the settings of one time ratio of an ElliottWave: which ratio it is, its height and
 * vertical offsets, and an optional time flag. While the flag is unset, it falls back to the
 * chart-wide markup default. Range, source, label and line options are inherited and exposed again
 * under ratio-specific names. resetDefaults derives the height from the time flag, toXml writes
 * only non-default values, and readAttributes overlays the attributes present, so unset values
 * keep following chart defaults after a reload.
 */
package app.drawing2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Wave;

import org.w3c.dom.Element;

public final class TimeRatio extends RatioSettings {
  private com.melsanex.platform.common.Enums.TimeRatio timeRatio;
  private int height = 20;
  private int yOffset = 0;
  private int ySrcOffset = 0;
  /**
   * Null means unset: getTime then reports ChartDefaults.isShowMarkup(), and toXml leaves the time
   * attribute out.
   */
  private Boolean time;

  public TimeRatio(final com.melsanex.platform.common.Enums.TimeRatio ratio, final ElliottWave wave) {
    this.timeRatio = ratio;
    // The wave is kept as defaults, and isDrawable reads its wave kind from it.
    this.defaults = wave;
    visible = true;
    // resetDefaults clears time and recomputes height, so a new instance starts at height 20, or
    // 40 when the chart shows markup.
    resetDefaults();
  }

  public final com.melsanex.platform.common.Enums.TimeRatio getTimeRatio() {
    return this.timeRatio;
  }

  public final int getHeight() {
    return this.height;
  }

  public final void setHeight(int height) {
    this.height = height;
  }

  public final int getYOffset() {
    return this.yOffset;
  }

  public final void setYOffset(int yOffset) {
    this.yOffset = yOffset;
  }

  public final int getYSrcOffset() {
    return this.ySrcOffset;
  }

  public final void setYSrcOffset(int ySrcOffset) {
    this.ySrcOffset = ySrcOffset;
  }

  public final boolean getTime() {
    return (time != null ? time : ChartDefaults.isShowMarkup());
  }

  public final void setTime(boolean time) {
    this.time = time;
  }


  /** The range of the drawn ratios, as fractions of the base span. */
  public final double getLowerRatio() { return getStartOffset(); }

  public final void setLowerRatio(double ratio) { setStartOffset(ratio); }

  public final double getUpperRatio() { return getEndOffset(); }

  public final void setUpperRatio(double ratio) { setEndOffset(ratio); }

  /** The base span (source) with its labels and arrows is shown. */
  public final boolean isLabelVisible() { return isShowSource(); }

  public final boolean isTimeVisible() { return isShowSource(); }

  public final void setTimeVisible(boolean visible) { setShowSource(visible); }

  public final boolean isShowStartLabel() { return isShowLabel(); }

  public final boolean isShowGuides() { return isShowLines(); }

  public final java.util.SortedSet getRatios() { return getRatioSet(); }
  @Override
  public final boolean isDrawable() {
    // The C-against-A/B ratios are drawable for any wave kind except a triangle, and the listed
    // numbered-wave ratios are always drawable. Every other ratio is not drawable.
    if (CommonUtils.isOneOf(timeRatio, com.melsanex.platform.common.Enums.TimeRatio.C_VS_A_FLAT, com.melsanex.platform.common.Enums.TimeRatio.C_VS_B_FLAT, com.melsanex.platform.common.Enums.TimeRatio.C_VS_A_ZIG_ZAG, com.melsanex.platform.common.Enums.TimeRatio.C_VS_B_ZIG_ZAG, com.melsanex.platform.common.Enums.TimeRatio.C_VS_A_B))
      return defaults.getWave() != Wave.TRIANGLE;
    if (CommonUtils.isOneOf(timeRatio, com.melsanex.platform.common.Enums.TimeRatio.THREE_VS_1, com.melsanex.platform.common.Enums.TimeRatio.THREE_VS_1_2, com.melsanex.platform.common.Enums.TimeRatio.FOUR_VS_2, com.melsanex.platform.common.Enums.TimeRatio.FOUR_VS_3, com.melsanex.platform.common.Enums.TimeRatio.FIVE_VS_1, com.melsanex.platform.common.Enums.TimeRatio.FIVE_VS_3, com.melsanex.platform.common.Enums.TimeRatio.FIVE_VS_ALL)) return true;
    else return false;
  }

  public final String toXml() {
    // Each attribute is written only when it differs from its default (height 20, or 40 when the
    // chart default shows markup, offsets 0,
    // startOffset 0.4, endOffset 0.8) or is non-null, so unset flags keep following chart defaults
    // after a reload.
    return "<time_ratio type=\"" + timeRatio.name() + "\" visible=\"" + visible + "\" " + (height != (ChartDefaults.isShowMarkup() ? 40 : 20) ? "height=\"" + height + "\" " : "") + (yOffset != 0 ? "yOffset=\"" + yOffset + "\" " : "") + (ySrcOffset != 0 ? "ySrcOffset=\"" + ySrcOffset + "\" " : "") + ((startOffset != 0.4D ? ("startOffset=\"" + startOffset + "\" ") : "") + ((endOffset != 0.8D ? ("endOffset=\"" + endOffset + "\" ") : "") + (!CommonUtils.isNullOrEmpty(ratioSet) ? ("ratios=\"" + CommonUtils.join(ratioSet, ":") + "\" ") : "") + (pinned ? "pinned=\"true\" " : "") + (time != null ? "time=\"" + time + "\" " : "") + (showLines != null ? "lines=\"" + showLines + "\" " : "") + (showLabel != null ? "label=\"" + showLabel + "\" " : "") + (showSource != null ? "source=\"" + showSource + "\" " : "") + (showRange != null ? "range=\"" + showRange + "\"" : ""))) + "/>";
  }

  @Override
  public final void readAttributes(final Element tag) {
    super.readAttributes(tag);
    // Each attribute is applied only when present and non-empty, so a missing one keeps its
    // earlier value, such as the one from resetDefaults.
    if (!CommonUtils.isEmpty(tag.getAttribute("height")))
      height = CommonUtils.toInt(tag.getAttribute("height"));
    if (!CommonUtils.isEmpty(tag.getAttribute("yOffset")))
      yOffset = CommonUtils.toInt(tag.getAttribute("yOffset"));
    if (!CommonUtils.isEmpty(tag.getAttribute("ySrcOffset")))
      ySrcOffset = CommonUtils.toInt(tag.getAttribute("ySrcOffset"));
    if (!CommonUtils.isEmpty(tag.getAttribute("time")))
      setTime(CommonUtils.toBoolean(tag.getAttribute("time")));
  }

  @Override
  public final void resetDefaults() {
    super.resetDefaults();
    height = 20;
    // time is cleared before getTime is asked, so the height follows the chart default. With
    // markup shown it becomes 20 + 20 = 40; otherwise it stays 20, which is the same default toXml
    // compares against.
    time = null;
    if (getTime()) height = (height + 20);
  }

  public final TimeRatio copyTimeRatio() {
    // Copying relies on the inherited copy. Any exception is printed and null is returned, so
    // callers of copy and clone can receive null.
    try {
      return (TimeRatio) super.copy();
    }
    catch (final Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public final TimeRatio copy() {
    return copyTimeRatio();
  }

  @Override
  public final Object copyValue() {
    // Returns the ratio enum itself rather than the settings object.
    return timeRatio;
  }

  @Override
  public final Object clone() {
    return copyTimeRatio();
  }
}
