package edu.welsaro.sirius.monitors;

/**
 * The dialog that will hold the MonitorPanel; Manager names it.
 */
public class MonitorDialog {
}
