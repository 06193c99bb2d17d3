/*
 * Serves a remote client's stored data through serialized requests. Each request is a
 * gzip-compressed, Java-serialized WBRequest read through a class filter. Its action field chooses
 * a branch: 0 lists items by folder, 1 returns one item, 2 saves an item, 3 deletes one. Its type
 * field chooses between sequence, alignment, structure and binary view items. Every branch
 * compares the stored owner with the user name carried in the request. Actions 0 and 1 answer with
 * a gzipped, serialized map, while actions 2 and 3 write no body. Failures are printed, and only
 * input errors get a plain-text reply.
 */
package org.ellebex.web.actions;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ellebex.sdk.api.core.SourceDocument;
import org.ellebex.sdk.api.userdata.BinaryDataItem;
import org.ellebex.sdk.api.userdata.BinaryDataType;
import org.ellebex.sdk.api.userdata.Folder;
import org.ellebex.sdk.api.userdata.UserDataItem;
import org.ellebex.sdk.core.Workbench;
import org.ellebex.sdk.core.shared.UserProfile;
import org.ellebex.sdk.core.types.DataFormat;
import org.ellebex.sdk.core.types.DataType;
import org.ellebex.sdk.core.types.EntityType;

public class WBDispatcher extends HttpServlet {

	private HttpServletResponse res = null;

	// classes a request may hold: the request, the text of an item, a stored view
	private static final ObjectInputFilter REQUEST_CLASSES = ObjectInputFilter.Config.createFilter(
			"org.ellebex.web.actions.WBRequest;java.lang.String;edu.welsaro.sirius.export.ViewerParameters;!*");

	
	// POST METHOD JUST CALLS GET METHOD
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException { 
		// POST requests go through the same dispatch as GET.
		doGet(req, res);
	}
	
	
	// GET METHOD RESPONDS TO USER REQUESTS
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException, OptionalDataException { 
		
		this.res = res;
		WBRequest request = null;
		
		try {
			ObjectInputStream objIn 
				= new ObjectInputStream (
					new GZIPInputStream(req.getInputStream()));
			// The filter has to be set before the first readObject call. ObjectInputStream refuses
			// to change it once reading has begun.
			objIn.setObjectInputFilter(REQUEST_CLASSES);
			res.setContentType("application/octet-stream");
			request = (WBRequest)objIn.readObject();
			objIn.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			ServletOutputStream out = res.getOutputStream();
			out.println("Exception in input. Dispatcher is otherwise operating normally.");
			out.flush();
			out.close();
			return;
		}
		// A stream containing a serialized null reaches this point instead of the catch above.
		if (request == null) {
			ServletOutputStream out = res.getOutputStream();
			out.println("Null input. Dispatcher is otherwise operating normally.");
			out.flush();
			out.close();
			return;
		}
		
		int type = request.type;
		int action = request.action;
		String name = request.name;
		String username = request.user;
		String password = request.password;
		
		// This creates a session if the request has none. The returned session is not used.
		req.getSession();


		// get the workbench instance
		try {
			// The outer try surrounds every action branch. Any Exception or Error that a branch
			// does not catch itself is printed at the end, and nothing more is written.
			Workbench workbench = Workbench.getInstance();

		
		// action 0: list the user's data items
		if (action == 0) {
			
			try { 
			// listData returns null when the folder lookup fails. list.keySet() then throws
			// NullPointerException, which the catch below reports as an exception in listing
			// items.
			Map list = listData(workbench, username);

			Iterator i = list.keySet().iterator();
			while (i.hasNext()) {
				Object key = i.next();
				// Each folder is logged with its item count, for example Key "Results" -> Data
				// list of size 3.
				String mapEntry = "Key \""+key.toString()+"\" -> ";
				List folderData = (List)list.get(key);
				if (folderData == null) {
					mapEntry += "null";
				}
				else {
					mapEntry += "Data list of size "+folderData.size();
				}
				System.out.println("  "+mapEntry);
			}
			ObjectOutputStream outObject 
			= new ObjectOutputStream (
					new GZIPOutputStream(res.getOutputStream()));
			// The client receives a map from folder label to a Vector of String[5] rows built by
			// listData.
			outObject.writeObject(list);
			outObject.flush();
			outObject.reset();
			outObject.close();

			}
			catch (Exception ex) {
				System.out.println("exception in listing items = "+ex);
				ex.printStackTrace();
				return;
			}
				
		}
		// action 1: view a single item
		else if (action == 1) {
			// Every path below puts at most one entry, keyed by the item kind, so the client reads
			// a single key.
			HashMap out = new HashMap<String,Object[]>();
			
			// type 3: binary Sirius applet view
			if (type == 3) {
				BinaryDataItem data = null;
				try {
					// A non-numeric identifier, or a lookup that returns null, throws inside this
					// try and ends the request with no body.
					Long id = Long.parseLong(request.identifier);
					data = workbench.getServiceFactory().getUserDataService().findBinaryDataItem(id);
					// A foreign item returns the same empty response as a missing one.
					if (!data.getOwner().equals(username)) {
						return;
					}
					// Binary views are sent as Object[] {identifier, "binary", label, stored
					// data}. The other kinds use String[] {identifier, format name, label, text}.
					Object[] d = { request.identifier, "binary", data.getLabel(), workbench.getServiceFactory().getUserDataService().getBinaryData(data) };
					out.put("view",d);
				}
				catch (Throwable ex) {
					ex.printStackTrace();
					return;
				}
			}
			else {
				UserDataItem data = null;
				try {
					Long id = Long.parseLong(request.identifier);
					data = workbench.getServiceFactory().getUserDataService().findUserDataItem(id);
					if (!data.getOwner().equals(username)) {
						return;
					}
				}
				catch (Throwable ex) {
					ex.printStackTrace();
					return;
				}
				// This call sits outside the inner try, so its exceptions go to the outer catch.
				SourceDocument source 
					= workbench.getServiceFactory().getUserDataService().getSourceDocument(data);

				String content = null;
				// A data type other than these three leaves out empty, and the check below returns
				// with no body.
				if (data.getDataType().equals(DataType.SEQUENCE) ) {
					content = source.getData();
					String[] d = { request.identifier, source.getDataFormat().name(), data.getLabel(), content };
					out.put("sequence", d);
				}
				else if (data.getDataType().equals(DataType.SEQUENCE_ALIGNMENT)) {
					content = source.getData();
					String[] d = { request.identifier, source.getDataFormat().name(), data.getLabel(), content };
					out.put("sequence_alignment", d);
				}
				else if (data.getDataType().equals(DataType.STRUCTURE)) {
					content = source.getData();
					String[] d = { request.identifier, source.getDataFormat().name(), data.getLabel(), content };
					out.put("structure", d);
				}
			}
			if (out.size() == 0) {
				return;
			}
			

			try {
				ObjectOutputStream outObject 
				= new ObjectOutputStream (
						new GZIPOutputStream(res.getOutputStream()));
				outObject.writeObject(out);
				outObject.flush();
				outObject.reset();
				outObject.close();
			}
			catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
			
		}
		// action 2: save an item
		else if (action == 2) {
			String identifier = request.identifier;
			String label = request.name;
			Object data = request.data;
			// request.folder is matched against folder labels. The new or updated item is stored
			// there.
			String f = request.folder;
			int entity = request.entityType;

			Folder folder = null;
			List<Folder> folders = null;
			try {
				folders = workbench.getServiceFactory().getUserDataService().findAllUserFolders(username);
				Iterator iterator = folders.iterator();
				while (iterator.hasNext()) {
					Folder ff = (Folder)iterator.next();
					// The first folder with an equal label wins. A null folder name never matches,
					// so the save is dropped at the null check below.
					if (ff.getLabel().equals(f)) {
						folder = ff;
						break;
					}
				}
			}
			catch (Throwable ex) {
				ex.printStackTrace();
				return;
			}
			if (folder == null) {
				return;
			}

			UserDataItem dataItem = null;
			try {
			// A null or non-numeric identifier leaves dataItem null, and the request is then
			// treated as the creation of a new item.
			if (identifier != null) {
				Long id = Long.parseLong(identifier);
				dataItem = workbench.getServiceFactory().getUserDataService().findUserDataItem(id);
			}
			} catch (NumberFormatException e) {
			} catch (NullPointerException e) {
			} catch (Throwable ex) {
				ex.printStackTrace();
				return;
			}
			// An existing item owned by someone else is left untouched, and nothing is written.
			if (dataItem != null && !dataItem.getOwner().equals(username)) {
				return;
			}
			if (dataItem == null) {
				UserProfile user = null;
				try {
					user = workbench.getServiceFactory().getUserService().getProfile(username);
					dataItem = workbench.getServiceFactory().getUserDataService().getUserDataItemInstance();
				} catch (Throwable ex) {
					ex.printStackTrace();
					return;
				}
				// type 1: sequence; entity 1: nucleic acid
				if (type == 1) {
					dataItem.setDataType(DataType.SEQUENCE);
					dataItem.setDataFormat(DataFormat.FASTA);
					dataItem.setLabel(label);
					if (entity == 1) {
						dataItem.setEntityType(EntityType.NUCLEIC_ACID);
					}
					else {
						dataItem.setEntityType(EntityType.PROTEIN);
					}
				}
				// type 2: sequence alignment
				else if (type == 2) {
					dataItem.setDataType(DataType.SEQUENCE_ALIGNMENT);
					dataItem.setDataFormat(DataFormat.FASTA);
					dataItem.setLabel(label);
					if (entity == 1) {
						dataItem.setEntityType(EntityType.NUCLEIC_ACID);
					}
					else {
						dataItem.setEntityType(EntityType.PROTEIN);
					}
				}
				// type 0: structure
				else if (type == 0) {
					dataItem.setDataType(DataType.STRUCTURE);
					dataItem.setDataFormat(DataFormat.PDB);
					dataItem.setLabel(label);
					if (entity == 1) {
						dataItem.setEntityType(EntityType.NUCLEIC_ACID);
					}
					else {
						dataItem.setEntityType(EntityType.PROTEIN);
					}
				}
				// type 3: binary Sirius applet view
				else if (type == 3) {
					// Binary views are a separate item kind. They are built, saved and finished
					// here, and never reach the dataItem save below. A save error, including a
					// data object that is not Serializable, is only printed.
					BinaryDataItem view = workbench.getServiceFactory().getUserDataService().getBinaryDataItemInstance();
					view.setOwner(user.getUsername());
					view.setGroup(user.getDefaultGroupName());
					view.setCreationDate((new Date()));
					
					view.setLabel(name);
					view.setType(BinaryDataType.SIRIUS_APPLET);
					try {
						view.setData((Serializable)data);
						workbench.getServiceFactory().getUserDataService().saveBinaryDataItem(view, folder);
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
					
					return;
				}
				// Owner and group are taken from the stored profile found for the request's user
				// name.
				dataItem.setOwner(user.getUsername());
				dataItem.setGroup(user.getDefaultGroupName());
				dataItem.setCreationDate((new Date()));
			}
			
			// For an existing item, only the source text is replaced, and label and type stay as
			// stored. Null data throws here and reaches the outer catch.
			dataItem.setSource(data.toString());
			
			try {
				workbench.getServiceFactory().getUserDataService().saveUserDataItem(dataItem, folder);
			}
			catch (Throwable ex) {
				ex.printStackTrace();
				return;
			}
		}
		// action 3: delete an item
		else if (request.action == 3) {
			String identifier = request.identifier;
			
			try {
				// An identifier that does not parse is silently ignored. Missing or foreign items
				// are skipped, and no body is written in any case.
				Long id = Long.parseLong(request.identifier);
				
				if (type == 3) {
					BinaryDataItem dataItem = workbench.getServiceFactory().getUserDataService().findBinaryDataItem(id);
					if (dataItem != null && dataItem.getOwner().equals(username)) {
						workbench.getServiceFactory().getUserDataService().deleteBinaryDataItem(dataItem);
					}
				}
				else {
					UserDataItem dataItem = workbench.getServiceFactory().getUserDataService().findUserDataItem(id);
					if (dataItem != null && dataItem.getOwner().equals(username)) {
						workbench.getServiceFactory().getUserDataService().deleteUserDataItem(dataItem);
					}
				}
			}
			catch (NumberFormatException e) {
				
			}
			catch (Throwable ex) {
				ex.printStackTrace();
				return;
			}
		}
		}
		catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		catch (Error ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds the listing for action 0. The result maps each folder label to a Vector of String[5]
	 * rows: identifier, label, format name or "binary", kind, and folder label. Kinds are
	 * sequence, sequence_alignment, structure or view. Items of any other data type are left out.
	 * The method returns null if the folder lookup throws.
	 */
	private Map listData (Workbench workbench, String username) {
		
		Map list = new HashMap();
		
		// get all of this user's folders
		List<Folder> folders = null;
		try {
				folders 
					= workbench.getServiceFactory().getUserDataService().findAllUserFolders(username);
		}
		catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		}


		// for each folder, gather all items...
     
		Vector events = new Vector();
		Vector contexts = new Vector();

		for (Folder folder : folders) {

			// gather sequences, alignments, and structures
			// by scanning user data items in the folder...

			Set<UserDataItem> folderData
				= folder.getDataItems();
            Vector items = new Vector();
  			for (UserDataItem dataItem : folderData) {
					if (dataItem.getDataType()
						.equals(DataType.SEQUENCE) ) {
						String[] data = new String[5];
						data[0] = dataItem.getId().toString();
						data[1] = dataItem.getLabel();
						data[2] = dataItem.getDataFormat().name();
						data[3] = "sequence";
						data[4] = folder.getLabel();
						items.add(data);
					}
					else if (dataItem.getDataType().equals(DataType.SEQUENCE_ALIGNMENT)) {
						String[] data = new String[5];
						data[0] = dataItem.getId().toString();
						data[1] = dataItem.getLabel();
						data[2] = dataItem.getDataFormat().name();
						data[3] = "sequence_alignment";
						data[4] = folder.getLabel();
						items.add(data);
					}
					else if (dataItem.getDataType().equals(DataType.STRUCTURE)) {
						String[] data = new String[5];
						data[0] = dataItem.getId().toString();
						data[1] = dataItem.getLabel();
						data[2] = dataItem.getDataFormat().name();
						data[3] = "structure";
						data[4] = folder.getLabel();
						items.add(data);
					}
			}
  			Set<BinaryDataItem> binaryData
  				= folder.getBinaryDataItems();
  			for (BinaryDataItem dataItem : binaryData) {
				String[] data = new String[5];
				data[0] = dataItem.getId().toString();
				data[1] = dataItem.getLabel();
				data[2] = "binary";
				data[3] = "view";
				data[4] = folder.getLabel();
				items.add(data);
                    }
			// Folders that share a label overwrite each other here, so only the last one iterated
			// remains in the map.
			list.put(folder.getLabel(), items);
		}
		
		return list;
	}
	
	

}
