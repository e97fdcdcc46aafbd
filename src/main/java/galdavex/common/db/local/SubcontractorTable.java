/*
 * Holds one subcontractor record (identity, rates, classification codes, contact and address data)
 * in typed fields mirrored into a HashMap keyed by field name, the same pattern as
 * ProjectInfoTable. Setters write both places, and valueForField and scaledValueForField read the
 * map by name. The exceptions are totalRate, which is recomputed from rate and IKA, and the two
 * code fields, which are returned unformatted. databaseId, databaseCreationDate and the two
 * relation sets live outside the map, so equals ignores them. The object is its own Transferable
 * under subcontractorDataFlavor, and setFieldAliases prepares an XStream instance with XML names
 * for its fields.
 */
package galdavex.common.db.local;

import com.thoughtworks.xstream.XStream;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import galdavex.common.DataFlavors;
import galdavex.common.LocalDBProperties;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

public class SubcontractorTable implements Transferable,
		Serializable {

	/**
	 * totalRate is listed for display but has no field of its own; valueForField derives it.
	 */
	public static final String[] FIELDS = { "subcontractorId", "title",
			"stateProvince", "unit", "rate", "IKA", "totalRate",
			"groupCode", "gekCode", "performance", "project", "editorId",
			"company", "contactPerson", "phoneNumber", "mobileNumber",
			"faxNumber", "email", "address", "city", "country", "url",
			"notes", "description", "lastUpdate" };

	private Long subcontractorId = null;
	private String description = null;
	private String title = null;
	private String unit = null;
	private java.math.BigDecimal rate = null;
	private java.math.BigDecimal IKA = null;

	private String contactPerson = null;
	private String company = null;
	private String phoneNumber = null;
	private String mobileNumber = null;
	private String faxNumber = null;

	private String groupCode = null;
	private String gekCode = null;
	private String editorId = null;
	private String performance = null;
	private String project = null;
	private String email = null;
	private String url = null;
	private String country = null;
	private String city = null;
	private String stateProvince = null;
	private String address = null;
	private String notes = null;

	private java.sql.Timestamp lastUpdate = null;

	/**
	 * Transient, so Java serialization skips them and a deserialized copy has null sets; clone and
	 * setData do not copy them either.
	 */
	private transient Set assemblySubcontractorSet = null;
	private transient Set boqItemSubcontractorSet = null;

	private static final DataFlavor s_supportedDataFlavors[] = { DataFlavors.subcontractorDataFlavor };

	/**
	 * Each setter of a listed field writes its key here, and equals compares these entries;
	 * setTotalRate writes only here.
	 */
	private HashMap o_map = new HashMap(); // hash mapa vsetkych fields

	/**
	 * Kept out of o_map, so they take no part in equals or valueForField; clone copies them,
	 * setData does not.
	 */
	private Long databaseId = null;
	private Long databaseCreationDate = null;

	public SubcontractorTable() {
		o_map = new HashMap();
		// Defaults editorId to the current user id from LocalDBProperties; clone and setData
		// overwrite it.
		setEditorId(LocalDBProperties.getInstance(false).getUserId());
	}

	public java.lang.Object valueForField(String i_name) {
		// totalRate comes from getTotalRate, so it reflects the current rate and IKA even if the
		// map's totalRate entry is stale. groupCode and gekCode are returned raw, and every other
		// name is formatted from the map, giving null when unset.
		if (i_name.equals("totalRate"))
			return DBFieldFormatUtil.formatObject(getTotalRate());
		else if (i_name.equals("groupCode"))
			return (getGroupCode());
		else if (i_name.equals("gekCode"))
			return (getGekCode());
		else
			return DBFieldFormatUtil.formatObject(o_map.get(i_name));
	}

	public java.lang.Object scaledValueForField(String i_name) {
		// Same routing as valueForField, but map values go through scaleAndFormatObject; totalRate
		// is formatted without scaling.
		if (i_name.equals("totalRate"))
			return DBFieldFormatUtil.formatObject(getTotalRate());
		else if (i_name.equals("groupCode"))
			return (getGroupCode());
		else if (i_name.equals("gekCode"))
			return (getGekCode());
		else
			return DBFieldFormatUtil.scaleAndFormatObject(o_map.get(i_name));
	}

	/**
	 * Checks each key present in the argument's map except lastUpdate, matching values with
	 * Objects.equals. Because getIKA stores zero on first read, a record whose IKA was read holds
	 * 0 where an untouched one holds null.
	 */
	public boolean equals(java.lang.Object o_object) {

		if (!(o_object instanceof SubcontractorTable))
			return false;

		SubcontractorTable o_item = (SubcontractorTable) o_object;

		Set o_set = o_item.o_map.keySet();

		Iterator o_iter = o_set.iterator();

		while (o_iter.hasNext()) {
			String s_key = (String) o_iter.next();
			if (s_key.equals("lastUpdate"))
				continue;
			if (!Objects.equals(o_item.o_map.get(s_key), o_map.get(s_key))) {
				return false;
			}
		}

		return true;
	}

	public java.lang.Object clone() {
		// Copies through the setters so the new map is rebuilt. getIKA on the source stores zero
		// there when IKA was unset, so the copy and the source both end with IKA 0. setTotalRate
		// then writes the computed sum into the copy's map, e.g. rate 100 and IKA 0 give 100.
		SubcontractorTable o_out = new SubcontractorTable();
		o_out.setAddress(getAddress());
		o_out.setTitle(getTitle());
		o_out.setContactPerson(getContactPerson());
		o_out.setSubcontractorId(getSubcontractorId());
		o_out.setGroupCode(getGroupCode());
		o_out.setGekCode(getGekCode());
		o_out.setPerformance(getPerformance());
		o_out.setProject(getProject());
		o_out.setDescription(getDescription());
		o_out.setLastUpdate(getLastUpdate());
		o_out.setNotes(getNotes());
		o_out.setEditorId(getEditorId());

		o_out.setPhoneNumber(getPhoneNumber());
		o_out.setMobileNumber(getMobileNumber());
		o_out.setEmail(getEmail());
		o_out.setCountry(getCountry());
		o_out.setCity(getCity());
		o_out.setStateProvince(getStateProvince());

		o_out.setRate(getRate());
		o_out.setIKA(getIKA());

		o_out.setTotalRate(getTotalRate());
		o_out.setUnit(getUnit());
		o_out.setUrl(getUrl());
		o_out.setCompany(getCompany());
		o_out.setFaxNumber(getFaxNumber());
		// The database id and creation date are copied directly because they are not map-backed.
		o_out.setDatabaseId(getDatabaseId());
		o_out.setDatabaseCreationDate(getDatabaseCreationDate());
		return o_out;
	}

	/**
	 * Copies all content from m except subcontractorId, databaseId and databaseCreationDate, so
	 * this record keeps its own identity; the relation sets are left unchanged.
	 */
	public void setData(SubcontractorTable m) {
		setAddress(m.getAddress());
		setTitle(m.getTitle());
		setContactPerson(m.getContactPerson());

		setGroupCode(m.getGroupCode());
		setGekCode(m.getGekCode());
		setPerformance(m.getPerformance());
		setProject(m.getProject());
		setDescription(m.getDescription());
		setLastUpdate(m.getLastUpdate());
		setNotes(m.getNotes());
		setEditorId(m.getEditorId());

		setPhoneNumber(m.getPhoneNumber());
		setMobileNumber(m.getMobileNumber());
		setEmail(m.getEmail());
		setCountry(m.getCountry());
		setCity(m.getCity());
		setStateProvince(m.getStateProvince());

		setRate(m.getRate());
		setIKA(m.getIKA());

		// Stores m's computed total, not a stored value, in this map.
		setTotalRate(m.getTotalRate());
		setUnit(m.getUnit());
		setUrl(m.getUrl());
		setCompany(m.getCompany());
		setFaxNumber(m.getFaxNumber());
	}

	/**
	 * Copies a single named field from m through its setter. Names without a branch, such as
	 * subcontractorId, editorId, lastUpdate or totalRate, leave this record unchanged. Only the
	 * first matching branch runs.
	 */
	public void setFieldData(String field, SubcontractorTable m) {
		if (field.equals("title"))
			setTitle(m.getTitle());
		else if (field.equals("stateProvince"))
			setStateProvince(m.getStateProvince());
		else if (field.equals("contactPerson"))
			setContactPerson(m.getContactPerson());
		else if (field.equals("country"))
			setCountry(m.getCountry());
		else if (field.equals("company"))
			setCompany(m.getCompany());
		else if (field.equals("performance"))
			setPerformance(m.getPerformance());
		else if (field.equals("unit"))
			setUnit(m.getUnit());
		else if (field.equals("rate"))
			setRate(m.getRate());
		else if (field.equals("IKA"))
			setIKA(m.getIKA());
		else if (field.equals("groupCode"))
			setGroupCode(m.getGroupCode());
		else if (field.equals("gekCode"))
			setGekCode(m.getGekCode());
		else if (field.equals("project"))
			setProject(m.getProject());
		else if (field.equals("contactPerson"))
			setContactPerson(m.getContactPerson());
		else if (field.equals("phoneNumber"))
			setPhoneNumber(m.getPhoneNumber());
		else if (field.equals("mobileNumber"))
			setMobileNumber(m.getMobileNumber());
		else if (field.equals("faxNumber"))
			setFaxNumber(m.getFaxNumber());
		else if (field.equals("email"))
			setEmail(m.getEmail());
		else if (field.equals("url"))
			setUrl(m.getUrl());
		else if (field.equals("address"))
			setAddress(m.getAddress());
		else if (field.equals("city"))
			setCity(m.getCity());
		else if (field.equals("country"))
			setCountry(m.getCountry());
		else if (field.equals("notes"))
			setNotes(m.getNotes());
		else if (field.equals("description"))
			setDescription(m.getDescription());
	}

	public Long getSubcontractorId() {
		return this.subcontractorId;
	}

	public void setSubcontractorId(Long value) {
		this.subcontractorId = value;
		o_map.put("subcontractorId", value);
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String value) {
		this.description = value;
		o_map.put("description", value);
	}

	public String getUnit() {
		return this.unit;
	}

	public void setUnit(String value) {
		this.unit = value;
		o_map.put("unit", value);
	}

	public java.math.BigDecimal getRate() {
		return this.rate;
	}

	public void setRate(java.math.BigDecimal value) {
		this.rate = value;
		o_map.put("rate", value);
	}

	/**
	 * An unset IKA is replaced by zero through setIKA, so after the first read both the field and
	 * the map entry hold 0; getTotalRate, clone and setData all go through here.
	 */
	public BigDecimal getIKA() {
		if (IKA == null)
			setIKA(new BigDecimal(0));
		return IKA;
	}

	public void setIKA(BigDecimal ika) {
		IKA = ika;
		o_map.put("IKA", ika);
	}

	/**
	 * An unset rate or IKA counts as zero, e.g. rate 120.50 with IKA 15.25 gives 135.75, and rate
	 * 120.50 with no IKA gives 120.50.
	 */
	public BigDecimal getTotalRate() {
		// rate is read from the field rather than through a getter, so a null rate counts as zero
		// without being stored back, unlike IKA.
		return (rate == null ? new BigDecimal(0) : rate).add(getIKA());
	}

	/**
	 * Only the map entry changes. getTotalRate recomputes from rate and IKA, so this value can
	 * fall out of step with later rate or IKA changes, though equals still compares it.
	 */
	public void setTotalRate(java.math.BigDecimal value) {
		o_map.put("totalRate", value);
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String s) {
		groupCode = s;
		o_map.put("groupCode", s);
	}

	public String getGekCode() {
		return gekCode;
	}

	public void setGekCode(String s) {
		gekCode = s;
		o_map.put("gekCode", s);
	}

	public String getEditorId() {
		return editorId;
	}

	public void setEditorId(String editorId) {
		this.editorId = editorId;
		o_map.put("editorId", editorId);
	}

	public String getPerformance() {
		return performance;
	}

	public void setPerformance(String performance) {
		this.performance = performance;
		o_map.put("performance", performance);
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
		o_map.put("project", project);
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
		o_map.put("contactPerson", contactPerson);
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
		o_map.put("company", company);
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
		o_map.put("url", url);
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
		o_map.put("country", country);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
		o_map.put("city", city);
	}

	public String getStateProvince() {
		return stateProvince;
	}

	public void setStateProvince(String stateProvince) {
		this.stateProvince = stateProvince;
		o_map.put("stateProvince", stateProvince);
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

	public java.sql.Timestamp getLastUpdate() {
		return this.lastUpdate;
	}

	public void setLastUpdate(java.sql.Timestamp value) {
		this.lastUpdate = value;
		o_map.put("lastUpdate", value);
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String value) {
		this.title = value;
		o_map.put("title", value);
	}

	public Long getDatabaseId() {
		return databaseId;
	}

	/**
	 * Not mirrored into o_map, unlike the content setters.
	 */
	public void setDatabaseId(Long l) {
		databaseId = l;
	}

	public Long getDatabaseCreationDate() {
		return databaseCreationDate;
	}

	public void setDatabaseCreationDate(Long l) {
		databaseCreationDate = l;
	}

	public Set getAssemblySubcontractorSet() {
		return assemblySubcontractorSet;
	}

	/**
	 * Held only in memory: these sets are transient and are not copied by clone or setData.
	 */
	public void setAssemblySubcontractorSet(Set s) {
		assemblySubcontractorSet = s;
	}

	public Set getBoqItemSubcontractorSet() {
		return boqItemSubcontractorSet;
	}

	public void setBoqItemSubcontractorSet(Set s) {
		boqItemSubcontractorSet = s;
	}

	public String toString() {
		// Prefers databaseId over subcontractorId, e.g. databaseId 12 with title Plumbing gives
		// "12. Plumbing". With no databaseId the subcontractor id is used, printing null if that
		// is unset too.
		if (getDatabaseId() != null)
			return getDatabaseId() + ". " + getTitle();
		else
			return getSubcontractorId() + ". " + getTitle();
	}

	// Transferable interface implementation...
	public synchronized DataFlavor[] getTransferDataFlavors() {
		return s_supportedDataFlavors;
	}

	public boolean isDataFlavorSupported(DataFlavor i_dataFlavor) {
		return DataFlavors.subcontractorDataFlavor.equals(i_dataFlavor);
	}

	public synchronized Object getTransferData(DataFlavor i_dataFlavor)
			throws UnsupportedFlavorException, IOException {
		if (DataFlavors.subcontractorDataFlavor.equals(i_dataFlavor)) {
			// Hands over this same instance, not a copy.
			return this;
		} else {
			throw new UnsupportedFlavorException(i_dataFlavor);
		}
	}

	/**
	 * Registers the subcontractor element name and hyphenated XML names for camelCase fields. Call
	 * it on an XStream instance before using that instance to read or write these records;
	 * otherwise the plain Java field names apply. The group-code and gek-code aliases are
	 * registered on BoqItemTable's fields.
	 */
	public static void setFieldAliases(XStream o_xstream) {
		o_xstream.alias("subcontractor", SubcontractorTable.class);
		o_xstream.aliasField("group-code", BoqItemTable.class, "groupCode");
		o_xstream.aliasField("gek-code", BoqItemTable.class, "gekCode");
		o_xstream.aliasField("id", SubcontractorTable.class, "subcontractorId");
		o_xstream.aliasField("state-province", SubcontractorTable.class,
				"stateProvince");
		o_xstream.aliasField("contact-person", SubcontractorTable.class,
				"contactPerson");
		o_xstream.aliasField("phone-number", SubcontractorTable.class,
				"phoneNumber");
		o_xstream.aliasField("mobile-number", SubcontractorTable.class,
				"mobileNumber");
		o_xstream
				.aliasField("fax-number", SubcontractorTable.class, "faxNumber");
		o_xstream.aliasField("last-update", SubcontractorTable.class,
				"lastUpdate");
	}

}
