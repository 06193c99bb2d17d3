package edu.welsaro.mbt.util;

/**
 * Vector helpers on double[3] coordinates.
 */
public class Algebra {

    /**
     * The Euclidean distance of two points.
     */
    public static double distance(double[] a, double[] b) {
        double dx = a[0] - b[0], dy = a[1] - b[1], dz = a[2] - b[2];
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * The cross product a x b.
     */
    public static double[] crossProduct(double[] a, double[] b) {
        return new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] };
    }
}
