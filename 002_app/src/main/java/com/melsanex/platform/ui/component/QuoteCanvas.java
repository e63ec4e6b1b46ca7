/*
 * Paints one instrument's quote tile onto a resizable JavaFX canvas: a two-tone top bar with the
 * symbol, a sell bubble on the left and a buy bubble on the right, each with a split price and
 * trend arrow, and optional boxes and rows below for last price, spread, high/low and roll values.
 * redraw clears the canvas and repaints every part in a fixed order, and each draw method can also
 * be called alone to repaint one part in a trend colour. All geometry comes from size-dependent
 * helpers that read the owning panel's size and row flags. The gradient paint sets span absolute y
 * ranges, and updateGradients rebuilds them whenever width or height changes.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;

import javafx.beans.InvalidationListener;
import javafx.geometry.Point2D;
import javafx.geometry.VPos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.TextAlignment;

import app.layout.UiUtil;

final class QuoteCanvas extends Canvas {

  /**
   * Last bid, ask and last price handed to the draw methods; the bubble methods compare each new
   * value with the stored one to set the remembered direction, then overwrite it.
   */
  float sellPrice=0, buyPrice=0, lastPrice=0;
  /**
   * Previous spread, compared by compareTrend; while it is 0 the spread box is drawn in neutral
   * colours.
   */
  private float lastSpread=0;
  /**
   * Remembered direction of the last bid and ask change, null until the first change. Unlike the
   * trend argument of the draw methods, these persist when a price repeats, so the arrow keeps its
   * last direction.
   */
  private Boolean sellUp=null, buyUp=null, lastTrend=null;
  /**
   * One paint set per colour state, chosen by pickPaints. updateGradients fills their gradients
   * for the current layout and mutates the sets in place, so the references stay the same across
   * resizes.
   */
  private PaintSet neutralPaints = new PaintSet(), upPaints = new PaintSet(), upAltPaints = new PaintSet(), downPaints = new PaintSet();
  /**
   * Owning pane supplying size, row flags, selection, fonts, ticker and current prices to every
   * drawing and geometry method.
   */
  final BuySellPane panel;

  /**
   * Any width or height change rebuilds the layout-dependent gradients before repainting; without
   * updateGradients first, redraw would paint with gradients sized for the old bounds.
   */
  public QuoteCanvas(BuySellPane panel) {
    this.panel = panel;
    widthProperty().addListener((InvalidationListener) observable ->
        {
      updateGradients();
      redraw();
    });
    heightProperty().addListener((InvalidationListener) observable ->
        {
      updateGradients();
      redraw();
    });
    BuySellPane.initFonts();
  }

  /**
   * Reporting resizable lets the parent layout call resize instead of treating the canvas as a
   * fixed-size node.
   */
  @Override
  public final boolean isResizable() { return true;  }
  
  /**
   * Ignores the requested size and copies the parent's current size, so the canvas fills its
   * parent. The parent must be a Region or the cast throws ClassCastException. Changing width or
   * height triggers the constructor's listeners, which repaint.
   */
  @Override
  public final void resize(double width, double height) {
    setWidth(((Region)getParent()).getWidth());
    setHeight(((Region)getParent()).getHeight());
  }
  
  /**
   * Hit test matching the sell bubble's outer box from drawSellBubble, without its half-pixel
   * shift and ignoring the notch. Example: width 200 at LARGE gives left 6 and right
   * floor(100-2-3)=95, so x from 6 to 95 between getTopY and getBottomY counts.
   */
  final boolean isInSellArea(Point2D point) {
    double left = 6, right = 4;
    double top = getTopY(); 
    double bottom = getBottomY(); 
    // Size-specific margins, the same as in drawSellBubble; LARGE and a null size keep the
    // defaults 6 and 4.
    if(panel.size==Size.TINY) { left = 3; right = 1; }
    else if(panel.size==Size.SMALL) { left = 4; right = 2; }
    else if(panel.size==Size.MEDIUM) { left = 6; right = 2; }
    
    double gap = 3;
    // The right edge sits half the inner margin plus a 3-pixel gap left of centre, floored to a
    // whole pixel.
    right = getWidth()/2-right/2-gap;
    right = Math.floor(right);
    if(point.getX()>=left && point.getX()<=right && point.getY()>=top && point.getY()<=bottom) return true;
    return false;
  }
  
  /**
   * Hit test for the buy bubble using the same edges as drawBuyBubble, including its half-pixel
   * shifts. Example: width 200 at LARGE gives right 200-4-2+0.5=194.5 and left
   * floor(100+4/2)+0.5=102.5.
   */
  final boolean isInBuyArea(Point2D point) {
    double width=getWidth();
    double right = width-4;
    if(panel.size==Size.LARGE) right-=2;
    
    double top = getTopY(); 
    double bottom = getBottomY(); 
    double off=4;
    if(panel.size==Size.TINY) { off = 1; }
    else if(panel.size==Size.SMALL) { off = 2; }
    else if(panel.size==Size.MEDIUM) { off = 2; }
    
    right += 0.5;
    bottom += 0.5;
    top += 0.5;
    double left = width/2+off/2;
    left = Math.floor(left);
    left += 0.5;

    if(point.getX()>=left && point.getX()<=right && point.getY()>=top && point.getY()<=bottom) return true;
    return false;
  }
  
  /**
   * Full repaint: clears, clips to rounded corners, then paints bar, bubbles, last price, the
   * row-two centre box, roll, spread and high/low parts, separators, and finally the border so it
   * sits on top. Bubbles and last price receive a null trend, so a full repaint always shows them
   * in neutral colours while still updating the stored prices.
   */
  final void redraw() {
    double width=getWidth(), height=getHeight();
    GraphicsContext g = getGraphicsContext2D();
    g.setLineWidth(1);
    // Clearing the whole canvas matters because the later text parts clear only their own text
    // boxes.
    g.clearRect(0, 0, width, height);

    
    // A rounded node clip with the same 10-pixel arcs as the final border hides the bar's square
    // corners.
    Rectangle clip = new Rectangle(0,0,width, height);
    clip.setArcHeight(10);
    clip.setArcWidth(10);
    setClip(clip);

    drawBar(g);

    drawSellBubble(panel.getBidPrice(), null);
    drawBuyBubble(panel.getAskPrice(), null);
    drawLastPrice(panel.getLastPrice(), null);
    // Row two's centre box shows the pip cost on a plain white box with a gray border, drawn here
    // directly rather than from a paint set.
    if(panel.showRowTwo) {
      GraphicsContext gc = getGraphicsContext2D();
      double boxHeight = getRowHeight();
      double boxWidth = getBoxWidth();

      // Adding 0.5 to a whole-pixel coordinate puts a 1-pixel stroke on pixel centres so it
      // renders sharp instead of smeared across two pixels.
      double y = getRollY()+0.5, x = getWidth()/2-boxWidth/2;
      x = Math.floor(x);
      x += 0.5;
      gc.setFill(Color.WHITE);
      gc.fillRoundRect(x, y, boxWidth, boxHeight, 5, 5);
      gc.setStroke(Color.GRAY);
      gc.strokeRoundRect(x, y, boxWidth, boxHeight, 5, 5);
      
      String value = panel.ticker==null?"":panel.ticker.format("pipCost");
      gc.setFont(panel.fontSet.boxFont);
      gc.setFill(Color.BLACK);
      gc.setTextBaseline(VPos.CENTER);
      gc.setTextAlign(TextAlignment.CENTER);
      gc.fillText(value, Math.floor(x+boxWidth/2), Math.floor(y+boxHeight/2));       
    }
    
    drawRollBuy();
    drawRollSell();
    drawSpread(panel.getSpread());
    drawHigh();
    drawLow();
    
    // With both rows shown, a two-tone groove (gray line, then white one pixel below) separates
    // the roll row from the high/low row, leaving a 4-pixel gap on each side of the centre box.
    if(panel.showRowOne && panel.showRowTwo) {
      g.setStroke(Color.GRAY);
      g.setLineWidth(1);
      // getHighLowY is floored, so subtracting 1.5 lands on a pixel centre just above the spread
      // box.
      double y = getHighLowY()-1.5;
      double boxWidth = getBoxWidth();
      g.strokeLine(6.5,y,width/2-boxWidth/2-4,y);
      g.strokeLine(width/2+boxWidth/2+4,y,width-6.5,y);
      y++;
      g.setStroke(Color.WHITE);
      g.strokeLine(6.5,y,width/2-boxWidth/2-4,y);
      g.strokeLine(width/2+boxWidth/2+4,y,width-6.5,y);
    }
    
    // The border is drawn last so nothing covers it; the 0.5 inset with width-1 and height-1 keeps
    // the whole stroke inside the canvas.
    g.setStroke(Color.rgb(130,130,130));
    g.setLineWidth(1);
    g.strokeRoundRect(0.5, 0.5, width-1, height-1, 10, 10);    
  }

  /**
   * Height of the top symbol bar; a null size falls through to the largest value, as in the other
   * size helpers.
   */
  final double getBarHeight() {
    if(panel.size==null) return 22;
    switch (panel.size) {
      case TINY:
        return 16;
      case SMALL:
      case MEDIUM:
        return 18;
      default:
        return 22;
    }
  }
  
  /**
   * Height of the last-price box; getBottomY also subtracts it, plus 2, from the bubbles while the
   * panel is selected.
   */
  private double getPriceBoxHeight() {
    if(panel.size==null) return 22;
    switch (panel.size) {
      case TINY:
        return 16;
      case SMALL:
        return 18;
      case MEDIUM:
        return 20;
      default:
        return 22;
    }
  }

  /**
   * Top edge of both bubbles, 4 pixels below the bar, with tighter spacing at small sizes: LARGE
   * 26, MEDIUM 22, SMALL 20, TINY 17.
   */
  private double getTopY() {
    double r = getBarHeight()+4;
    if(panel.size==Size.SMALL) r-=2;
    if(panel.size==Size.TINY) r-=3;
    return r;
  }

  /**
   * Bottom edge of both bubbles: the height minus a 6-pixel margin and the space for each visible
   * row and the last-price box, then moved down again at small sizes. Example: height 120, row one
   * only, not selected, SMALL gives 120-6-22+2=94.
   */
  final double getBottomY() {
    double r = getHeight()-6;
    if(panel.showRowOne) r-=22;
    if(panel.showRowTwo) r-=20;
    if(panel.isSelected()) r-=getPriceBoxHeight()+2;
    if(panel.size==null) return r;
    switch (panel.size) {
      case TINY:
        r+=6;
        break;
      case SMALL:
        r+=2;
        break;
      default:
        break;
    }
    return r;
  }

  /**
   * Top of the high/low row, one row height plus a 5-pixel margin above the bottom; height 120 at
   * LARGE gives 120-18-5=97.
   */
  private double getHighLowY() {
    double y = getHeight()-getRowHeight()-5;
    if(panel.size==Size.TINY) y+=2;
    return Math.floor(y);
  }
  
  /**
   * The roll row sits one row plus 4 pixels above the high/low row when that row is shown,
   * otherwise it takes its place; height 120 with row one gives 97-22=75.
   */
  private double getRollY() {
    double y = getHighLowY();
    if(panel.showRowOne) y-=getRowHeight()+4;
    return Math.floor(y);
  }
  
  private double getRowHeight() {
    if(panel.size==Size.TINY) return 16;
    else return 18;
  }
  
  /**
   * Width of the spread and pip-cost centre boxes; the separator lines in redraw also leave room
   * for it.
   */
  private double getBoxWidth() {
    if(panel.size==null) return 70;
    switch (panel.size) {
      case TINY:
        return 36;
      case SMALL:
        return 50;
      case MEDIUM:
        return 60;
      default:
        return 70;
    }
  }

  /**
   * Top of the last-price box, placed above whichever rows are visible; height 120, LARGE, both
   * rows gives 120-22-5-21-19=53.
   */
  private double getLastPriceY() {
    double y = getHeight()-getPriceBoxHeight()-5;
    if(panel.showRowOne) y-=21;
    if(panel.showRowTwo) y-=19;
    if(panel.size==Size.TINY) y+=4;
    return Math.floor(y);
  }

  /**
   * Paints the dark left half and light right half of the top bar, then the symbol in white on the
   * left half. save and restore keep the path clip and text settings from leaking into later
   * drawing.
   */
  private void drawBar(GraphicsContext g) {
    double width = getWidth();
    double height = getBarHeight();

    g.save();
    Paint grad = new LinearGradient(0, 2, 0, height, false, CycleMethod.NO_CYCLE, new Stop(0, Color.rgb(170,170,170)),new Stop(0.4, Color.rgb(80,80,80)), new Stop(1, Color.rgb(0,0,0)));
    g.setFill(grad);
    g.fillRect(0,0, width/2, height);

    grad = new LinearGradient(0, 2, 0, height, false, CycleMethod.NO_CYCLE, new Stop(0, Color.rgb(255,255,255)),new Stop(0.4, Color.rgb(220,220,220)), new Stop(1, Color.rgb(170,170,170)));
    g.setFill(grad);
    g.fillRect(width/2,0, width/2, height);

    g.setFont(panel.fontSet.symbolFont);
    g.setFill(Color.WHITE);
    double inset = 8;
    if(panel.size==Size.TINY) inset=6;
    g.setTextAlign(TextAlignment.LEFT);
    g.setTextBaseline(VPos.CENTER);
    // Clipping to the left half stops a long symbol from spilling into the light half; fillText's
    // maxWidth argument alone would let it run across the full width.
    g.beginPath();
    g.rect(0, 0, width/2, height);
    g.closePath();
    g.clip();
    g.fillText(panel.ticker==null?"":panel.ticker.getSymbolDisplay(), inset, height/2, width);
    g.restore();
  }

  /**
   * Draws the left bubble as a rounded box with a notch cut from its lower-right corner, the sell
   * label in the strip beside the notch and the price above it. The bubble colour follows the
   * trend argument, while the arrow next to the price follows the stored sellUp.
   */
  final void drawSellBubble(float bid, Boolean trend) {
    GraphicsContext g = getGraphicsContext2D();
    g.setLineWidth(1);

    // Remember the direction of the last price change
    if(bid>sellPrice) sellUp=true;
    else if(bid<sellPrice) sellUp=false;
    // An equal bid leaves sellUp unchanged; because sellPrice starts at 0, the first positive bid
    // sets it to true.
    sellPrice = bid;

    double offset = 6, right = 4, width = getWidth();
    double top = getTopY();
    double bottom=getBottomY();
    double cutSize=25, cutWidth=50;
    // Notch size and margins per size; LARGE and a null size use the defaults.
    if(panel.size==Size.TINY) { cutSize = 18; cutWidth=32; offset=3; right = 1; }
    else if(panel.size==Size.SMALL) { cutSize = 20; cutWidth=35; offset=4; right = 2; }
    else if(panel.size==Size.MEDIUM) { cutSize = 23; cutWidth=45; offset=6; right = 2; }
    
    double gap = 3;
    right = width/2-right/2-gap;
    right = Math.floor(right);

    bottom += 0.5;
    top += 0.5;
    right += 0.5;
    offset += 0.5;

    // Each quadraticCurveTo with its control point on a corner rounds that corner with a 5-pixel
    // radius. The path runs from the lower left up the left side, across the top, down the right
    // side to the notch, around it and back along the bottom.
    g.beginPath();
    g.moveTo(offset, bottom-5);
    g.lineTo(offset, top+5);
    g.quadraticCurveTo(offset+0, top+0, offset+5, top);
    g.lineTo(right-5, top);
    g.quadraticCurveTo(right, top+0, right, top+5);
    g.lineTo(right, bottom-cutSize-5);
    g.quadraticCurveTo(right, bottom-cutSize, right-5, bottom-cutSize);
    g.lineTo(right-cutWidth+5, bottom-cutSize);
    g.quadraticCurveTo(right-cutWidth, bottom-cutSize, right-cutWidth, bottom-cutSize+5);
    g.lineTo(right-cutWidth, bottom-5);
    g.quadraticCurveTo(right-cutWidth, bottom, right-cutWidth-5, bottom);
    g.lineTo(offset+5, bottom);
    g.quadraticCurveTo(offset, bottom, offset, bottom-5);
    g.closePath();

    PaintSet paints = pickPaints(trend);
    g.setFill(paints.bubbleFill);
    g.fill();
    g.setStroke(paints.bubbleStroke);
    g.stroke();
    g.setLineWidth(1);
    g.setStroke(paints.dividerDark);
    // The two-tone divider separates the label strip from the price area and stops 8 pixels short
    // of each end.
    g.strokeLine(offset+8, bottom-cutSize, right-cutWidth-8, bottom-cutSize);
    g.setStroke(paints.dividerLight);
    g.strokeLine(offset+8, bottom-cutSize+1, right-cutWidth-8, bottom-cutSize+1);

    g.setFont(panel.fontSet.labelFont);
    g.setFill(Color.WHITE);
    g.setTextAlign(TextAlignment.CENTER);
    g.setTextBaseline(VPos.CENTER);
    // The label is centred between the left edge and the notch, and vertically within the
    // notch-height strip.
    g.fillText(Messages.getString("LBL_SELL"), (offset+(right-cutWidth))/2, (bottom-cutSize/2));

    // drawPrice centres the price in the full box width and height, not in the area above the
    // divider.
    drawPrice(g, sellPrice, sellUp, paints, top, right, bottom, offset);
  }

  /**
   * Mirror of drawSellBubble for the right half: the notch is cut from the lower-left corner and
   * the label sits to its right. Example: width 200 at LARGE gives right 194.5 and left
   * floor(100+2)+0.5=102.5, matching isInBuyArea.
   */
  final void drawBuyBubble(float ask, Boolean trend) {
    GraphicsContext g = getGraphicsContext2D();
    g.setLineWidth(1);

    // Remember the direction of the last price change
    if(ask>buyPrice) buyUp=true;
    else if(ask<buyPrice) buyUp=false;
    buyPrice = ask;

    double width=getWidth();
    double offset = 4, right = width-4;
    if(panel.size==Size.LARGE) right-=2;
    
    double top = getTopY();
    double bottom=getBottomY();
    double cutSize=25, cutWidth=50;
    if(panel.size==Size.TINY) { cutSize = 18; cutWidth=32; offset=1; }
    else if(panel.size==Size.SMALL) { cutSize = 20; cutWidth=35; offset=2; }
    else if(panel.size==Size.MEDIUM) { cutSize = 23; cutWidth=45; offset=2; }

    right += 0.5;
    bottom += 0.5;
    top += 0.5;
    // The left edge sits half the inner margin right of centre; unlike the sell bubble's right
    // edge, there is no 3-pixel gap.
    offset = width/2+offset/2;
    offset = Math.floor(offset);
    offset += 0.5;

    g.beginPath();
    g.moveTo(offset, bottom-5-cutSize);
    g.lineTo(offset, top+5);
    g.quadraticCurveTo(offset+0, top+0, offset+5, top);
    g.lineTo(right-5, top);
    g.quadraticCurveTo(right, top+0, right, top+5);
    g.lineTo(right, bottom-5);
    g.quadraticCurveTo(right, bottom, right-5, bottom);
    g.lineTo(offset+cutWidth+5, bottom);
    g.quadraticCurveTo(offset+cutWidth+0, bottom, offset+cutWidth, bottom-5);
    g.lineTo(offset+cutWidth, bottom-cutSize+5);
    g.quadraticCurveTo(offset+cutWidth, bottom-cutSize, offset+cutWidth-5, bottom-cutSize);
    g.lineTo(offset+5, bottom-cutSize);
    g.quadraticCurveTo(offset, bottom-cutSize, offset, bottom-cutSize-5);
    g.closePath();

    PaintSet paints = pickPaints(trend);
    g.setFill(paints.bubbleFill);
    g.fill();
    g.setStroke(paints.bubbleStroke);
    g.stroke();
    g.setLineWidth(1);
    g.setStroke(paints.dividerDark);
    g.strokeLine(offset+cutWidth+8, bottom-cutSize, right-8, bottom-cutSize);
    g.setStroke(paints.dividerLight);
    g.strokeLine(offset+cutWidth+8, bottom-cutSize+1, right-8, bottom-cutSize+1);
    g.setFont(panel.fontSet.labelFont);
    g.setFill(Color.WHITE);
    g.setTextAlign(TextAlignment.CENTER);
    g.setTextBaseline(VPos.CENTER);
    g.fillText(Messages.getString("LBL_BUY"), (offset+cutWidth+right)/2, (bottom-cutSize/2));

    drawPrice(g, buyPrice, buyUp, paints, top, right, bottom, offset);
  }

  /**
   * Draws a price as a small prefix, large main digits and raised small trailing digits centred in
   * the bubble, then a trend arrow after the main digits. The split depends on the instrument's
   * minimum tick after display scaling. Nothing is drawn without a ticker, for an empty formatted
   * string, or for a price below one tick, such as 0 before the first quote.
   */
  private void drawPrice(GraphicsContext g, float adjPrice, Boolean trend, PaintSet paints, double top, double right, double bottom, double offset) {
    if(panel.ticker==null) return;
    MWInstrument inst = panel.ticker.getInstrument();
    String priceStr = inst.formatValue(adjPrice);
    double ticks = inst.getMinTick();
    double multiplier = CommonUtils.unboxOrZero(inst.getDisplayMultiplier());
    // Example: a minimum tick of 0.00001 with multiplier 10 becomes 0.0001. Rounding to 8 decimals
    // keeps the exact equality tests below from failing on floating-point residue.
    if(multiplier!=0 && multiplier!=1) ticks = CommonUtils.round(ticks*multiplier, 8);
    if(CommonUtils.isEmpty(priceStr) || (adjPrice<ticks)) return; // No price yet
    
    // Split the price into a prefix, the main digits and the small trailing digits
    String prefix = "", high = "", low = "";
    // Example with tick 0.01: "123.45" gives low "45" and high "123"; "1234.56" gives low "56",
    // high "34" and prefix "12". The -3 skips the separator before the last two digits.
    if(ticks==0.25||ticks==0.01) { // Double digit
      low = priceStr.substring(priceStr.length()-2, priceStr.length());
      if(priceStr.length()<=6) high = priceStr.substring(0, priceStr.length()-3);
      else {
        high = priceStr.substring(priceStr.length()-5, priceStr.length()-3);
        prefix = priceStr.substring(0, priceStr.length()-5);
      }
    }
    else if(ticks==0.10) { // Single digit
      low = priceStr.substring(priceStr.length()-1);
      if(priceStr.length()<4) high = priceStr.substring(0, priceStr.length()-1);
      else {
        high = priceStr.substring(priceStr.length()-4, priceStr.length()-2);
        prefix = priceStr.substring(0, priceStr.length()-4);
      }
    }
    else if(ticks==0.0001) { // Two trailing digits
      low = priceStr.substring(priceStr.length()-2, priceStr.length());
      if(priceStr.length()<=4) high = priceStr.substring(0, priceStr.length()-2);
      else {
        high = priceStr.substring(priceStr.length()-4, priceStr.length()-2);
        prefix = priceStr.substring(0, priceStr.length()-4);
      }
    }
    else if(ticks>=1) { // No trailing digits
      if(priceStr.length()>2) {
        high = priceStr.substring(priceStr.length()-2);
        prefix = priceStr.substring(0, priceStr.length()-2);
      }
    }
    else { // Single trailing digit
      low = priceStr.substring(priceStr.length()-1, priceStr.length());
      if(priceStr.length()<=3) high = priceStr.substring(0, priceStr.length()-1);
      else {
        high = priceStr.substring(priceStr.length()-3, priceStr.length()-1);
        prefix = priceStr.substring(0, priceStr.length()-3);
      }
    }
    
    // The prefix and main widths include 5 and 4 pixels of spacing; the ascents are used below to
    // raise the small digits toward the top of the main digits.
    float prefixWidth = UiUtil.textWidth(prefix, panel.fontSet.prefixFont)+5;
    float mainWidth = UiUtil.textWidth(high, panel.fontSet.priceFont)+4; 
    float mainHeight = UiUtil.ascent(panel.fontSet.priceFont);
    float endWidth = UiUtil.textWidth(low, panel.fontSet.pipFont); 
    float endHeight = UiUtil.ascent(panel.fontSet.pipFont);
    
    double width = right-offset;
    double x = (right + offset)/2;
    // The text baseline sits at the box's vertical centre, one pixel higher at TINY.
    double y = (top+bottom)/2;
    double loY = 5;
    if(panel.size==Size.MEDIUM) loY=4;
    if(panel.size==Size.SMALL) loY=3;
    if(panel.size==Size.TINY) { loY=3; y=y-1; }
    
    float totalWidth = prefixWidth+mainWidth+endWidth;
    // If the parts don't fit in the box width less 6, they are pulled 7 pixels tighter; otherwise
    // TINY is always tightened by 4.
    if(totalWidth>width-6) {
      prefixWidth-=4;
      mainWidth-=3;
      totalWidth-=7;
    }
    else if(panel.size==Size.TINY) {
      prefixWidth-=2;
      mainWidth-=2;
      totalWidth-=4;
    }
    
    g.setTextAlign(TextAlignment.LEFT);
    g.setTextBaseline(VPos.BASELINE);
    g.setFill(Color.WHITE);
    g.setFont(panel.fontSet.prefixFont);
    g.fillText(prefix, x-totalWidth/2, y);
    g.setFont(panel.fontSet.priceFont);
    g.fillText(high, x-totalWidth/2+prefixWidth, y);
    if(!CommonUtils.isEmpty(low)) {
      g.setFont(panel.fontSet.pipFont);
      // The small digits are raised by half the ascent difference plus a size-dependent lift, so
      // their top sits near the top of the main digits.
      g.fillText(low, x-totalWidth/2+prefixWidth+mainWidth, y-(mainHeight-endHeight)/2-loY);
    }
    // No arrow is drawn until a price change has set the stored direction.
    if(trend==null) return;
    
    double arrowX = x-totalWidth/2+prefixWidth+mainWidth+1;
    double arrowSize,arrowWidth;
    if(panel.size==Size.LARGE) { arrowSize = 8; arrowWidth = 16; arrowX++; }
    else if(panel.size==Size.MEDIUM) { arrowSize = 8; arrowWidth = 14; }
    else if(panel.size==Size.SMALL) { arrowSize = 6; arrowWidth = 12; }
    else { arrowSize = 5; arrowWidth = 10; arrowX++; }
    
    // With one or no trailing digits, the arrow moves 4 pixels left to close the gap after the
    // main digits.
    if(low.length()<2) arrowX-=4;

    double arrowY = y+1;
    g.beginPath();
    // Up is a triangle with its base on arrowY and its tip arrowSize above; down has its base
    // arrowSize above and its tip on arrowY.
    if(trend) {
      g.moveTo(arrowX, arrowY);
      g.lineTo(arrowX+arrowWidth, arrowY);
      g.lineTo(arrowX+arrowWidth/2, arrowY-arrowSize);
    }
    else {
      g.moveTo(arrowX+arrowWidth/2, arrowY);
      g.lineTo(arrowX+arrowWidth, arrowY-arrowSize);
      g.lineTo(arrowX, arrowY-arrowSize);
    }
    g.closePath();
    g.setFill(paints.arrowFill);
    g.fill();
  }

  /**
   * Direction of change as true or false, or null when unchanged or when the previous value is 0.
   * Example: 1.5 after 1.2 gives true, and any value after 0 gives null.
   */
  static Boolean compareTrend(float newVal, float oldVal) {
    if(oldVal==0) return null;
    if(newVal>oldVal) return true;
    else if(newVal<oldVal) return false;
    return null;
  }

  /**
   * Right-aligned high value in the high/low row. The "H:" label is added only when the bare value
   * is narrower than a third of the width minus 20, for example under 80 pixels at width 300. Only
   * the text's own box is cleared first, so it can repaint without a full redraw.
   */
  final void drawHigh() {
    if(!panel.showRowOne) return;
    GraphicsContext g = getGraphicsContext2D();
    double boxWidth;
    String s = (panel.ticker==null?"":panel.ticker.format("high"));
    if((boxWidth = UiUtil.textWidth(s, panel.fontSet.highLowFont))<getWidth()/3-20) { s = "H:"+s; boxWidth=UiUtil.textWidth(s, panel.fontSet.highLowFont); }
    double x = getWidth()-boxWidth-8;
    if(panel.size==Size.SMALL || panel.size==Size.TINY) x = getWidth()-boxWidth-6;
    double y = getHighLowY();
    double boxHeight = getRowHeight();
    
    g.clearRect(x, y, boxWidth, boxHeight);
    g.setFont(panel.fontSet.rowFont);
    g.setFill(UiUtil.lightTheme?Color.WHITE:Color.BLACK);
    g.setTextAlign(TextAlignment.LEFT);
    g.setTextBaseline(VPos.BASELINE);
    g.fillText(s, x, y+boxHeight-4);
  }

  /**
   * Same as drawHigh but left-aligned at an 8-pixel margin (6 at SMALL and TINY) with an "L:"
   * label.
   */
  final void drawLow() {
    if(!panel.showRowOne) return;
    GraphicsContext g = getGraphicsContext2D();
    double boxWidth;
    String s = (panel.ticker==null?"":panel.ticker.format("low"));
    if((boxWidth = UiUtil.textWidth(s, panel.fontSet.highLowFont))<getWidth()/3-20) { s = "L:"+s; boxWidth=UiUtil.textWidth(s, panel.fontSet.highLowFont); }
    double x = 8;
    if(panel.size==Size.SMALL || panel.size==Size.TINY) x=6;
    double y = getHighLowY();
    double boxHeight = getRowHeight();

    g.clearRect(x, y, boxWidth, boxHeight);
    g.setFont(panel.fontSet.rowFont);
    g.setFill(UiUtil.lightTheme?Color.WHITE:Color.BLACK);
    g.setTextAlign(TextAlignment.LEFT);
    g.setTextBaseline(VPos.BASELINE);
    g.fillText(s, x, y+boxHeight-4);
  }

  /**
   * Centre box of the high/low row, coloured by comparing the new spread with the previous one,
   * which it then stores. Its row paints are set by updateGradients only while row one is visible.
   */
  final void drawSpread(float newVal) {
    if(!panel.showRowOne) return;
    GraphicsContext g = getGraphicsContext2D();
    Boolean trend = compareTrend(newVal, lastSpread);
    lastSpread = newVal;
    PaintSet paints = pickPaints(trend);

    double y = getHighLowY()+0.5;
    double boxWidth = getBoxWidth();
    double boxHeight = getRowHeight();
    // Unlike the other boxes, x is not floored, so an odd box width or canvas width leaves the
    // stroke off pixel centres.
    double x = getWidth()/2-boxWidth/2+0.5;

    g.setFill(paints.rowFill);
    g.fillRoundRect(x, y, boxWidth, boxHeight, 5, 5);
    g.setStroke(paints.rowStroke);
    g.strokeRoundRect(x, y, boxWidth, boxHeight, 5, 5);

    String value = panel.ticker==null?"":panel.ticker.format("spread");
    g.setFont(panel.fontSet.boxFont);
    g.setFill(Color.WHITE);
    g.setTextBaseline(VPos.CENTER);
    g.setTextAlign(TextAlignment.CENTER);
    g.fillText(value, x+boxWidth/2, y+boxHeight/2);
  }

  /**
   * Left-aligned sell roll value in the roll row with an "RS:" label under the same width rule as
   * drawLow; returns unless row two is shown.
   */
  final void drawRollSell() {
    if(!panel.showRowTwo) return;
    
    GraphicsContext g = getGraphicsContext2D();
    double sellRollWidth;
    String s = (panel.ticker==null?"":panel.ticker.format("rollSell"));
    if((sellRollWidth = UiUtil.textWidth(s, panel.fontSet.rowFont))<getWidth()/3-20) { 
      s = "RS:"+s; 
      sellRollWidth=UiUtil.textWidth(s, panel.fontSet.rowFont); 
    }
    double x = 8;
    if(panel.size==Size.SMALL || panel.size==Size.TINY) x=6;
    double y = getRollY();
    double boxHeight = getRowHeight();
    g.clearRect(x, y, sellRollWidth, boxHeight);
    g.setFont(panel.fontSet.rowFont);
    g.setTextAlign(TextAlignment.LEFT);
    g.setTextBaseline(VPos.BASELINE);
    g.setFill(UiUtil.lightTheme?Color.WHITE:Color.BLACK);
    g.fillText(s, x, y+boxHeight-4);
  }

  /**
   * Right-aligned buy roll value in the roll row with an "RB:" label, placed like drawHigh.
   */
  final void drawRollBuy() {
    if(!panel.showRowTwo) return;
    GraphicsContext g = getGraphicsContext2D();
    double buyRollWidth;
    String s = (panel.ticker==null?"":panel.ticker.format("rollBuy"));
    if((buyRollWidth=UiUtil.textWidth(s, panel.fontSet.rowFont))<getWidth()/3-20) { 
      s = "RB:"+s; 
      buyRollWidth=UiUtil.textWidth(s, panel.fontSet.rowFont);
    }
    double x = getWidth()-buyRollWidth-8;
    if(panel.size==Size.SMALL || panel.size==Size.TINY) x = getWidth()-buyRollWidth-6;
    double y = getRollY();
    double boxHeight = getRowHeight();
    g.clearRect(x, y, buyRollWidth, boxHeight);
    g.setFont(panel.fontSet.rowFont);
    g.setFill(UiUtil.lightTheme?Color.WHITE:Color.BLACK);
    g.setTextAlign(TextAlignment.LEFT);
    g.setTextBaseline(VPos.BASELINE);
    g.fillText(s, x, y+boxHeight-4);
  }

  /**
   * Drawn only while the panel is selected, since getBottomY reserves room for the box only then.
   * It stores the new value and picks the box width by size: 90, 110, 125, or 140 for LARGE and a
   * null size.
   */
  final void drawLastPrice(float newVal, Boolean trend) {
    if(!panel.isSelected()) return;
    
    GraphicsContext g = getGraphicsContext2D();
    lastPrice = newVal;
    PaintSet paints = pickPaints(trend);

    double y = getLastPriceY()+0.5;
    double boxWidth = panel.size==Size.TINY?90:panel.size==Size.SMALL?110:panel.size==Size.MEDIUM?125:140;
    double boxHeight = getPriceBoxHeight();
    double x = Math.floor(getWidth()/2-boxWidth/2)+0.5;

    g.setFill(paints.lastFill);
    g.fillRoundRect(x, y, boxWidth, boxHeight, 5, 5);
    g.setStroke(paints.lastStroke);
    g.strokeRoundRect(x, y, boxWidth, boxHeight, 5, 5);

    String value = "P:"+(panel.ticker==null?"":panel.ticker.format("lastPrice"));
    g.setFont(panel.fontSet.lastPriceFont);
    g.setFill(Color.WHITE);
    g.setTextBaseline(VPos.CENTER);
    g.setTextAlign(TextAlignment.CENTER);
    g.fillText(value, Math.floor(x+boxWidth/2), Math.floor(y+boxHeight/2));         
  }

  /**
   * null selects the neutral set and false the down set. true selects the up set, or the
   * alternative up set when ChartDefaults.isCancelledOrders() returns true.
   */
  private PaintSet pickPaints(Boolean trend) {
    PaintSet paints;
    if(trend==null) paints=neutralPaints;
    else if(trend) paints=ChartDefaults.isCancelledOrders()?upAltPaints:upPaints;
    else paints=downPaints;
    return paints;
  }
  
  /**
   * Rebuilds every paint set for the current layout. The gradients use absolute y coordinates, not
   * proportional ones, so they must track the bubble top and bottom and the row positions; after a
   * height change, a stale gradient would stretch or cut off its colour stops. Row and last-price
   * paints are rebuilt only while those parts are shown.
   */
  final void updateGradients() {
    double top = getTopY();
    double bottom = getBottomY();

    // Update sell/buy gradients
    LinearGradient gradient = new LinearGradient(0, top, 0, bottom, false, CycleMethod.NO_CYCLE, 
        new Stop(0, Color.rgb(150, 150, 150)), 
          new Stop(0.1, Color.rgb(110, 110, 110)), 
          new Stop(0.25, Color.rgb(100, 100, 100)),
          new Stop(1, Color.rgb(60, 60, 60)));
    neutralPaints.bubbleFill = gradient;

    gradient = new LinearGradient(0, top, 0, bottom, false, CycleMethod.NO_CYCLE, 
        new Stop(0, Color.rgb(200, 200, 200)),
          new Stop(1, Color.rgb(130, 130, 130)));
    neutralPaints.bubbleStroke = gradient;
    neutralPaints.dividerDark = Color.rgb(65,65,65);
    neutralPaints.dividerLight = Color.rgb(105,105,105);
    neutralPaints.arrowFill = Color.rgb(40,40,40);
    
    gradient = new LinearGradient(0, top, 0, bottom, false, CycleMethod.NO_CYCLE, 
        new Stop(0, Color.rgb(135, 180, 240)), 
          new Stop(0.1, Color.rgb(70, 150, 230)), 
          new Stop(0.25, Color.rgb(50, 130, 220)),
          new Stop(1, Color.rgb(0, 80, 170)));
    upPaints.bubbleFill = gradient;
    gradient = new LinearGradient(0, top, 0, bottom, false, CycleMethod.NO_CYCLE, 
        new Stop(0, Color.rgb(180, 220, 255)), 
          new Stop(1, Color.rgb(50, 90, 180)));
    upPaints.bubbleStroke = gradient;
    upPaints.dividerDark = Color.rgb(0, 70, 180);
    upPaints.dividerLight = Color.rgb(0, 120, 220);
    upPaints.arrowFill = Color.rgb(0, 0, 120);

    gradient = new LinearGradient(0, top, 0, bottom, false, CycleMethod.NO_CYCLE, 
        new Stop(0, Color.rgb(135, 180, 240)), 
          new Stop(0.1, Color.rgb(70, 200, 70)), 
          new Stop(0.25, Color.rgb(40, 190, 40)),
          new Stop(1, Color.rgb(0, 110, 0)));
    upAltPaints.bubbleFill = gradient;
    gradient = new LinearGradient(0, top, 0, bottom, false, CycleMethod.NO_CYCLE, 
        new Stop(0, Color.rgb(190, 255, 190)), 
          new Stop(1, Color.rgb(40, 160, 40)));
    upAltPaints.bubbleStroke = gradient;
    upAltPaints.dividerDark = Color.rgb(0, 110, 0);
    upAltPaints.dividerLight = Color.rgb(0, 160, 0);
    upAltPaints.arrowFill = Color.rgb(0, 110, 0);


    gradient = new LinearGradient(0, top, 0, bottom, false, CycleMethod.NO_CYCLE, 
        new Stop(0, Color.rgb(240, 140, 130)), 
          new Stop(0.1, Color.rgb(230, 90, 85)), 
          new Stop(0.25, Color.rgb(210, 60, 55)),
          new Stop(1, Color.rgb(135, 0, 0)));
    downPaints.bubbleFill = gradient;
    gradient = new LinearGradient(0, top, 0, bottom, false, CycleMethod.NO_CYCLE, 
        new Stop(0, Color.rgb(240, 190, 190)), 
          new Stop(1, Color.rgb(110, 35, 30)));
    downPaints.bubbleStroke = gradient;
    downPaints.dividerDark = Color.rgb(135, 10, 10);
    downPaints.dividerLight = Color.rgb(180, 40, 35);
    downPaints.arrowFill = Color.rgb(110, 0, 0);
    
    // Row paints span the high/low row exactly, for use by drawSpread.
    if(panel.showRowOne) {
      // Update H/L gradients
      double y = getHighLowY();
      double bottomY = y+getRowHeight();
      gradient = new LinearGradient(0, y, 0, bottomY, false, CycleMethod.NO_CYCLE,
          new Stop(0, Color.rgb(200, 200, 200)),
            new Stop(0.3, Color.rgb(135, 135, 135)),
            new Stop(1, Color.rgb(40, 40, 40)));
      neutralPaints.rowFill = gradient;
      gradient = new LinearGradient(0, y, 0, bottomY, false, CycleMethod.NO_CYCLE,
          new Stop(0, Color.rgb(200, 200, 200)),
            new Stop(1, Color.rgb(50, 50, 50)));
      neutralPaints.rowStroke = gradient; 
      gradient = new LinearGradient(0, y, 0, bottomY, false, CycleMethod.NO_CYCLE,
          new Stop(0, Color.rgb(245, 115, 110)),
            new Stop(0.3, Color.rgb(210, 60, 55)),
            new Stop(1, Color.rgb(135, 0, 0)));
      downPaints.rowFill = gradient;
      gradient = new LinearGradient(0, y, 0, bottomY, false, CycleMethod.NO_CYCLE,
          new Stop(0, Color.rgb(250, 135, 130)),
            new Stop(1, Color.rgb(130, 35, 30)));
      downPaints.rowStroke = gradient; 
      gradient = new LinearGradient(0, y, 0, bottomY, false, CycleMethod.NO_CYCLE,
          new Stop(0, Color.rgb(135, 180, 240)),
            new Stop(0.3, Color.rgb(50, 130, 220)),
            new Stop(1, Color.rgb(0, 80, 170)));
      upPaints.rowFill = gradient;
      gradient = new LinearGradient(0, y, 0, bottomY, false, CycleMethod.NO_CYCLE,
          new Stop(0, Color.rgb(180, 210, 245)),
            new Stop(1, Color.rgb(40, 90, 145)));
      upPaints.rowStroke = gradient; 
      gradient = new LinearGradient(0, y, 0, bottomY, false, CycleMethod.NO_CYCLE,
          new Stop(0, Color.rgb(60, 230, 60)),
            new Stop(0.3, Color.rgb(10, 180, 10)),
            new Stop(1, Color.rgb(0, 110, 0)));
      upAltPaints.rowFill = gradient;
      gradient = new LinearGradient(0, y, 0, bottomY, false, CycleMethod.NO_CYCLE,
          new Stop(0, Color.rgb(90, 245, 90)),
            new Stop(1, Color.rgb(20, 140, 20)));
      upAltPaints.rowStroke = gradient; 
    }

    // Last price
    if(panel.isSelected()) {
      // Last-price paints span the box from getLastPriceY to its bottom, matching drawLastPrice
      // apart from its half-pixel shift.
      double y = getLastPriceY();
      double bottomY = y+getPriceBoxHeight();
      gradient = new LinearGradient(0, y, 0, bottomY, false, CycleMethod.NO_CYCLE,
          new Stop(0, Color.rgb(200, 200, 200)),
            new Stop(0.3, Color.rgb(135, 135, 135)),
            new Stop(1, Color.rgb(40, 40, 40)));
      neutralPaints.lastFill = gradient;
      gradient = new LinearGradient(0, y, 0, bottomY, false, CycleMethod.NO_CYCLE,
          new Stop(0, Color.rgb(200, 200, 200)),
            new Stop(1, Color.rgb(50, 50, 50)));
      neutralPaints.lastStroke = gradient; 
      gradient = new LinearGradient(0, y, 0, bottomY, false, CycleMethod.NO_CYCLE,
          new Stop(0, Color.rgb(245, 115, 110)),
            new Stop(0.3, Color.rgb(210, 60, 55)),
            new Stop(1, Color.rgb(135, 0, 0)));
      downPaints.lastFill = gradient;
      gradient = new LinearGradient(0, y, 0, bottomY, false, CycleMethod.NO_CYCLE,
          new Stop(0, Color.rgb(250, 135, 130)),
            new Stop(1, Color.rgb(130, 35, 30)));
      downPaints.lastStroke = gradient; 
      gradient = new LinearGradient(0, y, 0, bottomY, false, CycleMethod.NO_CYCLE,
          new Stop(0, Color.rgb(135, 180, 240)),
            new Stop(0.3, Color.rgb(50, 130, 220)),
            new Stop(1, Color.rgb(0, 80, 170)));
      upPaints.lastFill = gradient;
      gradient = new LinearGradient(0, y, 0, bottomY, false, CycleMethod.NO_CYCLE,
          new Stop(0, Color.rgb(180, 210, 245)),
            new Stop(1, Color.rgb(40, 90, 145)));
      upPaints.lastStroke = gradient; 
      gradient = new LinearGradient(0, y, 0, bottomY, false, CycleMethod.NO_CYCLE,
          new Stop(0, Color.rgb(60, 230, 60)),
            new Stop(0.3, Color.rgb(10, 180, 10)),
            new Stop(1, Color.rgb(0, 110, 0)));
      upAltPaints.lastFill = gradient;
      gradient = new LinearGradient(0, y, 0, bottomY, false, CycleMethod.NO_CYCLE,
          new Stop(0, Color.rgb(90, 245, 90)),
            new Stop(1, Color.rgb(20, 140, 20)));
      upAltPaints.lastStroke = gradient; 
    }
  }


}
