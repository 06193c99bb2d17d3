package org.ellebex.sdk.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ellebex.sdk.api.core.SourceDocument;
import org.ellebex.sdk.api.userdata.BinaryDataItem;
import org.ellebex.sdk.api.userdata.Folder;
import org.ellebex.sdk.api.userdata.UserDataItem;

/*
 * Stand-in for the workbench server's SDK, which cannot be had: a small in-memory
 * replacement with only the members that the workbench servlets call.
 * Holds every user's folders and items while the server runs. A user's first
 * access gives them one folder, "Data"; both kinds of item share one id space.
 */
public class UserDataService {

	public static final String DEFAULT_FOLDER = "Data";

	private final Map<String, List<Folder>> folders = new HashMap<String, List<Folder>>();
	private final Map<Long, UserDataItem> dataItems = new HashMap<Long, UserDataItem>();
	private final Map<Long, BinaryDataItem> binaryDataItems = new HashMap<Long, BinaryDataItem>();
	private long lastId = 0;

	public synchronized List<Folder> findAllUserFolders(String username) {
		List<Folder> userFolders = folders.get(username);
		if (userFolders == null) {
			userFolders = new ArrayList<Folder>();
			userFolders.add(new Folder(DEFAULT_FOLDER));
			folders.put(username, userFolders);
		}
		return new ArrayList<Folder>(userFolders);
	}

	public synchronized UserDataItem findUserDataItem(Long id) {
		return dataItems.get(id);
	}

	public synchronized BinaryDataItem findBinaryDataItem(Long id) {
		return binaryDataItems.get(id);
	}

	public Serializable getBinaryData(BinaryDataItem item) {
		return item.getData();
	}

	public SourceDocument getSourceDocument(UserDataItem item) {
		return new SourceDocument(item.getSource(), item.getDataFormat());
	}

	public synchronized UserDataItem getUserDataItemInstance() {
		return new UserDataItem(++lastId);
	}

	public synchronized BinaryDataItem getBinaryDataItemInstance() {
		return new BinaryDataItem(++lastId);
	}

	// stores the item, or moves it when it is in another folder
	public synchronized void saveUserDataItem(UserDataItem item, Folder folder) {
		removeFromFolders(item);
		dataItems.put(item.getId(), item);
		folder.getDataItems().add(item);
	}

	public synchronized void saveBinaryDataItem(BinaryDataItem item, Folder folder) {
		removeFromFolders(item);
		binaryDataItems.put(item.getId(), item);
		folder.getBinaryDataItems().add(item);
	}

	public synchronized void deleteUserDataItem(UserDataItem item) {
		removeFromFolders(item);
		dataItems.remove(item.getId());
	}

	public synchronized void deleteBinaryDataItem(BinaryDataItem item) {
		removeFromFolders(item);
		binaryDataItems.remove(item.getId());
	}

	private void removeFromFolders(Object item) {
		for (List<Folder> userFolders : folders.values()) {
			for (Folder folder : userFolders) {
				folder.getDataItems().remove(item);
				folder.getBinaryDataItems().remove(item);
			}
		}
	}
}
