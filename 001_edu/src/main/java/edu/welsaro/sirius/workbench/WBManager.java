package edu.welsaro.sirius.workbench;

/**
 * The workbench manager that Manager names; nothing calls its members yet.
 */
public class WBManager {
}
