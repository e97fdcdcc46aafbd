package galdavex.common.db.local;

import com.thoughtworks.xstream.XStream;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import galdavex.common.DataFlavors;
import galdavex.common.LocalDBProperties;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

/**
 * Merkezi veritabanından alınıp Local veritabanına yerleştirilmiş veya veri girişi sırasında veritabanına
 * eklenmiş veriyi temsil eden iş sınıfı. Yüklendiği ortam merkezi veritabanı olduğunda <code>ConsumableTable</code> tablosunun
 * primary key değeri <code>consumableId</code> local veritabanı olduğunda <code>databaseId</code> den birisidir.
 *
 */
public class ConsumableTable implements Transferable,Serializable {

    /**
     * Names accepted by valueForField and scaledValueForField. Each one is a key the setters write
     * into o_map.
     */
    public static final String[] FIELDS = {
		"consumableId", "title", "unit", "rate", "groupCode", "gekCode", "project", "editorId", "notes", "description", "lastUpdate"
	};


    private Long consumableId = null;
    private Timestamp lastUpdate = null;

    private String description = null;
    private String unit = null;
    private BigDecimal rate = null;
    private String groupCode = null;
    private String gekCode = null;
    private String editorId = null;
    private String title = null;
    private String notes = null;

    private String project = null;

    /**
     * Both sets are transient, so Java serialization does not write them. They are also not copied
     * by clone or setData.
     */
    private transient Set boqItemConsumableSet;
    private transient Set assemblyConsumableSet;

    private static final DataFlavor[] s_supportedDataFlavors = { DataFlavors.consumableDataFlavor };

    /**
     * Mirrors setter values by field name. databaseId and databaseCreationDate are never put here,
     * so equals and valueForField do not see them.
     */
    private HashMap o_map = new HashMap();

    // database information
    private Long databaseId = null;
    private Long databaseCreationDate = null;

    /**
     * constructor
     */
    public ConsumableTable() {
        // New instances are stamped with the current user's id as editor. clone and setData
        // overwrite it with the source's editor.
        o_map = new HashMap();

        this.setEditorId(LocalDBProperties.getInstance(false).getUserId());
    }

    public Object valueForField(String fieldName) {

        // The codes are returned as stored, skipping the formatting applied to other fields.
        if (fieldName.equals("groupCode"))
            return this.getGroupCode();
        if (fieldName.equals("gekCode"))
            return this.getGekCode();

        return DBFieldFormatUtil.formatObject(o_map.get(fieldName));
    }

    public Object scaledValueForField(String fieldName) {

        if (fieldName.equals("groupCode"))
            return this.getGroupCode();
        if (fieldName.equals("gekCode"))
            return this.getGekCode();

        return DBFieldFormatUtil.scaleAndFormatObject(o_map.get(fieldName));
    }


    public boolean equals(Object obj) {
        if (!(obj instanceof ConsumableTable)) {
            return false;
        }

        ConsumableTable other = (ConsumableTable) obj;

        // Only keys present in the other object's map are compared. lastUpdate is skipped, so
        // copies that differ only by timestamp still count as equal. Two nulls count as a match.
        Iterator it = other.o_map.keySet().iterator();
        while(it.hasNext()) {
            String key = (String) it.next();
            if(key.equals("lastUpdate")) {
                continue;
            }

            if(!Objects.equals(other.o_map.get(key), this.o_map.get(key))) {
                return false;
            }
        }

        return true;
    }

    public Object clone() {
        ConsumableTable table = new ConsumableTable();
        table.setConsumableId(getConsumableId());
        table.setLastUpdate(getLastUpdate());
        table.setDescription(getDescription());
        table.setUnit(getUnit());
        table.setProject(getProject());
        table.setRate(getRate());
        table.setGroupCode(getGroupCode());
        table.setGekCode(getGekCode());
        table.setTitle(getTitle());
        table.setNotes(getNotes());
        table.setDatabaseId(getDatabaseId());
        table.setDatabaseCreationDate(getDatabaseCreationDate());
        // Set last so the copy carries the source's editor rather than the one the constructor
        // assigned.
        table.setEditorId(getEditorId());

        return table;
    }

    /**
     * Verilen sarf malzemesi ile aynı datayı taşıması için ilgili alanlar setleniyor
     * @param aConsumable
     */
    public void setData(ConsumableTable aConsumable){

        // Copies content only. consumableId, databaseId and databaseCreationDate stay as they
        // were, so this row keeps its own identity.
        this.setLastUpdate(aConsumable.getLastUpdate());
        this.setDescription(aConsumable.getDescription());
        this.setProject(aConsumable.getProject());
        this.setUnit(aConsumable.getUnit());
        this.setRate(aConsumable.getRate());
        this.setGroupCode(aConsumable.getGroupCode());
        this.setGekCode(aConsumable.getGekCode());
        this.setTitle(aConsumable.getTitle());
        this.setNotes(aConsumable.getNotes());
        this.setEditorId(aConsumable.getEditorId());

    }

    public void setFieldData(String fieldName, ConsumableTable aConsumable) {
        // Names not listed here, including editorId and lastUpdate, are ignored without error.
        if(fieldName.equals("title")) {
            setTitle(aConsumable.getTitle());
        } else if (fieldName.equals("unit")) {
            setUnit(aConsumable.getUnit());
        } else if (fieldName.equals("rate")) {
            setRate(aConsumable.getRate());
        } else if (fieldName.equals("groupCode")) {
            setGroupCode(aConsumable.getGroupCode());
        } else if (fieldName.equals("gekCode")) {
            setGekCode(aConsumable.getGekCode());
        } else if (fieldName.equals("project")) {
            setProject(aConsumable.getProject());
        } else if (fieldName.equals("notes")) {
            setNotes(aConsumable.getNotes());
        } else if(fieldName.equals("description")){
            setDescription(aConsumable.getDescription());
        }
    }

    /**
     * Returns the consumableId.
     * @return Long
     */
    public Long getConsumableId() {
        return consumableId;
    }

    /**
     * Sets the consumableId.
     * @param consumableId The consumableId to set
     */
    public void setConsumableId(Long consumableId) {
        this.consumableId = consumableId;
        o_map.put("consumableId", consumableId);
    }

    /**
     * Returns the lastUpdate.
     * @return Timestamp
     */
    public Timestamp getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Sets the lastUpdate.
     * @param lastUpdate The lastUpdate to set
     */
    public void setLastUpdate(Timestamp lastUpdate) {
        this.lastUpdate = lastUpdate;
        o_map.put("lastUpdate", lastUpdate);
    }

    /**
     * Returns the description.
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description.
     * @param description The description to set
     */
    public void setDescription(String description) {
        this.description = description;
        o_map.put("description", description);
    }

    /**
     * Returns the unit.
     * @return String
     */
    public String getUnit() {
        return unit;
    }

    /**
     * Sets the unit.
     * @param unit The unit to set
     */
    public void setUnit(String unit) {
        this.unit = unit;
        o_map.put("unit", unit);
    }

    /**
     * Returns the rate.
     * @return BigDecimal
     */
    public BigDecimal getRate() {
        return rate;
    }

    /**
     * Sets the rate.
     * @param rate The rate to set
     */
    public void setRate(BigDecimal rate) {
        this.rate = rate;
        o_map.put("rate", rate);
    }

    /**
     * Returns the groupCode.
     * @return String
     */
    public String getGroupCode() {
        return groupCode;
    }

    /**
     * Sets the groupCode.
     * @param groupCode The groupCode to set
     */
    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
        o_map.put("groupCode", groupCode);
    }

    /**
     * Returns the gekCode.
     * @return String
     */
    public String getGekCode() {
        return gekCode;
    }

    /**
     * Sets the gekCode.
     * @param gekCode The gekCode to set
     */
    public void setGekCode(String gekCode) {
        this.gekCode = gekCode;
        o_map.put("gekCode", gekCode);
    }

    /**
     * Returns the project.
     * @return String
     */
    public String getProject() {
        return project;
    }

    /**
     * Sets the project.
     * @param project The project to set
     */
    public void setProject(String project) {
        this.project = project;
        o_map.put("project", project);
    }

    /**
     * Returns the title.
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title.
     * @param title The title to set
     */
    public void setTitle(String title) {
        this.title = title;
        o_map.put("title", title);
    }

    /**
     * Returns the notes.
     * @return String
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Sets the notes.
     * @param notes The notes to set
     */
    public void setNotes(String notes) {
        this.notes = notes;
        o_map.put("notes", notes);

    }

    /**
     * Returns the editorId.
     * @return String
     */
    public String getEditorId() {
        return editorId;
    }

    /**
     * Sets the editorId.
     * @param editorId The editorId to set
     */
    public void setEditorId(String editorId) {
        this.editorId = editorId;
        o_map.put("editorId", editorId);

    }

    /**
     * Returns the databaseId.
     * @return Long
     */
    public Long getDatabaseId() {
        return databaseId;
    }

    /**
     * Sets the databaseId.
     * @param databaseId The databaseId to set
     */
    public void setDatabaseId(Long databaseId) {
        this.databaseId = databaseId;
    }

    /**
     * Returns the databaseCreationDate.
     * @return Long
     */
    public Long getDatabaseCreationDate() {
        return databaseCreationDate;
    }

    /**
     * Sets the databaseCreationDate.
     * @param databaseCreationDate The databaseCreationDate to set
     */
    public void setDatabaseCreationDate(Long databaseCreationDate) {
        this.databaseCreationDate = databaseCreationDate;
    }

    // many to many
    public Set getAssemblyConsumableSet() {
        return assemblyConsumableSet;
    }

    public void setAssemblyConsumableSet(Set assemblyConsumableSet) {
        this.assemblyConsumableSet = assemblyConsumableSet;
    }

    public Set getBoqItemConsumableSet() {
        return boqItemConsumableSet;
    }

    public void setBoqItemConsumableSet(Set boqItemConsumableSet) {
        this.boqItemConsumableSet = boqItemConsumableSet;
    }

    public String toString() {
        // Example: databaseId 12 and title "Cement" give "12. Cement". Without a databaseId the
        // consumableId is used instead. When both ids are null the result starts with "null. ".
        if (getDatabaseId() != null) {
            return getDatabaseId() + ". " + getTitle();
        } else {
            return getConsumableId() + ". " + getTitle();
        }
    }

    /* Transfer implementation */
    public synchronized DataFlavor[] getTransferDataFlavors() {
        return s_supportedDataFlavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavors.consumableDataFlavor.equals(flavor);
    }

    public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Hands back this object itself, not a copy.
        if (DataFlavors.consumableDataFlavor.equals(flavor))
            return this;
        else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    public static void setFieldAliases(XStream xstream) {

        xstream.alias("consumableId", ConsumableTable.class);
        xstream.aliasField("id", ConsumableTable.class, "consumableId");
        xstream.aliasField("group-code", ConsumableTable.class, "groupCode");
        xstream.aliasField("gek-code", BoqItemTable.class, "gekCode");
        xstream.aliasField("last-update", ConsumableTable.class, "lastUpdate");

    }

}
