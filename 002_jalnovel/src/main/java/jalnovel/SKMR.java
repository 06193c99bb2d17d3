/*
 * Mines frequent graph motifs from the sequences held in Run.familySet and writes the kept motifs
 * to a motif file and an ARFF file. The constructor runs the whole pipeline in order: one class
 * per distinct character with classVector mapping each global position to its classes, then
 * fictive positions for labels that break the running order, then two-vertex motifs plus star
 * merges, then rounds of fillInSourceStacks and createClass until a round creates no class. Each
 * round reads the previous level through the snapshot tempClassList, replaces classList and
 * rebuilds classVector with fillInVector. Classes that could not be extended are filtered by size,
 * pairwise comparison and family constraints into the static finalMotifList. The frequency helpers
 * share the scratch list tempFamilyFrequency, which callers copy right after each check.
 */
package jalnovel;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * nbFamilies and finalMotifList are static, so every instance reads and overwrites the same
 * values, and each constructor call clears the motifs of the previous run.
 */
public class SKMR {
	/**
	 * Set to the last family flag plus one; it sizes tempFamilyFrequency and the per-family lists
	 * built by MotifSequences.
	 */
	static int nbFamilies;
	int minVerticesNumber;
	int maxVerticesNumber;
	double minIntraFreq;
	double maxExraFreq;
	boolean minimality;
	/**
	 * Raised once by each step that creates at least one class; the main loop stops when a
	 * createClass call leaves it unchanged, and fillInSourceStacks uses it as the number of real
	 * vertices to count from a start position.
	 */
	int k = 1;// iteration courante
	int previousK = 0;// iteration precedente
	int nbClasses;
	/**
	 * One list per global position, in position order; after fillInVector each list holds class
	 * indices in ascending order, a class repeated once per occurrence of the position in its
	 * positions list, and the binary searches below rely on that order.
	 */
	ArrayList<ArrayList<Integer>> classVector = new ArrayList<>();// (positions*classes)
	/**
	 * Stack i belongs to class i of classList as it stood when the stacks were built, which is
	 * also index i of tempClassList during the next createClass.
	 */
	ArrayList<ArrayList> sourceStackList = new ArrayList<>();// (classes*positions)
	/**
	 * For the source class being processed, stack n collects its source positions that reach class
	 * n; all stacks are cleared before each source class.
	 */
	ArrayList<ArrayList> targetStackList = new ArrayList<>();// (classes*positions)
	ArrayList<MotifClass> classList = new ArrayList<>();
	boolean newClassList = false;
	/**
	 * One entry per global position: the residue label when it continues the running order, or -1
	 * for a fictive position.
	 */
	ArrayList<Integer> fictivePositions = new ArrayList<>();
	/**
	 * Holds the previous level because classList is cleared as soon as the first new class of a
	 * level appears, while indices m and n still refer to the old classes.
	 */
	ArrayList<MotifClass> tempClassList = new ArrayList<>();
	int graphNumber = 0;
	public static ArrayList<MotifClass> finalMotifList = new ArrayList<>();
	/**
	 * Never cleared in this class; the exists check keeps one entry per combination.
	 */
	ArrayList<MergeCombination> mergeCombinaisonList = new ArrayList<>();
	/**
	 * Distinct sequences counted per family by the last frequency call; callers copy it right
	 * after that call, since the next call resets it.
	 */
	ArrayList<Integer> tempFamilyFrequency = new ArrayList<>();
	/**
	 * Suffixes already turned into classes for the current source class; cleared for each source
	 * class in createClass.
	 */
	ArrayList<String> qClassSuffix = new ArrayList<>();

	public void fillInSourceStacks() {
		/**
		 * Cette methode va remplir les piles sources, ie: sourceStackList,
		 * avec les positions ou le caractere du k-ieme sommet reel existe dans
		 * les sommets de la classe, et enregistre pour chaque classe l'indice
		 * de ce sommet (getLastRealVerticeInPosition). Elle est appelee a
		 * chaque iteration de l'extraction.
		 */
		// creation des piles sources pour les classes
		sourceStackList.clear();
		// One empty stack per class; lastRealVerticeInPosition is reset because it gets one entry
		// per visited (position, class) pair, in ascending position order, so createClass can read
		// it at the index of a position in the class positions list.
		for (int i = 0; i < classList.size(); i++) {
			sourceStackList.add(new ArrayList<Integer>());// ligne i, classe j
			classList.get(i).getLastRealVerticeInPosition().clear();
		}

		// remplissage des piles sources des classes
		for (int f = 0; f < Run.familySet.getSequenceFlags().size() - 1; f++) { // pour chaque sequence
			// Start positions stop k places before the sequence end; with flags -1 and 9 and k=2
			// the starts are 0 to 7, and the last start 8 is handled after this loop.
			for (int m = Run.familySet.getSequenceFlags().get(f) + 1; m < Run.familySet
					.getSequenceFlags().get(f + 1) + 1 - k; m++) { // nbre de
				// position
				// dans
				// chaque
				// sequence

				int nbNonFictifs = 1;// compteur du nbre de sommets reels par
				int j;
				// "m" donne (Vm)
				for (j = m + 1; nbNonFictifs < k && j < fictivePositions.size(); j++) {
					if (fictivePositions.get(j) != -1) {
						nbNonFictifs++;
					}
				}
				j--;
				char c = Run.familySet.getSequentialFamilyCode().get(j);
				for (int i = 0; i < classVector.get(m).size(); i++) {
					// p is the index of character c among the class vertices; -1 means not found,
					// and the position is then recorded but not pushed, which keeps the recorded
					// list aligned with the positions.
					int p = classList.get(classVector.get(m).get(i))
							.charExistsInVertices(c);
					classList.get(classVector.get(m).get(i))
							.getLastRealVerticeInPosition().add(p);
					if (p != -1) {
						sourceStackList.get(classVector.get(m).get(i)).add(m);
					}
				}
			}

			// pour la derniere position de chaque sequence
			// (a sequence whose code is shorter than k has none)
			if (Run.familySet.getSequenceFlags().get(f + 1) + 1 - k <= Run.familySet.getSequenceFlags().get(f)) continue;
			// The last start position of the sequence is recorded in lastRealVerticeInPosition the
			// same way but is never pushed to a source stack.
			int nbNonFictifs = 1;// compteur du nbre de sommets reels par
			int j;
			// "m" donne (Vm)
			for (j = Run.familySet.getSequenceFlags().get(f + 1) + 1 - k + 1; nbNonFictifs < k
					&& j < fictivePositions.size(); j++) {
				if (fictivePositions.get(j) != -1) {
					nbNonFictifs++;
				}
			}
			j--;
			char c = Run.familySet.getSequentialFamilyCode().get(j);
			for (int i = 0; i < classVector
					.get(Run.familySet.getSequenceFlags().get(f + 1) + 1 - k)
					.size(); i++) {
				int p = classList
						.get(classVector.get(
								Run.familySet.getSequenceFlags().get(f + 1) + 1
										- k).get(i))
						.charExistsInVertices(c);
				classList
						.get(classVector
								.get(Run.familySet.getSequenceFlags()
										.get(f + 1) + 1 - k).get(i))
						.getLastRealVerticeInPosition().add(p);
			}
		}
	}

	/**
	 * Builds the first source stacks right after initializeClass, before any motif exists.
	 */
	public void initializeSourceStacks() {
		/**
		 * Cette methode va remplir initialement les piles sources, ie:
		 * sourceStackList, avec les positions non fictives.
		 */
		sourceStackList.clear();
		for (int i = 0; i < classList.size(); i++) {
			sourceStackList.add(new ArrayList<Integer>());// ligne i, classe j
		}
		// chaque position non fictive va dans la pile de la premiere classe
		// de cette position
		for (int m = 0; m < classVector.size(); m++) {
			if (fictivePositions.get(m) != -1) {
				sourceStackList.get(classVector.get(m).get(0)).add(m);
			}
		}
	}

	/**
	 * Runs once, after initializeSourceStacks; every source class still has a single vertex here.
	 */
	public void initializeTarget_Class_Vector() {
		/**
		 * Premiere etape: calcule les piles cibles de chaque classe source,
		 * cree les motifs frequents de deux sommets, puis fusionne les classes
		 * liees a une meme position.
		 */
		int temp = 0;
		targetStackList.clear();
		for (int i = 0; i < classList.size(); i++) {
			targetStackList.add(new ArrayList<Integer>());// stacks
		}
		ArrayList<Boolean> motifDest = new ArrayList<>();
		ArrayList<Boolean> motifSrc = new ArrayList<>();
		newClassList = false;
		tempClassList.clear();
		tempClassList.addAll(classList);
		for (int i = 0; i < targetStackList.size(); i++) {
			motifDest.add(false);
			motifSrc.add(false);
		}
		// m indexes both sourceStackList and tempClassList, which share class order.
		for (int m = 0; m < sourceStackList.size(); m++) {
			for (int p = 0; p < targetStackList.size(); p++) {
				targetStackList.get(p).clear();
			}

			for (int i = 0; i < sourceStackList.get(m).size(); i++) {
				temp = (Integer) sourceStackList.get(m).get(i);// temp est positions
				// Walks forward from the next position; every fictive position met adds the source
				// position to the stack of that position's class. Example: source 3, positions 4
				// and 5 fictive, 6 real puts 3 into the stacks of the classes at 4 and 5, and at 6
				// if the check below allows; if 4 and 5 share a class, that stack gets 3 twice,
				// which is where repeated positions and repeated classVector entries come from.
				temp++;// position suivante
				if (temp < classVector.size()) {
					while (true) {
						if (fictivePositions.get(temp) != -1) {
							break;
						} else {
							targetStackList.get(classVector.get(temp).get(0))
									.add(sourceStackList.get(m).get(i));
						}
						temp++;
						if (temp == classVector.size()) {
							break;
						}
					}
				}
				if (temp < classVector.size()) {
					// If temp-1 is a sequence end flag, the next real position belongs to the next
					// sequence and no pair is formed; nor when it begins another chain.
					if (binarySearch(Run.familySet.getSequenceFlags(), temp - 1, 0,
							Run.familySet.getSequenceFlags().size() - 1) == -1
							&& binarySearchInArray(Run.chainStarts, temp, 0, Run.chainStarts.size() - 1) == -1) {
						targetStackList.get(classVector.get(temp).get(0)).add(
								sourceStackList.get(m).get(i));

					}
				}
			}
			// verification sur la frequence
			for (int n = 0; n < targetStackList.size(); n++) {
				// This call also sorts the stack in place and fills tempFamilyFrequency, which
				// the new motif below copies.
				if (frequencyInDifferentSequences(targetStackList.get(n))) {
					motifDest.set(n, true);
					motifSrc.set(m, true);
					// creation de nouveau cls de motif
					MotifClass tempMotif = new MotifClass(
							tempClassList.get(m));
					// The first frequent pair of the step clears classList and raises k once;
					// later pairs in the same step only add classes.
					if (newClassList == false) {
						classList.clear();
						newClassList = true;
						nbClasses = 0;
						k++;

					}
					// The source class has one vertex, so the edge is (0,1) and the second vertex
					// is the last vertex of class n; the fictive string is the two characters,
					// e.g. G then A gives "GA".
					tempMotif.getEdges().add(
							new Edge1(tempMotif.getVertices().size() - 1,
									tempMotif.getVertices().size()));
					tempMotif.getVertices().add(
							tempClassList.get(n).getVertices()
									.get(tempClassList.get(n).getVertices().size() - 1));
					tempMotif
							.getFictiveStrings()
							.add(Character.toString(tempMotif
									.getVertices().get(0))
									+ Character.toString(tempMotif
									.getVertices().get(1)));
					// The new class positions are the source positions of the pair, already sorted
					// by the frequency check.
					tempMotif.getPositions().clear();
					for (int j = 0; j < targetStackList.get(n).size(); j++) {
						tempMotif.getPositions().add(
								(Integer) targetStackList.get(n).get(j));
					}
					tempMotif.getFamilyFrequency().clear();
					tempMotif.getFamilyFrequency().addAll(tempFamilyFrequency);
					tempMotif.setBeginingOfLastGroupVertices(1);
					// insertion automatique si applique les contraintes
					if (maxVerticesNumber != 0) {
						if (tempMotif.getVertices().size() <= maxVerticesNumber) {
							classList.add(tempMotif);
							nbClasses++;
						}
					} else if (maxVerticesNumber == 0) {
						classList.add(tempMotif);
						nbClasses++;
					}
				}
			}
		}

		// Rebuilds classVector so the merge below sees the new two-vertex classes at their start
		// positions.
		fillInVector();
		ArrayList<Integer> currentCombinationClass = new ArrayList<>();
		ArrayList<Integer> currentCombinationPositions = new ArrayList<>();
		ArrayList<Integer> previousCombinationPositions = new ArrayList<>();
		for (int i = 0; i < classVector.size(); i++) { // pour chaque position
			// Positions holding two or more classes are where classes starting at the same place
			// can be joined into one motif.
			if (classVector.get(i).size() >= 2) { // il y a au
				// moins deux motifs dans la position i
				for (int j = 0; j < classVector.get(i).size() - 1; j++) { // pour chaque
					// classe j de la position
					for (int v = 1; v < classVector.get(i).size(); v++) { // jointure
						// avec
						// motif
						// d'indice v
						currentCombinationClass.clear();
						currentCombinationClass.add(classVector.get(i).get(j));
						previousCombinationPositions.clear();
						previousCombinationPositions.addAll(classList.get(
								classVector.get(i).get(j)).getPositions());
						for (int w = j + v; w < classVector.get(i).size(); w++) { // ajout
							// du
							// motif
							// d'indice
							// w
							int lastAddedClass = classVector.get(i).get(w);
							currentCombinationClass.add(lastAddedClass);
							currentCombinationPositions.clear();
							// A class equal to the one before is a repeated entry, so the position
							// must hold it at least as many times as the run of equal classes;
							// combination [4,7,7] needs class 7 twice in classVector at that
							// position.
							if (lastAddedClass == currentCombinationClass
									.get(currentCombinationClass.size() - 2)) {// si
								// la
								// derniere
								// classe
								// ajoute
								// est
								// comme
								// l'ant
								// derniere
								// classe
								int similarClassFrequency = 2;
								for (int z = currentCombinationClass.size() - 3; z >= 0; z--) {
									if (currentCombinationClass.get(z) == lastAddedClass) {
										similarClassFrequency++;
									} else {
										break;
									}
								}
								for (int z = 0; z < previousCombinationPositions
										.size(); z++) {
									if (existWithMinFrequency(
											lastAddedClass,
											similarClassFrequency,
											classVector
													.get(previousCombinationPositions
															.get(z)))) {
										currentCombinationPositions
												.add(previousCombinationPositions
														.get(z));
									}
								}
							} else {// si la derniere classe ajoute n'est pas
								// comme l'ant derniere classe
								for (int z = 0; z < previousCombinationPositions
										.size(); z++) {
									// Otherwise a position stays only if its sorted class list
									// contains the added class.
									if (binarySearchInArray(
											classVector
													.get(previousCombinationPositions
															.get(z)),
											lastAddedClass,
											0,
											classVector
													.get(previousCombinationPositions
															.get(z)).size() - 1) != -1) {
										currentCombinationPositions
												.add(previousCombinationPositions
														.get(z));
									}
								}
							}
							// Adding classes only removes positions, so once the positions are not
							// frequent no longer chain from this start can be, and the chain
							// stops.
							if (!frequencyInDifferentSequences(currentCombinationPositions)) {
								break;
							}
							previousCombinationPositions.clear();
							previousCombinationPositions
									.addAll(currentCombinationPositions);
							// The check above also filled tempFamilyFrequency for these positions,
							// which is what the new combination copies.
							MergeCombination combinationSample = new MergeCombination(
									currentCombinationClass,
									currentCombinationPositions);
							if (!combinationSample
									.exists(mergeCombinaisonList)) {
								combinationSample.getFamilyFrequency().addAll(
										tempFamilyFrequency);
								mergeCombinaisonList.add(combinationSample);
							}
						}
					}
				}
			}
		}
		// on cree les nouvelles classes issues des combinaisons, et on
		// recalcule classVector
		for (int i = 0; i < mergeCombinaisonList.size(); i++) {
			MotifClass tempMotif = new MotifClass(
					mergeClass(mergeCombinaisonList.get(i)));
			if (maxVerticesNumber != 0) {
				if (tempMotif.getVertices().size() <= maxVerticesNumber) {
					classList.add(tempMotif);
				}
			} else if (maxVerticesNumber == 0) {
				classList.add(tempMotif);
			}
		}
		// Rebuilds classVector so the next fillInSourceStacks sees the merged classes.
		fillInVector();
	}

	public boolean suffixSearsh(String suffix) {
		// Searches newest first; compareTo equal to 0 means the strings are equal.
		for (int i = qClassSuffix.size() - 1; i >= 0; i--) {
			if (qClassSuffix.get(i).compareTo(suffix) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One extension level: each previous class is joined with the classes found at the first real
	 * position after each of its source positions, and classes that joined nothing are filtered
	 * into finalMotifList.
	 */
	public void createClass() {
		targetStackList.clear();
		for (int i = 0; i < classList.size(); i++) {
			targetStackList.add(new ArrayList<Integer>());// stacks
		}
		ArrayList<Boolean> motifDest = new ArrayList<>();
		ArrayList<Boolean> motifSrc = new ArrayList<>();
		newClassList = false;
		tempClassList.clear();
		tempClassList.addAll(classList);
		// initilise destination motif and source motif
		for (int i = 0; i < targetStackList.size(); i++) {
			motifDest.add(false);
			motifSrc.add(false);
		}

		String suffix = "";
		// calculate detination stacks
		for (int m = 0; m < sourceStackList.size(); m++) {

			for (int p = 0; p < targetStackList.size(); p++) {
				targetStackList.get(p).clear();
			}
			qClassSuffix.clear();
			for (int i = 0; i < sourceStackList.get(m).size(); i++) {
				int depilee = (Integer) sourceStackList.get(m).get(i);
				int indiceSucc = depilee + 1;
				// Fictive positions are skipped and, unlike the first step, add nothing; when
				// depilee is the last position indiceSucc equals the size and no pair forms.
				if (indiceSucc < fictivePositions.size()) {
					while (true) {
						if (fictivePositions.get(indiceSucc) != -1) {
							break;
						}
						indiceSucc++;
						if (indiceSucc == classVector.size()) {
							break;
						}
					}
				}
				if (indiceSucc < classVector.size()) {
					// A pair forms only when indiceSucc-1 is not a sequence end flag, so both
					// positions lie in the same sequence.
					if (binarySearch(Run.familySet.getSequenceFlags(), indiceSucc - 1,
							0, Run.familySet.getSequenceFlags().size() - 1) == -1) {
						// Every class listed at the successor position gets the source position,
						// not only the first one.
						for (int d = 0; d < classVector.get(indiceSucc).size(); d++) {
							targetStackList.get(classVector.get(indiceSucc).get(d)).add(
									depilee);
						}
					}
				}
			}

			// verification sur la frequence
			for (int n = 0; n < targetStackList.size(); n++) {
				if (frequencyInDifferentSequences(targetStackList.get(n))) {
					motifDest.set(n, true);
					motifSrc.set(m, true);
					// creation de nouveau cls de motif
					MotifClass tempMotif = new MotifClass(
							tempClassList.get(m));
					if (newClassList == false) {
						classList.clear();
						newClassList = true;
						nbClasses = 0;
						k++;
					}
					// Records the vertex count before the copy, so a later step copies from this
					// class only the vertices added now.
					tempMotif.setBeginingOfLastGroupVertices(tempMotif
							.getVertices().size());
					suffix = "";
					// Index, in the vertices of class m, of the k-th real character at the first
					// target position: the position is located in m's sorted positions and the
					// aligned lastRealVerticeInPosition entry is read.
					int edge1 = tempClassList
							.get(m)
							.getLastRealVerticeInPosition()
							.get(binarySearchInArray(tempClassList.get(m)
									.getPositions(), (Integer) targetStackList.get(n).get(
									0), 0, tempClassList.get(m).getPositions()
									.size() - 1));
					// Copies the vertices of class n from its last group onward, each linked by an
					// edge from edge1 and appended to the suffix.
					for (int i = tempClassList.get(n)
							.getBeginingOfLastGroupVertices(); i < tempClassList
							.get(n).getVertices().size(); i++) {
						tempMotif.getEdges().add(
								new Edge1(edge1, tempMotif.getVertices()
										.size()));
						char vertice = tempClassList.get(n).getVertices().get(i);
						tempMotif.getVertices().add(vertice);
						suffix += Character.toString(vertice);
					}
					// For one source class, a suffix already produced by another target is
					// skipped, so only the first target with that suffix yields a class; k was
					// still raised above.
					if (!suffixSearsh(suffix)) {
						qClassSuffix.add(suffix);
						tempMotif.getFictiveStrings().add(suffix);// fictive
						// string

						tempMotif.getPositions().clear();
						for (int j = 0; j < targetStackList.get(n).size(); j++) {
							tempMotif.getPositions().add(
									(Integer) targetStackList.get(n).get(j));
						}
						// Appends the character at edge1 to realVerticesString.
						tempMotif
								.setRealVerticesString(tempMotif
										.getRealVerticesString()
										+ Character
										.toString(tempClassList
												.get(m).getVertices().get(edge1)));
						tempMotif.getFamilyFrequency().clear();
						tempMotif.getFamilyFrequency().addAll(
								tempFamilyFrequency);
						// insertion automatique
						// maximum of vertices number

						if (maxVerticesNumber != 0) {
							if (tempMotif.getVertices().size() <= maxVerticesNumber) {
								classList.add(tempMotif);
								nbClasses++;
							}
						} else if (maxVerticesNumber == 0) {
							classList.add(tempMotif);
							nbClasses++;
						}
					}

				}
			}
		}

		fillInVector();
		// Indices into tempClassList of the motifs kept from the previous level.
		ArrayList<Integer> motifsToExtract = new ArrayList<>();// contient la
		// liste de motifs
		// maximaux
		for (int m = 0; m < sourceStackList.size(); m++) {
			if (maxVerticesNumber == 0) {
				if ((tempClassList.get(m).getVertices().size() >= minVerticesNumber)) {
					// Only classes that were neither a source nor a target of a frequent extension
					// are candidates.
					if (motifDest.get(m) == false && motifSrc.get(m) == false) {
						boolean motifIsDifferent = true;
						Iterator<Integer> it = motifsToExtract.iterator();
						while (it.hasNext()) {
							Integer pos = it.next();
							// A result of -1 drops the candidate, 1 removes the already kept entry
							// and the scan goes on; any other value keeps both.
							int comparaison = tempClassList.get(m).compareTo(
									tempClassList.get(pos));
							if (comparaison == -1) {
								motifIsDifferent = false;
								break;
							} else if (comparaison == 1) {
								it.remove();
							}
						}
						if (motifIsDifferent) {

							motifsToExtract.add(m);

						}
					}
				}
			} else {
				// Same filter as above, with the upper vertex bound also applied.
				if (tempClassList.get(m).getVertices().size() >= minVerticesNumber
						&& tempClassList.get(m).getVertices().size() <= maxVerticesNumber) {
					if (motifDest.get(m) == false && motifSrc.get(m) == false) {
						boolean motifIsDifferent = true;
						Iterator<Integer> it = motifsToExtract.iterator();
						while (it.hasNext()) {
							Integer pos = it.next();
							int comparaison = tempClassList.get(m).compareTo(
									tempClassList.get(pos));
							if (comparaison == -1) {
								motifIsDifferent = false;
								break;
							} else if (comparaison == 1) {
								it.remove();
							}
						}
						if (motifIsDifferent) {

							motifsToExtract.add(m);

						}
					}
				}
			}

		}
		for (int i = 0; i < motifsToExtract.size(); i++) {
			// Attaches the per-family sequence lists; with several families affectFamily decides
			// from minIntraFreq, maxExraFreq and the family sizes, and with one family every
			// candidate is kept.
			tempClassList
					.get(motifsToExtract.get(i))
					.setSequencesByFamily(
							MotifSequences(tempClassList.get(
									motifsToExtract.get(i)).getPositions()));
			if (nbFamilies != 1) {
				if (tempClassList.get(motifsToExtract.get(i)).affectFamily(
						minIntraFreq, maxExraFreq, Run.familySet.getFamilySize())) {
					finalMotifList.add(tempClassList.get(motifsToExtract.get(i)));

				}
			} else {// une seule famille
				finalMotifList.add(tempClassList.get(motifsToExtract.get(i)));
			}
		}
	}

	/**
	 * Example: labels 1,2,5,6,3,4,7,5,6,7 give 1,2,-1,-1,3,4,-1,5,6,7; the first label of each
	 * sequence is always kept. A label that comes again later in its sequence is a neighbour's
	 * (the first residue of a chain touching the last of the one before): 1,2,2,3 give 1,-1,2,3.
	 */
	public void initializeFictivePositions() {

		// Appends one entry per global position, so it must run once and in sequence order;
		// previousLabel only moves on kept labels, so in 1,2,5,6,3 the labels 5 and 6 fail against
		// 2+1 and 3 is kept.
		for (int f = 0; f < Run.familySet.getSequenceFlags().size() - 1; f++) {
			Integer label = Run.familySet.getSequentialFamilyCodeIndex().get(
					Run.familySet.getSequenceFlags().get(f) + 1);
			int previousLabel = label;
			fictivePositions.add(label);// premier sommet de chaque
			// sequence
			for (int m = Run.familySet.getSequenceFlags().get(f) + 2; m <= Run.familySet
					.getSequenceFlags().get(f + 1); m++) {
				label = Run.familySet.getSequentialFamilyCodeIndex().get(m);
				// The rest of the sequence after m is checked for the same label.
				if (label != previousLabel + 1 || Run.familySet.getSequentialFamilyCodeIndex().subList(m + 1,
						Run.familySet.getSequenceFlags().get(f + 1) + 1).contains(label)) {
					fictivePositions.add(-1);
				} else {
					fictivePositions.add(label);
					previousLabel = label;
				}
			}
		}
	}

	/**
	 * Creates one class per distinct character in order of first appearance and appends one
	 * classVector list per character, so list index equals global position.
	 */
	public void initializeClass() {
		ArrayList<Character> alphabet = new ArrayList<>();
		char c;
		nbClasses = 0;
		for (int i = 0; i < Run.familySet.getSequentialFamilyCode().size(); i++) {
			classVector.add(new ArrayList<Integer>());
			c = Run.familySet.getSequentialFamilyCode().get(i);// lecture du
			// caracter
			int charClass = searchCharClass(c);
			// searchCharClass returns -1 when no class has c as its first vertex.
			if (charClass == -1) {// c'est un nouveau caracter
				alphabet.add(c);
				classList.add(new MotifClass());
				classList.get(classList.size() - 1).getVertices().add(c);
				nbClasses++;
				classVector.get(classVector.size() - 1)
						.add(classList.size() - 1);
				classList.get(classList.size() - 1)
						.setBeginingOfLastGroupVertices(0);

				classList.get(classList.size() - 1).setRealVerticesString(
						Character.toString(c));
			} else {// c'est un caracter deje existé
				classVector.get(classVector.size() - 1).add(charClass);

			}
		}
	}

	/**
	 * Debug output of a list with indices.
	 */
	public void printArrayList(ArrayList liste) {
		System.out.println("Array size: " + liste.size());
		for (int a = 0; a < liste.size(); a++) {
			System.out.println("Elment n° " + a + ", valeur: " + liste.get(a));
		}
	}

	/**
	 * Debug output of each stack with its index.
	 */
	public void printStack(ArrayList<ArrayList> liste) {
		for (int i = 0; i < liste.size(); i++) {
			System.out.println("--pile n° " + i);
			for (int m = 0; m < liste.get(i).size(); m++) {
				System.out.println("Elment n° " + m + ", valeur: "
						+ liste.get(i).get(m));
			}
		}
	}

	/**
	 * Recursive search of an ascending Vector between low and high, returning the index or -1; the
	 * switch relies on Integer.compareTo giving -1, 0 or 1. Searching 9 in -1,9,20,30,41 checks
	 * middle 20, then -1, then 9 and returns 1.
	 */
	public int binarySearch(Vector<Integer> array, int value, int low, int high) {
		if (high < low) {
			return -1; // not found
		}
		int middle = (low + high) / 2;
		switch (array.get(middle).compareTo(value)) {
			case -1: // central element lower than value
				return binarySearch(array, value, middle + 1, high);
			case 0:
				return middle;
			case 1: // central element higher than value
				return binarySearch(array, value, low, middle - 1);
		}
		return -1;
	}

	/**
	 * Same search over an ArrayList, used on sorted positions, classVector lists and chain starts.
	 */
	public int binarySearchInArray(ArrayList<Integer> array, int value,
								   int low, int high) {
		if (high < low) {
			return -1; // not found
		}
		int middle = (low + high) / 2;
		switch (array.get(middle).compareTo(value)) {
			case -1: // central element lower than value
				return binarySearchInArray(array, value, middle + 1, high);
			case 0: // value found
				return middle;
			case 1: // central element higher than value
				return binarySearchInArray(array, value, low, middle - 1);
		}
		return -1;
	}

	/**
	 * Linear scan comparing value only against the first vertex of each class, which at
	 * initializeClass time is the character of the class.
	 */
	public int searchCharClass(Character val) {
		for (int i = 0; i < classList.size(); i++) {
			if (classList.get(i).getVertices().get(0) == val) {
				return i;
			}
		}
		return -1;
	}

	// technical methods
	public MotifClass mergeClass(MergeCombination mc) {
		MotifClass motif = new MotifClass(classList.get(mc.getSourceClass()
				.get(0)));
		String fictiveString = motif.getFictiveStrings().get(0);
		boolean b = true;
		int old = 0;
		for (int i = 1; i < mc.getSourceClass().size(); i++) {
			motif.getVertices().add(
					classList.get(mc.getSourceClass().get(i)).getVertices()
							.get(classList.get(mc.getSourceClass().get(i))
									.getVertices().size() - 1));

			motif.getEdges()
					.add(new Edge1(0, motif.getVertices().size() - 1));
			fictiveString = fictiveString
					+ Character.toString(motif.getVertices().get(
					motif.getVertices().size() - 1));
			// Drops in place, from the positions of each further class in classList, any entry
			// equal to the one before it; b and old carry over from one class to the next.
			Iterator<Integer> it = classList.get(mc.getSourceClass().get(i))
					.getPositions().iterator();
			while (it.hasNext()) {
				Integer pos = it.next();
				if (b) {
					old = pos;
					b = false;
				} else if (pos == old) {
					it.remove();
				} else {
					old = pos;
				}
			}
		}
		motif.getFictiveStrings().set(0, fictiveString);
		motif.getPositions().clear();
		// Sorts the combination positions and copies them without consecutive repeats; the first
		// is copied directly, so the list must not be empty.
		Collections.sort(mc.getPositions());
		motif.getPositions().add(mc.getPositions().get(0));
		for (int i = 0; i < mc.getPositions().size(); i++) {
			if (mc.getPositions().get(i).intValue() != motif.getPositions().get(
					motif.getPositions().size() - 1).intValue()) {
				motif.getPositions().add(mc.getPositions().get(i));
			}
		}

		motif.setFrequencyInDeferentSequences(mc.getFrequency());
		motif.getFamilyFrequency().clear();
		motif.getFamilyFrequency().addAll(mc.getFamilyFrequency());
		motif.setBeginingOfLastGroupVertices(1);
		return motif;
	}

	/**
	 * Clears every position list, then appends each class index at each of its positions in
	 * ascending class order, which keeps each list sorted and repeats an index once per repeated
	 * position.
	 */
	public void fillInVector() {
		for (int f = 0; f < classVector.size(); f++) {
			classVector.get(f).clear();
		}
		for (int i = 0; i < classList.size(); i++) {
			for (int j = 0; j < classList.get(i).getPositions().size(); j++) {
				classVector.get(classList.get(i).getPositions().get(j)).add(i);
			}
		}
	}

	/**
	 * Sorts the caller's list in place and counts each sequence once per family; e never moves
	 * back, so the sort is needed. Trace with flags -1,9,20, family flags 0,0,0, sizes [2,2],
	 * minIntraFreq 1 and positions 15,3,5: sorted 3,5 fall in sequence 1 and 15 in sequence 2, so
	 * family 0 counts 2, and 2/2 = 1 returns true.
	 */
	public boolean frequencyInDifferentSequences(
			ArrayList<Integer> positionsList) {
		initializeTempFamilyFrequency();
		Collections.sort(positionsList);
		ArrayList<Integer> sequences = new ArrayList<>();
		for (int i = 0, e = 0; i < positionsList.size(); i++) {
			while (e < Run.familySet.getSequenceFlags().size()) {
				if (positionsList.get(i) <= Run.familySet.getSequenceFlags().get(e)) {
					if (sequences.isEmpty() == true) {
						sequences.add(e);
						tempFamilyFrequency.set(Run.familySet.getFamilyFlags().get(e),
								tempFamilyFrequency
										.get(Run.familySet.getFamilyFlags().get(e)) + 1);

					} else {
						if (e != sequences.get(sequences.size() - 1)) {

							sequences.add(e);
							tempFamilyFrequency.set(Run.familySet.getFamilyFlags().get(e),
									tempFamilyFrequency.get(Run.familySet
											.getFamilyFlags().get(e)) + 1);

						}
					}
					break;
				} else {
					e++;
				}
			}
		}
		boolean hasValidIntraFrequency = false;
		for (int i = 0; i < tempFamilyFrequency.size() && !hasValidIntraFrequency; i++) {
			// Families of size 0 are skipped; one family reaching the ratio is enough, and an
			// empty list passes only when minIntraFreq is at most 0.
			if (Run.familySet.getFamilySize().get(i) > 0) {
				if (new Double((double) tempFamilyFrequency.get(i))
						/ Run.familySet.getFamilySize().get(i) >= minIntraFreq) {
					hasValidIntraFrequency = true;
				}
			}
		}
		return hasValidIntraFrequency;
	}

	/**
	 * Same walk as frequencyInDifferentSequences, but also lists the sequence indices per family;
	 * tempFamilyFrequency ends with the length of each list.
	 */
	public ArrayList<ArrayList<Integer>> MotifSequences(
			ArrayList<Integer> positionsList) {
		initializeTempFamilyFrequency();
		Collections.sort(positionsList);
		ArrayList<Integer> sequences = new ArrayList<>();
		ArrayList<ArrayList<Integer>> sequencesByFamily = new ArrayList<>();
		for (int i = 0; i < nbFamilies; i++) {
			sequencesByFamily.add(new ArrayList<Integer>());
		}
		int e = 0;
		for (int i = 0; i < positionsList.size(); i++) {
			while (e < Run.familySet.getSequenceFlags().size()) {
				if (positionsList.get(i) <= Run.familySet.getSequenceFlags().get(e)) {
					if (sequences.isEmpty() == true) {
						sequences.add(e);
						sequencesByFamily.get(
								Run.familySet.getFamilyFlags().get(e)).add(e);
						tempFamilyFrequency.set(Run.familySet.getFamilyFlags().get(e),
								tempFamilyFrequency
										.get(Run.familySet.getFamilyFlags().get(e)) + 1);
					} else {
						if (e != sequences.get(sequences.size() - 1)) {
							sequences.add(e);
							sequencesByFamily.get(
									Run.familySet.getFamilyFlags().get(e)).add(e);
							tempFamilyFrequency.set(Run.familySet.getFamilyFlags().get(e),
									tempFamilyFrequency
											.get(Run.familySet.getFamilyFlags().get(e)) + 1);
						}
					}
					break;
				} else {
					e++;
				}
			}
		}
		return sequencesByFamily;
	}

	/**
	 * Counts value in an ascending list and stops at the first larger element; value 3 with
	 * minFrequency 2 in [2,3,3,5] returns true at index 2.
	 */
	public boolean existWithMinFrequency(int value, int minFrequency,
										 ArrayList<Integer> array) {
		int frequency = 0;
		for (int i = 0; i < array.size(); i++) {
			if (array.get(i) == value) {
				frequency++;
			}
			if (frequency == minFrequency) {
				return true;
			} else if (array.get(i) > value) {
				break;
			}
		}
		return false;
	}

	/**
	 * Refills with one zero per family, so nbFamilies must be set first.
	 */
	public void initializeTempFamilyFrequency() {// remet a zero la frequence
		// de chaque famille
		tempFamilyFrequency.clear();
		for (int i = 0; i < nbFamilies; i++) {
			tempFamilyFrequency.add(0);
		}
	}

	/**
	 * Static holders set by the constructor: rec becomes true after the first step and K follows k
	 * through each round.
	 */
	public static class Recover {
		static int K = 1;
		static boolean rec = false;
	}

	public SKMR(int _minVerticesNumber, int _maxVerticesNumber,
				double _minIntraFreq, double _maxExraFreq, boolean _minimality,String arffPath,String motifsPath) {
		minVerticesNumber = _minVerticesNumber;
		maxVerticesNumber = _maxVerticesNumber;
		minIntraFreq = _minIntraFreq;
		maxExraFreq = _maxExraFreq;
		minimality = _minimality;
		// Must run before initializeClass, since the frequency checks size their counters from it.
		nbFamilies = Run.familySet.getFamilyFlags()
				.get(Run.familySet.getFamilyFlags().size() - 1) + 1;
		finalMotifList.clear();
		initializeClass();
		initializeFictivePositions();
		initializeSourceStacks();
		System.out.println(" \nApplication of ant-lemma...");
		// Builds the two-vertex and merged classes and sets k to 2 if any were created.
		initializeTarget_Class_Vector();

		Recover.rec = true;
		Recover.K = k;
		System.out.println(" \nMotif extraction...");
		// Rounds repeat until createClass leaves k unchanged, or, with a maximum, until k passes
		// it.
		if (maxVerticesNumber == 0) {
			while (k != previousK) {
				System.out.println("\nk=  " + k);
				previousK = k;
				Recover.K = k;
				sourceStackList.clear();
				targetStackList.clear();
				fillInSourceStacks();
				createClass();
				Recover.K = k;
			}
		} else {
			while (k != previousK && k <= maxVerticesNumber) {
				System.out.println("\nk=  " + k);
				previousK = k;
				Recover.K = k;
				sourceStackList.clear();
				targetStackList.clear();
				fillInSourceStacks();
				createClass();
				Recover.K = k;
			}
		}
		// Run.time must hold the start time in milliseconds before construction; it is replaced by
		// the elapsed seconds.
		Run.time = (System.currentTimeMillis() - Run.time) / 1000;
		System.err.println("\nMotif extration time: " + Run.time + "s");
		System.out.println("\n\nRESULTS :");
		// k still 1 means the first step created no class.
		if (k == 1 || finalMotifList == null) {
			System.out.println("\n0 motifs were found");
		} else {
			if (finalMotifList.size() == 0) {
				System.out.println("\n0 motifs were found");
			} else {
				System.out.println("\n" + finalMotifList.size()
						+ " motifs were found");
				saveMotifs(motifsPath);
				saveARFF(arffPath);
				System.out.println("\nRESULTS SAVED");

			}
		}

	}

	// methode pour test seulement

	public static void readInput() {
		// Fixed data: four sequences of 10, 11, 10 and 11 characters ending at flags 9, 20, 30 and
		// 41, with families 0,0,1,1; the family flag list also has an entry for the leading -1
		// flag.
		Run.familySet.getFamilyNames().add("family1");
		Run.familySet.getFamilyNames().add("family2");
		for (int i = 1; i <= 4; i++) Run.proteinesNames.add("protein" + i);
		Run.familySet.getFamilySize().addElement(2);
		Run.familySet.getFamilySize().addElement(2);
		Run.familySet.getSequenceFlags().add(-1);
		Run.familySet.getSequenceFlags().add(9);
		Run.familySet.getSequenceFlags().add(20);
		Run.familySet.getSequenceFlags().add(30);
		Run.familySet.getSequenceFlags().add(41);
		Run.familySet.getFamilyFlags().add(0);
		Run.familySet.getFamilyFlags().add(0);
		Run.familySet.getFamilyFlags().add(0);
		Run.familySet.getFamilyFlags().add(1);
		Run.familySet.getFamilyFlags().add(1);
		// One character per global position, 42 in all.
		String textInput = "GAVCTGAVCAGAGVTGGAVTAZACMGAVMGVZAGTFGAVVTV";
		for (int i = 0; i < textInput.length(); i++) {
			Run.familySet.getSequentialFamilyCode().add(textInput.charAt(i));
		}
		// One residue label per character, in the same order, read by initializeFictivePositions.
		Run.familySet.getSequentialFamilyCodeIndex().add(1);
		Run.familySet.getSequentialFamilyCodeIndex().add(2);
		Run.familySet.getSequentialFamilyCodeIndex().add(5);
		Run.familySet.getSequentialFamilyCodeIndex().add(6);
		Run.familySet.getSequentialFamilyCodeIndex().add(3);
		Run.familySet.getSequentialFamilyCodeIndex().add(4);
		Run.familySet.getSequentialFamilyCodeIndex().add(7);
		Run.familySet.getSequentialFamilyCodeIndex().add(5);
		Run.familySet.getSequentialFamilyCodeIndex().add(6);
		Run.familySet.getSequentialFamilyCodeIndex().add(7);
		Run.familySet.getSequentialFamilyCodeIndex().add(1);
		Run.familySet.getSequentialFamilyCodeIndex().add(2);
		Run.familySet.getSequentialFamilyCodeIndex().add(4);
		Run.familySet.getSequentialFamilyCodeIndex().add(7);
		Run.familySet.getSequentialFamilyCodeIndex().add(3);
		Run.familySet.getSequentialFamilyCodeIndex().add(4);
		Run.familySet.getSequentialFamilyCodeIndex().add(5);
		Run.familySet.getSequentialFamilyCodeIndex().add(8);
		Run.familySet.getSequentialFamilyCodeIndex().add(6);
		Run.familySet.getSequentialFamilyCodeIndex().add(7);
		Run.familySet.getSequentialFamilyCodeIndex().add(8);
		Run.familySet.getSequentialFamilyCodeIndex().add(1);
		Run.familySet.getSequentialFamilyCodeIndex().add(2);
		Run.familySet.getSequentialFamilyCodeIndex().add(5);
		Run.familySet.getSequentialFamilyCodeIndex().add(6);
		Run.familySet.getSequentialFamilyCodeIndex().add(3);
		Run.familySet.getSequentialFamilyCodeIndex().add(4);
		Run.familySet.getSequentialFamilyCodeIndex().add(7);
		Run.familySet.getSequentialFamilyCodeIndex().add(5);
		Run.familySet.getSequentialFamilyCodeIndex().add(6);
		Run.familySet.getSequentialFamilyCodeIndex().add(7);
		Run.familySet.getSequentialFamilyCodeIndex().add(1);
		Run.familySet.getSequentialFamilyCodeIndex().add(2);
		Run.familySet.getSequentialFamilyCodeIndex().add(4);
		Run.familySet.getSequentialFamilyCodeIndex().add(7);
		Run.familySet.getSequentialFamilyCodeIndex().add(3);
		Run.familySet.getSequentialFamilyCodeIndex().add(4);
		Run.familySet.getSequentialFamilyCodeIndex().add(5);
		Run.familySet.getSequentialFamilyCodeIndex().add(8);
		Run.familySet.getSequentialFamilyCodeIndex().add(6);
		Run.familySet.getSequentialFamilyCodeIndex().add(7);
		Run.familySet.getSequentialFamilyCodeIndex().add(8);
		nbFamilies = Run.familySet.getFamilyFlags()
				.get(Run.familySet.getFamilyFlags().size() - 1) + 1;
	}

	public ArrayList<MotifClass> getFinalMotifList() {
		return finalMotifList;
	}

	public static void main(String[] args) {
		// readInput must fill the data and Run.time must be set before the constructor; this run
		// asks for at least 3 vertices, no maximum and a ratio of 1.
		readInput();
		Run.time = System.currentTimeMillis();
		new SKMR(3, 0, 1, 0.5, true,"arff.arff","motifs.mot");
	}

	/**
	 * Writes one motif as a t#Motif line, one v line per vertex and one e line per edge with its
	 * index; append false truncates the file.
	 */
	public static void saveGraph(MotifClass motif, int index, String path, boolean append) {
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(path, append), true);
			pw.print("\nt#Motif " + (index + 1));
			for (int i = 0; i < motif.getVertices().size(); i++) {
				pw.print("\nv" + i + " " + motif.getVertices().get(i));
			}
			for (int i = 0; i < motif.getEdges().size(); i++) {
				pw.print("\ne " + motif.getEdges().get(i).getE1() + " " + motif.getEdges().get(i).getE2() + " " + i);
			}
			pw.close();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * The first motif truncates the file and the rest append; the list must not be empty.
	 */
	public static void saveMotifs(String motifsPath) {
		saveGraph(finalMotifList.get(0), 0, motifsPath, false);
		for (int i = 1; i < finalMotifList.size(); i++) {
			saveGraph(finalMotifList.get(i), i, motifsPath, true);
		}
	}

	public static void saveARFF(String arffPath) {
		// One column per sequence: the flag count minus the leading flag.
		int proteines = Run.familySet.getSequenceFlags().size() - 1;
		int motifs = finalMotifList.size();
		ArrayList<ArrayList<Integer>> arffDataMatrix = new ArrayList<>();
		for (int i = 0; i < motifs; i++) {
			arffDataMatrix.add(new ArrayList<Integer>());
			for (int j = 0; j < proteines; j++) {
				arffDataMatrix.get(i).add(0);
			}
		}
		int familyFreq = 0;
		for (int i = 0; i < motifs; i++) {
			for (int h = 0; h < nbFamilies; h++) {
				familyFreq = finalMotifList.get(i).getFamilyFrequency().get(h);
				// Sequence index e maps to column e-1, since index 0 is the leading flag; the loop
				// reads familyFreq entries, relying on the family frequency matching the list
				// built by MotifSequences.
				for (int j = 0; j < familyFreq; j++) {
					arffDataMatrix.get(i).set(
							finalMotifList.get(i).getSequencesByFamily().get(h)
									.get(j) - 1, 1);
				}
			}
		}

		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(arffPath, false), true);
			pw.print("\n@relation antmotif");
			pw.print("\n@attribute  protein {");
			// The protein attribute lists every name, the last one closing the brace.
			for (int i = 0; i < Run.proteinesNames.size() - 1; i++) {
				pw.print(Run.proteinesNames.get(i) + ", ");
			}
			pw.print(Run.proteinesNames.get(Run.proteinesNames.size() - 1) + "}");
			for (int i = 0; i < motifs; i++) {
				pw.print("\n@attribute  motif" + (i + 1) + " {0,1}");
			}
			String s = "";
			for (int i = 0; i < nbFamilies - 1; i++) {
				s += Run.familySet.getFamilyNames()
						.get(i) + ",";
			}
			s += Run.familySet.getFamilyNames().get(nbFamilies - 1);
			pw.print("\n@attribute  family {" + s + "}");
			pw.print("\n@data");
			// One data row per protein, ending with its family name taken from familyFlags at i+1,
			// the same offset as the columns.
			for (int i = 0; i < proteines; i++) {
				pw.print("\n" + Run.proteinesNames.get(i) + ", ");
				for (int j = 0; j < arffDataMatrix.size(); j++) {
					pw.print(arffDataMatrix.get(j).get(i) + ", ");
				}
				pw.print(Run.familySet.getFamilyNames().get(
						Run.familySet.getFamilyFlags().get(i + 1)));
			}
			pw.close();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}

		arffDataMatrix.clear();
	}
}
