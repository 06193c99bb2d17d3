package edu.welsaro.sirius.dialogs;

/**
 * The display dialog that Manager names; nothing calls its members yet.
 */
public class DisplayDialog {
}
