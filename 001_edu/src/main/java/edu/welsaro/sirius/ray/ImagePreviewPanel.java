package edu.welsaro.sirius.ray;

/**
 * The image preview panel that Manager names; nothing calls its members yet.
 */
public class ImagePreviewPanel {
}
