/*
 * Holds DataBlocks both by id in a map and in insertion order in a vector; index lookups use the
 * vector while size uses the map.
 */
package edu.welsaro.sirius.dialogs.TableImpl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class DataSet implements Serializable {
	
	private HashMap blocks = null;
	private Vector order = null;
	
	public DataSet() {
		blocks = new HashMap();
		order = new Vector();
	}
	
	public int size() {
		return blocks.size();
	}
	
	public void addData(DataBlock block) {
		// A repeated id replaces the map entry but still appends to order, so size and the index
		// range can then differ.
		blocks.put(block.getId(), block);
		order.add(block);
	}
	
	public void removeData(String id) {
		DataBlock d = (DataBlock)blocks.get(id);
		order.remove(d);
		blocks.remove(id);
	}
	
	public void removeData(DataBlock block) {
		order.remove(block);
		blocks.remove(block.getId());
	}
	
	public DataBlock getData(int index) {
		if (index >= order.size())
			return null;
		return (DataBlock)order.elementAt(index);
	}
	
	public HashMap getAllData() {
		
		return blocks;
	}
	
	public void clearData() {
		order.clear();
		blocks.clear();
	}
}
