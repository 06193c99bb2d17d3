package edu.welsaro.sirius.viewers.TreeViewer;

/**
 * The structure browser that Manager names; nothing calls its members yet.
 */
public class StructureBrowser {
}
