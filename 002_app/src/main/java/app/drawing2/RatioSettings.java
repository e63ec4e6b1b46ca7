/*
 * Base for one configurable ratio setting: visibility, pinned and disabled flags, start and end
 * offsets, four tri-state display flags and an optional explicit ratio set. A null display flag
 * means the getter falls back to ChartDefaults, and resetDefaults puts those flags back to null.
 * getRatioSet tries the explicit set first, then a set cached from the ChartDefaults ratio set
 * keyed by copyValue(), then defaults.getActiveRatios(). Subclasses supply copyValue and
 * isDrawable, and copy clones the object but gives the copy its own explicit set.
 */
package app.drawing2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.EWRatioInfo;
import com.melsanex.platform.databean.EWRatioSet;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.w3c.dom.Element;

public abstract class RatioSettings implements Cloneable
{
  protected boolean visible;
  protected double startOffset = 0.4;
  protected double endOffset = 0.8;
  /**
   * A null value in any of these flags means the getter uses ChartDefaults.
   */
  protected Boolean showRange;
  protected Boolean showLabel;
  protected Boolean showLines;
  protected boolean pinned;
  protected boolean disabled;
  protected SortedSet ratioSet;
  /**
   * Filled lazily by getRatioSet. Neither setRatioSet nor resetDefaults clears it, and a clone
   * shares the same reference.
   */
  private SortedSet cachedRatioSet;
  
  /**
   * This is the last fallback in getRatioSet, so it must be set whenever no explicit or configured
   * set exists.
   */
  protected ElliottWave defaults;
  protected Boolean showSource;

  public final boolean isVisible()
  {
    return visible;
  }

  public final void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public final double getStartOffset()
  {
    return startOffset;
  }

  public final void setStartOffset(double startOffset)
  {
    this.startOffset = startOffset;
  }

  public final double getEndOffset()
  {
    return endOffset;
  }

  public final void setEndOffset(double endOffset)
  {
    this.endOffset = endOffset;
  }

  // Source Label
  public final boolean isShowSource()
  {
    // Example: while showSource is null the result follows ChartDefaults.isShowStatus(). After
    // setShowSource(false) it is false whatever the default.
    return showSource != null ? showSource : ChartDefaults.isShowStatus();
  }

  public final void setShowSource(boolean showSource)
  {
    this.showSource = showSource;
  }

  // Range Label
  public final boolean isShowRange()
  {
    return showRange != null ? showRange : ChartDefaults.isShowGuides2();
  }

  public final void setShowRange(boolean showRange)
  {
    this.showRange = showRange;
  }

  // Ratio Labels
  public final boolean isShowLabel()
  {
    return showLabel != null ? showLabel : ChartDefaults.isShowPercents();
  }

  public final void setShowLabel(boolean showLabel)
  {
    this.showLabel = showLabel;
  }

  // Ratio Lines
  public final boolean isShowLines()
  {
    return showLines != null ? showLines : ChartDefaults.isShowProjections();
  }

  public final void setShowLines(boolean showLines)
  {
    this.showLines = showLines;
  }

  public final SortedSet getRatioSet()
  {
    // An empty set counts as missing and falls through to the next source.
    if (!CommonUtils.isEmpty(ratioSet)) return ratioSet;
    if (!CommonUtils.isEmpty(cachedRatioSet)) return cachedRatioSet;
    EWRatioSet ewlist = ChartDefaults.getEWRatioSets().get(copyValue());
    if (ewlist != null)
    {
      TreeSet ts = new TreeSet();
      // Only the numeric ratio of each entry is kept. The TreeSet sorts them and merges
      // duplicates.
      for(Object ri : ewlist.getRatios()) ts.add(((EWRatioInfo)ri).getRatio());
      cachedRatioSet = ts;
      return ts;
    }
    // This fallback is not cached, so each call asks defaults again.
    return defaults.getActiveRatios();
  }

  public final void setRatioSet(SortedSet ratioSet)
  {
    this.ratioSet = ratioSet;
  }

  public final boolean isPinned()
  {
    return pinned;
  }

  public final void setPinned(boolean pinned)
  {
    this.pinned = pinned;
  }

  /** An active ratio is one that is shown; the flag is the visible flag. */
  public final boolean isActive() { return visible; }
  public final void setActive(boolean active) { this.visible = active; }

  /** A disabled ratio is left out when ratios are cycled. */
  public final boolean isDisabled() { return disabled; }
  public final void setDisabled(boolean disabled) { this.disabled = disabled; }

  /**
   * This is a third name for the visible flag, alongside isVisible and isActive.
   */
  public final boolean isShowRatio() { return visible; }

  /**
   * The setting itself names the handles of the ratio drawing built for it, so a figure whose
   * settings were replaced by copies (undo, redo) builds its ratio drawings again.
   */
  public final Object getHandleId() { return this; }
  /**
   * The type is the same key copyValue() gives, which is the key getRatioSet uses for its lookup.
   */
  public final Object getType() { return copyValue(); }

  public final void reset() { resetDefaults(); }

  public final void readXml(Element el) { readAttributes(el); }

  public abstract boolean isDrawable();
  public abstract Object copyValue();

  public void readAttributes(Element el)
  {
    this.visible = CommonUtils.parseBoolean(el.getAttribute("visible"));

    String startOffset = el.getAttribute("startOffset");
    // For every attribute after visible, a blank or missing value keeps the current field.
    if (!CommonUtils.isBlank(startOffset)) this.startOffset = CommonUtils.parseDouble(startOffset);

    String endOffset = el.getAttribute("endOffset");
    if (!CommonUtils.isBlank(endOffset)) this.endOffset = CommonUtils.parseDouble(endOffset);

    String pinned = el.getAttribute("pinned");
    if (!CommonUtils.isBlank(pinned)) this.pinned = CommonUtils.parseBoolean(pinned);

    String disabled = el.getAttribute("disabled");
    if (!CommonUtils.isBlank(disabled)) this.disabled = CommonUtils.parseBoolean(disabled);

    String lines =el.getAttribute("lines");
    // Going through the setters turns a present attribute into an explicit override. An absent one
    // leaves the flag null, so it still follows ChartDefaults.
    if (!CommonUtils.isBlank(lines)) setShowLines(CommonUtils.parseBoolean(lines));

    String label  =el.getAttribute("label");
    if (!CommonUtils.isBlank(label)) setShowLabel(CommonUtils.parseBoolean(label));

    String range =el.getAttribute("range");
    if (!CommonUtils.isBlank(range)) setShowRange(CommonUtils.parseBoolean(range));

    String src =el.getAttribute("source");
    if (!CommonUtils.isBlank(src)) setShowSource(CommonUtils.parseBoolean(src));

    String ratios = el.getAttribute("ratios");
    if (!CommonUtils.isBlank(ratios))
    {
      // Ratios are separated by colons: "0.5:1:0.5" yields the sorted set {0.5, 1.0}.
      List<String> rList = CommonUtils.split(ratios, ':');
      SortedSet rset = new TreeSet();
      for(String str : rList) rset.add(CommonUtils.parseDouble(str));
      this.ratioSet = (TreeSet)rset;
    }
  }

  /**
   * Leaves visible, pinned, disabled, showSource and the cached ratio set untouched.
   */
  public void resetDefaults()
  {
    startOffset = 0.4;
    endOffset = 0.8;
    showRange = null;
    showLabel = null;
    showLines = null;
    ratioSet = null;
  }

  public RatioSettings copy()
  {
    try
    {
      RatioSettings copy = (RatioSettings)super.clone();
      // Only the explicit ratio set is duplicated. Other references, including defaults and the
      // cache, are shared with the original.
      if (ratioSet != null) copy.ratioSet = new TreeSet(ratioSet);
      return copy;
    }
    catch(Exception ex)
    {
      // On failure the trace is printed and null is returned.
      ex.printStackTrace();
    }
    return null;
  }

  @Override
  public Object clone()
  {
    return copy();
  }
}
