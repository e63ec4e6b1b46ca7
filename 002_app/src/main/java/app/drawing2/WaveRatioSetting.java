/*
 * Holds the display options of one wave ratio on top of RatioSettings, tied to the ElliottWave
 * that supplies fallbacks. The fields width, rangeLineRight and showRatioPrice use null to mean
 * "not set"; labelOffset uses 0. The constructor stores the ratio and wave, marks the setting
 * visible, then calls resetDefaults. toXml writes an attribute only when its value differs from
 * the default, and readAttributes reads back the four attributes added here after the inherited
 * ones.
 */
package app.drawing2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import org.w3c.dom.Element;

/**
 * Wave-ratio setting for one Elliott wave. Its XML leaves out any value still at its default, so
 * defaults must match in toXml and resetDefaults.
 */
public final class WaveRatioSetting extends RatioSettings
{
  private Enums.WaveRatio waveRatio;
  private Float width;
  /**
   * While this is null, isRangeLineRight returns the wave's isRangeRight(); once set, it overrides
   * the wave.
   */
  private Boolean rangeLineRight;
  private Boolean showRatioPrice;
  private int labelOffset = 0;

  public WaveRatioSetting(Enums.WaveRatio ratio, ElliottWave wave)
  {
    this.waveRatio = ratio;
    this.defaults = wave;
    visible = true;
    // Called last, so the fields added here start at null or 0.
    resetDefaults();
  }

  /**
   * These four getters all return the same field.
   */
  public final Enums.WaveRatio getRatio() { return waveRatio; }
  public final Enums.WaveRatio getWaveRatio() { return waveRatio; }
  public final Enums.WaveRatio getRatioType() { return waveRatio; }
  public final Enums.WaveRatio getComponent() { return waveRatio; }

  /** Line width of the ratio lines; null follows the wave's line width. */
  public final Float getWidth() { return width; }
  public final void setWidth(Float width) { this.width = width; }

  /** A null range-line value follows the wave's setting until it is set; the price shows only once set. */
  public final boolean isRangeLineRight() { return rangeLineRight != null ? rangeLineRight : defaults.isRangeRight(); }
  /**
   * A set value stays in place even when it equals the wave's, and toXml then writes it as
   * rangeRight.
   */
  public final void setRangeLineRight(boolean b) { rangeLineRight = b; }

  /**
   * A null value counts as false.
   */
  public final boolean isShowRatioPrice() { return showRatioPrice != null && showRatioPrice; }
  public final void setShowRatioPrice(boolean b) { showRatioPrice = b; }
  public final boolean isShowPrice() { return isShowRatioPrice(); }

  /** Pixels the ratio labels are moved away from their lines. */
  public final int getLabelGap() { return labelOffset; }
  /**
   * Any non-zero offset, positive or negative, counts as offset.
   */
  public final boolean isOffsetLabel() { return labelOffset != 0; }
  public final void setLabelOffset(int offset) { labelOffset = offset; }

  @Override
  public final boolean isDrawable() { return true; }

  @Override
  public final Object copyValue() { return waveRatio; }

  @Override
  public final WaveRatioSetting copy() { return (WaveRatioSetting) super.copy(); }

  public final String toXml() {
    // startOffset and endOffset are compared exactly with 0.4 and 0.8, so only those exact doubles
    // are left out; for example, 0.5 writes startOffset="0.5". The ratios are joined with ":" and
    // booleans are written only when true or non-null.
    return "<ratio type=\"" + waveRatio.name() + "\" visible=\"" + visible + "\" "
      + (startOffset != 0.4D ? "startOffset=\"" + startOffset + "\" " : "") + (endOffset != 0.8D ? "endOffset=\"" + endOffset + "\" " : "")
      + (!CommonUtils.isNullOrEmpty(ratioSet) ? "ratios=\"" + CommonUtils.join(ratioSet, ":") + "\" " : "")
      + (pinned ? "pinned=\"true\" " : "") + (disabled ? "disabled=\"true\" " : "") + (width != null ? "width=\"" + width + "\" " : "")
      + (rangeLineRight != null ? "rangeRight=\"" + rangeLineRight + "\" " : "") + (showRatioPrice != null ? "price=\"" + showRatioPrice + "\" " : "")
      + (labelOffset != 0 ? "labelOffset=\"" + labelOffset + "\" " : "")
      + (showLines != null ? "lines=\"" + showLines + "\" " : "") + (showLabel != null ? "label=\"" + showLabel + "\" " : "")
      + (showSource != null ? "source=\"" + showSource + "\" " : "") + (showRange != null ? "range=\"" + showRange + "\"" : "") + "/>";
  }

  @Override
  public final void readAttributes(final Element tag) {
    super.readAttributes(tag);
    String s;
    // A missing attribute leaves the field as it was, which after construction is null or 0.
    if (!CommonUtils.isEmpty(s = tag.getAttribute("width"))) width = CommonUtils.parseFloat(s);
    if (!CommonUtils.isEmpty(s = tag.getAttribute("rangeRight"))) rangeLineRight = CommonUtils.toBoolean(s);
    if (!CommonUtils.isEmpty(s = tag.getAttribute("price"))) showRatioPrice = CommonUtils.toBoolean(s);
    if (!CommonUtils.isEmpty(s = tag.getAttribute("labelOffset"))) labelOffset = CommonUtils.toInt(s);
  }

  @Override
  public final void resetDefaults() {
    super.resetDefaults();
    // These values are the ones toXml treats as unset, so a reset setting writes none of these
    // attributes.
    width = null;
    rangeLineRight = null;
    showRatioPrice = null;
    labelOffset = 0;
  }
}
