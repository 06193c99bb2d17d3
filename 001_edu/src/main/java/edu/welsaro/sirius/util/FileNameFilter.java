package edu.welsaro.sirius.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for one extension: shows folders and the files ending in "." + extension.
 * toString() is the extension, which callers append to a file name typed without one.
 */
public class FileNameFilter extends FileFilter {

    private String extension;
    private String description;

    public FileNameFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    public String getDescription() {
        return description;
    }

    public String toString() {
        return extension;
    }
}
