package edu.welsaro.mbt.image;

import edu.welsaro.sirius.util.Manager;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

/**
 * Image tasks shared by the viewers: the colors of indexed images, and saving an image.
 */
public class ImageHandler {

    /**
     * The 256 colors of 8-bit indexed images: 3 bits of red, 3 of green and 2 of blue, counted down
     * from full intensity, so that index 0, the pixels of a new image, is white.
     */
    public static IndexColorModel getIndexColorModel() {
        byte[] r = new byte[256], g = new byte[256], b = new byte[256];
        for (int i = 0; i < 256; i++) {
            r[i] = (byte) (255 - (i >> 5) * 255 / 7);
            g[i] = (byte) (255 - (i >> 2 & 7) * 255 / 7);
            b[i] = (byte) (255 - (i & 3) * 255 / 3);
        }
        return new IndexColorModel(8, 256, r, g, b);
    }

    /**
     * Asks for a file in a save dialog of the application window, starting in the last used
     * directory, and writes the image there in the format of the file's extension (png, jpg, bmp,
     * gif ...). Nothing is written if the dialog is cancelled. Throws IOException when no image
     * writer knows the extension or the file cannot be written.
     */
    public static void saveImage(Manager manager, BufferedImage image) throws IOException {
        JFileChooser chooser = new JFileChooser(manager.getLastUsedDirectory());
        chooser.setDialogTitle("Save image");
        if (chooser.showSaveDialog(manager.getApplicationFrame()) != JFileChooser.APPROVE_OPTION) return;
        File file = chooser.getSelectedFile();
        manager.setLastUsedDirectory(file.getParent());
        String name = file.getName();
        String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (!ImageIO.write(image, format, file))
            throw new IOException("No image writer for the extension of " + name);
    }
}
