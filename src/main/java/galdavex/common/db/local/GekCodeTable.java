package galdavex.common.db.local;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import galdavex.common.DataFlavors;
import galdavex.common.LocalDBProperties;
import galdavex.common.util.DBFieldFormatUtil;

/**
 * Represents a gek code record.
 *
 */
public class GekCodeTable implements Transferable, Serializable {

	/**
	 * Each entry matches a key the setters put into o_map, so these names can be passed to
	 * valueForField and scaledValueForField.
	 */
	public static final String[] FIELDS = 
		{"gekCodeId", 	
		 "groupCode", 		
		 "title", 
		 "editorId", 
		 "notes", 
		 "description", 	
		 "lastUpdate"};


	/**
	 * Every field below is mirrored in o_map by its setter. Assign fields only through the
	 * setters, or equals and valueForField will read stale values.
	 */
	private Long gekCodeId = null;

	private String groupCode = null;

	private String title = null;

	private String editorId = null;

	private String description = null;

	private String notes = null;

	private Timestamp lastUpdate = null;

	private static final DataFlavor[] s_supportedDataFlavors =
	{DataFlavors.gekCodeDataFlavor};

	// hold a map of data objects
	private HashMap o_map; 

	public GekCodeTable() {
		// The map must exist before setEditorId runs, because every setter writes into it.
		o_map = new HashMap();
		// default editor is the local user id
		setEditorId(LocalDBProperties.getInstance(false).getUserId());
	}


	/** 
	 * Retrieves the formatted value of the designated field.
	 * 
	 * @param fieldName name of field
	 * @return Object value of the field
	 */
	public Object valueForField(String fieldName){
		// An unknown name and a field that was never set both give null here.
		return DBFieldFormatUtil.formatObject(o_map.get(fieldName));
	}

	/** 
	 * Retrieves the scaled and formatted value of the designated field.
	 * 
	 * @param fieldName name of table field
	 * @return Object value of field
	 */
	public Object scaledValueForField(String fieldName){
		return DBFieldFormatUtil.scaleAndFormatObject(o_map.get(fieldName));
	}



	/**
	 * Returns <code>true</code> if this object is the same
	 * as the <tt>obj</tt> argument; <code>false</code> otherwise.
	 * @param obj 
	 * @return boolean
	 */
	public boolean equals(Object obj){
		if (!(obj instanceof GekCodeTable))
			return false;

		GekCodeTable data = (GekCodeTable)obj;

		// use the map to compare fields
		HashMap dataMap = data.o_map;
		// the keys set on either record, so that equality is symmetric
		Set keyset = new HashSet(dataMap.keySet());
		keyset.addAll(o_map.keySet());
		for (Iterator i = keyset.iterator();i.hasNext();){
			String key = (String)i.next();
			// lastUpdate is not compared
			if (key.equals("lastUpdate"))
				continue;			
			Object value = dataMap.get(key);
			// A null value here matches a key that is null or absent in this map. lastUpdate is
			// skipped, so records that differ only in timestamp are equal.
			if (value == null ? o_map.get(key) != null : !value.equals(o_map.get(key)))
				return false;
		}
		return true;

	}
	/**
	 * @return Object copy
	 */
	public Object clone(){
		GekCodeTable copy = new GekCodeTable();
		copy.setGekCodeId(this.getGekCodeId());
		// The same Timestamp instance is shared with the copy, not duplicated.
		copy.setLastUpdate(this.getLastUpdate());
		copy.setDescription(this.getDescription());
		copy.setGroupCode(this.getGroupCode());
		copy.setTitle(this.getTitle());
		copy.setNotes(this.getNotes());
		// This replaces the local user id that the constructor set, so the copy keeps this
		// record's editor.
		copy.setEditorId(this.getEditorId());
		return copy;
	}


	/**
	 * Every field except gekCodeId is copied, so this record keeps its own identity.
	 */
	public void setData(GekCodeTable other){
		setLastUpdate(other.getLastUpdate());
		setDescription(other.getDescription());
		setGroupCode(other.getGroupCode());
		setTitle(other.getTitle());
		setNotes(other.getNotes());
		setEditorId(other.getEditorId());
	}
	
	public void setFieldData(String field, GekCodeTable other){
			// Only these four names copy anything. Any other name, including editorId or
			// lastUpdate, leaves this record unchanged. A null field throws NullPointerException.
			if (field.equals("title"))
				setTitle(other.getTitle());
			else if (field.equals("groupCode"))
				setGroupCode(other.getGroupCode());
			else if (field.equals("notes"))
				setNotes(other.getNotes());
			else if (field.equals("description"))
				setDescription(other.getDescription());				
	}	

	public Long getGekCodeId() {
		return gekCodeId;
	}

	public void setGekCodeId(Long gekCodeId) {
		this.gekCodeId = gekCodeId;
		o_map.put("gekCodeId", gekCodeId);	
	}

	public Timestamp getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Timestamp lastUpdate) {
		this.lastUpdate = lastUpdate;
		o_map.put("lastUpdate", lastUpdate);	
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
		o_map.put("description", description);	
	}


	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
		o_map.put("groupCode", groupCode);	
	}


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		o_map.put("title", title);	
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
		o_map.put("notes", notes);	
	}

	public String getEditorId() {
		return editorId;
	}

	public void setEditorId(String editorId) {
		this.editorId = editorId;
		o_map.put("editorId", editorId);	
	}	
	//---------- Overridden methods from Object ----------//

	public String toString() {
		// A record with no id yet prints as "null. " followed by the title.
		return getGekCodeId() + ". " + getTitle();
	}

	// ---------- Methods from Transferable interface ---------- //

	/**
	 * Returns the DataFlavors this object supports.
	 * @return DataFlavor[]
	 */
	public synchronized DataFlavor[] getTransferDataFlavors() {
		// The shared static array is returned, so changing its elements affects every instance.
		return s_supportedDataFlavors;
	}

	/** 
	 * Tests <tt>flavor</tt> and returns <code>true</code> if this object supports the type. 
	 * If <tt>flavor</tt> is null, returns <code>false</code>.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavors.gekCodeDataFlavor.equals(flavor);
	}

	/**
	 * Returns the object in the requested data flavor.  If <tt>flavor</tt> 
	 * is <code>DataFlavors.gekCodeDataFlavor</code> the data will 
	 * be returned as a <code>GekCodeTable</code>.
	 */
	public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {

		if (DataFlavors.gekCodeDataFlavor.equals(flavor)) {
			// The live record is handed over, not a copy, so later edits show up in the
			// transferred data.
			return this;
		}

		throw new UnsupportedFlavorException(flavor);
	}
}
