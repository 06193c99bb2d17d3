package edu.welsaro.mbt;

import edu.welsaro.mbt.util.Algebra;
import edu.welsaro.sirius.util.StringUtils;

/**
 * A distance monitor between two atoms; its label is their distance in Angstroms with three
 * decimals.
 */
public class MonitorComponent extends AnnotationComponent {

    public Atom atom1;
    public Atom atom2;

    public MonitorComponent(Atom atom1, Atom atom2) {
        this.atom1 = atom1;
        this.atom2 = atom2;
        label = StringUtils.getFormattedNumber(Algebra.distance(atom1.coordinate, atom2.coordinate), 3);
    }

    public int getType() {
        return 3;
    }
}
