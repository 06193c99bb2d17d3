package edu.welsaro.sirius.viewers;

/**
 * The Ramachandran plot viewer that Manager names; nothing calls its members yet.
 */
public class RamachandranViewer {
}
