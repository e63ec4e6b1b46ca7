/*
 * Paints the watermark preview for WatermarkPane and reads every setting directly from the pane's
 * fields. Each redraw fills a checkerboard. If an image is loaded, it then centers that image at
 * the pane's alpha; if not, it draws the instrument's symbol and description at the chosen
 * location. A redraw runs whenever the canvas width or height changes and whenever the pane asks
 * for one.
 */
package app.ui;

import com.melsanex.common.CommonUtils;

import java.awt.FontMetrics;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

import app.layout.UiUtil;

final class WatermarkCanvas extends Canvas
{
  WatermarkCanvas(WatermarkPane parent)
  {
    m_parent = parent;
    widthProperty().addListener(o->redraw());
    heightProperty().addListener(o->redraw());
  }

  final void redraw()
  {
    int width = (int)getWidth();
    int height = (int)getHeight();
    // Sizes of 10 or less are skipped, and this also covers the zero size before the first layout.
    if (width <= 10 || height <= 10) return;

    GraphicsContext gc = getGraphicsContext2D();
    gc.setGlobalAlpha(1);
    gc.setFill(m_parent.dark ? Color.BLACK : Color.WHITE);
    gc.fillRect(0, 0, width, height);
    gc.setFill(m_parent.dark ? Color.rgb(80, 80, 80) : Color.GRAY);
    int box = m_parent.scaled(8);
    int sx = 0;
    for (int y = 0; y <= height; y += box)
    {
      // Odd rows start one box in and each row steps two boxes, which gives a checkerboard; with
      // box 8, row y=8 fills x=8, 24, 40.
      sx = ((y / box) % 2 == 0) ? 0 : box;
      for (int x = sx; x <= width; x += box * 2)
      {
        gc.fillRect(x, y, box, box);
      }
    }

    if (m_parent.image != null)
    {
      gc.setGlobalAlpha(m_parent.alpha);
      gc.drawImage(m_parent.image, (width - m_parent.image.getWidth()) / 2, (height - m_parent.image.getHeight()) / 2);
      // When an image is set it replaces the text completely.
      return;
    }

    if (m_parent.instrument == null) return;
    String desc = m_parent.instrument.getDescription();
    String sym = m_parent.instrument.getSymbolDisplay();

    boolean symbol = m_parent.showSymbol && !CommonUtils.isEmpty(sym) && m_parent.symbolFont != null;
    // The description is dropped when it equals the symbol, so the same text is not drawn twice.
    boolean description = m_parent.showDescription && !CommonUtils.isEmpty(desc) && !CommonUtils.objectsEqual(desc, sym) && m_parent.descriptionFont != null;
    FontMetrics symfm = symbol ? UiUtil.getFontMetrics2(m_parent.symbolFont) : null;
    int symSize = symbol ? symfm.stringWidth(sym) : 0;
    int symHeight = symbol ? symfm.getAscent() : 0;
    int descSize = 0, descHeight = 0;
    FontMetrics descfm = UiUtil.getFontMetrics2(m_parent.descriptionFont);
    if (description)
    {
      descSize = descfm.stringWidth(desc);
      descHeight = descfm.getAscent();
    }

    // Block height used for centering: the symbol ascent, plus the description ascent and a gap of
    // 5 when a description is shown.
    int tsize = symHeight;
    if (descHeight > 0) tsize += descHeight + 5;

    int symTextX = (width - symSize) / 2;
    int descTextX = (width - descSize) / 2;
    // Centered example: height 288, symbol ascent 40 and description ascent 20 give tsize 65, a
    // symbol baseline of (288-65)/2+40-5 = 146 and a description baseline of 146+25 = 171.
    int symTextY = (height - tsize) / 2 + symHeight - 5;
    int descTextY = symTextY + descHeight + 5;

    switch (m_parent.location)
    {
      case TOP_LEFT:
        symTextX = 5;
        descTextX = 5;
        symTextY = symHeight - 5;
        // Top rows: the description baseline sits below the symbol by its own ascent plus the
        // symbol font's descent, or at its own ascent minus 5 when there is no symbol.
        descTextY = (symbol) ? symTextY + descHeight + symfm.getDescent() : descHeight - 5;
        break;
      case TOP_MIDDLE:
        symTextX = (width - symSize) / 2;
        descTextX = (width - descSize) / 2;
        symTextY = symHeight - 5;
        descTextY = (symbol) ? symTextY + descHeight + symfm.getDescent() : descHeight - 5;
        break;
      case TOP_RIGHT:
        symTextX = width - symSize - 5;
        descTextX = width - descSize - 5;
        symTextY = symHeight - 5;
        descTextY = (symbol) ? symTextY + descHeight + symfm.getDescent() : descHeight - 5;
        break;
      case BOTTOM_LEFT:
        symTextX = 5;
        descTextX = 5;
        // Bottom rows: the description baseline is 5 above the bottom, for example 283 for height
        // 288. The symbol sits descHeight+5 higher (258 with ascent 20), or on the same baseline
        // when there is no description.
        descTextY = height - 5;
        symTextY = (description) ? descTextY - descHeight - 5 : descTextY;
        break;
      case BOTTOM_MIDDLE:
        symTextX = (width - symSize) / 2;
        descTextX = (width - descSize) / 2;
        descTextY = height - 5;
        symTextY = (description) ? descTextY - descHeight - 5 : descTextY;
        break;
      case BOTTOM_RIGHT:
        symTextX = width - symSize - 5;
        descTextX = width - descSize - 5;
        descTextY = height - 5;
        symTextY = (description) ? descTextY - descHeight - 5 : descTextY;
        break;
      case CENTER:
        symTextX = (width - symSize) / 2;
        descTextX = (width - descSize) / 2;
        symTextY = (height - tsize) / 2 + symHeight - 5;
        descTextY = (symbol) ? symTextY + descHeight + 5 : (height - descHeight) / 2 + descHeight - 5;
        break;
    }

    // Text is drawn at the same alpha an image would use, in the AWT text color converted to a
    // JavaFX color.
    gc.setGlobalAlpha(m_parent.alpha);
    gc.setFill(UiUtil.toFxColor(m_parent.textColor));
    if (symbol)
    {
      gc.setGlobalAlpha(m_parent.alpha);
      gc.setFill(UiUtil.toFxColor(m_parent.textColor));
      gc.setFont(UiUtil.toFxFont(m_parent.symbolFont));
      gc.fillText(sym, symTextX, symTextY);
    }
    if (description)
    {
      gc.setFont(UiUtil.toFxFont(m_parent.descriptionFont));
      gc.fillText(desc, descTextX, descTextY);
    }
  }

  private WatermarkPane m_parent;
}
