package jalnovel;

import edu.welsaro.mbt.Atom;
import edu.welsaro.mbt.Residue;
import edu.welsaro.mbt.util.Algebra;

import java.util.Vector;

/**
 * A graph vertex for one residue. Its centroids, key backbone atoms, radii and single-letter code
 * are all derived once, in the residue constructor.
 */
public class ResidueVertex {

	/* Atributes*/
	  	public Residue residue;
	  	public int  idInStructure; 
	  	public int  idInChain;
	  	public int  idInFragment;
	  	public Atom centroid;
	    public Atom sideChainCentroid;
	  	public Atom backboneOAtom;
	  	public Atom backboneNAtom;
	  	public Atom cB;
	  	public Atom cA;
	  	public double ray=0;
	  	public double sideChainRay=0;
	  	public Vector<ResidueVertex> neighbors; //the neighbors of this residue
	  	public Vector<Edge> edges;
	  	public char singleLetterCode;
	  	
	/* Constructors*/
		public ResidueVertex(Residue resid){
			super();
			this.residue = resid;
			// The centroids must be computed before both ray methods, because each ray is measured
			// from a centroid and is skipped when that centroid is null.
			this.computeCentroids();
			this.computeRay();
			this.computeSideChainRay();
			// This constructor leaves idInStructure, idInFragment and edges at their defaults;
			// neighbors starts empty.
			this.idInChain=resid.getResidueId();
			this.neighbors =  new Vector<ResidueVertex>();
			//ad hoc implementation from now on till the end of the constructor
			//I'll consider only the 20 amino-acids + unknown + Asx +Glx as residue abbreviated in a single letter 
			if (this.residue.getCompoundCode().equalsIgnoreCase("Gly")) 
				this.singleLetterCode='G'; 
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Ala")) 
					this.singleLetterCode= 'A';
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Leu")) 
					this.singleLetterCode= 'L';
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Met")) 
					this.singleLetterCode= 'M';
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Phe")) 
					this.singleLetterCode= 'F';
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Trp")) 
					this.singleLetterCode= 'W';
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Lys")) 
					this.singleLetterCode= 'K';	
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Gln")) 
					this.singleLetterCode= 'Q';		
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Glu")) 
					this.singleLetterCode= 'E';
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Ser")) 
					this.singleLetterCode= 'S';
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Pro")) 
					this.singleLetterCode= 'P';
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Val")) 
					this.singleLetterCode= 'V';
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Ile")) 
					this.singleLetterCode= 'I';	
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Cys")) 
					this.singleLetterCode= 'C';		
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Tyr")) 
					this.singleLetterCode= 'Y';
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("His")) 
					this.singleLetterCode= 'H';
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Arg")) 
					this.singleLetterCode= 'R';
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Asn")) 
					this.singleLetterCode= 'N';	
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Asp")) 
					this.singleLetterCode= 'D';		
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Thr")) 
					this.singleLetterCode= 'T';
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Asx")) 
					this.singleLetterCode= 'B';
			else
				if (this.residue.getCompoundCode().equalsIgnoreCase("Glx")) 
					this.singleLetterCode= 'Z';
			else 
				this.singleLetterCode= 'X';	
		}
		
		/**
		 * Creates a vertex without an associated residue.
		 */
		public ResidueVertex(){
			// Nothing is computed here: residue, atoms, centroids and neighbors stay null and both
			// rays stay 0.
			super();
		}
		
		
		
		/**
		* Computes the centroid atoms and their parameters.
		* The centroid is the residue's center of gravity.
		*/
		public void computeCentroids()
		{
			double coordinateAverage[] = new double[3]; //to compute the center of gravity coordinates of the centroid
			double sideChainCoordinateAverage[] = new double[3]; // for side chain atoms;
					
			int  atomCount = this.residue.getAtomCount();
			int  atomNotHCount=0; //counter of atoms involved in the calculus of the center of gravity
			int sideChainatomCount=0; //counter of side chain atoms involved in the calculus of the center of gravity
			
			/* average on the coordinates*/
			Atom tempAtom; //an atom 
			for (int i=0; i<atomCount; i++)
			{
				tempAtom= this.residue.getAtom(i); //a residue atom only
				// Any atom whose name starts with "H" is left out of both averages and both rays.
				if ( !tempAtom.name.startsWith("H"))//not hidrogen
				{
					atomNotHCount++;
					coordinateAverage[0] = coordinateAverage[0] + tempAtom.coordinate[0];
					coordinateAverage[1] = coordinateAverage[1] + tempAtom.coordinate[1];
					coordinateAverage[2] = coordinateAverage[2] + tempAtom.coordinate[2];	
					//side-chain atom centroid
					if (tempAtom.name.equals("CA") || tempAtom.name.equals("C") || tempAtom.name.equals("N") || tempAtom.name.equals("O") || tempAtom.name.startsWith("H") || tempAtom.name.equals("OXT")) 
					{ 
						// Of the backbone atoms only O and N are kept. A later atom with the same
						// name overwrites an earlier one.
						if(tempAtom.name.equals("O"))backboneOAtom=tempAtom; 
						else if(tempAtom.name.equals("N"))backboneNAtom=tempAtom;
					}
					else
					{
						// Only heavy atoms other than CA, C, N, O and OXT reach here. For Ala (N,
						// CA, C, O, CB) only CB counts, so the side-chain centroid lands exactly
						// on CB.
						sideChainatomCount++;
						sideChainCoordinateAverage[0] = sideChainCoordinateAverage[0] + tempAtom.coordinate[0];
						sideChainCoordinateAverage[1] = sideChainCoordinateAverage[1] + tempAtom.coordinate[1];
						sideChainCoordinateAverage[2] = sideChainCoordinateAverage[2] + tempAtom.coordinate[2];	
					}
					// cB
					if (tempAtom.name.equals("CB")) this.cB=tempAtom;
					 
					// cA
					if (tempAtom.name.equals("CA")) 
					{
					  
					  // The residue's own alpha atom takes precedence over the atom named CA
					  // whenever it is available.
					  if(residue.getAlphaAtom()==null)   this.cA=tempAtom;
					  else this.cA = residue.getAlphaAtom();
					}
					if(residue.getCompoundCode().equalsIgnoreCase("Gly"))  this.cB = this.cA; 
				}
				
			}
			// The whole-residue centroid is the plain mean of heavy-atom coordinates, e.g. x
			// values 0, 1 and 5 give x = 2.
			coordinateAverage[0] = coordinateAverage[0] / ((double) atomNotHCount);
			coordinateAverage[1] = coordinateAverage[1] / ((double) atomNotHCount);
			coordinateAverage[2] = coordinateAverage[2] / ((double) atomNotHCount);
			
			// The heavy-atom mean becomes the centroid only when side-chain atoms exist; otherwise
			// both centroids are placed on the alpha atom, or on the heavy-atom mean without one.
			if (sideChainatomCount != 0){//atom other than CA C N O splitted residue
					
				sideChainCoordinateAverage[0] = sideChainCoordinateAverage[0] / ((double) sideChainatomCount);
				sideChainCoordinateAverage[1] = sideChainCoordinateAverage[1] / ((double) sideChainatomCount);
				sideChainCoordinateAverage[2] = sideChainCoordinateAverage[2] / ((double) sideChainatomCount);
		
		//creation of the atom centroid 
			this.centroid = new Atom();
			this.centroid.coordinate = coordinateAverage;
			this.centroid.element = "X";
			this.centroid.name = "Centroid";
			this.centroid.residue_id=residue.getResidueId();
			this.centroid.chain_id=residue.getChainId();
			
			this.sideChainCentroid= new Atom();
			// Only the coordinates of the side-chain centroid are set; its name, element and ids
			// keep the Atom defaults.
			this.sideChainCentroid.coordinate=sideChainCoordinateAverage;
			}
			else{//no side chain atoms -> residue splitted from backbone
				this.centroid = new Atom();
				
				// If the residue has no alpha atom, the centroid is the mean of its heavy atoms.
				try {
					// The centroid shares the alpha atom's coordinate array rather than a copy, so
					// a change to one is seen by the other.
					this.centroid.coordinate = residue.getAlphaAtom().coordinate;
				} 
				catch (Exception e) {this.centroid.coordinate = coordinateAverage;}
	
				this.centroid.element = "X";
				this.centroid.name = "Centroid";
				this.centroid.residue_id=residue.getResidueId();
				this.centroid.chain_id=residue.getChainId();
				
				//the side chain centroid of a splitted residue is placed on the alpha carbon
				this.sideChainCentroid= new Atom();
				try {
					this.sideChainCentroid.coordinate = residue.getAlphaAtom().coordinate;
				} catch (Exception e) {this.sideChainCentroid.coordinate = coordinateAverage;}
			}
		}//computeCentroids
		

		/**
		* Computes the ray for the residue - the ray is the distance (Angstrom) from the centroid
		* to most distant atom.
		*/
		public void computeRay()
		{   if (this.centroid!=null)
		{
			// The ray only ever grows from its current value, so it is the largest heavy-atom
			// distance from the centroid; distances 1.5 and 3.2 give 3.2.
			Atom foundAtom = null;
			double currentDistance=0;
			int atomCount = this.residue.getAtomCount();
		
			for (int i=0; i<atomCount; i++)
			{
				foundAtom = this.residue. getAtom(i);
		        if ( !foundAtom.name.startsWith("H"))//not hidrogen
		        {  	        
		        	currentDistance = Algebra.distance(this.centroid.coordinate, foundAtom.coordinate);
		        	if (currentDistance > ray) ray = currentDistance;
		        }	
		      }
		}
		}//computeRay

		/**
		* Computes the ray for the side chain atoms of the residue
		* -> the distance (Angstrom) from the side chain centroid
		* to most distant side chain atom.
		*/
		public void computeSideChainRay()
		{   
			// This comparison is case-sensitive, unlike the equalsIgnoreCase checks in the
			// constructor.
			if (this.residue.getCompoundCode().equals("GLY")){
				//glycine has no side chain, a unit ray is used
				sideChainRay=1.0;
				return;
			}
			if (this.sideChainCentroid!=null)
		    {
				Atom foundAtom = null;
				double currentDistance=0;
				int atomCount = this.residue.getAtomCount();
				
				for (int i=0; i<atomCount; i++)
				{
					foundAtom = this.residue.getAtom(i);
		            // This is the same filter used in computeCentroids, so the ray spans exactly
		            // the atoms that were averaged into the side-chain centroid.
		            if ( ! ( foundAtom.name.equals("CA") || foundAtom.name.equals("C") || foundAtom.name.equals("N") || foundAtom.name.equals("O") || foundAtom.name.startsWith("H") || foundAtom.name.equals("OXT") ) )
		            {  	        
		              currentDistance = Algebra.distance(this.sideChainCentroid.coordinate, foundAtom.coordinate);
		              // With only backbone atoms no atom passes the filter, and sideChainRay stays
		              // 0.
		              if (currentDistance > sideChainRay) sideChainRay = currentDistance;
		            }	
		        }
		    if(sideChainRay<0) sideChainRay = 1;
		    
		    }
		}//computeSideChainRay
		

		
}
