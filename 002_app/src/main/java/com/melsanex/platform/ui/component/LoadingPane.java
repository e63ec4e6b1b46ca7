/*
 * Paints a glass pane over a chart window in three layers: the inherited simulated-mode text, then
 * the window's watermark image at partial opacity, then a loading image centred over each
 * registered component that is currently showing. addTarget and removeTarget edit a synchronized
 * list that paintComponent copies before iterating and imageUpdate reads by index. The loading
 * image is drawn with this pane as its observer, so each new animation frame calls imageUpdate,
 * which repaints only the image-sized areas over showing targets. The image is cached in a static
 * field shared by all instances.
 */
package com.melsanex.platform.ui.component;

import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Glass pane that draws a loading image centered over each registered target component.
 */
public class LoadingPane extends SimulatedWatermarkPane 
{
  public LoadingPane(ChartWindow target)
  {
    super(target);
    this.target = target;
  }

  public final void addTarget(JComponent view)
  {
    targets.add(view);
  }

  public final void removeTarget(JComponent view)
  {
    try
    {
      targets.remove(view);
    }catch (Exception ex) {}
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    if (!isVisible()) return;
    super.paintComponent(g);
    
    Graphics2D g2 = (Graphics2D)g;
    Point loc;
    
    if ((loc = target.getWatermarkPosition()) != null)
    {
      // The composite is saved and restored so the watermark's transparency does not carry over to
      // the loading images drawn next.
      Composite comp = g2.getComposite();
      g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ChartDefaults.getWatermarkOpacity()));
      g2.drawImage(ChartDefaults.getWatermarkImage(), loc.x, loc.y, null);
      g2.setComposite(comp);
    }
    
    // Iterates a copy of the list, so targets added or removed during painting cannot disturb the
    // loop.
    if (!CommonUtils.isEmpty(targets) && targets.size() >= 0)
       for(Iterator<JComponent> it = (new ArrayList<JComponent>(targets)).iterator(); it.hasNext();)
       {  
          JComponent target = it.next();
          if (target == null || !target.isVisible() || !target.isShowing()) continue;
          if ((loc = calcImageLocation2(target)) != null)
              g2.drawImage(getLoadingImage(), loc.x, loc.y, this);
       }
  }

  private Point calcImageLocation2(JComponent target)
  {
    int iw = getLoadingImage().getWidth(null);
    int ih = getLoadingImage().getHeight(null);
    int width = getBounds().width;
    int height = getBounds().height;
    if (target.isShowing())
    {
      // Converts the target's screen position into coordinates relative to the window's on-screen
      // origin, then centres the image on the target: a window at (100,100), a target at (300,200)
      // sized 200x100 and a 32x32 image give (284,134).
      Point screenLoc = this.target.getLocationOnScreen(), srcPt = target.getLocationOnScreen();
      int x = srcPt.x - screenLoc.x, y = srcPt.y - screenLoc.y;
      x += target.getWidth() / 2;
      y += target.getHeight() / 2;

      int x2 = x - iw / 2, y2 = y - ih / 2;
      return new Point(x2, y2);
    }
    else
    {
      CommonUtils.AppLogger.warning("LoadingPane::calcImageLocation() target is not visible");
      return null;
    }
  }

  @Override
  public boolean imageUpdate(Image img,
      int infoflags, int x, int y,
      int width, int height)
  {
    // Returning false tells the image to stop sending updates; this also happens once the image
    // reports it is complete or aborted.
    if (!isShowing()) return false;
    if (targets.size() == 0)
      return (infoflags & (ALLBITS | ABORT)) != 0 ? false : true;

    try
    {
      for(int i=0;i<targets.size();i++)
      {
        JComponent view = (JComponent)targets.get(i);
        if (view == null || !view.isShowing() || !view.isVisible()) continue;
        Point loc = calcImageLocation2(view); 
        if (loc != null) repaint(100L, loc.x, loc.y, getLoadingImage().getWidth(null), getLoadingImage().getHeight(null));
      }
    }
    catch(Exception ex) {}
    return (infoflags & (ALLBITS | ABORT)) != 0 ? false : true;
  }

  private List targets = Collections.synchronizedList(new ArrayList());
  private ChartWindow target;

  private static Image loadingImage; 

  private static Image getLoadingImage()
  {
    if (loadingImage != null) return loadingImage;
    synchronized(LoadingPane.class)
    {
      ImageIcon icon = CommonUtils.loadImageIcon("images/function/loading.gif");
      loadingImage = icon.getImage(); 
    }
    return loadingImage;
  }
}
