/*
 * Prints a single image on page 0, scaled to fit the imageable area with its aspect ratio kept and
 * centred. Any other page index reports no such page.
 */
package app.chart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

final class ImagePrintable implements Printable {
    private BufferedImage image;

    ImagePrintable(BufferedImage image) {
        this.image=image;
    }

    @Override
	public final int print(Graphics pg, PageFormat pf, int pageNum) {
        Graphics2D g2d=(Graphics2D)pg;
        g2d.translate((int)pf.getImageableX(), (int)pf.getImageableY());
        if(pageNum==0) {
            double pageWidth=pf.getImageableWidth();
            double pageHeight=pf.getImageableHeight();
            double w=image.getWidth();
            double h=image.getHeight();
            // For a 500×700 page and a 1000×500 image, sf = min(0.5, 1.4) = 0.5, px = (500−500)/2
            // = 0 and py = (700−250)/2 = 225.
            double sf=Math.min(pageWidth/w, pageHeight/h);
            int px=(int)(pageWidth-w*sf)/2;
            int py=(int)(pageHeight-h*sf)/2;
            g2d.translate(px, py);
            g2d.scale(sf, sf);

            g2d.drawImage(image, 0, 0, null);
            return Printable.PAGE_EXISTS;
        } else
            return Printable.NO_SUCH_PAGE;
    }
}
