package edu.welsaro.mbt;

/**
 * A text label on a residue; it starts as the residue's compound code and number, e.g. "ASP45".
 */
public class ResidueLabelComponent extends AnnotationComponent {

    public Residue residue;
    /** what the label shows: 4 is the text in label, the one kind there is */
    public int dataType = 4;

    public ResidueLabelComponent(Residue residue) {
        this.residue = residue;
        label = residue.getCompoundCode() + residue.getResidueId();
    }

    public int getType() {
        return 5;
    }
}
