/*
 * Draws a scan result's score image centered in a table cell. getTableCellRendererComponent
 * records the selection flag, maps the view row to a model row of the DomTableModel and keeps that
 * row's ScanResult in a field. paint later reads that field, fills the background and draws the
 * image. For selected cells it then adds a vertical gradient and top and bottom outline lines.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.ScanResult;

import app.columns.DomTableModel;
import app.license.SettingsManager;
import app.ui.PriceCellRenderer2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;

import javax.swing.JTable;

//===================================================================
// Custom cell renderer
//===================================================================
public final class ScanResultCellRenderer extends PriceCellRenderer2 
{
  private ScanResult scanResult;

  @Override
  public final Component getTableCellRendererComponent(JTable table, Object value, 
      boolean isSelected, boolean hasFocus, int row, int column)
  {
    applyCellState(table, isSelected, row, column);
    selected = isSelected;
    
    DomTableModel m;
    try
    {
      // A table whose model is not a DomTableModel returns early, before scanResult or the table
      // style is updated.
      m = (DomTableModel)table.getModel();
    }
    catch(Exception e)
    {
      return this;
    }
    int modelRow;
    try
    {
      // View and model rows differ once the table is sorted or filtered, and DomTableModel.getRow
      // expects the model index.
      modelRow = table.convertRowIndexToModel(row);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return this;
    }
    scanResult = (ScanResult)m.getRow(modelRow);

    applyTableStyle(table, row, column, SettingsManager.getTableStyle());
    return this;
  }
  
  @Override
  public final void paint(Graphics g)
  {
    Dimension d = getSize();
    g.setColor(getBackground());
    g.fillRect(0,0,d.width,d.height);
    if(scanResult != null)
    {
      Image img = scanResult.getScore().getImage();
      // Centers the image: a 60x20 cell with a 16x16 image draws it at (22, 2).
      g.drawImage(img, (d.width - img.getWidth(null)) / 2, (d.height - img.getHeight(null)) / 2, null);
    }

    Graphics2D g2d = (Graphics2D)g;
    if(selected) 
    {
      Dimension d2 = getSize();
      // A zero height would make the gradient's start and end points equal, which
      // LinearGradientPaint rejects with an exception.
      if(getHeight() == 0) return;
      // SELECTED_1 sits at the top and bottom edges, and SELECTED_2 fills the band from 40% to 60%
      // of the height.
      float[] pos = {0.0f, .4f, .6f, 1.0f};
      Color[] cols = {WindowTheme.getTheme().SELECTED_1, WindowTheme.getTheme().SELECTED_2, WindowTheme.getTheme().SELECTED_2, WindowTheme.getTheme().SELECTED_1};
      LinearGradientPaint paint = new LinearGradientPaint(0.0f, 0.0f, 0.0f, getHeight(), pos, cols);
      g2d.setPaint(paint);
      g2d.fillRect(0, 0, d2.width, d2.height);
      g2d.setColor(WindowTheme.getTheme().OUTLINE);
      g2d.drawLine(0, 0, d2.width, 0);
      g2d.drawLine(0, d2.height-1, d2.width, d2.height-1);
    }
  }
}
