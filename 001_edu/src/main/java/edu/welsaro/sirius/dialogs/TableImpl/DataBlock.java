package edu.welsaro.sirius.dialogs.TableImpl;

import java.io.Serializable;

/**
 * One result of a search: a BLAST hit (name, accession, description, e-value) or a PubMed
 * article (author, year, journal, title). getId() is the key in a DataSet.
 */
public class DataBlock implements Serializable {

	private String id, name, accession, description, evalue;
	private String author, year, journal, title;

	/** A BLAST hit; evalue is a number as Double.parseDouble reads it, e.g. "2e-45". */
	public DataBlock(String id, String name, String accession, String description, String evalue) {
		this.id = id;
		this.name = name;
		this.accession = accession;
		this.description = description;
		this.evalue = evalue;
	}

	/** A PubMed article; the id is its PMID. */
	public static DataBlock article(String pmid, String author, String year, String journal, String title) {
		DataBlock block = new DataBlock(pmid, null, null, null, null);
		block.author = author;
		block.year = year;
		block.journal = journal;
		block.title = title;
		return block;
	}

	public String getId() { return id; }
	public String getName() { return name; }
	public String getAccession() { return accession; }
	public String getDescription() { return description; }
	public String getEvalue() { return evalue; }
	public String getAuthor() { return author; }
	public String getYear() { return year; }
	public String getJournal() { return journal; }
	public String getTitle() { return title; }
}
