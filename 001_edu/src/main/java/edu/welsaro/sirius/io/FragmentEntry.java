/*
 * Holds a loaded fragment's id and three view vectors, each kept by its setter and returned by its
 * getter, null until set; the constructor sets TYPE to 1, while the sequence loaders give their
 * entries TYPE 2.
 */
package edu.welsaro.sirius.io;

import edu.welsaro.mbt.Structure;

import java.io.Serializable;

/**
 * An implementation of Entry to represent a loaded Fragment.
 *
 */
public class FragmentEntry extends StructureEntry implements Serializable {
    
    private Structure structure;
    private String id;
    private double[] lookAt;
    private double[] up;
    private double[] center;
    
    public FragmentEntry() {
	TYPE = 1;
    }
    
    
    public String getFragmentId() {
	return id;
    }
    
    public final void setFragmentId(String id) {
	this.id = id;
    }
    
    public final double[] getLookAt() {
	return lookAt;
    }
    
    public final double[] getUp() {
	return up;
    }
    
    
    /**
     * Keeps the caller's array itself, not a copy, so later changes to it show through getUp.
     */
    public final void setUp(double[] up) {
	this.up = up;
    }
    
    public final void setLookAt(double[] lookAt) {
	this.lookAt = lookAt;
    }
    
    public final double[] getCenter() {
	return center;
    }
    
    public final void setCenter(double[] center) {
	this.center = center;
    }
    
}//end of FragmentEntry class
