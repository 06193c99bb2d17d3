/*
 * Records a combination of source class numbers with their positions, a frequency, per-family
 * counts and a list of last real vertex positions. The two-list constructor copies the elements of
 * the given lists into this object's own lists, while each setter keeps the caller's list object.
 * equalsMC compares source classes regardless of order, and exists uses it to scan a list for a
 * matching combination.
 */
package jalnovel;

import java.util.ArrayList;

public class MergeCombination {

	private ArrayList<Integer> sourceClass = new ArrayList<Integer>();
	private ArrayList<Integer> positions = new ArrayList<Integer>();
	private int frequency;
	private ArrayList<Integer> lastRealVerticeInPosition = new ArrayList<Integer>();
	private ArrayList<Integer> familyFrequency = new ArrayList<Integer>();

	@Override
	public String toString() {
		// Only the source classes appear in the text, each preceded by a space; positions and
		// frequencies are left out.
		String s = "";
		for (int i = 0; i < sourceClass.size(); i++) {
			s = s + " " + sourceClass.get(i);
		}
		return "conbination : " + s;
	}

	public MergeCombination() {
		super();
	}

	public MergeCombination(ArrayList<Integer> _sourceClass,
			ArrayList<Integer> _combinationPositions) {

		// Source Class
		this.sourceClass.addAll(_sourceClass);
		// Positions
		this.positions.addAll(_combinationPositions);
	}

	/**
	 * Matches when the sizes agree and every source class of mc occurs somewhere in this one, so
	 * [1,2] equals [2,1]; repeated values are not counted, so [1,1,2] also matches [1,2,2].
	 */
	public boolean equalsMC(MergeCombination mc) {

		if (this.sourceClass.size() != mc.getSourceClass().size
				()) {
			return false;
		}

		for (int i = 0; i < this.getSourceClass().size(); i++) {

			if (!this.sourceClass.contains(mc.getSourceClass().get(i))) {
				return false;
			}
		}

		return true;
	}

	public boolean exists(ArrayList<MergeCombination> mcList) {

		for (int i = 0; i < mcList.size(); i++) {
			if (this.equalsMC(mcList.get(i))) {
				return true;
			}
		}

		return false;
	}

	public ArrayList<Integer> getSourceClass() {
		return sourceClass;
	}

	public void setSourceClass(ArrayList<Integer> sourceClass) {
		this.sourceClass = sourceClass;
	}

	public ArrayList<Integer> getPositions() {
		return positions;
	}

	public void setPositions(ArrayList<Integer> positions) {
		this.positions = positions;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public ArrayList<Integer> getFamilyFrequency() {
		return familyFrequency;
	}

	public void setFamilyFrequency(ArrayList<Integer> familyFrequency) {
		this.familyFrequency = familyFrequency;
	}

	public ArrayList<Integer> getLastRealVerticeInPosition() {
		return lastRealVerticeInPosition;
	}

	public void setLastRealVerticeInPosition(
			ArrayList<Integer> lastRealVerticeInPosition) {
		this.lastRealVerticeInPosition = lastRealVerticeInPosition;
	}

}
