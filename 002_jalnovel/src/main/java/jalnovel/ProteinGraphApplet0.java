/*
 * Applet that, on init, builds a graph for one fixed structure file. run parses the method and
 * distance strings set in init, loads the file through StructureFactory, wraps it in a
 * ProteinGraph, builds the graph and writes the graph file. Only methods 1 and 2 are handled; with
 * the values set in init it takes method 2 with distance 0.
 */
package jalnovel;

import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.io.StructureFactory;

import java.applet.Applet;
import java.awt.Graphics;
import java.io.File;
import java.io.IOException;

public class ProteinGraphApplet0 extends Applet
{
	
	public String paramMethod;
	public String paramFile;
	public String paramDistance1;
	
	
	public void init() {

		paramFile = new String("2HIU.pdb");
		paramMethod = new String("2");
		paramDistance1 = new String("0");
		
		// run reads the param fields, so they must be assigned before this call.
		run();
	}

	public void run() {
		Structure 		struct;
		int 			method;
		float 			distance1;
		
		// Transform input1 into int 
		method = Integer.parseInt(paramMethod);		
		
		//Transform input2 into Float 		
		distance1 = Float.parseFloat(paramDistance1);
		
		System.out.println("method: " + method +
				"; distance: " + distance1);
		
		//Create new File object
		File file= new File(paramFile);
		System.out.println(file.getAbsolutePath());
		
		struct= StructureFactory.load(file);
		
		ProteinGraph proteinGraph= new ProteinGraph(struct);
		
		// A method other than 1 or 2 loads the structure but builds and writes nothing.
		if (method==1)
		{
			proteinGraph.buildGraphBasedOnCAlpha(distance1);
			try {
				proteinGraph.createGraphFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (method==2)
		{
			proteinGraph.buildGraphBasedOnCBeta(distance1);
			try {
				proteinGraph.createGraphFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
		
	public void paint(Graphics g)
	{
		g.drawString("Graph built with succes !", 20, 20);
	}
}
