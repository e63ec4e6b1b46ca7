/*
 * Models one labelled point of an Elliott wave figure. It holds an anchor at the chart position
 * for its wave type, a circled degree label, an optional text label with price, move size, bar
 * count and ratio, a warning or error icon with a hover tooltip, and the combined screen extent of
 * all of these. The owning figure drives it: computeNeighbors gets the other points and finds lead
 * and origin points of higher and lower degree, then layoutLabels or updateLabels restyles the
 * labels, settles visibility and places everything, and paint and paintTooltip draw the result.
 * updateLayout fills the layout state (offsetDirection, bounds, image, labelBounds), which paint,
 * hitTest, updateHover and the extent getters read. Label and message changes set dirty, and only
 * layoutLabels clears it.
 */
package app.wave;

import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart.ChartSettings;

import draw.label.AnchorPoint;

import app.api.TextBox;

import app.io.TextStyle;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WavePoint
{
  /**
   * The anchor starts at the point the figure data holds for this wave type's coordinate, so that
   * point must already exist in the data.
   */
  public WavePoint(ElliottWaveFigure fig, Enums.WaveType type)
  {
    this.waveData = fig;
    this.type = type;
    coordinate = new AnchorPoint(fig, fig.getData().getPoint(type.coordinate));
    coordinate.setVisible(true);
    textLabel = new TextBox("", ChartDefaults.getPanelFont(), null, true);
    textLabel.setAlignment(Text.Align.HCENTER);
    textLabel.setBorderVisible(false);
  }

  /**
   * Releases the three text boxes and drops every reference, including the owning figure. After
   * this, most methods throw NullPointerException because they dereference waveData or coordinate.
   * paint, isShowLabels and isLeadPoint check for null and return early or false.
   */
  public final void dispose()
  {
    if (degreeLabel != null) degreeLabel.release();
    if (textLabel != null) textLabel.release();
    if (tooltip != null) tooltip.release();
    this.labelBounds = null;
    this.errorTexts = null;
    this.image = null;
    this.bounds = null;
    this.tooltip = null;
    this.degreeLabel = null;
    this.textLabel = null;
    this.coordinate = null;
    this.warningTexts = null;
    this.errorTexts = null;
    this.waveData = null;
  }

  /**
   * Returns false once disposed. Otherwise the figure data decides whether the text label is built
   * and painted.
   */
  private boolean isShowLabels()
  {
    if (this.waveData == null) return false;
    return this.waveData.getData().isShowLabels();
  }

  public final Object getWaveId()
  {
    return this.waveData.getID();
  }

  /**
   * Returns the parent id from the figure data, not the data object itself.
   */
  public final Object getData()
  {
    return this.waveData.getData().getParentId();
  }

  public final ElliottWaveFigure getWave()
  {
    return this.waveData;
  }

  public final Enums.Wave getWaveKind()
  {
    return this.waveData.getData().getWave();
  }

  public final boolean isAfterLastBar()
  {
    // The bar index is a time: strictly after the end of the last candle.
    return (getBarIndex() > this.waveData.getGraph2().getLastCandleEnd());
  }

  /**
   * Only toggles bold on the degree label. showLabel is left unchanged, so whether the label is
   * painted does not change.
   */
  public final void setDegreeVisible(boolean b)
  {
    this.degreeLabel.setBold(b);
  }

  /**
   * White on a dark chart theme, black otherwise, and the text style default once disposed. Here
   * it is only used for the text label's border colour.
   */
  private Color getTextColor()
  {
    if (this.waveData == null) return TextStyle.defaultTextColor;
    if (this.waveData.getChartTheme().isDark()) return Color.WHITE;
    return Color.BLACK;
  }

  /**
   * Restyles both labels, settles visibility and layout, and marks the point dirty. Unlike
   * layoutLabels, it leaves the text label's content as it was.
   */
  public final void updateLabels()
  {
    // The degree label takes the wave's number or letter for its degree.
    updateDegreeLabel();
    this.degreeLabel.setFont(this.waveData.getData().getFont());
    this.degreeLabel.setBorderColor(this.waveData.getTextColor());
    this.degreeLabel.setColor(this.waveData.getTextColor());
    this.degreeLabel.setFillColor(null);
    this.degreeLabel.setWidth(200);
    this.degreeLabel.updateBounds();
    this.textLabel.setFillColor(null);
    this.textLabel.setBorderColor(getTextColor());
    // Visibility has to be settled first, because updateLayout reads showLabel to place the degree
    // label and the icon.
    updateLabelVisibility();
    updateLayout();
    this.dirty = true;
  }

  public final void resetLayout()
  {
    layoutLabels(0);
  }

  /**
   * Full refresh. Puts the anchor on the given layer, restyles the degree label only if it no
   * longer matches the figure's font or colour, rebuilds the text label, then recomputes
   * visibility and layout and clears dirty.
   */
  public final void layoutLabels(int layer)
  {
    this.coordinate.setLayer(layer);
    if (!CommonUtils.areEqual(this.degreeLabel.getFont(), this.waveData.getData().getFont()) || !CommonUtils.areEqual(this.degreeLabel.getColor(), this.waveData.getTextColor()))
    {
      this.degreeLabel.setFont(this.waveData.getData().getFont());
      this.degreeLabel.setBorderColor(this.waveData.getTextColor());
      this.degreeLabel.setColor(this.waveData.getTextColor());
      this.degreeLabel.setFillColor(null);
      this.degreeLabel.setWidth(200);
      this.degreeLabel.updateBounds();
      this.textLabel.setFillColor(null);
      this.textLabel.setBorderColor(getTextColor());
    }
    if (isShowLabels())
    {
      // An origin has no previous point, so its text is only its formatted price.
      if (this.type.isOrigin())
      {
        this.textLabel.setText(getGraph().formatPrice(this.coordinate.valueAt(getGraph())));
      }
      else
      {
        WavePoint prevPoint = getPreviousPoint();
        // Size of the move from the previous point, in price units and never negative.
        double wavePrice = Math.abs(this.coordinate.valueAt(getGraph()) - prevPoint.getPrice());
        double bars = this.coordinate.getX() - prevPoint.coordinate.getX();
        // Pixel distance divided by bar width, then truncated toward zero. For example, 335 px at
        // 11 px per bar gives 30.45, which becomes 30. The count is negative when this point lies
        // to the left of the previous one.
        int len = (int)(bars / getGraph().getSettings().getBarWidth());
        MWInstrument instrument = this.waveData.getInstrument6();
        String text = getGraph().formatPrice(this.coordinate.valueAt(getGraph()));
        // The else belongs to the inner isCash check, so nothing is appended when bottom labels
        // are off or there is no instrument. For a cash instrument the move is shown in points: a
        // move of 2.5 with a point size of 0.25 gives 10.
        if (ChartDefaults.isShowBottomLabels() && instrument != null) if (instrument.isCash())
        {
          text = new StringBuilder(String.valueOf(text)).append("\r\n(").append(CommonUtils.formatNumber(wavePrice / instrument.getPointSize(), 1)).append(")").toString();
        }
        else
        {
          text = new StringBuilder(String.valueOf(text)).append("\r\n(").append(instrument.formatValue(wavePrice)).append(")").toString();
        }
        if (ChartDefaults.isShowTopLabels())
        {
          text = new StringBuilder(String.valueOf(text)).append("\r\n").append(len).append(" bars").toString();
        }
        // The ratio needs two earlier points, so the first leg after an origin gets none.
        WavePoint pp2 = prevPoint.getPreviousPoint();
        if (ChartDefaults.isShowRatioLabels() && (pp2 != null))
        {
          double diff1 = prevPoint.getPrice() - pp2.getPrice();
          double diff2 = getPrice() - prevPoint.getPrice();
          // This leg as a percentage of the previous leg. For example, a prior leg from 100 to 120
          // (diff1 20) followed by a move back to 110 (diff2 -10) gives 50. A flat prior leg makes
          // diff1 zero, so the ratio becomes infinite, or NaN if this leg is flat too.
          double ratio = Math.abs(diff2 / diff1) * 100.0D;
          text = new StringBuilder(String.valueOf(text)).append("\r\n").append(CommonUtils.formatNumber(ratio, 1)).append("%").toString();
        }
        this.textLabel.setText(text);
      }
      this.textLabel.setWidth(200);
      this.textLabel.updateBounds();
    }
    else
    {
      // Empty text counts as no text label for positioning in updateLayout and for the extent in
      // updateBounds.
      this.textLabel.setText("");
    }
    updateLabelVisibility();
    updateLayout();
    this.dirty = false;
  }

  /**
   * Works on a copy of the list with this point removed, so the caller's list is untouched.
   * WavePoint does not override equals, so removal is by identity. higherPoints is filled only for
   * origin or lead points. Both lists skip lead points when this is an origin, and origins when
   * this is a lead. They are sorted with the higher degree first.
   */
  public final void computeNeighbors(List pts)
  {
    pts = new ArrayList(pts);
    pts.remove(this);
    this.higherPoints = new ArrayList();
    if ((this.type.isOrigin()) || (isLeadPoint()))
    {
      for (WavePoint p : (List<WavePoint>)pts)
      {
        if ((isLeadPoint()) && (p.type.isOrigin())) continue;
        if ((this.type.isOrigin()) && (p.isLeadPoint())) continue;

        // Degrees are compared at figure level, so every point of a figure shares one degree.
        if (p.waveData.getDegree().isHigher(this.waveData.getDegree()))
        {
          this.higherPoints.add(p);
        }
      }
      if (this.higherPoints.size() > 1) Collections.sort(this.higherPoints, new HigherFirstComparator(this));
    }
    this.lowerPoints = new ArrayList();
    this.originPresent = false;
    for (WavePoint p : (List<WavePoint>)pts)
    {
      // originPresent is true when this is an origin and any other point in the list is its own
      // figure's lead point, whatever its degree. updateLabelVisibility then hides this origin's
      // label.
      if ((this.type.isOrigin()) && (p.isLeadPoint())) this.originPresent = true;
      // Unlike higherPoints, lowerPoints is filled for every point type, but it only ever holds
      // lead and origin points.
      if ((p.isLeadPoint()) || (p.type.isOrigin()))
      {
        if ((!isLeadPoint()) || (!p.type.isOrigin()))
        {
          if ((this.type.isOrigin()) && (p.isLeadPoint()))
            continue;
         
          if (p.waveData.getDegree().isLower(this.waveData.getDegree()))
            this.lowerPoints.add(p);
        }
      }
    }
    if (this.lowerPoints.size() > 1) Collections.sort(this.lowerPoints, new HigherFirstSorter(this));
  }

  /**
   * Reads higherPoints and originPresent, so computeNeighbors must run first for the result to
   * reflect the current neighbours. Points that are neither lead nor origin stay shown.
   */
  private void updateLabelVisibility()
  {
    this.showLabel = true;
    boolean orig = this.type.isOrigin();
    boolean isLiead = isLeadPoint();
    if (isLiead)
    {
      Enums.WaveType wtype = this.waveData.getData().getTerminalParent();
      // A lead point whose data has no terminal parent keeps its label shown.
      if (wtype == null) return;
      if (ChartDefaults.isShowHiddenWaves())
      {
        if (CommonUtils.isEmpty(this.higherPoints))
        {
          this.showLabel = true;
        }
        else
        {
          // With a minimum spacing of 2, one higher point still shows the label and two hide it.
          this.showLabel = (this.higherPoints.size() < ChartDefaults.getMinSpacing());
        }
      }
      else
      {
        this.showLabel = false;
      }
    }
    else if (orig)
    {
      // An origin is hidden when its data has an origin parent or when another lead point was
      // found among its neighbours.
      if (this.waveData.getData().getOriginParent() != null) this.showLabel = false;
      if (this.originPresent) this.showLabel = false;
    }
  }

  public final boolean isDirty()
  {
    return this.dirty;
  }

  public final boolean isLeadPoint()
  {
    // Compared by identity against the figure's end wave. Returns false once disposed.
    return (this.waveData != null) && (this.waveData.getEndWave() == this);
  }

  public final boolean isHigherThanPrevious()
  {
    // Origins always count as higher.
    if (this.type.isOrigin()) return true;
    WavePoint prevPoint = getPreviousPoint();
    // Compares screen y, where a smaller value lies higher on screen in AWT coordinates.
    return this.coordinate.getY() < prevPoint.coordinate.getY();
  }

  public final boolean isOrigin()
  {
    return this.type.isOrigin();
  }

  public final boolean hasTooltip()
  {
    return this.tooltip != null;
  }

  public final boolean updateHover(Point2D p)
  {
    // bounds is non-null only while an icon is shown, so hovering only happens over a warning or
    // error icon, and never while the figure is flagged.
    boolean hover = (this.bounds != null) && (this.bounds.contains(p) && (!this.waveData.isFlagged()));
    // changed starts as true whenever the hover state and the presence of a tooltip disagree.
    boolean changed = hover != (this.tooltip != null);
    if ((hover) && (this.tooltip == null))
    {
      // errors take precedence over warnings
      String text = "";
      if (!CommonUtils.isEmpty(this.warningTexts)) text = (String)this.warningTexts.get(0);
      if (!CommonUtils.isEmpty(this.errorTexts)) text = (String)this.errorTexts.get(0);
      if (!CommonUtils.isBlank(text))
      {
        this.tooltip = new TextBox(text, FontDefaults.getMessageFont());
        this.tooltip.setFillColor(this.waveData.getChartTheme().MSG_BG);
        this.tooltip.setBorderColor(this.waveData.getChartTheme().MSG_FG);
        this.tooltip.setColor(this.waveData.getChartTheme().MSG_BORDER);
        this.tooltip.setPadding(2, 4, 2, 4);
        this.tooltip.setAntiAliased(true);
        this.tooltip.setBorderVisible(true);
        this.tooltip.setOutline(Text.Outline.ROUNDED);
        this.tooltip.setWidth(200);
        // The default spot is left-aligned with the icon, 2 px below its bottom edge.
        this.tooltip.setPosition2(this.bounds.x, this.bounds.y + this.bounds.height + 2);
        Rectangle bounds = getGraph().getGraphBounds();

        // place the tooltip above the icon if it would run off the bottom of the graph
        if ((this.tooltip.getMaxY() > bounds.getMaxY()) && (this.bounds.getY() < bounds.getMaxY()))
        {
          // The flip also needs the icon itself to be above the graph's bottom. The tooltip then
          // ends exactly at the icon's top edge.
          this.tooltip.setPosition2(this.bounds.x, this.bounds.y - this.tooltip.getHeight());
        }
        changed = true;
      }
    }
    else if (!hover)
    {
      // Leaving the icon drops the tooltip. If one was showing, changed is already true from the
      // first comparison.
      this.tooltip = null;
    }
    // updateBounds adds the tooltip to labelBounds only while an icon exists.
    if (changed) updateBounds();
    return changed;
  }

  public final Point2D getLocation()
  {
    return this.coordinate.getLocation();
  }

  /**
   * Tests the anchor, the degree label if shown, the icon, then the tooltip. The text label never
   * counts as a hit.
   */
  public final boolean hitTest(double x, double y)
  {
    if (this.coordinate.contains(x, y)) return true;
    if (this.showLabel && this.degreeLabel.containsPoint(x, y)) return true;
    if ((this.bounds != null) && (this.bounds.contains(x, y))) return true;
    if ((this.tooltip != null) && (this.tooltip.containsPoint(x, y))) return true;
    return false;
  }

  public final String getLabelText()
  {
    return this.type.getText(this.waveData.getDegree());
  }

  /**
   * Sets the wave type's text for the figure's degree inside a circle outline, restyles both
   * labels from the figure, repositions them and marks the point dirty. It does not recompute
   * showLabel.
   */
  public final void updateDegreeLabel()
  {
    Enums.WaveDegree degree = this.waveData.getDegree();
    this.degreeLabel.setText(this.type.getText(degree));
    this.degreeLabel.setFillColor(degree.circle);
    this.degreeLabel.setAntiAliased(true);
    this.degreeLabel.setOutline(Text.Outline.CIRCLE);
    this.degreeLabel.setAlignment(Text.Align.HCENTER);
    this.degreeLabel.setLineAlignment(Text.Align.VCENTER);
    this.degreeLabel.setFont(this.waveData.getData().getFont());
    this.degreeLabel.setBorderColor(this.waveData.getTextColor());
    this.degreeLabel.setColor(this.waveData.getTextColor());
    this.degreeLabel.setFillColor(null);
    this.degreeLabel.setWidth(200);
    this.degreeLabel.updateBounds();
    this.textLabel.setFillColor(null);
    this.textLabel.setBorderColor(getTextColor());
    updateLayout();
    this.dirty = true;
  }

  public final Enums.WaveDegree getDegree()
  {
    return this.waveData.getDegree();
  }

  /**
   * The degree label is drawn only when showLabel is set. The text label is drawn whenever the
   * figure shows labels, and is empty after a pass that hid it. The icon is drawn at bounds. The
   * tooltip is left to paintTooltip.
   */
  public final void paint(Graphics2D g)
  {
    if (this.waveData == null) return;
    if (this.showLabel) this.degreeLabel.paint(g);
    if (isShowLabels()) this.textLabel.paint(g);
    if (this.image != null) g.drawImage(this.image, this.bounds.x, this.bounds.y, null);
  }

  public final void paintTooltip(Graphics2D g)
  {
    if (this.tooltip != null) this.tooltip.paint(g);
  }

  public final double getPriceY()
  {
    return this.coordinate.getY();
  }

  public final double getTimeX()
  {
    return this.coordinate.getX();
  }

  public final long getBarIndex()
  {
    return this.coordinate.timeAt(getGraph());
  }

  public final double getPrice()
  {
    return this.coordinate.valueAt(getGraph());
  }

  /**
   * Passes the other anchor's value through as is. setPosition, by contrast, runs its price
   * through the graph's convertValue first.
   */
  public final void copyPositionFrom(WavePoint point)
  {
    this.coordinate.setTime(point.getBarIndex());
    this.coordinate.setValue(point.getPrice());
  }

  public final void setPosition(long barIndex, double price)
  {
    this.coordinate.setTime(barIndex);
    this.coordinate.setValue(getGraph().convertValue(price));
  }

  /**
   * Runs the anchor's value through the graph's convertValue.
   */
  public final double getPriceAtLocation()
  {
    return getGraph().convertValue(this.coordinate.valueAt(getGraph()));
  }

  public final ChartPoint getCoordinateLocation()
  {
    return this.coordinate.getChartPoint();
  }

  public final AnchorPoint getCoordinate()
  {
    return this.coordinate;
  }

  /**
   * labelBounds is the union built by updateBounds. It is all zero until the first layout pass.
   */
  public final double getLabelTop()
  {
    return this.labelBounds.getY();
  }

  public final double getLabelBottom()
  {
    return this.labelBounds.getMaxY();
  }

  /**
   * With text shown, the left edge is the text label's x, because updateBounds never extends
   * labelBounds to the left for that label.
   */
  public final double getLabelLeft()
  {
    if (isShowLabels()) return this.textLabel.getX();
    return this.labelBounds.getX();
  }

  public final double getLabelRight()
  {
    return this.labelBounds.getMaxX();
  }

  /**
   * Marks the point dirty only when something is cleared. The icon stays until the next
   * updateLayout.
   */
  public final void clearTexts()
  {
    if ((this.errorTexts != null) || (this.warningTexts != null))
    {
      this.errorTexts = null;
      this.warningTexts = null;
      this.dirty = true;
    }
  }

  /**
   * Messages accumulate. The tooltip shows only the first error, or the first warning if there are
   * no errors, and any error replaces the warning icon at the next layout.
   */
  public final void addErrorText(String text)
  {
    if (this.errorTexts == null) this.errorTexts = new ArrayList();
    this.errorTexts.add(text);
    this.dirty = true;
  }

  public final void addWarningText(String text)
  {
    if (this.warningTexts == null) this.warningTexts = new ArrayList();
    this.warningTexts.add(text);
    this.dirty = true;
  }

  public final Enums.WaveType getType()
  {
    return this.type;
  }

  public final WavePoint getNextPoint()
  {
    return this.waveData.findWaveOfType(this.type.getNextType());
  }

  /**
   * updateLayout and layoutLabels use the neighbour without a null check. Non-origin points
   * therefore need a previous point, and origins need a next point.
   */
  public final WavePoint getPreviousPoint()
  {
    if (this.type.isOrigin()) return null;
    return this.waveData.findWaveOfType(this.type.getPrevType());
  }

  /**
   * paint does not check enabled. Disabled points are only left out when labels of higher degree
   * stack in updateLayout.
   */
  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
    this.coordinate.setEnabled(enabled);
  }

  public final boolean isEnabled()
  {
    return this.enabled;
  }

  // The same operations as the figure code names them.
  public final boolean isVisible() { return isEnabled(); }
  public final void setVisible(boolean visible) { setEnabled(visible); }
  /** The end point of a figure stays fixed when the figure's points are moved or linked. */
  public final boolean isFixed() { return isLeadPoint(); }
  public final AnchorPoint getHandle() { return this.coordinate; }
  public final Point2D getAnchor() { return getLocation(); }
  public final boolean isNear(Point2D p) { return hitTest(p.getX(), p.getY()); }
  public final void addError(String text) { addErrorText(text); }
  /**
   * updateData and refreshLabels restyle without rebuilding the text. refresh(layer) is the alias
   * that rebuilds it.
   */
  public final void updateData() { updateLabels(); }
  public final void refreshLabels() { updateLabels(); }
  public final boolean needsUpdate() { return isDirty(); }
  public final void setSiblings(List pts) { computeNeighbors(pts); }
  public final void refresh(int layer) { layoutLabels(layer); }
  public final void draw(Graphics2D g) { paint(g); }
  public final void drawLabel(Graphics2D g) { paintTooltip(g); }
  /** The point's y on screen and the top and bottom of its labels, for the figure's extent. */
  public final double getStrokeWidthValue() { return getPriceY(); }
  public final double getUpperValue() { return getLabelTop(); }
  public final double getLowerBound() { return getLabelBottom(); }
  public final double getLeftBound() { return getLabelLeft(); }
  public final double getRightBound() { return getLabelRight(); }
  public final void setPoint(WavePoint point) { copyPositionFrom(point); }
  /** Links a following figure: its point is moved onto this one. */
  public final void addChildPoint(WavePoint child) { child.copyPositionFrom(this); }

  @Override
  public final String toString()
  {
    return "WavePoint type: " + this.type + " degree: " + this.waveData.getDegree() + " time: " + CommonUtils.formatTime(getBarIndex()) + " value: " + getPrice() + " loc: " + this.coordinate.getPoint();
  }

  /**
   * For example, a previous point at 100 and this one at 110 gives -1. With a 20 px label, the
   * centre then sits 14 px (10 + 4) toward smaller y from the anchor. Equal prices keep +1.
   */
  private void updateLayout()
  {
    // labels go below the point when it is lower than its neighbour, above otherwise
    this.offsetDirection = 1;
    if (this.type.isOrigin())
    {
      WavePoint next = getNextPoint();
      if (next.getPrice() < getPrice()) this.offsetDirection = -1;
    }
    else
    {
      WavePoint prev = getPreviousPoint();
      if (prev.getPrice() < getPrice()) { this.offsetDirection = -1;
      }
    }
    // Snapshot of visibility that decides where the icon goes further down.
    boolean originShown = this.showLabel;
    // Stacking applies only when hidden waves are shown, this label is visible and the figure is
    // resizable.
    if ((ChartDefaults.isShowHiddenWaves()) && (this.showLabel) && (this.waveData.isResizable()))
    {
      // stack this label beyond the visible labels of lower degree points
      int offset = 0;
      if (!CommonUtils.isEmpty(this.lowerPoints))
      {
        for (int i = 0; i < this.lowerPoints.size(); i++)
        {
          WavePoint p = (WavePoint)this.lowerPoints.get(i);
          if (p.waveData == null) continue;
          if (!p.waveData.isDisplayable()) continue;
          if (!p.showLabel) continue;
          if (!p.enabled) continue;
          // The sum is truncated to int after each addition. Two 17.6 px labels give 17, then 34,
          // rather than 35.2.
          offset = (int)(offset + p.degreeLabel.getHeight());
        }
      }
      this.degreeLabel.moveCenterTo(this.coordinate.getX(), 
        this.coordinate.getY() + 
        this.offsetDirection * 
        (offset + 
        this.degreeLabel.getHeight() / 2.0D + 4.0D));
    }
    else
    {
      this.degreeLabel.moveCenterTo(this.coordinate.getX(), this.coordinate.getY() + this.offsetDirection * (this.degreeLabel.getHeight() / 2.0D + 4.0D));
    }
    if (!CommonUtils.isBlank(this.textLabel.getText()))
    {
      // The text label's right edge sits 8 px left of the anchor, and the label is vertically
      // centred on it.
      this.textLabel.setPosition2(this.coordinate.getX() - this.textLabel.getWidth() - 8.0D, this.coordinate.getY() - this.textLabel.getHeight() / 2.0D);
    }
    this.image = null;
    // A flagged figure gets no icon. That sets bounds to null, which also turns off hovering.
    if (!this.waveData.isFlagged())
    {
      if (!CommonUtils.isEmpty(this.errorTexts))
      {
        this.image = errorIcon;
      }
      else if (!CommonUtils.isEmpty(this.warningTexts))
      {
        this.image = warningIcon;
      }
    }
    // The icon goes 3 px right of the degree label when the label is shown, otherwise it is
    // centred on the anchor. Either way it is vertically centred on the degree label, plus 2 px. A
    // label at y 50 with height 20 and a 16 px icon gives 50 + 2, then + 2, which is 54.
    if (this.image == null) this.bounds = null;
    else if (originShown) this.bounds = new Rectangle((int)(this.degreeLabel.getX() + this.degreeLabel.getWidth()) + 3, (int)(this.degreeLabel.getY() + (this.degreeLabel.getHeight() - this.image.getHeight(null)) / 2.0D) + 2, this.image.getWidth(null), this.image.getHeight(null));
    else { this.bounds = new Rectangle((int)(this.coordinate.getX() - this.image.getWidth(null) / 2), (int)(this.degreeLabel.getY() + (this.degreeLabel.getHeight() - this.image.getHeight(null)) / 2.0D) + 2, this.image.getWidth(null), this.image.getHeight(null));
    }
    updateBounds();
  }

  /**
   * Unites the anchor's bounds with the shown degree label, the icon, the tooltip (only together
   * with an icon) and any non-blank text label. The text label widens top, bottom and right only.
   */
  private void updateBounds()
  {
    Rectangle2D coordBounds = this.coordinate.getBounds();
    double left = coordBounds.getX();
    double right = coordBounds.getMaxX();
    double top = coordBounds.getY();
    double bot = coordBounds.getMaxY();
    if (this.showLabel)
    {
      left = Math.min(left, this.degreeLabel.getX());
      top = Math.min(top, this.degreeLabel.getY());
      bot = Math.max(bot, this.degreeLabel.getMaxY());
      right = Math.max(right, this.degreeLabel.getMaxX());
    }
    if (this.bounds != null)
    {
      left = Math.min(left, this.bounds.getX());
      top = Math.min(top, this.bounds.getY());
      bot = Math.max(bot, this.bounds.getMaxY());
      right = Math.max(right, this.bounds.getMaxX());
    }
    if ((this.tooltip != null) && (this.bounds != null))
    {
      left = Math.min(left, this.tooltip.getX());
      top = Math.min(top, this.tooltip.getY());
      bot = Math.max(bot, this.tooltip.getMaxY());
      right = Math.max(right, this.tooltip.getMaxX());
    }
    if (!CommonUtils.isBlank(this.textLabel.getText()))
    {
      top = Math.min(top, this.textLabel.getY());
      bot = Math.max(bot, this.textLabel.getMaxY());
      right = Math.max(right, this.textLabel.getMaxX());
    }
    this.labelBounds.setRect(left, top, right - left, bot - top);
  }

  /**
   * Every price and time conversion goes through the anchor's graph, so these calls fail once
   * dispose has nulled coordinate.
   */
  private Graph getGraph()
  {
    return this.coordinate.getGraph();
  }

  private TextBox degreeLabel = new TextBox();
  private TextBox textLabel;
  private Enums.WaveType type;
  /**
   * Screen rectangle of the icon. It is null when no icon is shown, and it is also the hover area.
   */
  private Rectangle bounds = null;
  private Rectangle2D labelBounds = new Rectangle2D.Double();
  private Image image = null;
  private List errorTexts = null;
  private List warningTexts = null;
  private AnchorPoint coordinate;
  private TextBox tooltip = null;
  private boolean dirty = false;
  /**
   * Either +1 or -1: the sign applied to the y offset of the degree label.
   */
  private int offsetDirection = 1;
  private boolean enabled = true;
  private ElliottWaveFigure waveData;
  /**
   * Controls whether the degree label is painted, hit-tested, counted in labelBounds and counted
   * when labels of higher degree stack.
   */
  private boolean showLabel = true;
  /**
   * Both lists are set by computeNeighbors and are null until it runs.
   */
  private List higherPoints;
  private List lowerPoints;
  private boolean originPresent = false;
  /**
   * Loaded once per class and shared by every point.
   */
  private static Image warningIcon = CommonUtils.loadImage("images/icons/validation/small_warning.png");
  private static Image errorIcon = CommonUtils.loadImage("images/icons/validation/error.png");
}
