package edu.welsaro.mbt;

/**
 * A bond between two atoms, with its order: 1, 2 or 3, and 1.5 for aromatic bonds.
 */
public class Bond extends StructureComponent {

    private Atom[] atoms;
    private float order = 1.0f;

    public Bond(Atom atom0, Atom atom1) {
        atoms = new Atom[] { atom0, atom1 };
        structure = atom0.structure;
    }

    /**
     * Atom 0 or 1.
     */
    public Atom getAtom(int i) {
        return atoms[i];
    }

    public float getOrder() {
        return order;
    }

    /**
     * Sets the order and leaves the atoms' hybridization as it is.
     */
    public void setOrderOnly(float order) {
        this.order = order;
    }

    public String getStructureComponentType() {
        return StructureComponentRegistry.TYPE_BOND;
    }
}
