package edu.welsaro.mbt.viewables;

import edu.welsaro.sirius.util.Manager;

/**
 * The document that the viewers of one application window share; through parent they reach the
 * window.
 */
public class StructureDocument {

    public Manager parent;

    public StructureDocument(Manager parent) {
        this.parent = parent;
    }
}
