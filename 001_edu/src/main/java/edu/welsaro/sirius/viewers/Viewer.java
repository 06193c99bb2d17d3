package edu.welsaro.sirius.viewers;

/**
 * A viewer, as Manager names it; nothing calls its members yet.
 */
public interface Viewer {
}
