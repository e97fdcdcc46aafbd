/*
 * Holds one labor record twice: as plain fields, and as a name-to-value map that every persistent
 * setter also writes. This lets generic code read, compare and copy values by field name.
 * valueForField and scaledValueForField serve display values from that map. Two cases differ: the
 * total rate is recomputed from rate plus IKA, and the two code fields are returned unformatted.
 * equals, clone, setData and setFieldData all go through the setters, which keeps the map and the
 * fields in step. The record is also its own clipboard or drag payload, and setFieldAliases
 * prepares an XStream instance to read and write it as XML.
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
import java.util.Set;

import galdavex.common.DataFlavors;
import galdavex.common.LocalDBProperties;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

/**
 * A new persistent field needs a setter that also writes o_map under the same name used in FIELDS,
 * plus lines in clone and setData; without the map entry, valueForField and equals never see it.
 */
public class LaborTable implements Transferable, Serializable {

    /**
     * Every entry except totalRate is an o_map key written by a setter; totalRate has no backing
     * field and is computed in valueForField instead.
     */
    public static final String [] FIELDS = {
        "laborId",
        "title",
        "stateProvince",
        "unit",
        "rate",
        "IKA",
        "totalRate",
        "groupCode",
        "gekCode",
        "project",
        "editorId",
        "contactPerson", 
        "phoneNumber", 
        "mobileNumber", 
        "faxNumber", 
        "email", 
        "address",
        "city",
        "country",
        "notes",
        "description",
        "lastUpdate",         
    };
    /** persistent fields **/
    private Long laborId = null;
    private String title = null;
    private String description = null;        
    private String unit = null;
    /**
     * Null until set; getRate stores zero on its first read, so the key "rate" can appear in o_map
     * from a getter call alone.
     */
    private BigDecimal rate = null;
    /**
     * Same lazy zero default as rate, applied by getIKA.
     */
    private BigDecimal IKA = null;
    private String groupCode = null;
    private String gekCode = null;
    private String project = null;
    private String editorId = null;
    private String contactPerson = null; 
    private String phoneNumber = null; 
    private String mobileNumber = null; 
    private String faxNumber = null; 
    private String email = null; 
    private String city = null;    
    private String address = null;    
    private String notes = null;
    private String stateProvince = null;
    private String country = null;
    /**
     * Stored in o_map like the other fields but skipped by equals.
     */
    private java.sql.Timestamp lastUpdate = null;

    /**
     * Transient, so Java serialization leaves these out; clone and setData do not copy them
     * either.
     */
    private transient Set assemblyLaborSet;
    private transient Set boqItemLaborSet;

    /**
     * Shared by every instance; getTransferDataFlavors hands out this same array.
     */
    private static final DataFlavor[] s_supportedDataFlavors = 
                                    {DataFlavors.laborDataFlavor};
    
    /**
     * Mirror of the persistent fields keyed by field name; databaseId and databaseCreationDate are
     * never put here, so they take no part in equals or valueForField.
     */
    private HashMap o_map = new HashMap();
    private Long databaseId = null;
    private Long databaseCreationDate = null;
            
    public LaborTable ()
    {
        o_map = new HashMap();        
        // Every new record, including each one built by clone, starts stamped with the current
        // local user as editor; clone and setData later overwrite it with the source's editor.
        setEditorId(LocalDBProperties.getInstance(false).getUserId());
    }
    /**
     * Example: rate 10 and IKA 2.5 give "totalRate" as the formatted 12.5, whatever setTotalRate
     * stored. An unknown or never-set name reaches formatObject with null.
     */
    public Object valueForField(String field)
    {
        if( field.equals("totalRate") ){
            // getTotalRate fills rate and IKA with zero if either was unset, which adds them to
            // o_map as a side effect of display.
            return DBFieldFormatUtil.formatObject(getTotalRate());
        }else if( field.equals("groupCode") ){
            // Returned raw rather than passed through the formatter, here and in
            // scaledValueForField.
            return getGroupCode();
        }else if( field.equals("gekCode") ){
            return getGekCode();
        }else{
            return  DBFieldFormatUtil.formatObject(o_map.get(field));        
        }
    }
    /**
     * Same dispatch as valueForField; only the map-backed fallback differs, using
     * scaleAndFormatObject.
     */
    public Object scaledValueForField(String field)
    {
        if( field.equals("totalRate") ){
            return DBFieldFormatUtil.formatObject(getTotalRate());
        }else if( field.equals("groupCode") ){
            return getGroupCode();
        }else if( field.equals("gekCode") ){
            return getGekCode();
        }else{
            return  DBFieldFormatUtil.scaleAndFormatObject(o_map.get(field));        
        }
    }
    /**
     * Walks only the keys of the argument's map and skips lastUpdate, so keys present only in this
     * object's map are not compared. Two nulls count as equal. Because getRate and getIKA add zero
     * entries when read, merely reading a record can change what it compares against.
     */
    public boolean equals(Object obj)
    {
        if( !(obj instanceof LaborTable) ) return false;
        LaborTable ao = (LaborTable)obj;
        Set keys = ao.o_map.keySet();
        for( Iterator i=keys.iterator(); i.hasNext(); ){
            String field = (String)i.next();
            // do not compare dates
            if( field.equals("lastUpdate")) continue;
            Object value = ao.o_map.get(field);
            // A null value matches only a null or absent entry here; otherwise equals applies, and
            // for BigDecimal that includes scale, so rate 10 and rate 10.00 count as different.
            if( value == null ? o_map.get(field) != null : !value.equals(o_map.get(field)) ){
                return false;
            }
        }
        return true;
    }
    /**
     * Copies every map-backed field plus databaseId and databaseCreationDate, but not the
     * transient sets. Reading rate and IKA through their getters sets zeros on this source record
     * if they were null.
     */
    public Object clone(){
        LaborTable mt = new LaborTable();
        mt.setAddress(getAddress());
        mt.setTitle(getTitle());
        mt.setContactPerson(getContactPerson());
        mt.setLaborId(getLaborId());
        mt.setDescription(getDescription());
        mt.setLastUpdate(getLastUpdate());
        mt.setNotes(getNotes());
        mt.setGroupCode(getGroupCode());
        mt.setGekCode(getGekCode());

        mt.setProject(getProject());
        mt.setPhoneNumber(getPhoneNumber());
        mt.setMobileNumber(getMobileNumber());
        mt.setFaxNumber(getFaxNumber());
        mt.setEmail(getEmail());
        mt.setCountry(getCountry());
        mt.setCity(getCity());
        mt.setStateProvince(getStateProvince());
        mt.setRate(getRate());
        mt.setIKA(getIKA());

        // Stores the computed sum under "totalRate" in the copy's map only; the copy's
        // valueForField still recomputes it from rate and IKA.
        mt.setTotalRate(getTotalRate());
        mt.setUnit(getUnit());
        mt.setDatabaseId(getDatabaseId());
        mt.setDatabaseCreationDate(getDatabaseCreationDate());
        // Done after construction, so the source's editor replaces the one the constructor
        // stamped.
        mt.setEditorId(getEditorId());
        return mt;
    }
    /**
     * Copies what clone copies except laborId, databaseId and databaseCreationDate, so the target
     * keeps its identity while taking the source's content.
     */
    public void setData(LaborTable mt)
    {
        setAddress(mt.getAddress());
        setTitle(mt.getTitle());
        setContactPerson(mt.getContactPerson());
        setDescription(mt.getDescription());
        setLastUpdate(mt.getLastUpdate());
        setNotes(mt.getNotes());
        setGroupCode(mt.getGroupCode());
        setGekCode(mt.getGekCode());

        setProject(mt.getProject());
        setPhoneNumber(mt.getPhoneNumber());
        setMobileNumber(mt.getMobileNumber());
        setFaxNumber(mt.getFaxNumber());
        setEmail(mt.getEmail());
        setCountry(mt.getCountry());
        setCity(mt.getCity());
        setStateProvince(mt.getStateProvince());
        setRate(mt.getRate());
        setIKA(mt.getIKA());

        setTotalRate(mt.getTotalRate());
        setUnit(mt.getUnit());
        setEditorId(mt.getEditorId());
    }
    /**
     * Copies one named field from mt. Names that are not matched, such as laborId, editorId,
     * lastUpdate or totalRate, change nothing and raise no error.
     */
    public void setFieldData(String field, LaborTable mt)
    {
        if( field.equals("title")) setTitle(mt.getTitle());
        else if( field.equals("stateProvince")) setStateProvince(mt.getStateProvince());
        else if( field.equals("country")) setCountry(mt.getCountry());
        else if( field.equals("unit")) setUnit(mt.getUnit());
        else if( field.equals("rate")) setRate(mt.getRate());
        else if( field.equals("IKA")) setIKA(mt.getIKA());
        else if( field.equals("groupCode")) setGroupCode(mt.getGroupCode());
        else if( field.equals("gekCode")) setGekCode(mt.getGekCode());
        else if( field.equals("project")) setProject(mt.getProject());
        else if( field.equals("contactPerson")) setContactPerson(mt.getContactPerson());
        else if( field.equals("phoneNumber")) setPhoneNumber(mt.getPhoneNumber());
        else if( field.equals("mobileNumber")) setMobileNumber(mt.getMobileNumber());
        else if( field.equals("faxNumber")) setFaxNumber(mt.getFaxNumber());
        else if( field.equals("email")) setEmail(mt.getEmail());
        else if( field.equals("address")) setAddress(mt.getAddress());
        else if( field.equals("city")) setCity(mt.getCity());
        else if( field.equals("country")) setCountry(mt.getCountry());
        else if( field.equals("notes")) setNotes(mt.getNotes());
        else if( field.equals("description")) setDescription(mt.getDescription());                
    }
    public Long getLaborId() {
        return laborId;
    }

    public void setLaborId(Long laborId) {
        this.laborId = laborId;
        o_map.put("laborId", laborId);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        o_map.put("description", description);
    }
    public void setUnit(String unit) {
        this.unit = unit;
        o_map.put("unit", unit);
    }
    
    public String getUnit() {
        return this.unit;
    }
    
    public BigDecimal getRate() {
        // A getter with a side effect: a null rate becomes zero and is written to o_map before it
        // is returned.
        if( rate == null ) setRate(new BigDecimal(0));
        return rate;
    }
    public void setRate(BigDecimal rate) 
    {
        this.rate = rate;
        o_map.put("rate",rate);
    }
    
    public BigDecimal getIKA() {
        if( IKA == null ) setIKA(new BigDecimal(0));        
        return IKA;
    }
    public void setIKA(BigDecimal IKA) 
    {
        this.IKA = IKA;
        o_map.put("IKA",IKA);        
    }
    /**
     * Always rate plus IKA, never the stored "totalRate" entry. For example, rate 20 with IKA
     * unset gives 20, and IKA is set to zero on the way.
     */
    public BigDecimal getTotalRate() 
    {
        return getRate().add(getIKA());      
    }
    /**
     * Writes only the map entry; there is no field, and getTotalRate ignores it, but the stored
     * value still takes part in equals.
     */
    public void setTotalRate(BigDecimal totalRate) 
    {
        o_map.put("totalRate",totalRate);        
    }
    /**
     * @return Returns the groupCode.
     */
    public String getGroupCode() {
        return groupCode;
    }
    /**
     * @param s The groupCode to set.
     */
    public void setGroupCode(String s) {
        this.groupCode = s;
        o_map.put("groupCode",groupCode);
    }
    
    public String getGekCode() {
        return gekCode;
    }
    /**
     * @param s The gekCode to set.
     */
    public void setGekCode(String s){
        this.gekCode = s;
        o_map.put("gekCode",gekCode);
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
    public void setContactPerson(String s) {
        this.contactPerson = s;
        o_map.put("contactPerson",contactPerson);
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    public void setPhoneNumber(String s) {
        this.phoneNumber = s;
        o_map.put("phoneNumber",phoneNumber);
    }
    public String getMobileNumber() {
        return mobileNumber;
    }
    public void setMobileNumber(String s) {
        this.mobileNumber = s;
        o_map.put("mobileNumber",mobileNumber);
    }
    public String getFaxNumber() {
        return faxNumber;
    }
    public void setFaxNumber(String s) {
        this.faxNumber = s;
        o_map.put("faxNumber",faxNumber);
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String s) {
        this.email = s;
        o_map.put("email", email);
    }
    public String getCity() {
        return city;
    }
    public void setCity(String s) {
        this.city = s;
        o_map.put("city", city);
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String s) {
        this.address= s;
        o_map.put("address",address);
    }
    public String getNotes() {
        return notes;
    }
    public void setNotes(String s) {
        this.notes = s;
        o_map.put("notes",notes);
    }
    public String getEditorId() {
        return editorId;
    }
    public void setEditorId(String s) {
        this.editorId = s;
        o_map.put("editorId",editorId);
    }
    public String getStateProvince() {
        return stateProvince;
    }
    public void setStateProvince(String s) {
        this.stateProvince= s;
        o_map.put("stateProvince",stateProvince);
    }
    public String getCountry() {
        return country;
    }
    public void setCountry(String s) {
        this.country= s;
        o_map.put("country",country);
    }
    public java.sql.Timestamp getLastUpdate() {
        return lastUpdate;
    }
    public void setLastUpdate(java.sql.Timestamp s) {
        this.lastUpdate = s;
        o_map.put("lastUpdate",lastUpdate);
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title)
    {
        this.title = title;
        o_map.put("title",title);
    }

    public Long getDatabaseId() {
        return databaseId;
    }

    /**
     * Not mirrored in o_map.
     */
    public void setDatabaseId(Long id) {
        databaseId = id;
    }
    public Long getDatabaseCreationDate() {
        return databaseCreationDate;
    }

    public void setDatabaseCreationDate(Long date) {
        databaseCreationDate = date;
    }

    public Set getAssemblyLaborSet() {
        return assemblyLaborSet;
    }

    public void setAssemblyLaborSet(Set set) {
        assemblyLaborSet = set;
    }

    public Set getBoqItemLaborSet() {
        return boqItemLaborSet;
    }

    public void setBoqItemLaborSet(Set set) {
        boqItemLaborSet = set;
    }
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Prefers databaseId over laborId: databaseId 7 and title "Mason" give "7. Mason"; with
        // both ids null the prefix reads "null".
        if( getDatabaseId() != null){
            return getDatabaseId() + ". " + getTitle();
        }else{
            return getLaborId() + ". " + getTitle();
        }
    }

    /*
     * Transferable Interface
     */
    public synchronized DataFlavor[] getTransferDataFlavors(){
        return s_supportedDataFlavors;
    }
    /**
     * Returns whether or not the specified data flavor is supported for
     * this object.
     * @param flavor the requested flavor for the data
     * @return boolean indicating wjether or not the data flavor is supported
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return (DataFlavors.laborDataFlavor.equals(flavor));
    }
    
    /**
     * Returns an object which represents the data to be transferred.  The class
     * of the object returned is defined by the representation class of the flavor.
     *
     * @param flavor the requested flavor for the data
     * @see DataFlavor#getRepresentationClass
     * @exception IOException                if the data is no longer available
     *              in the requested flavor.
     * @exception UnsupportedFlavorException if the requested data flavor is
     *              not supported.
     */
    public synchronized Object getTransferData(DataFlavor flavor) throws IOException, UnsupportedFlavorException 
    {
        if (DataFlavors.laborDataFlavor.equals(flavor)) {
            // Hands out this very object, not a copy, so a receiver that edits it edits the source
            // record.
            return this;
        }else{
            throw new UnsupportedFlavorException(flavor);
        }
    }
    /**
     * Registers element and field names on the given XStream; call it before reading or writing
     * labor records as XML.
     */
    public static void setFieldAliases( XStream xstream) 
    {
        xstream.alias("labor", LaborTable.class);
        // These two aliases are registered on BoqItemTable's fields, not on this class's groupCode
        // and gekCode.
        xstream.aliasField("group-code", BoqItemTable.class, "groupCode");
        xstream.aliasField("gek-code", BoqItemTable.class, "gekCode");

        // In XML the labor id appears as "id"; names not aliased here keep their Java spelling.
        xstream.aliasField("id", LaborTable.class, "laborId");
        xstream.aliasField("state-province", LaborTable.class, "stateProvince");
        xstream.aliasField("contact-person", LaborTable.class, "contactPerson");
        xstream.aliasField("phone-number", LaborTable.class, "phoneNumber");
        xstream.aliasField("mobile-number", LaborTable.class, "mobileNumber");
        xstream.aliasField("fax-number", LaborTable.class, "faxNumber");
        xstream.aliasField("last-update", LaborTable.class, "lastUpdate");

    }
}
