/*
 * Holds one material record as plain fields mirrored into a name-to-value map that each persistent
 * setter writes, so generic code can display, compare and copy values by field name. There is no
 * computed column, and rate stays null until it is set. An optional supplier object travels
 * outside the map: clone leaves it behind, copyWithSupplier attaches a copy of it, and equals
 * ignores it. The record is its own clipboard or drag payload, and setFieldAliases maps it to XML
 * names for XStream.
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

public class MaterialTable implements Transferable, Serializable {    

    /**
     * Every entry is an o_map key written by a setter; supplierTable is neither listed here nor
     * kept in the map.
     */
    public static final String [] FIELDS = {
        "materialId",
        "title",
        "stateProvince",
        "country",
        "unit",
        "rate",
        "groupCode",
        "gekCode",
        "project",
        "editorId",
        "notes",
        "description",
        "lastUpdate",         
    };
    /** persistent fields **/
    private Long materialId = null;
    private String title = null;
    private String description = null;
    private String country = null;    
    private String unit = null;
    /**
     * No default: getRate returns null when unset, so "rate" is absent from o_map until setRate
     * runs.
     */
    private BigDecimal rate = null;
    private String groupCode = null;
    private String gekCode = null;
    private String project = null;
    private String editorId = null;
    private String notes = null;
    private String stateProvince = null;
    private java.sql.Timestamp lastUpdate = null;

    /**
     * Not transient, so Java serialization writes it with the record; it is kept out of o_map.
     */
    private SupplierTable supplierTable = null;
    
    /**
     * Transient; clone, setData and update do not copy these.
     */
    private transient Set assemblyMaterialSet;
    private transient Set boqItemMaterialSet;

    private static final DataFlavor[] s_supportedDataFlavors = 
                                    {DataFlavors.materialDataFlavor};
    
    /**
     * Field-name mirror; databaseId, databaseCreationDate and supplierTable stay out of it, and so
     * out of equals and valueForField.
     */
    private HashMap o_map = new HashMap();
    private Long databaseId = null;
    private Long databaseCreationDate = null;
            
    public MaterialTable ()
    {
        o_map = new HashMap();        
        // Each new record, clones included, starts with the current local user as editor until a
        // copy step overwrites it.
        setEditorId(LocalDBProperties.getInstance(false).getUserId());
    }
    /**
     * groupCode and gekCode come back raw. Every other name, rate included, is formatted from its
     * map entry, which is null for an unset or unknown field.
     */
    public Object valueForField(String field)
    {
        if( field.equals("groupCode") ){
            return getGroupCode();
        }else if( field.equals("gekCode") ){
            return getGekCode();
        }else{
            return  DBFieldFormatUtil.formatObject(o_map.get(field));        
        }
    }
    /**
     * Same as valueForField except map-backed values go through scaleAndFormatObject.
     */
    public Object scaledValueForField(String field)
    {
        if( field.equals("groupCode") ){
            return getGroupCode();
        }else if( field.equals("gekCode") ){
            return getGekCode();
        }else{
            return  DBFieldFormatUtil.scaleAndFormatObject(o_map.get(field));        
        }
    }
    /**
     * Compares only the keys in the argument's map and skips lastUpdate; the supplier, the
     * database values and the transient sets never affect the result. Rates of 5 and 5.00 are
     * unequal under BigDecimal.equals.
     */
    public boolean equals(Object obj)
    {
        if( !(obj instanceof MaterialTable) ) return false;
        MaterialTable ao = (MaterialTable)obj;
        Set keys = ao.o_map.keySet();
        for( Iterator i=keys.iterator(); i.hasNext(); ){
            String field = (String)i.next();
            // do not compare dates
            if( field.equals("lastUpdate")) continue;
            Object value = ao.o_map.get(field);
            if( value == null ? o_map.get(field) != null : !value.equals(o_map.get(field)) ){
                return false;
            }
        }
        return true;
    }
    /**
     * Copies the map fields and the two database values but leaves supplierTable null;
     * copyWithSupplier also carries the supplier.
     */
    public Object clone(){
        MaterialTable mt = new MaterialTable();
        mt.setMaterialId(getMaterialId());
        mt.setTitle(getTitle());
        mt.setGroupCode(getGroupCode());
        mt.setGekCode(getGekCode());
        mt.setProject(getProject());
        mt.setStateProvince(getStateProvince());
        mt.setCountry(getCountry());
        mt.setDescription(getDescription());
        mt.setNotes(getNotes());
        mt.setLastUpdate(getLastUpdate());
        mt.setRate(getRate());
        mt.setUnit(getUnit());
        mt.setEditorId(getEditorId());
        mt.setDatabaseId(getDatabaseId());
        mt.setDatabaseCreationDate(getDatabaseCreationDate());
        return mt;
    }

    /**
     * Builds on clone, then attaches the result of the supplier's own clone rather than the
     * source's instance; a null supplier stays null.
     */
    public MaterialTable copyWithSupplier(){
        MaterialTable mt = (MaterialTable)clone();
        if( getSupplierTable() != null ){
            mt.setSupplierTable((SupplierTable)getSupplierTable().clone());
        }
        return mt;
    }
    
    /**
     * Takes content but not materialId, the database values or the supplier, so the target keeps
     * its identity.
     */
    public void setData(MaterialTable mt)
    {
        setTitle(mt.getTitle());
        setGroupCode(mt.getGroupCode());
        setGekCode(mt.getGekCode());
        setProject(mt.getProject());
        setStateProvince(mt.getStateProvince());
        setCountry(mt.getCountry());
        setDescription(mt.getDescription());
        setNotes(mt.getNotes());
        setEditorId(mt.getEditorId());
        setLastUpdate(mt.getLastUpdate());
        setRate(mt.getRate());
        setUnit(mt.getUnit());
        
    }
    /**
     * Copies one named field; materialId, editorId, lastUpdate and any unknown name are ignored
     * without error.
     */
    public void setFieldData(String field, MaterialTable mt)
    {
        if( field.equals("title")) setTitle(mt.getTitle());
        else if( field.equals("stateProvince")) setStateProvince(mt.getStateProvince());
        else if( field.equals("country")) setCountry(mt.getCountry());
        else if( field.equals("unit")) setUnit(mt.getUnit());
        else if( field.equals("rate")) setRate(mt.getRate());
        else if( field.equals("groupCode")) setGroupCode(mt.getGroupCode());
        else if( field.equals("gekCode")) setGekCode(mt.getGekCode());
        else if( field.equals("project")) setProject(mt.getProject());
        else if( field.equals("notes")) setNotes(mt.getNotes());
        else if( field.equals("description")) setDescription(mt.getDescription());        
    }
    /**
     * Same as setData plus materialId; the database values and the supplier are still left as they
     * were.
     */
    public void update(MaterialTable mt)
    {
        setMaterialId(mt.getMaterialId());
        setTitle(mt.getTitle());
        setGroupCode(mt.getGroupCode());
        setGekCode(mt.getGekCode());
        setProject(mt.getProject());
        setStateProvince(mt.getStateProvince());
        setCountry(mt.getCountry());
        setDescription(mt.getDescription());
        setNotes(mt.getNotes());
        setEditorId(mt.getEditorId());
        setLastUpdate(mt.getLastUpdate());
        setRate(mt.getRate());
        setUnit(mt.getUnit());
        
    }
    public Long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
        o_map.put("materialId", materialId);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        o_map.put("description", description);
    }
    public void setCountry(String country) {
        this.country = country;
        o_map.put("country", country);
    }
    
    public String getCountry() {
        return this.country;
    }
    public void setUnit(String unit) {
        this.unit = unit;
        o_map.put("unit", unit);
    }
    
    public String getUnit() {
        return this.unit;
    }
    public BigDecimal getRate() {
        return rate;
    }
    public void setRate(BigDecimal rate) {
        this.rate = rate;
        o_map.put("rate",rate);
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

    public void setDatabaseId(Long id) {
        databaseId = id;
    }
    public Long getDatabaseCreationDate() {
        return databaseCreationDate;
    }

    public void setDatabaseCreationDate(Long date) {
        databaseCreationDate = date;
    }

    public Set getAssemblyMaterialSet() {
        return assemblyMaterialSet;
    }

    public void setAssemblyMaterialSet(Set set) {
        assemblyMaterialSet = set;
    }
    public SupplierTable getSupplierTable()
    {
        return supplierTable;
    }
    public void setSupplierTable(SupplierTable supplierTable)
    {
        this.supplierTable = supplierTable;
    }
    public Set getBoqItemMaterialSet() {
        return boqItemMaterialSet;
    }

    public void setBoqItemMaterialSet(Set set) {
        boqItemMaterialSet = set;
    }
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Prefers databaseId over materialId: databaseId 12 and title "Cement" give "12. Cement";
        // with both ids null it prints "null. Cement".
        if( getDatabaseId() != null){
            return getDatabaseId() + ". " + getTitle();
        }else{
            return getMaterialId() + ". " + getTitle();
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
        return (DataFlavors.materialDataFlavor.equals(flavor));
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
        if (DataFlavors.materialDataFlavor.equals(flavor)) {
            // Returns this object itself, so edits made by the receiver reach the source record.
            return this;
        }else{
            throw new UnsupportedFlavorException(flavor);
        }
    }
    /**
     * Call on an XStream instance before reading or writing material XML; the group and gek code
     * aliases are registered on BoqItemTable's fields.
     */
    public static void setFieldAliases( XStream xstream) 
    {
        xstream.alias("material", MaterialTable.class);
        xstream.aliasField("id", MaterialTable.class, "materialId");
        xstream.aliasField("state-province", MaterialTable.class, "stateProvince");
        xstream.aliasField("group-code", BoqItemTable.class, "groupCode");
        xstream.aliasField("gek-code", BoqItemTable.class, "gekCode");
        xstream.aliasField("last-update", MaterialTable.class, "lastUpdate");
        // supplierTable is an ordinary field, so XStream writes the supplier as a nested element
        // under this name.
        xstream.aliasField("supplier", MaterialTable.class, "supplierTable");

    }
}
