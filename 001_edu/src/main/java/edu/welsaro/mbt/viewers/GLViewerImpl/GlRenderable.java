package edu.welsaro.mbt.viewers.GLViewerImpl;

/**
 * Something the 3D viewer draws, built from the attributes of what it shows.
 */
public interface GlRenderable {

    /**
     * Marks the drawing stale: the next redraw takes the current attributes.
     */
    public void setDirty();
}
