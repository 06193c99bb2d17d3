package edu.welsaro.sirius.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * One printed page of a Book: an image scaled down to fit pageWidth x pageHeight, keeping its
 * aspect ratio, at the top left of the imageable area.
 */
public class PagePrintable implements Printable {

    private BufferedImage image;
    private int pageWidth, pageHeight, imageWidth, imageHeight;

    public PagePrintable(BufferedImage image, int pageWidth, int pageHeight, int imageWidth, int imageHeight) {
        this.image = image;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /**
     * pageIndex is the page's place in the whole Book, so every index is this page.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(pf.getImageableX(), pf.getImageableY());
        double scale = Math.min(1.0, Math.min((double) pageWidth / imageWidth, (double) pageHeight / imageHeight));
        g2.drawImage(image, 0, 0, (int) (imageWidth * scale), (int) (imageHeight * scale), null);
        return PAGE_EXISTS;
    }
}
