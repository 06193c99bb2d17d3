package edu.welsaro.sirius.export;

import java.io.Serializable;

/**
 * A container class for the parameters of a 3D viewer from which it is possible to
 * recreate the same snapshot of a molecular scene.
 * Note that, since the internal navigation of a 3D viewer is based on transformation matrices,
 * it is not possible to recreate them from other camera's parameters. Some transformations as 
 * well as the rotation center are therefore stored in this container.
 */

public class ViewerParameters implements Serializable {
	/**
	 * position of the observer/camera
	 */
	public double[] cameraPosition = new double[3];
	/**
	 * where the camera is pointing at
	 */
	public double[] lookAt = new double[3];
	/**
	 * the up vector
	 */
	public double[] up = new double[3];
	/**
	 * the rotation center, if applicable
	 */
	public double[] rotationCenter = new double[3];
	/**
	 * the back ground color in decimal RGB
	 */
	public float[] bkgColor = new float[3];
	/**
	 * fog parameters: set to negative values to disable
	 */
	public float fogNear = -1.0f;
	/**
	 * fog parameters: set to negative values to disable
	 */
	public float fogFar = -1.0f;
	
	/**
	 * Camera field of view, 45 unless set otherwise. It is stored beside the position, look-at and
	 * up vectors because those alone do not fix how much of the scene a recreated snapshot shows.
	 */
	public double cameraFOV = 45.0;
	
	
	
}
