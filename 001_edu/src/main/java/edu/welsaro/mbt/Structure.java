package edu.welsaro.mbt;

/**
 * A loaded structure: where it came from and its residue and chain index.
 */
public class Structure {

    private String urlString;
    private StructureMap structureMap = new StructureMap();

    public Structure(String urlString) {
        this.urlString = urlString;
        structureMap.structure = this;
    }

    public StructureMap getStructureMap() {
        return structureMap;
    }

    /**
     * The path or URL the structure was loaded from.
     */
    public String getUrlString() {
        return urlString;
    }
}
