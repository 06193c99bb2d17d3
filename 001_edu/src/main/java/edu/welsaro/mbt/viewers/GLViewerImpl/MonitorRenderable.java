package edu.welsaro.mbt.viewers.GLViewerImpl;

/**
 * Stand-in for the 3D renderer's drawing of one monitor or label. The renderer stand-in,
 * edu.welsaro.sirius.viewers.GeometryViewer, draws every annotation from its component on each
 * repaint, so there is nothing to rebuild here.
 */
public class MonitorRenderable implements GlRenderable {

    public void setDirty() {
    }
}
