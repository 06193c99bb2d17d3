package edu.welsaro.mbt;

/**
 * A text label on an atom; it starts as the atom's residue and name, e.g. "ASP45:OD1".
 */
public class LabelComponent extends AnnotationComponent {

    public Atom atom;
    /** what the label shows: 4 is the text in label, the one kind there is */
    public int dataType = 4;

    public LabelComponent(Atom atom) {
        this.atom = atom;
        label = atom.compound + atom.residue_id + ":" + atom.name;
    }

    public int getType() {
        return 4;
    }
}
