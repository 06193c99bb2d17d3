/*
 * Represents one mined motif: its vertex characters, Edge1 edges, positions, per-family occurrence
 * counts and the strings used to compare motifs. affectFamily turns the per-family counts into
 * intra and extra frequency ratios against given family sizes and picks the one family the motif
 * best separates. compareTo orders two motifs that share the same real-vertex string by checking,
 * slot by slot, whether each fictive string of one is covered by the other's. The copy constructor
 * duplicates the list contents but not the frequency lists, sequencesByFamily, affectedFamily or
 * the intra and extra counters.
 */
package jalnovel;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This class represents a motifClass
 */
public class MotifClass {

	private ArrayList<Integer> positions = new ArrayList<Integer>();
	private ArrayList<Character> vertices = new ArrayList<Character>();
	private ArrayList<Edge1> edges = new ArrayList<Edge1>();
	/**
	 * compareTo only compares motifs whose realVerticesString is exactly equal; any difference
	 * makes them not comparable.
	 */
	private String realVerticesString;
	private int frequencyInDeferentSequences;
	private ArrayList<Integer> lastRealVerticeInPosition = new ArrayList<Integer>();
	/**
	 * Start index of the vertex range searched by charExistsInVertices; vertices before it are
	 * skipped.
	 */
	private int beginingOfLastGroupVertices;
	/**
	 * One string per slot; compareTo pairs them by index with another motif's list, so both lists
	 * must use the same slot order.
	 */
	private ArrayList<String> fictiveStrings = new ArrayList<String>();
	/**
	 * Occurrence count per family, indexed like the familySize vector passed to affectFamily.
	 */
	private ArrayList<Integer> familyFrequency = new ArrayList<Integer>();
	private ArrayList<ArrayList<Integer>> sequencesByFamily = new ArrayList<ArrayList<Integer>>();
	private int intraFreq = 0;
	private int extraFreq = 0;
	/**
	 * Stays -1 until affectFamily selects a family index.
	 */
	private int affectedFamily = -1;

	/**
	 * Filled by affectFamily with one ratio per family, -1 for a family of size zero; each call
	 * appends to the list rather than clearing it.
	 */
	private ArrayList<Double> extraFreqList = new ArrayList<Double>();
	private ArrayList<Double> intraFreqList = new ArrayList<Double>();

	/**
	 * familySize needs at least as many entries as familyFrequency, since both loops index it by
	 * family. The limits seed the running best values, so only a family whose intra ratio reaches
	 * intraLimit and whose extra ratio stays within extraLimit can be chosen.
	 */
	public boolean affectFamily(Double intraLimit, Double extraLimit,
			Vector<Integer> familySize) {

		boolean intraFreqIsAccepted = false;
		double maxIntrafreq = 0;
		double minExtraFreq = 0;

		// Limit of intraFrequency
		maxIntrafreq = intraLimit;
		// Limit of extraFrequency
		minExtraFreq = extraLimit;


		for (int i = 0; i < this.familyFrequency.size(); i++) {

			// Computing the frequencies intra and extra for each Family
			if (familySize.get(i) > 0) {

				// intra frequency
				intraFreqList.add((new Double(this.familyFrequency.get(i))
						.doubleValue())
						/ familySize.get(i));

				// One family reaching the intra limit is enough to pass the early check below.
				if (intraFreqList.get(intraFreqList.size() - 1) >= intraLimit) {
					intraFreqIsAccepted = true;
				}

				// extra frequency
				int freq = 0;
				// Extra frequency pools every other family: their summed counts over their summed
				// sizes, so counts [8,1,0] with sizes [10,10,0] give family 0 an extra ratio of
				// 1/10 = 0.1.
				int seq = 0;
				for (int j = 0; j < this.familyFrequency.size(); j++) {
					if (j != i) {
						freq += this.familyFrequency.get(j);
						seq += familySize.get(j);
					}
				}
				extraFreqList.add((new Double(freq).doubleValue()) / seq);
			} else {
				intraFreqList.add(new Double(-1));
				extraFreqList.add(new Double(-1));
			}
		}

		// If no family reaches the intra limit, the method stops here with the ratio lists filled
		// but no family chosen.
		if (!intraFreqIsAccepted) {
			return false;
		}

		// The lowest extra ratio wins, and a tie goes to the higher intra ratio. With limits 0.5
		// and 0.2, the counts and sizes above give family 0 intra 0.8 and extra 0.1, family 1
		// intra 0.1 and extra 0.8, and family 2 the -1 marks. Family 0 is chosen; family 1 exceeds
		// the extra limit and family 2 fails the intra limit.
		for (int i = 0; i < this.extraFreqList.size(); i++) {

			if ((extraFreqList.get(i).doubleValue() <= extraLimit)
					&& (intraFreqList.get(i).doubleValue() >= intraLimit)) {
				if (minExtraFreq > extraFreqList.get(i).doubleValue()) {
					minExtraFreq = extraFreqList.get(i);
					maxIntrafreq = intraFreqList.get(i);
					affectedFamily = i;
				} else {
					if ((minExtraFreq == extraFreqList.get(i).doubleValue())
							&& (maxIntrafreq <= intraFreqList.get(i))) {
						maxIntrafreq = intraFreqList.get(i);
						affectedFamily = i;
					}
				}
			}
		}
		if (this.affectedFamily != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if a character exists in vertices. If yes return its position else
	 * return -1.
	 */
	public int charExistsInVertices(Character c) {

		// Returns the index within the whole vertices list, not an offset from the start of the
		// group. It returns -1 when the character is absent or when the start index is at or past
		// the end.
		for (int i = beginingOfLastGroupVertices; i < vertices.size(); i++) {
			if (vertices.get(i).charValue() == c.charValue()) {
				return i;
			}
		}
		return -1;

	}

	@Override
	public String toString() {

		String s = "";
		String ss = "";
		String sss = "";
		String ssss = "";

		for (int i = 0; i < vertices.size(); i++) {
			s = s + vertices.get(i) + ", ";
		}

		for (int i = 0; i < edges.size(); i++) {
			ss = ss + "," + edges.get(i);
		}

		// Positions are printed one-based, so a stored 0 appears as 1.
		for (int i = 0; i < positions.size(); i++) {
			sss = sss + " , " + (positions.get(i).intValue() + 1);
		}

		for (int i = 0; i < fictiveStrings.size(); i++) {
			ssss = ssss + "  " + fictiveStrings.get(i);
		}

		return "Noeuds {" + s + "} - Arêtes {" + ss + "}" + "positions: " + sss;
	}

	/**
	 * It compares two motifClass to understand if this object is littler than
	 * an other or this object is bigger than an other. Returns 1 if this object
	 * is bigger, -1 if it is littler (or equal) and 0 if the two objects are
	 * not comparable.
	 */
	public int compareTo(MotifClass m)

	{

		boolean thisIsLitter = false;
		boolean thisIsBigger = false;

		// If the two motifs are not the same we don't acc to see this two motif
		// in compareAble
		if (this.realVerticesString.compareTo(m.getRealVerticesString()) != 0)
			return 0;

		// Slots are matched by index, so m needs at least as many fictive strings as this. Each
		// slot may set thisIsLitter or thisIsBigger.
		for (int i = 0; i < this.fictiveStrings.size(); i++) {
			// Bigger on some strings and littler on others: not comparable
			if (thisIsBigger && thisIsLitter) {
				return 0;
			}

			// The run accumulator is reset for each slot, so a run never spans two fictive
			// strings.
			String sameFictiveString = "";
			boolean sameFictiveLoop = false;

			// The first string is more little
			if (this.fictiveStrings.get(i).length() < m.getFictiveStrings()
					.get(i).length()) {

				// Checks if the littler is contained totally in the bigger
				// string.
				if (m.getFictiveStrings().get(i)
						.indexOf(this.fictiveStrings.get(i)) == -1) {

					// Checks each symbol of the littler string if it is
					// contained totally in the bigger string.
					boolean ssString = true;
					// For a run of equal characters, all but its last character are searched as
					// one substring of m's string. Any other character is searched on its own. For
					// this "ab" and m "bxa", "ab" is not a substring, but 'a' and then the final
					// 'b' are each found, so this counts as smaller.
					for (int j = 0; j < this.fictiveStrings.get(i).length() - 1; j++) {
						// Save and adding similar symbols
						if (this.fictiveStrings.get(i).charAt(j) == this.fictiveStrings
								.get(i).charAt(j + 1)) {

							sameFictiveLoop = true;
							sameFictiveString += this.fictiveStrings.get(i)
									.charAt(j);
						} else {

							if (sameFictiveLoop) {

								if (m.getFictiveStrings().get(i)
										.indexOf(sameFictiveString) == -1) {

									ssString = false;
									break;
								}
								sameFictiveString = "";
								sameFictiveLoop = false;
							} else {
								if (m.getFictiveStrings().get(i)
										.indexOf(
												this.fictiveStrings.get(i)
														.charAt(j)) == -1) {
									ssString = false;
									break;
								}
							}
						}
					}

					// The loop stops before the last character, so that character is checked here;
					// a one-character string is checked only by this test.
					if (m.getFictiveStrings().get(i)
							.indexOf(
									this.fictiveStrings.get(i).charAt(
											this.fictiveStrings.get(i).length() - 1)) == -1)
						ssString = false;

					if (ssString) {
						thisIsLitter = true;
					} else
						return 0;
				} else {
					// A whole substring match is enough, so "ab" inside "xaby" makes this the
					// smaller one.
					thisIsLitter = true;
				}
				// The second string is more little
			} else {

				// Mirror of the branch above with the roles swapped, setting thisIsBigger when m's
				// shorter string is covered by this one's.
				if (this.fictiveStrings.get(i).length() > m
						.getFictiveStrings().get(i).length()) {
					// Checks if the littler is contained totally in the bigger
					// string.
					if (this.fictiveStrings.get(i).indexOf(
							m.getFictiveStrings().get(i)) == -1) {
						boolean ssString = true;

						// Checks each symbol of the littler string if it is
						// contained totally in the bigger string.
						for (int j = 0; j < m.getFictiveStrings().get(i)
								.length() - 1; j++) {

							if (m.getFictiveStrings().get(i).charAt(j) == m
									.getFictiveStrings().get(i).charAt(j + 1)) {

								sameFictiveLoop = true;
								sameFictiveString += m.getFictiveStrings()
										.get(i).charAt(j);

							} else {

								if (sameFictiveLoop) {
									if (this.fictiveStrings.get(i).indexOf(
											sameFictiveString) == -1) {
										ssString = false;
										break;
									}
									sameFictiveString = "";
									sameFictiveLoop = false;
								} else {
									if (this.fictiveStrings.get(i).indexOf(
											m.getFictiveStrings().get(i)
													.charAt(j)) == -1) {
										ssString = false;
										break;
									}
								}
							}
						}

						if (this.fictiveStrings
								.get(i)
								.indexOf(
										m.getFictiveStrings().get(i)
												.charAt(
														m.getFictiveStrings()
																.get(i)
																.length() - 1)) == -1)

							ssString = false;
						if (ssString) {

							thisIsBigger = true;
						} else
							return 0;
					} else {
						thisIsBigger = true;
					}
				} else {

					// If the fictiveStrings have the same number of symbols then they
					// must be egal to compare these two motif
					if (this.fictiveStrings.get(i).compareTo
							(m.getFictiveStrings().get(i)) != 0) {
						return 0;
					}
				}
			}
		}

		// The last pair can still make the two not comparable.
		if (thisIsBigger && thisIsLitter) {
			return 0;
		}

		// Reached with at most one flag set. When neither is set, because every slot was
		// identical, the result is -1, the same as for a smaller motif.
		if (thisIsBigger) {
			return 1;
		} else {
			return -1;
		}
	}

	public MotifClass() {
	}

	/**
	 * Copies list contents into this object's own lists, so adding to one motif's lists leaves the
	 * other's alone, while the elements themselves, such as Edge1 objects, are shared.
	 */
	public MotifClass(MotifClass m) {

		this.positions.addAll(m.getPositions());
		this.vertices.addAll(m.getVertices());
		this.edges.addAll(m.getEdges());
		this.frequencyInDeferentSequences = m
				.getFrequencyInDeferentSequences();
		this.familyFrequency.addAll(m.getFamilyFrequency());
		this.lastRealVerticeInPosition.addAll(m
				.getLastRealVerticeInPosition());
		this.beginingOfLastGroupVertices = m
				.getBeginingOfLastGroupVertices();
		this.realVerticesString = m.getRealVerticesString();
		this.fictiveStrings.addAll(m.getFictiveStrings());

	}

	public ArrayList<Edge1> getEdges() {
		return edges;
	}

	public void setEdges(ArrayList<Edge1> edges) {
		this.edges = edges;
	}

	public ArrayList<Integer> getPositions() {
		return positions;
	}

	public void setPositions(ArrayList<Integer> positions) {
		this.positions = positions;
	}

	public ArrayList<Character> getVertices() {
		return vertices;
	}

	public void setVertices(ArrayList<Character> vertices) {
		this.vertices = vertices;
	}

	public int getFrequencyInDeferentSequences() {
		return frequencyInDeferentSequences;
	}

	public void setFrequencyInDeferentSequences(
			int frequencyInDeferentSequences) {
		this.frequencyInDeferentSequences = frequencyInDeferentSequences;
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

	public int getBeginingOfLastGroupVertices() {
		return beginingOfLastGroupVertices;
	}

	public void setBeginingOfLastGroupVertices(int beginingOfLastGroupVertices) {
		this.beginingOfLastGroupVertices = beginingOfLastGroupVertices;
	}

	public String getRealVerticesString() {
		return realVerticesString;
	}

	public void setRealVerticesString(String realVerticesString) {
		this.realVerticesString = realVerticesString;
	}

	public ArrayList<String> getFictiveStrings() {
		return fictiveStrings;
	}

	public void setFictiveStrings(ArrayList<String> fictiveStrings) {
		this.fictiveStrings = fictiveStrings;
	}

	public int getAffectedFamily() {
		return affectedFamily;
	}

	public void setAffectedFamily(int affectedFamily) {
		this.affectedFamily = affectedFamily;
	}

	public int getIntraFreq() {
		return intraFreq;
	}

	public void setIntraFreq(int intraFreq) {
		this.intraFreq = intraFreq;
	}

	public int getExtraFreq() {
		return extraFreq;
	}

	public void setExtraFreq(int extraFreq) {
		this.extraFreq = extraFreq;
	}

	public ArrayList<Double> getExtraFreqList() {
		return extraFreqList;
	}

	public void setExtraFreqList(ArrayList<Double> extraFreqList) {
		this.extraFreqList = extraFreqList;
	}

	public ArrayList<Double> getIntraFreqList() {
		return intraFreqList;
	}

	public void setIntraFreqList(ArrayList<Double> intraFreqList) {
		this.intraFreqList = intraFreqList;
	}

	public ArrayList<ArrayList<Integer>> getSequencesByFamily() {
		return sequencesByFamily;
	}

	/**
	 * Unlike the other setters, this one fills the existing list instead of replacing it. Each
	 * inner list is copied into a new list, so later changes to the caller's inner lists do not
	 * reach this object.
	 */
	public void setSequencesByFamily(
			ArrayList<ArrayList<Integer>> _sequencesByFamily) {

		for (int i = 0; i < _sequencesByFamily.size(); i++) {

			sequencesByFamily.add(new ArrayList<Integer>());
			sequencesByFamily.get(i).addAll(_sequencesByFamily.get(i));
		}
	}

}
