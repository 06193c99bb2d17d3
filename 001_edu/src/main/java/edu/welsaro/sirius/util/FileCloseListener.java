package edu.welsaro.sirius.util;

/**
 * A listener of a File > Close menu item, as Manager names it; nothing calls its members yet.
 */
public interface FileCloseListener {
}
