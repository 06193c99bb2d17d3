package edu.welsaro.sirius.dialogs;

/**
 * The data lister dialog that Manager names; nothing calls its members yet.
 */
public class ListerDialog {
}
