package edu.welsaro.sirius.builder;

import java.util.Vector;

/**
 * The fragment dictionaries' records, and the fragment picked last in a fragment palette.
 */
public class FragmentRegistry {
	
	// class-path resource of the bundled dictionary: fragments 1 to 100
	public static String dictionaryPath = "/edu/welsaro/sirius/builder/fragments.dic";
	
	// number of the fragment picked last, null before the first pick
	public static String activeFragment = null;
	
	private static Vector fragmentRecords = null;
	
	// the bundled records in file order, read once
	public static Vector getFragmentRecords() {
		if (fragmentRecords == null) fragmentRecords = FragmentUtil.readFragments();
		return fragmentRecords;
	}
	
	// the custom records as the file holds them now, or null when there is no custom file
	public static Vector getCustomFragmentRecords() {
		return FragmentUtil.readCustomFragments();
	}
	
}
