/*
 * Applet that, on init, reads a list file line by line and builds one protein graph per listed
 * structure file, using a method number and distance parsed from parameter strings set in init.
 * parseToGraph loads each path through StructureFactory, wraps it in a ProteinGraph, calls the
 * builder selected by method, 1 to 9, and then createGraphFile. Any other method value loads the
 * structure but builds and writes nothing. paint draws a fixed success message plus the method and
 * first distance.
 */
package jalnovel;

import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.io.StructureFactory;

import java.applet.Applet;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ProteinGraphApplet extends Applet{
	
	
	
	public String paramMethod;
	public String paramDistance1;
	public String paramDistance2;
	
	public int method;
	public float distance1;
	public float distance2;
	
	
	/**
	 * The parameters are fixed strings here, so method is 1 and distance1 is 0 for every file in
	 * the list.
	 */
	public void init(){
		
		paramMethod = new String("1");
		paramDistance1 = new String("0");		
		
		// Transform input1 into int 
		method = Integer.parseInt(paramMethod);		
		
		//Transform input2 into Float 		
		distance1 = Float.parseFloat(paramDistance1);
		
		//Open upload_list.txt
		File file= new File("C:/input/upload_list.txt");
		FileReader fileReader = null;
		// If the list file cannot be opened, the stack trace is printed and init returns without
		// building any graph.
		try {
			fileReader = new FileReader(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		
		// Read line by line
		BufferedReader bufferedReader= new BufferedReader(fileReader);
		String line;
		try {
			// Each line read, including a blank one, is passed to parseToGraph as a file path. A
			// read error ends the loop, but the reader is still closed below.
			while ((line= bufferedReader.readLine())!= null){
				System.out.println("Line :" +line );
				parseToGraph(line);			
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void parseToGraph(String filePath){
		
		Structure 		struct;
		System.out.println("method: " + method + "; distance: " + distance1);
		
		//Create new File object
		File file= new File(filePath);
		System.out.println(file.getAbsolutePath());
		struct= StructureFactory.load(file);
		ProteinGraph proteinGraph= new ProteinGraph(struct);
		
		// Each branch runs its builder and then createGraphFile. A write IOException is printed
		// and init moves on to the next listed file.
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
		} else if (method==3)
		{
			proteinGraph.buildGraphBasedOnAACentroid(distance1);
			try {
				proteinGraph.createGraphFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (method==4)
		{
			proteinGraph.buildGraphBadesOnSideChainCentroid(distance1);
			try {
				proteinGraph.createGraphFile();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		} else if (method==5)
		{
			proteinGraph.buildGraphBasedOnAARay(distance1);
			try {
				proteinGraph.createGraphFile();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		} else if (method==6)
		{
			proteinGraph.buildGraphBasedOnAARayAndSideChainOrientation(distance1);
			try {
				proteinGraph.createGraphFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (method==7)
		{
			proteinGraph.buildGraphBasedOnSideChainRay(distance1);
			try {
				proteinGraph.createGraphFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (method==8)
		{
			proteinGraph.buildGraphBasedOnAllAtoms(distance1);
			try {
				proteinGraph.createGraphFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (method==9)
		{
			// Method 9 is the only one that parses paramDistance2, and it passes both distances to
			// the builder.
			distance2 = Float.parseFloat(paramDistance2);
			proteinGraph.buildGraphSmartWay(distance1,distance2);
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
		g.drawString("method: " + method + 
				"; distance: " + distance1, 20, 80);
	}
}
