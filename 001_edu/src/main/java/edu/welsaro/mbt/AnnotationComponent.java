package edu.welsaro.mbt;

/**
 * A monitor or label that the structure view shows on its structures: its type code, its text,
 * the color and font size of that text, and whether it is shown and selected. Components are
 * compared by identity, so that they stay map keys when their text changes.
 */
public abstract class AnnotationComponent {

    public String label;
    /** red, green and blue of the text, each 0 to 1 */
    public float[] color = { 1.0f, 1.0f, 1.0f };
    /** 6 small, 7 medium, 8 large */
    public int fontSize = 7;
    private boolean visible = true;
    private boolean selected;

    /**
     * 0 steric bump, 1 hydrogen bond, 3 distance, 4 atom label, 5 residue label.
     */
    public abstract int getType();

    public String getText() {
        return label;
    }

    public void setFont(int size) {
        fontSize = size;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
