/*
 * Holds parallel collections describing a set of families: the family names, a concatenated
 * character code with its index list, family and sequence flag lists, and the family sizes. It
 * does no computation of its own. Every getter returns the live list and every setter replaces the
 * reference, so callers that fill or read these lists all share and change the same Vector
 * objects.
 */
package jalnovel;

import java.util.Vector;

public class FamilySet {

	private Vector<String> familyNames;
	private Vector<Character> sequentialFamilyCode;
	private Vector<Integer> sequentialFamilyCodeIndex;
	private Vector<Integer> familyFlags;
	private Vector<Integer> sequenceFlags;
	/**
	 * familySize is the only list created at its declaration, while the constructor creates the
	 * other five, so a new set starts with six empty lists.
	 */
	private Vector<Integer> familySize = new Vector<Integer>();
	
	public FamilySet(){
		
		this.familyNames = new Vector<String>();
		this.sequentialFamilyCode = new Vector<Character>();
		this.sequentialFamilyCodeIndex = new Vector<Integer>();
		this.familyFlags = new Vector<Integer>();
		this.sequenceFlags = new Vector<Integer>();
		
	}
	
	public Vector<String> getFamilyNames() {
		return familyNames;
	}

	public void setFamilyNames(Vector<String> familyNames) {
		this.familyNames = familyNames;
	}

	public Vector<Character> getSequentialFamilyCode() {
		return sequentialFamilyCode;
	}

	public void setSequentialFamilyCode(Vector<Character> sequentialFamilyCode) {
		this.sequentialFamilyCode = sequentialFamilyCode;
	}

	public Vector<Integer> getSequentialFamilyCodeIndex() {
		return sequentialFamilyCodeIndex;
	}

	public void setSequentialFamilyCodeIndex(
			Vector<Integer> sequentialFamilyCodeIndex) {
		this.sequentialFamilyCodeIndex = sequentialFamilyCodeIndex;
	}

	public Vector<Integer> getFamilyFlags() {
		return familyFlags;
	}

	public void setFamilyFlags(Vector<Integer> familyFlags) {
		this.familyFlags = familyFlags;
	}

	public Vector<Integer> getSequenceFlags() {
		return sequenceFlags;
	}

	public void setSequenceFlags(Vector<Integer> sequenceFlags) {
		this.sequenceFlags = sequenceFlags;
	}

	public Vector<Integer> getFamilySize() {
		return familySize;
	}

	public void setFamilySize(Vector<Integer> familySize) {
		this.familySize = familySize;
	}

	
	

	
}
