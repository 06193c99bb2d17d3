/*
 * Checks that PagePrintable draws an image scaled into the imageable area of a page, and that
 * FileNameFilter matches by extension.
 */
package edu.welsaro.sirius.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import org.junit.jupiter.api.Test;

class PagePrintableTest {

    @Test
    void anyBookPageIsPrintedScaledToFitAtTheImageableOrigin() {
        BufferedImage image = new BufferedImage(920, 660, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, 920, 660);
        BufferedImage page = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        PageFormat pf = new PageFormat();  // imageable area from (72, 72)
        // Page index 3 still returns PAGE_EXISTS. The red corners checked next mark a 460 by 330
        // area, half of 920 by 660 on both axes, so the aspect ratio is kept even though 400 would
        // allow more height.
        assertEquals(Printable.PAGE_EXISTS, new PagePrintable(image, 460, 400, 920, 660).print(page.createGraphics(), pf, 3));
        assertEquals(0xffff0000, page.getRGB(72, 72));
        assertEquals(0xffff0000, page.getRGB(72 + 459, 72 + 329));  // half size: 460 x 330
        // Pixels just past the right edge, just below the bottom and just before the origin stay
        // black, the colour of a new RGB image.
        assertEquals(0xff000000, page.getRGB(72 + 461, 72));
        assertEquals(0xff000000, page.getRGB(72, 72 + 331));
        assertEquals(0xff000000, page.getRGB(71, 71));
    }

    @Test
    void fileNameFilterAcceptsItsExtensionAndNamesIt() {
        FileNameFilter f = new FileNameFilter("csv", "CSV files");
        // The extension check ignores case and looks only at the last extension. Directories are
        // accepted, and toString gives the extension.
        assertTrue(f.accept(new File("t.CSV")));
        assertFalse(f.accept(new File("t.csv.txt")));
        assertTrue(f.accept(new File(System.getProperty("java.io.tmpdir"))));
        assertEquals("csv", f.toString());
    }
}
