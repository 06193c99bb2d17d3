package edu.welsaro.mbt;

/**
 * A hydrogen bond between a donor and an acceptor atom, labelled with their distance.
 */
public class HydrogenBondComponent extends MonitorComponent {

    public HydrogenBondComponent(Atom donor, Atom acceptor) {
        super(donor, acceptor);
    }

    public int getType() {
        return 1;
    }
}
