package edu.welsaro.mbt;

/**
 * A steric bump: two atoms closer than they may come, labelled with their distance.
 */
public class StericBumpComponent extends MonitorComponent {

    public StericBumpComponent(Atom atom1, Atom atom2) {
        super(atom1, atom2);
    }

    public int getType() {
        return 0;
    }
}
