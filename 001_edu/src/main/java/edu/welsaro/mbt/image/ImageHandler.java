package edu.welsaro.mbt.image;

import edu.welsaro.sirius.util.Manager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

/**
 * Image tasks shared by the viewers.
 */
public class ImageHandler {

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
