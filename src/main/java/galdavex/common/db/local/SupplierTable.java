/*
 * Holds one supplier record as typed fields plus a name-keyed map that each field setter except
 * the database ones updates in step, so generic code can read values by the names in FIELDS,
 * compare records and copy single fields. The map feeds valueForField, scaledValueForField and
 * equals, while clone, setData and setFieldData copy through the setters so both views stay
 * aligned. A record can be passed by drag and drop as itself under a single data flavor, and
 * setFieldAliases sets the XML names XStream uses for suppliers.
 */
package galdavex.common.db.local;

import com.thoughtworks.xstream.XStream;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import galdavex.common.DataFlavors;
import galdavex.common.LocalDBProperties;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

public class SupplierTable implements Transferable,Serializable {

	/**
	 * Names match the keys the setters write into o_map, so each entry can be passed to
	 * valueForField; databaseId and databaseCreationDate are absent because their setters never
	 * touch the map.
	 */
	public static final String[] FIELDS = { "supplierId", "title",
		"stateProvince", "contactPerson", "groupCode", "gekCode", "editorId",
		"performance", "phoneNumber", "mobileNumber", "faxNumber", "email",
		"address", "city", "country", "notes", "description", "lastUpdate" };

	private Long supplierId = null;
	private String description = null;
	private String contactPerson = null;
	private String phoneNumber = null;
	private String mobileNumber = null;
	private String faxNumber = null;
	private String email = null;
	private String city = null;
	private String address = null;
	private String notes = null;
	private String editorId = null;
	private String stateProvince = null;
	private String groupCode = null;
	private String gekCode = null;
	private String performance = null;
	private String country = null;
	private Timestamp lastUpdate = null;
	private String title = null;

	/**
	 * Transient, so Java serialization skips it and a deserialized record has null here; it is
	 * also left out of o_map, clone and setData.
	 */
	private transient Set materialSet = null;

	// Transferrable
	private final static DataFlavor[] s_supportedDataFlavors = {
			DataFlavors.supplierDataFlavor};

	/**
	 * Mirror of the field values keyed by field name; a key exists only once its setter has been
	 * called, so a record built by the constructor alone holds just editorId.
	 */
	private HashMap o_map = new HashMap();

	private Long databaseId = null;
	private Long databaseCreationDate = null;
  
	public SupplierTable() {
    o_map = new HashMap();
    // Every new record, clones included, starts with the local user's id as editor; clone and
    // setData then overwrite it with the source's editorId.
    setEditorId(LocalDBProperties.getInstance(false).getUserId());
	}
	
  /**
   * groupCode and gekCode return the raw field and skip the formatting that every other name gets
   * through DBFieldFormatUtil; a name not in o_map, such as databaseId, passes null to the
   * formatter.
   */
  public Object valueForField(String s) {
    if (s.equals("groupCode")) {
      return getGroupCode();
    } else if (s.equals("gekCode")) {
      return getGekCode();
    } else {
      return DBFieldFormatUtil.formatObject(o_map.get(s));
    }
  }
  /**
   * Same lookup as valueForField, but values other than the two codes go through
   * scaleAndFormatObject instead.
   */
  public Object scaledValueForField(String s) {
    if (s.equals("groupCode")) {
      return getGroupCode();
    } else if (s.equals("gekCode")) {
      return getGekCode();
    } else {
      return DBFieldFormatUtil.scaleAndFormatObject(o_map.get(s));
    }
  }
    
  /**
   * Compares o_map entries key by key, taking the keys from the argument's map only, so a key set
   * only on this record is not checked; lastUpdate, databaseId, databaseCreationDate and
   * materialSet never affect the result. Example: two records with equal titles that differ only
   * in lastUpdate are equal.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof SupplierTable)) return false;
    SupplierTable o = (SupplierTable)obj;
    
    Iterator it = o.o_map.keySet().iterator();
    
    while (it.hasNext()) {
      String key = (String)it.next();
      if (key.equals("lastUpdate")) {
        // do not compare last update
        continue;
      }
      Object thatValue = o.o_map.get(key);
      Object thisValue = o_map.get(key);
      
      // Null-safe comparison: a null on the argument side matches only a null or missing entry on
      // this side.
      if (thatValue == null ? thisValue != null : !thatValue.equals(thisValue)) return false;
    }
    return true;
  }
  
  /**
   * Builds a new record through the setters so its map is filled too; unlike setData it also
   * copies supplierId, databaseId and databaseCreationDate, but it leaves materialSet null.
   */
  public Object clone() {
    SupplierTable o = new SupplierTable();
    o.setAddress(getAddress());
    o.setTitle(getTitle());
    o.setContactPerson(getContactPerson());
    o.setSupplierId(getSupplierId());
    o.setDescription(getDescription());
    o.setLastUpdate(getLastUpdate());
    o.setNotes(getNotes());
    o.setGroupCode(getGroupCode());
    o.setGekCode(getGekCode());
    o.setEditorId(getEditorId());
    o.setPerformance(getPerformance());
    o.setPhoneNumber(getPhoneNumber());
    o.setFaxNumber(getFaxNumber());
    o.setMobileNumber(getMobileNumber());
    o.setEmail(getEmail());
    o.setCountry(getCountry());
    o.setCity(getCity());
    o.setStateProvince(getStateProvince());

    o.setDatabaseId(getDatabaseId());
    o.setDatabaseCreationDate(getDatabaseCreationDate());
    
    
    return o;
  }
  
  /**
   * Copies the editable content and lastUpdate from o while keeping this record's supplierId,
   * databaseId, databaseCreationDate and materialSet.
   */
  public void setData(SupplierTable o) {
    setAddress(o.getAddress());
    setTitle(o.getTitle());
    setContactPerson(o.getContactPerson());
    setDescription(o.getDescription());
    setLastUpdate(o.getLastUpdate());
    setNotes(o.getNotes());
    setGroupCode(o.getGroupCode());
    setGekCode(o.getGekCode());
    
    setPerformance(o.getPerformance());
    setPhoneNumber(o.getPhoneNumber());
    setFaxNumber(o.getFaxNumber());
    setMobileNumber(o.getMobileNumber());
    setEmail(o.getEmail());
    setCountry(o.getCountry());
    setCity(o.getCity());
    setStateProvince(o.getStateProvince());
    setEditorId(o.getEditorId());
  }
  
  /**
   * Copies one named field from o through its setter so the map stays in step; supplierId,
   * editorId and lastUpdate have no branch, and any unmatched name leaves the record unchanged.
   */
  public void setFieldData(String field, SupplierTable o) {
    if (field.equals("title")) {
        setTitle(o.getTitle());
    } else if (field.equals("stateProvince")) {
        setStateProvince(o.getStateProvince());
    } else if (field.equals("contactPerson")) {
        setContactPerson(o.getContactPerson());
    } else if (field.equals("country")) {
        setCountry(o.getCountry());
    } else if (field.equals("performance")) {
        setPerformance(o.getPerformance());
    } else if (field.equals("groupCode")) {
        setGroupCode(o.getGroupCode());
    } else if (field.equals("gekCode")) {
        setGekCode(o.getGekCode());
    } else if (field.equals("contactPerson")) {
        setContactPerson(o.getContactPerson());
    } else if (field.equals("phoneNumber")) {
      setPhoneNumber(o.getPhoneNumber());
    } else if (field.equals("mobileNumber")) {
      setMobileNumber(o.getMobileNumber());
    } else if (field.equals("faxNumber")) {
      setFaxNumber(o.getFaxNumber());
    } else if (field.equals("email")) {
      setEmail(o.getEmail());
    } else if (field.equals("address")) {
      setAddress(o.getAddress());
    } else if (field.equals("city")) {
      setCity(o.getCity());
    } else if (field.equals("country")) {
      setCountry(o.getCountry());
    } else if (field.equals("notes")) {
      setNotes(o.getNotes());
    } else if (field.equals("description")) {
      setDescription(o.getDescription());
    }
    
  }
  
	public Long getSupplierId() {
		return supplierId;
	}

	/**
	 * Each setter updates both the field and its o_map entry; without the map write the change
	 * would be invisible to valueForField, scaledValueForField and equals.
	 */
	public void setSupplierId(Long supplierId) {
		this.supplierId = supplierId;
		o_map.put("supplierId", supplierId);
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

	public String getGekCode() {
		return gekCode;
	}

	public void setGekCode(String gekCode) {
		this.gekCode = gekCode;
		o_map.put("gekCode", gekCode);
	}

	public String getPerformance() {
		return performance;
	}

	public void setPerformance(String performance) {
		this.performance = performance;
		o_map.put("performance", performance);
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
		o_map.put("contactPerson", contactPerson);
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		o_map.put("phoneNumber", phoneNumber);
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
		o_map.put("mobileNumber", mobileNumber);
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
		o_map.put("faxNumber", faxNumber);
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
		o_map.put("email", email);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
		o_map.put("city", city);
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
		o_map.put("address", address);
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

	public String getStateProvince() {
		return stateProvince;
	}

	public void setStateProvince(String stateProvince) {
		this.stateProvince = stateProvince;
		o_map.put("stateProvince", stateProvince);
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
		o_map.put("country", country);
	}

	public Long getDatabaseId() {
		return databaseId;
	}

	/**
	 * Database identity is kept outside o_map, so it never appears in field lookups or in
	 * equality.
	 */
	public void setDatabaseId(Long databaseId) {
		this.databaseId = databaseId;
	}

	public Long getDatabaseCreationDate() {
		return databaseCreationDate;
	}

	public void setDatabaseCreationDate(Long databaseCreationDate) {
		this.databaseCreationDate = databaseCreationDate;
	}

	public Timestamp getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Timestamp lastUpdate) {
		this.lastUpdate = lastUpdate;
		o_map.put("lastUpdate", lastUpdate);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		o_map.put("title", title);
	}

  /**
   * Prefers databaseId over supplierId as the prefix: databaseId 7 with title "Steel" gives "7.
   * Steel", and with both ids null the result is "null. Steel".
   */
  public String toString() {
    if (getDatabaseId() != null) {
      return getDatabaseId() + ". " + getTitle();
    } else {
      return getSupplierId() + ". " + getTitle();
    }
  }
  
  public Set getMaterialSet() {
		return materialSet;
	}

  public void setMaterialSet(Set materialSet) {
		this.materialSet = materialSet;
	}

  /**
   * Only the supplier flavor is offered, matching isDataFlavorSupported and getTransferData.
   */
  public synchronized DataFlavor[] getTransferDataFlavors() {
    return s_supportedDataFlavors;
  }
  
  public boolean isDataFlavorSupported(DataFlavor df) {
    return DataFlavors.supplierDataFlavor.equals(df);
  }
  
  /**
   * Hands over this same instance, not a clone, so a drop target that edits it changes the dragged
   * record; any other flavor throws UnsupportedFlavorException.
   */
  public synchronized Object getTransferData(DataFlavor df)
                         throws UnsupportedFlavorException, IOException {
    if (DataFlavors.supplierDataFlavor.equals(df)) {
      return this;
    } else {
      throw new UnsupportedFlavorException(df);
    }
  }
  
  /**
   * Has to be applied to an XStream instance before it reads or writes supplier XML, so that
   * records use the element name supplier and hyphenated field names such as id and last-update.
   */
  public static void setFieldAliases(XStream xstream) {
    // set aliases
    xstream.alias("supplier", SupplierTable.class);
    
    xstream.aliasField("group-code", BoqItemTable.class, "groupCode");
    xstream.aliasField("gek-code", BoqItemTable.class, "gekCode");
    xstream.aliasField("id", SupplierTable.class, "supplierId");
    xstream.aliasField("state-province", SupplierTable.class, "stateProvince");
    xstream.aliasField("contact-person", SupplierTable.class, "contactPerson");
    xstream.aliasField("phone-number", SupplierTable.class, "phoneNumber");
    xstream.aliasField("mobile-number", SupplierTable.class, "mobileNumber");
    xstream.aliasField("fax-number", SupplierTable.class, "faxNumber");
    xstream.aliasField("last-update", SupplierTable .class, "lastUpdate");
  }
}
