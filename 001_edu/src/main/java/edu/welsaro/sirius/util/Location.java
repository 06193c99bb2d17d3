/*
 * Holds an orientation as three direction vectors, lookAt, up and right, plus a position, and
 * compares two such values component by component. The three-vector constructor derives right as
 * the cross product of lookAt and up, while the four-vector one takes right as given. Both keep
 * the caller's arrays themselves rather than copies, so later changes to those arrays show
 * through. Each comparison method tests exact double equality on one group: all four vectors, the
 * three directions, or a single vector.
 */
package edu.welsaro.sirius.util;

import edu.welsaro.mbt.util.Algebra;

public class Location {

    /**
     * Every constructor replaces these arrays, so the initial zero vectors are never seen once an
     * object exists.
     */
    public double[] lookAt = new double[3];
    public double[] up = new double[3];
    public double[] right = new double[3];
    public double[] position = new double[3];

    /** Creates a new instance of Location */
    public Location(double[] look, double[] up, double[] pos) {
        this.lookAt = look;
        this.up = up;
        this.position = pos;
        // Computed once from the arrays passed in, with lookAt first; it is not recomputed if
        // lookAt or up change later.
        this.right = Algebra.crossProduct(lookAt, up);
    }
    
    
    
    /**
     * right is not checked against lookAt and up, so the three need not be perpendicular.
     */
    public Location(double[] look, double[] up, double[] right, double[] pos) {
        this.lookAt = look;
        this.up = up;
        this.position = pos;
        this.right = right;
    }

    /**
     * right is left out of the text.
     */
    public String toString() {
        return new String("Location: lookAt = " + lookAt[0] + "," + lookAt[1] + "," +
                lookAt[2] + "; up = " + up[0] + "," + up[1] + "," + up[2] +
                "; position = " + position[0] + "," + position[1] + "," + position[2]);
    }

    /**
     * Takes a Location, so it overloads Object.equals instead of overriding it; calls through
     * equals(Object), as in collections, still compare identity. != treats 0.0 and -0.0 as equal,
     * and any NaN component makes the result false.
     */
    public boolean equals(Location l) {
        if (lookAt[0] != l.lookAt[0]) {
            return false;
        }
        if (lookAt[1] != l.lookAt[1]) {
            return false;
        }
        if (lookAt[2] != l.lookAt[2]) {
            return false;
        }

        if (up[0] != l.up[0]) {
            return false;
        }
        if (up[1] != l.up[1]) {
            return false;
        }
        if (up[2] != l.up[2]) {
            return false;
        }

        if (right[0] != l.right[0]) {
            return false;
        }
        if (right[1] != l.right[1]) {
            return false;
        }
        if (right[2] != l.right[2]) {
            return false;
        }

        if (position[0] != l.position[0]) {
            return false;
        }
        if (position[1] != l.position[1]) {
            return false;
        }
        if (position[2] != l.position[2]) {
            return false;
        }

        return true;
    }

    /**
     * Same test as equals with position left out.
     */
    public boolean equalVectors(Location l) {
        if (lookAt[0] != l.lookAt[0]) {
            return false;
        }
        if (lookAt[1] != l.lookAt[1]) {
            return false;
        }
        if (lookAt[2] != l.lookAt[2]) {
            return false;
        }

        if (up[0] != l.up[0]) {
            return false;
        }
        if (up[1] != l.up[1]) {
            return false;
        }
        if (up[2] != l.up[2]) {
            return false;
        }

        if (right[0] != l.right[0]) {
            return false;
        }
        if (right[1] != l.right[1]) {
            return false;
        }
        if (right[2] != l.right[2]) {
            return false;
        }
        return true;
    }

    public boolean equalLookAtVectors(Location l) {
        if (lookAt[0] != l.lookAt[0]) {
            return false;
        }
        if (lookAt[1] != l.lookAt[1]) {
            return false;
        }
        if (lookAt[2] != l.lookAt[2]) {
            return false;
        }

        return true;
    }

    public boolean equalUpVectors(Location l) {
        if (up[0] != l.up[0]) {
            return false;
        }
        if (up[1] != l.up[1]) {
            return false;
        }
        if (up[2] != l.up[2]) {
            return false;
        }

        return true;
    }

    public boolean equalPositions(Location l) {

        if (position[0] != l.position[0]) {
            return false;
        }
        if (position[1] != l.position[1]) {
            return false;
        }
        if (position[2] != l.position[2]) {
            return false;
        }

        return true;
    }
}
