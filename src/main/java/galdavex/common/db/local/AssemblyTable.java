/*
 * Holds one assembly record: its text fields, codes and productivity, plus five sets of link
 * records to labor, consumable, equipment, subcontractor and material entries. The assembly rate
 * is derived by summing the links' final rates. The setters for the names in FIELDS also write
 * each value into a map keyed by those names, with the rate entry written by getRate instead, and
 * field lookup and equality read that map rather than the fields. clone, deepCopy and copy build
 * detached copies at three depths: scalars only, scalars with cloned links and resources, or
 * scalars with links carrying only a final rate. The static methods work inside a caller's
 * Hibernate Session, where deepReplace detaches BoQ item links, runs deepRemove and then
 * deepPersist, and reattaches those links.
 */
package galdavex.common.db.local;

import com.thoughtworks.xstream.XStream;

import java.awt.datatransfer.Transferable;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import galdavex.common.LocalDBProperties;
import galdavex.common.db.project.BoqItemAssemblyTable;
import galdavex.common.db.project.BoqItemTable;

import org.hibernate.Session;

public class AssemblyTable implements Transferable, Serializable {
    /**
     * Column names in a fixed order; code throughout this class picks them by index (3 is rate, 5
     * groupCode, 6 gekCode, 8 editorId, 11 lastUpdate), so reordering or inserting entries changes
     * which field those indexes mean.
     */
    public static final String[] FIELDS = new String[]{
            "assemblyId", "title", "unit", "rate", "productivity", "groupCode", "gekCode", "project", "editorId", "notes", "description", "lastUpdate"};
	/**
	 * Primary key of this record in the session's database; deepPersist and deepRemove use it to
	 * load the persistent instance.
	 */
	private Long assemblyId = null;
    private String description = null;
    private String unit = null;
    private java.math.BigDecimal productivity = null;
    private String groupCode = null;
    private String gekCode = null;
    private String editorId = null;
    private String title = null;
    private String project = null;
    private String notes = null;
    /**
     * Each of these five sets holds link records for one resource kind and stays null until set;
     * the rate methods treat null as an empty set, but deepRemove and deepPersist iterate some of
     * them without a null check.
     */
    private Set laborSet = null;
    private Set equipmentSet = null;
    private Set materialSet = null;
    private Set consumableSet = null;
    private Set subcontractorSet = null;
    private Timestamp lastUpdate = null;
	/**
	 * Being transient, this set is not written by Java serialization; deepRemove reads its size to
	 * decide whether anything may be removed, so it must be non-null there.
	 */
	private transient Set boqItemAssemblySet;
    /**
     * Mirror of the field values keyed by FIELDS names, kept in step by the setters; equals and
     * valueForField read only this map. It may also hold a "forcedRate" entry, which valueForField
     * and scaledValueForField prefer over the computed rate; no method shown here writes that key.
     */
    private HashMap o_map = new HashMap();

    /**
     * Only one flavor is offered, and getTransferDataFlavors hands out this shared array itself.
     */
    private static final java.awt.datatransfer.DataFlavor[] s_supportedDataFlavors = {
        galdavex.common.DataFlavors.assemblyDataFlavor
    };


    /** Id and creation date of the database this record originates from,
     *    used to find an already imported copy of it
     */
    private Long databaseId = null;
    /**
     * Together with databaseId this pair identifies the record's origin; neither value is mirrored
     * into the map, so equals ignores both.
     */
    private Long databaseCreationDate = null;

    /**
     * Every new instance, including each clone, starts with the current user from
     * LocalDBProperties as editor; clone then overwrites it with the source's editor.
     */
    public AssemblyTable() {
        o_map = new HashMap();
        setEditorId(LocalDBProperties.getInstance(false).getUserId());
    }
    
    /**
     * Returns the live map rather than a copy, so a caller that changes it also changes what
     * equals and valueForField see.
     */
    public java.util.HashMap getRepresentationMap()
    {
    	return o_map;
    }

    /**
     * For "rate", a "forcedRate" entry wins; otherwise getRate recomputes the sum and also stores
     * it in the map. For example, labor links of 10.00 and 2.50 and one material link of 7.50 give
     * 20.00, which is then formatted. The group and GEK codes come back as raw strings, and any
     * other name is formatted from the map, so a name with no entry passes null to the formatter.
     */
    public Object valueForField(String fieldName)
    {
        if(fieldName.equals(AssemblyTable.FIELDS[3]))
        {
            if(o_map.get("forcedRate") != null)
                return galdavex.common.util.DBFieldFormatUtil.formatObject(o_map.get("forcedRate"));

        	return galdavex.common.util.DBFieldFormatUtil.formatObject(this.getRate());
        }else if(fieldName.equals(AssemblyTable.FIELDS[5]))
        {
            return this.getGroupCode();
        }else if(fieldName.equals(AssemblyTable.FIELDS[6]))
        {
            return this.getGekCode();
        }
        else {
            return galdavex.common.util.DBFieldFormatUtil.formatObject(o_map.get(fieldName));
        }
    }

    /**
     * Same selection as valueForField, but numbers pass through scaleAndFormatObject instead of
     * formatObject; the two code fields are still returned unformatted.
     */
    public Object scaledValueForField(String fieldName)
    {
        if(fieldName.equals(AssemblyTable.FIELDS[3]))
        {
            if(o_map.get("forcedRate") != null)
                return galdavex.common.util.DBFieldFormatUtil.scaleAndFormatObject(o_map.get("forcedRate"));

        	return galdavex.common.util.DBFieldFormatUtil.scaleAndFormatObject(this.getRate());
        }else if(fieldName.equals(AssemblyTable.FIELDS[5]))
        {
            return this.getGroupCode();
        }else if(fieldName.equals(AssemblyTable.FIELDS[6]))
        {
            return this.getGekCode();
        }
        else {
            return galdavex.common.util.DBFieldFormatUtil.scaleAndFormatObject(o_map.get(fieldName));
        }
    }

	/**
	 * Compares map entries, so only fields already set through setters (and "rate" once getRate
	 * has run) take part; lastUpdate is skipped, so two records that differ only in their update
	 * time compare equal.
	 */
	public boolean equals(final Object o) {
    	if(!(o instanceof AssemblyTable))
    		return false;
    	
    	final AssemblyTable asmTb = (AssemblyTable)o;
    	
    	// Only the keys of the other object's map are walked, so a key present in this map but
    	// absent from the other's is never examined.
    	final java.util.Iterator iter = asmTb.getRepresentationMap().keySet().iterator();
    	
    	while(iter.hasNext()) {
            final String key = (String)iter.next();

            if(key.equals(AssemblyTable.FIELDS[11]))
                continue;

    		// Objects.equals lets two null values match, so a field explicitly set to null on both
    		// sides counts as equal.
    		if(!java.util.Objects.equals(asmTb.getRepresentationMap().get(key), this.o_map.get(key)))
    			return false;
    	}

    	return true;
    }
    
    /**
     *    clones this table without all the associated records
     */
	public Object clone() {
		// Goes through the setters so the new object's map is filled too; the link sets and BoQ
		// links are not copied and stay null, and no rate entry is written until getRate runs on
		// the copy.
		final AssemblyTable newTb = new AssemblyTable();

		newTb.setAssemblyId(getAssemblyId());
		newTb.setLastUpdate(getLastUpdate());
		newTb.setDescription(getDescription());
		newTb.setProject(getProject());
		newTb.setUnit(getUnit());
        newTb.setGroupCode(getGroupCode());
        newTb.setGekCode(getGekCode());
        newTb.setProductivity(getProductivity());
        newTb.setTitle(getTitle());
        newTb.setNotes(getNotes());
        newTb.setDatabaseId(getDatabaseId());
        newTb.setDatabaseCreationDate(getDatabaseCreationDate());
        // Must come after construction, because the constructor has already stored the current
        // user as editor.
        newTb.setEditorId(getEditorId());
		return newTb;
	}

    /**
     * Copies the editable scalars into this instance but leaves assemblyId, the origin pair
     * (databaseId and databaseCreationDate) and all link sets untouched, so the target keeps its
     * identity and contents.
     */
    public void setData(final AssemblyTable tb) {
        this.setLastUpdate(tb.getLastUpdate());
        this.setDescription(tb.getDescription());
        this.setUnit(tb.getUnit());
        this.setGroupCode(tb.getGroupCode());
        this.setGekCode(tb.getGekCode());
        this.setProject(tb.getProject());
        this.setProductivity(tb.getProductivity());
        this.setTitle(tb.getTitle());
        this.setNotes(tb.getNotes());
        this.setEditorId(tb.getEditorId());
    }

	/**
	 * Copies a single property chosen by its FIELDS name; "rate" reaches setRate, which ignores
	 * it, and names not listed here (assemblyId, editorId, lastUpdate) change nothing.
	 */
	public void setFieldData(final String propertyName, final AssemblyTable asmTb) {
		if(propertyName.equals(AssemblyTable.FIELDS[1]))
        {
            setTitle(asmTb.getTitle());
        }
        else if(propertyName.equals(AssemblyTable.FIELDS[2]))
        {
            setUnit(asmTb.getUnit());
        }
        else if(propertyName.equals(AssemblyTable.FIELDS[4]))
        {
            setProductivity(asmTb.getProductivity());
        }
        else if(propertyName.equals(AssemblyTable.FIELDS[3]))
        {
            setRate(asmTb.getRate());
        }
        else if(propertyName.equals(AssemblyTable.FIELDS[5]))
        {
            setGroupCode(asmTb.getGroupCode());
        }
        else if(propertyName.equals(AssemblyTable.FIELDS[6]))
        {
            setGekCode(asmTb.getGekCode());
        }
        else if(propertyName.equals(AssemblyTable.FIELDS[7]))
        {
            setProject(asmTb.getProject());
        }
        else if(propertyName.equals(AssemblyTable.FIELDS[9]))
        {
            setNotes(asmTb.getNotes());
        }
        else if(propertyName.equals(AssemblyTable.FIELDS[10]))
        {
            setDescription(asmTb.getDescription());
        }
	}

    /**
     *    Create a deep copy of an assembly, meaning with all the associated records
     * as LaborTables, MaterialTables, etc. Although that associations between
     * these don't exist
     */
	public Object deepCopy()
    {
		// Starts from the scalar-only clone; each set that is non-null on the source gets a new
		// set, while a null set stays null on the copy.
		final AssemblyTable newTb = (AssemblyTable) clone();
		Iterator it;

		if (getAssemblyLaborSet() != null)
        {
			newTb.laborSet = new HashSet(20);

			it = getAssemblyLaborSet().iterator();

			while (it.hasNext()) {
				final AssemblyLaborTable assemblyLaborTb = (AssemblyLaborTable) it.next();
				// clone(false) gives a link copy whose resource is then swapped for a cloned
				// resource, so the copy shares no link or resource object with the source; this
				// code does not point the new links back at newTb.
				final AssemblyLaborTable newAssemblyLaborTb = (AssemblyLaborTable) assemblyLaborTb.clone(false);
				final LaborTable labor = (LaborTable) assemblyLaborTb.getLaborTable().clone();
				newAssemblyLaborTb.setLaborTable(labor);
				newTb.laborSet.add(newAssemblyLaborTb);
			}

			newTb.setAssemblyLaborSet(newTb.laborSet);
		}

		if (getAssemblyConsumableSet() != null)
        {
			newTb.consumableSet = new HashSet(20);
			it = getAssemblyConsumableSet().iterator();

			while (it.hasNext()) {
				final AssemblyConsumableTable assemblyConsumableTb = (AssemblyConsumableTable) it.next();
				final AssemblyConsumableTable newAssemblyConsumableTb = (AssemblyConsumableTable) assemblyConsumableTb.clone(false);
                final ConsumableTable consumable = (ConsumableTable) assemblyConsumableTb.getConsumableTable().clone();
				newAssemblyConsumableTb.setConsumableTable(consumable);
				newTb.consumableSet.add(newAssemblyConsumableTb);
			}

			newTb.setAssemblyConsumableSet(newTb.consumableSet);
		}

		if (getAssemblySubcontractorSet() != null)
        {
			newTb.subcontractorSet = new HashSet(20);
			it = getAssemblySubcontractorSet().iterator();

			while (it.hasNext()) {
				final AssemblySubcontractorTable assemblySubcontractorTb = (AssemblySubcontractorTable)  it.next();
				final AssemblySubcontractorTable newAssemblySubcontractorTb = (AssemblySubcontractorTable) assemblySubcontractorTb.clone(false);
				final SubcontractorTable subcontractorTb = (SubcontractorTable) assemblySubcontractorTb.getSubcontractorTable().clone();
				newAssemblySubcontractorTb.setSubcontractorTable(subcontractorTb);
				newTb.subcontractorSet.add(newAssemblySubcontractorTb);
			}

			newTb.setAssemblySubcontractorSet(newTb.subcontractorSet);
		}

		if (getAssemblyEquipmentSet() != null)
        {
			newTb.equipmentSet = new HashSet(20);
			it = getAssemblyEquipmentSet().iterator();

			while (it.hasNext()) {
				final AssemblyEquipmentTable assemblyEquipmentTb = (AssemblyEquipmentTable) it.next();
				final AssemblyEquipmentTable newAssemblyEquipmentTb = (AssemblyEquipmentTable) assemblyEquipmentTb.clone(false);
				final EquipmentTable equipmentTb = (EquipmentTable) assemblyEquipmentTb.getEquipmentTable().clone();
				newAssemblyEquipmentTb.setEquipmentTable(equipmentTb);
				newTb.equipmentSet.add(newAssemblyEquipmentTb);
			}

			newTb.setAssemblyEquipmentSet(newTb.equipmentSet);
		}

		if (getAssemblyMaterialSet() != null)
        {
			newTb.materialSet = new HashSet(20);
			it = getAssemblyMaterialSet().iterator();

			while (it.hasNext()) {
				final AssemblyMaterialTable assemblyMaterialTb = (AssemblyMaterialTable) it.next();
				final AssemblyMaterialTable newAssemblyMaterialTb = (AssemblyMaterialTable) assemblyMaterialTb.clone(false);
				// Materials use copyWithSupplier rather than clone, unlike the other four kinds.
				final MaterialTable materialTb = assemblyMaterialTb.getMaterialTable().copyWithSupplier();
				newAssemblyMaterialTb.setMaterialTable(materialTb);
				newTb.materialSet.add(newAssemblyMaterialTb);
			}

			newTb.setAssemblyMaterialSet(newTb.materialSet);
		}

		return newTb;
	}

    /**
     *    Create a copy of an assembly whose associated records carry only their final rates
     */
	public Object copy() {
		// Each new link carries nothing but a final rate, so the copy's getRate equals the
		// source's at the time of copying while none of its links refer to a resource. Every
		// source link must have a non-null final rate, because toString on null throws
		// NullPointerException.
		final AssemblyTable newTb = (AssemblyTable) clone();
		Iterator it;
		if (getAssemblyLaborSet() != null) {
			newTb.laborSet = new HashSet(20);
			it = getAssemblyLaborSet().iterator();
			while (it.hasNext()) {
				final AssemblyLaborTable assemblyLaborTb = (AssemblyLaborTable) it.next();
				final AssemblyLaborTable newAssemblyLaborTb = new AssemblyLaborTable();
                // Rebuilding from toString gives a separate BigDecimal with the same value and
                // scale, for example 12.50 stays 12.50.
                newAssemblyLaborTb.setFinalRate(new java.math.BigDecimal(assemblyLaborTb.getFinalRate().toString()));
				newTb.laborSet.add(newAssemblyLaborTb);
			}
			newTb.setAssemblyLaborSet(newTb.laborSet);
		}
		if (getAssemblyConsumableSet() != null) {
			newTb.consumableSet = new HashSet(20);
			it = getAssemblyConsumableSet().iterator();
			while (it.hasNext()) {
				final AssemblyConsumableTable assemblyConsumableTb = (AssemblyConsumableTable) it.next();
				final AssemblyConsumableTable newAssemblyConsumableTb = new AssemblyConsumableTable();
                newAssemblyConsumableTb.setFinalRate(new java.math.BigDecimal(assemblyConsumableTb.getFinalRate().toString()));
				newTb.consumableSet.add(newAssemblyConsumableTb);
			}
			newTb.setAssemblyConsumableSet(newTb.consumableSet);
		}
		if (getAssemblySubcontractorSet() != null) {
			newTb.subcontractorSet = new HashSet(20);
			it = getAssemblySubcontractorSet().iterator();
			while (it.hasNext()) {
				final AssemblySubcontractorTable assemblySubcontractorTb = (AssemblySubcontractorTable) it.next();
				final AssemblySubcontractorTable newAssemblySubcontractorTb = new AssemblySubcontractorTable();
                newAssemblySubcontractorTb.setFinalRate(new java.math.BigDecimal(assemblySubcontractorTb.getFinalRate().toString()));
				newTb.subcontractorSet.add(newAssemblySubcontractorTb);
			}
			newTb.setAssemblySubcontractorSet(newTb.subcontractorSet);
		}
		if (getAssemblyEquipmentSet() != null) {
			newTb.equipmentSet = new HashSet(20);
			it = getAssemblyEquipmentSet().iterator();
			while (it.hasNext()) {
				final AssemblyEquipmentTable assemblyEquipmentTb = (AssemblyEquipmentTable) it.next();
				final AssemblyEquipmentTable newAssemblyEquipmentTb = new AssemblyEquipmentTable();
                newAssemblyEquipmentTb.setFinalRate(new java.math.BigDecimal(assemblyEquipmentTb.getFinalRate().toString()));
				newTb.equipmentSet.add(newAssemblyEquipmentTb);
			}
			newTb.setAssemblyEquipmentSet(newTb.equipmentSet);
		}
		if (getAssemblyMaterialSet() != null) {
			newTb.materialSet = new HashSet(20);
			it = getAssemblyMaterialSet().iterator();
			while (it.hasNext()) {
				final AssemblyMaterialTable assemblyMaterialTb = (AssemblyMaterialTable) it.next();
				final AssemblyMaterialTable newAssemblyMaterialTb = new AssemblyMaterialTable();
                newAssemblyMaterialTb.setFinalRate(new java.math.BigDecimal(assemblyMaterialTb.getFinalRate().toString()));
				newTb.materialSet.add(newAssemblyMaterialTb);
			}
			newTb.setAssemblyMaterialSet(newTb.materialSet);
		}
		return newTb;
	}

	public Long getAssemblyId() {
		return assemblyId;
	}

	/**
	 * Like the other setters for FIELDS names, this writes both the field and its map entry;
	 * assigning a field directly would leave the map, and with it equals and valueForField, out of
	 * step.
	 */
	public void setAssemblyId(Long assemblyId) {
		this.assemblyId = assemblyId;
        o_map.put(AssemblyTable.FIELDS[0], assemblyId);
	}

	public Timestamp getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * Stored in the map like the rest, but equals skips this key.
	 */
	public void setLastUpdate(Timestamp lastUpdate) {
		this.lastUpdate = lastUpdate;
        o_map.put(AssemblyTable.FIELDS[11], lastUpdate);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
        o_map.put(AssemblyTable.FIELDS[10], description);
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
        o_map.put(AssemblyTable.FIELDS[2], unit);
	}

	public java.math.BigDecimal getProductivity() {
		return productivity;
	}

	public void setProductivity(java.math.BigDecimal productivity) {
		this.productivity = productivity;
        o_map.put(AssemblyTable.FIELDS[4], productivity);
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
        o_map.put(AssemblyTable.FIELDS[5], groupCode);
	}

	public String getGekCode() {
		return gekCode;
	}

	public void setGekCode(String gekCode) {
		this.gekCode = gekCode;
        o_map.put(AssemblyTable.FIELDS[6], gekCode);
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
        o_map.put(AssemblyTable.FIELDS[7], project);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
        o_map.put(AssemblyTable.FIELDS[1], title);
	}

	public String getNotes() {
		return notes;
	}
    /**
     * @return Returns the editorId.
     */
    public String getEditorId() {
        return editorId;
    }
    /**
     * @param editorId The editorId to set.
     */
    public void setEditorId(String editorId) {
        // Also called by the constructor with the current user's id, so the map always has an
        // editorId entry, possibly null.
        this.editorId = editorId;
        o_map.put(AssemblyTable.FIELDS[8], editorId);
    }

    public void setNotes(String notes) {
		this.notes = notes;
        o_map.put(AssemblyTable.FIELDS[9], notes);
	}

	/**
	 * Sums getFinalRate over the labor links, starting from 0.00, so a null or empty set yields
	 * 0.00. BigDecimal addition keeps the larger scale, so 0.00 + 12.5 + 3.125 gives 15.625. A
	 * link with a null final rate makes add throw.
	 */
	public java.math.BigDecimal getAssemblyLaborRate() {
		Iterator it;
		java.math.BigDecimal rate = new java.math.BigDecimal("0.00");

		if (getAssemblyLaborSet() != null) {
			it = getAssemblyLaborSet().iterator();

			while (it.hasNext()) {
				final AssemblyLaborTable assemblyLaborTb = (AssemblyLaborTable) it.next();
				rate = rate.add(assemblyLaborTb.getFinalRate());
			}
		}

		return rate;
	}

	/**
	 * Same summation over the labor links, but of getFinalIKARate; getRate does not include this
	 * total.
	 */
	public java.math.BigDecimal getAssemblyLaborIKARate() {
		Iterator it;
		java.math.BigDecimal rate = new java.math.BigDecimal("0.00");

		if (getAssemblyLaborSet() != null) {
			it = getAssemblyLaborSet().iterator();

			while (it.hasNext()) {
				final AssemblyLaborTable assemblyLaborTb = (AssemblyLaborTable) it.next();
				rate = rate.add(assemblyLaborTb.getFinalIKARate());
			}
		}

		return rate;
	}


	/**
	 * Consumable links' final rates summed from 0.00, with a null set giving 0.00.
	 */
	public java.math.BigDecimal getAssemblyConsumableRate() {
		Iterator it;
		java.math.BigDecimal rate = new java.math.BigDecimal("0.00");

		if (getAssemblyConsumableSet() != null) {
			it = getAssemblyConsumableSet().iterator();

			while (it.hasNext()) {
				final AssemblyConsumableTable assemblyConsumableTb = (AssemblyConsumableTable) it.next();
				rate = rate.add(assemblyConsumableTb.getFinalRate());
			}
		}

		return rate;
	}

	/**
	 * Subcontractor links' final rates summed from 0.00; this is the total that getRate adds.
	 */
	public java.math.BigDecimal getAssemblySubcontractorRate() {
		Iterator it;
		java.math.BigDecimal rate = new java.math.BigDecimal("0.00");

		if (getAssemblySubcontractorSet() != null) {
			it = getAssemblySubcontractorSet().iterator();

			while (it.hasNext()) {
				final AssemblySubcontractorTable assemblySubcontractorTb = (AssemblySubcontractorTable) it.next();
				rate = rate.add(assemblySubcontractorTb.getFinalRate());
			}
		}

		return rate;
	}

	/**
	 * Sums getFinalIKARate over the subcontractor links; like the labor IKA total, it is reported
	 * separately and not added into getRate.
	 */
	public java.math.BigDecimal getAssemblySubcontractorIKARate() {
		Iterator it;
		java.math.BigDecimal rate = new java.math.BigDecimal("0.00");

		if (getAssemblySubcontractorSet() != null) {
			it = getAssemblySubcontractorSet().iterator();

			while (it.hasNext()) {
				final AssemblySubcontractorTable assemblySubcontractorTb = (AssemblySubcontractorTable) it.next();
				rate = rate.add(assemblySubcontractorTb.getFinalIKARate());
			}
		}

		return rate;
	}

	/**
	 * Equipment links' final rates summed from 0.00; this is the only equipment total that getRate
	 * uses.
	 */
	public java.math.BigDecimal getAssemblyEquipmentRate() {
		Iterator it;
		java.math.BigDecimal rate = new java.math.BigDecimal("0.00");

		if (getAssemblyEquipmentSet() != null) {
			it = getAssemblyEquipmentSet().iterator();

			while (it.hasNext()) {
				final AssemblyEquipmentTable assemblyEquipmentTb = (AssemblyEquipmentTable) it.next();
				rate = rate.add(assemblyEquipmentTb.getFinalRate());
			}
		}

		return rate;
	}

	/**
	 * Per-component equipment total built from getFinalDepreciationRate, separate from the final
	 * rate that getRate adds.
	 */
	public java.math.BigDecimal getAssemblyEquipmentDepreciationRate() {
		Iterator it;
		java.math.BigDecimal rate = new java.math.BigDecimal("0.00");

		if (getAssemblyEquipmentSet() != null) {
			it = getAssemblyEquipmentSet().iterator();

			while (it.hasNext()) {
				final AssemblyEquipmentTable assemblyEquipmentTb = (AssemblyEquipmentTable) it.next();
				rate = rate.add(assemblyEquipmentTb.getFinalDepreciationRate());
			}
		}

		return rate;
	}

	/**
	 * Per-component equipment total built from getFinalFuelRate, likewise kept out of getRate.
	 */
	public java.math.BigDecimal getAssemblyEquipmentFuelRate() {
		Iterator it;
		java.math.BigDecimal rate = new java.math.BigDecimal("0.00");

		if (getAssemblyEquipmentSet() != null) {
			it = getAssemblyEquipmentSet().iterator();

			while (it.hasNext()) {
				final AssemblyEquipmentTable assemblyEquipmentTb = (AssemblyEquipmentTable) it.next();
				rate = rate.add(assemblyEquipmentTb.getFinalFuelRate());
			}
		}

		return rate;
	}


	/**
	 * Material links' final rates summed from 0.00, with a null set giving 0.00.
	 */
	public java.math.BigDecimal getAssemblyMaterialRate() {
		Iterator it;
		java.math.BigDecimal rate = new java.math.BigDecimal("0.00");

		if (getAssemblyMaterialSet() != null) {
			it = getAssemblyMaterialSet().iterator();

			while (it.hasNext()) {
				final AssemblyMaterialTable assemblyMaterialTb = (AssemblyMaterialTable) it.next();
				rate = rate.add(assemblyMaterialTb.getFinalRate());
			}
		}

		return rate;
	}

    /**
     * Adds the five final-rate totals. For example, labor 10.00, material 5.5 and three empty sets
     * give 15.50. The result is also written under "rate" in the map, so a getter call changes
     * what equals compares.
     */
    public java.math.BigDecimal getRate() {
		final java.math.BigDecimal laborRate = getAssemblyLaborRate();
		final java.math.BigDecimal consumableRate = getAssemblyConsumableRate();
		final java.math.BigDecimal subcontractorRate = getAssemblySubcontractorRate();
		final java.math.BigDecimal equipmentRate = getAssemblyEquipmentRate();
		final java.math.BigDecimal materialRate = getAssemblyMaterialRate();
		final java.math.BigDecimal rate = new java.math.BigDecimal("0.00").add(laborRate).add(consumableRate).add(subcontractorRate)
				.add(equipmentRate).add(materialRate);
        o_map.put(AssemblyTable.FIELDS[3], rate);

		return rate;
	}

    /**
     * setFieldData's rate branch ends here, so copying the rate from another assembly has no
     * effect.
     */
    public void setRate(BigDecimal rate)
    {
        // the rate is always computed from the associated records
    }

    public Long getDatabaseId() {
        return databaseId;
    }

    /**
     * Neither this setter nor the next writes into the map, so both values stay outside equals and
     * valueForField; clone copies them explicitly.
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

    /**
     * These accessors hand out and store the live sets, so callers that add or remove links change
     * this assembly's rate directly.
     */
    public Set getAssemblyEquipmentSet() {
		return equipmentSet;
	}

	public void setAssemblyEquipmentSet(Set equipmentSet) {
		this.equipmentSet = equipmentSet;
	}

	public Set getAssemblyLaborSet() {
		return laborSet;
	}

	public void setAssemblyLaborSet(Set laborSet) {
		this.laborSet = laborSet;
	}

	public Set getAssemblyConsumableSet() {
		return consumableSet;
	}

	public void setAssemblyConsumableSet(Set consumableSet) {
		this.consumableSet = consumableSet;
	}

	public Set getAssemblyMaterialSet() {
		return materialSet;
	}

	public void setAssemblyMaterialSet(Set materialSet) {
		this.materialSet = materialSet;
	}

	public Set getAssemblySubcontractorSet() {
		return subcontractorSet;
	}

	public void setAssemblySubcontractorSet(Set subcontractorSet) {
		this.subcontractorSet = subcontractorSet;
	}

	/**
	 * Links from BoQ items to this assembly; deepReplace empties and later refills the set so
	 * deepRemove can act.
	 */
	public Set getBoqItemAssemblySet() {
		return this.boqItemAssemblySet;
	}

	public void setBoqItemAssemblySet(java.util.Set boqItemAssemblySet) {
		this.boqItemAssemblySet = boqItemAssemblySet;
	}

    /**
     * Prefers the origin databaseId over the local id, e.g. databaseId 42 and title "Wall" give
     * "42. Wall"; with both ids null the text starts with "null. ".
     */
    public String toString() {
    	if(getDatabaseId() != null)
        	return getDatabaseId() + ". " + getTitle();
    	else
        	return getAssemblyId() + ". " + getTitle();
    }

	public synchronized java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
        return s_supportedDataFlavors;
    }
	
    public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor dataFlavor) {
        return galdavex.common.DataFlavors.assemblyDataFlavor.equals(dataFlavor);
    }

	/**
	 * Returns this very object for the supported flavor, so the receiver gets the same instance,
	 * not a copy; any other flavor throws UnsupportedFlavorException.
	 */
	public synchronized Object getTransferData(java.awt.datatransfer.DataFlavor dataFlavor) throws java.awt.datatransfer.UnsupportedFlavorException, java.io.IOException {
        Object data = null;

        if(galdavex.common.DataFlavors.assemblyDataFlavor.equals(dataFlavor)) {
            data = this;
        } else {
            throw new java.awt.datatransfer.UnsupportedFlavorException(dataFlavor);
        }

        return data;
    }


    /**
     * Finds the local labor record that stands for the given one, or saves a copy of it. With an
     * origin creation date set, the source's own pair is used, and its databaseId must then be
     * non-null. Otherwise the local database's creation date and the laborId count as the origin,
     * e.g. laborId 17 queries databaseId = 17. When nothing matches, the pair is written onto the
     * source before it is cloned and saved, and the saved copy is loaded back by its new id;
     * otherwise the first match is used.
     */
    private static LaborTable getFromDatabase(final Session session, final LaborTable aLaborTb) {
        long databaseCreationDate = LocalDBProperties.getInstance(false).getLongProperty("database.creationdate");
        long databaseId = 0;
        List list = null;
        LaborTable laborTb = null;

        if (aLaborTb.getDatabaseCreationDate() != null) {
            databaseCreationDate = aLaborTb.getDatabaseCreationDate().longValue();
            databaseId = aLaborTb.getDatabaseId().longValue();
        } else
            databaseId = aLaborTb.getLaborId().longValue();

		// The query is built by concatenating the two long values, both of which are numbers at
		// this point.
		list = session.createQuery("from LaborTable as o where o.databaseCreationDate = "
				+ databaseCreationDate + " and o.databaseId = " + databaseId).list();

		if(list.size() == 0) {
			aLaborTb.setDatabaseCreationDate(Long.valueOf(databaseCreationDate));
			aLaborTb.setDatabaseId(Long.valueOf(databaseId));
			Long newLaborId = (Long)session.save(aLaborTb.clone());
			laborTb = session.load(LaborTable.class, newLaborId);
		} else
			laborTb = (LaborTable) list.iterator().next();

        // Guarantees a non-null link set, because deepPersist adds the new link to it straight
        // after this returns.
        if (laborTb.getAssemblyLaborSet() == null)
            laborTb.setAssemblyLaborSet(new HashSet());

        return laborTb;
    }



    /**
     * Same lookup-or-insert as the labor overload, keyed on the origin date and id, with the
     * consumable id standing in for the origin id of a record created locally.
     */
    private static ConsumableTable getFromDatabase(final Session session,
            final ConsumableTable aConsumableTb) {
        long databaseCreationDate = LocalDBProperties.getInstance(false).getLongProperty(
                "database.creationdate");
        long databaseId = 0;
        List list = null;
        ConsumableTable consumableTb = null;

        if (aConsumableTb.getDatabaseCreationDate() != null) {
            databaseCreationDate = aConsumableTb.getDatabaseCreationDate().longValue();
            databaseId = aConsumableTb.getDatabaseId().longValue();
        } else
            databaseId = aConsumableTb.getConsumableId();

		list = session.createQuery("from ConsumableTable as o where o.databaseCreationDate = "
				+ databaseCreationDate + " and o.databaseId = " + databaseId).list();

		if(list.size() == 0) {
			aConsumableTb.setDatabaseCreationDate(Long.valueOf(databaseCreationDate));
			aConsumableTb.setDatabaseId(Long.valueOf(databaseId));
			Long newConsumableId = (Long)session.save(aConsumableTb.clone());
			consumableTb = session.load(ConsumableTable.class, newConsumableId);
		} else
			consumableTb = (ConsumableTable) list.iterator().next();

        if (consumableTb.getAssemblyConsumableSet() == null)
            consumableTb.setAssemblyConsumableSet(new HashSet());

        return consumableTb;
    }


    /**
     * Same lookup-or-insert for equipment; the result always has a non-null link set for
     * deepPersist to add to.
     */
    private static EquipmentTable getFromDatabase(final Session session,
            final EquipmentTable aEquipmentTb) {
        long databaseCreationDate = LocalDBProperties.getInstance(false).getLongProperty(
                "database.creationdate");
        long databaseId = 0;
        List list = null;
        EquipmentTable equipmentTb = null;

        if (aEquipmentTb.getDatabaseCreationDate() != null) {
            databaseCreationDate = aEquipmentTb.getDatabaseCreationDate().longValue();
            databaseId = aEquipmentTb.getDatabaseId().longValue();
        } else
            databaseId = aEquipmentTb.getEquipmentId();

		list = session.createQuery("from EquipmentTable as o where o.databaseCreationDate = "
				+ databaseCreationDate + " and o.databaseId = " + databaseId).list();

		if(list.size() == 0) {
			aEquipmentTb.setDatabaseCreationDate(Long.valueOf(databaseCreationDate));
			aEquipmentTb.setDatabaseId(Long.valueOf(databaseId));
			Long newEquipmentId = (Long)session.save(aEquipmentTb.clone());
			equipmentTb = session.load(EquipmentTable.class, newEquipmentId);
		} else
			equipmentTb = (EquipmentTable) list.iterator().next();

        if (equipmentTb.getAssemblyEquipmentSet() == null)
        {
            equipmentTb.setAssemblyEquipmentSet(new HashSet());
        }

        return equipmentTb;
    }


    /**
     * Same lookup-or-insert for subcontractors, using the subcontractor id when the source has no
     * origin date.
     */
    private static SubcontractorTable getFromDatabase(final Session session,
            final SubcontractorTable aSubcontractorTb) {
        long databaseCreationDate = LocalDBProperties.getInstance(false).getLongProperty(
                "database.creationdate");
        long databaseId = 0;
        List list = null;
        SubcontractorTable subcontractorTb = null;

        if (aSubcontractorTb.getDatabaseCreationDate() != null) {
            databaseCreationDate = aSubcontractorTb.getDatabaseCreationDate().longValue();
            databaseId = aSubcontractorTb.getDatabaseId().longValue();
        } else
            databaseId = aSubcontractorTb.getSubcontractorId();

		list = session.createQuery("from SubcontractorTable as o where o.databaseCreationDate = "
				+ databaseCreationDate + " and o.databaseId = " + databaseId).list();

		if(list.size() == 0) {
			aSubcontractorTb.setDatabaseCreationDate(Long.valueOf(databaseCreationDate));
			aSubcontractorTb.setDatabaseId(Long.valueOf(databaseId));
			Long newSubcontractorId = (Long)session.save(aSubcontractorTb.clone());
			subcontractorTb = session.load(SubcontractorTable.class, newSubcontractorId);
		} else
			subcontractorTb = (SubcontractorTable) list.iterator().next();

        if (subcontractorTb.getAssemblySubcontractorSet() == null)
            subcontractorTb.setAssemblySubcontractorSet(new HashSet());

        return subcontractorTb;
    }


    /**
     * Lookup-or-insert like the other overloads, plus supplier handling: only when a new material
     * row is inserted is its supplier resolved by the supplier's own origin pair, found or saved
     * the same way, and linked on both sides. A material that already exists keeps whatever
     * supplier it has.
     */
    private static MaterialTable getFromDatabase(final Session session,
            final MaterialTable aMaterialTb) {
        long databaseCreationDate = LocalDBProperties.getInstance(false).getLongProperty(
                "database.creationdate");
        long databaseId = 0;
        List list = null;
        MaterialTable materialTb = null;
        boolean insertedNewEntity = false;
        // Refers to the same object as aMaterialTb, so the supplier read below is the incoming
        // record's supplier and not the persistent one's.
        MaterialTable oldMatTb = aMaterialTb;
		Iterator iterator = null;

        if (aMaterialTb.getDatabaseCreationDate() != null) {
            databaseCreationDate = aMaterialTb.getDatabaseCreationDate().longValue();
            databaseId = aMaterialTb.getDatabaseId().longValue();
        } else
            databaseId = aMaterialTb.getMaterialId().longValue();

		list = session.createQuery("from MaterialTable as o where o.databaseCreationDate = "
				+ databaseCreationDate + " and o.databaseId = " + databaseId).list();

		if(list.size() == 0) {
			aMaterialTb.setDatabaseCreationDate(Long.valueOf(databaseCreationDate));
			aMaterialTb.setDatabaseId(Long.valueOf(databaseId));
			Long newMaterialId = (Long)session.save(aMaterialTb.clone());
			materialTb = session.load(MaterialTable.class, newMaterialId);
			insertedNewEntity = true;
		} else {
			iterator = list.iterator();
			materialTb = (MaterialTable) iterator.next();
		}

		final SupplierTable oldSupplierTb = oldMatTb.getSupplierTable();


		// Skipped when a match already existed, so an existing material is never relinked to a
		// different supplier here.
		if (oldSupplierTb != null && insertedNewEntity == true) {
            long supplierDatabaseCreationDate;
            long supplierDatabaseId;

            if (oldSupplierTb.getDatabaseCreationDate() != null) {
                supplierDatabaseCreationDate = oldSupplierTb.getDatabaseCreationDate().longValue();
                supplierDatabaseId = oldSupplierTb.getDatabaseId().longValue();
            } else {
                supplierDatabaseId = oldSupplierTb.getSupplierId();
                supplierDatabaseCreationDate = LocalDBProperties.getInstance(false).getLongProperty(
                        "database.creationdate");
            }

			list = session.createQuery("from SupplierTable as o where o.databaseId = "
					+ supplierDatabaseId + " and " + "o.databaseCreationDate = "
					+ supplierDatabaseCreationDate).list();
			SupplierTable supplierTb = null;

			if (list.size() == 0) {
				oldSupplierTb.setDatabaseCreationDate(Long.valueOf(supplierDatabaseCreationDate));
				oldSupplierTb.setDatabaseId(Long.valueOf(supplierDatabaseId));
				Long newSupplierId = (Long)session.save(oldSupplierTb.clone());
				supplierTb = session.load(SupplierTable.class, newSupplierId);
			}
			else {
				supplierTb = (SupplierTable) list.iterator().next();
			}

			// Ensures the supplier's material set exists before the new material is added to it.
			if (supplierTb.getMaterialSet() == null) {
				supplierTb.setMaterialSet(new HashSet());
			}

			// Both sides of the supplier-material link are set and both objects updated, so the
			// association is stored from either end.
			materialTb.setSupplierTable(supplierTb);
            supplierTb.getMaterialSet().add(materialTb);
            session.update(supplierTb);
            session.update(materialTb);
		}

        if (materialTb.getAssemblyMaterialSet() == null)
            materialTb.setAssemblyMaterialSet(new HashSet());

        return materialTb;
    }

    /**
     * Loads the persistent assembly by aAsmTb's id, makes sure its five sets exist, then for each
     * link in aReplaceAsmTb saves a clone(false), resolves its resource through getFromDatabase
     * and links link, resource and assembly both ways. Existing links are not removed here, which
     * is why deepReplace runs deepRemove first. All five sets of aReplaceAsmTb must be non-null,
     * since they are iterated without checks.
     */
    public static void deepPersist(final Session session, final AssemblyTable aAsmTb,
            final AssemblyTable aReplaceAsmTb) throws Exception {
        Long assemblyId = aAsmTb.getAssemblyId();
		final AssemblyTable asmTb = session.load(AssemblyTable.class, assemblyId);

		if (asmTb.getAssemblyLaborSet() == null)
			asmTb.setAssemblyLaborSet(new HashSet());

		if (asmTb.getAssemblyConsumableSet() == null)
			asmTb.setAssemblyConsumableSet(new HashSet());

		if (asmTb.getAssemblyEquipmentSet() == null)
			asmTb.setAssemblyEquipmentSet(new HashSet());

		if (asmTb.getAssemblySubcontractorSet() == null)
			asmTb.setAssemblySubcontractorSet(new HashSet());

		if (asmTb.getAssemblyMaterialSet() == null)
			asmTb.setAssemblyMaterialSet(new HashSet());


		final java.util.Iterator laborIterator = aReplaceAsmTb.getAssemblyLaborSet().iterator();

		while (laborIterator.hasNext()) {
			final AssemblyLaborTable oldAssemblyLaborTb = (AssemblyLaborTable) laborIterator.next();
            // assemblyId is reused here to hold the new link record's id, not the assembly's.
            assemblyId = (Long)session.save(oldAssemblyLaborTb.clone(false));
			AssemblyLaborTable newAssemblyLaborTb = session.load(
                    AssemblyLaborTable.class, assemblyId);
			LaborTable newLaborTb = getFromDatabase(session, oldAssemblyLaborTb.getLaborTable());

			// The new link is added to the sets on both ends and its two references are set, and
			// all three objects are then updated so the association is stored from every side.
			asmTb.getAssemblyLaborSet().add(newAssemblyLaborTb);
			newLaborTb.getAssemblyLaborSet().add(newAssemblyLaborTb);
			newAssemblyLaborTb.setLaborTable(newLaborTb);
			newAssemblyLaborTb.setAssemblyTable(asmTb);
			session.update(newAssemblyLaborTb);
			session.update(newLaborTb);
			session.update(asmTb);
		}


		// Consumable links are copied and linked exactly as the labor links above.
		final java.util.Iterator consumableIterator = aReplaceAsmTb.getAssemblyConsumableSet().iterator();

		while (consumableIterator.hasNext()) {
			final AssemblyConsumableTable oldAssemblyConsumableTb = (AssemblyConsumableTable) consumableIterator.next();
            assemblyId = (Long)session.save(oldAssemblyConsumableTb.clone(false));
			AssemblyConsumableTable newAssemblyConsumableTb = session.load(
                    AssemblyConsumableTable.class, assemblyId);
			ConsumableTable newConsumableTb = getFromDatabase(session, oldAssemblyConsumableTb
					.getConsumableTable());

			asmTb.getAssemblyConsumableSet().add(newAssemblyConsumableTb);
			newConsumableTb.getAssemblyConsumableSet().add(newAssemblyConsumableTb);
			newAssemblyConsumableTb.setConsumableTable(newConsumableTb);
			newAssemblyConsumableTb.setAssemblyTable(asmTb);
			session.update(newAssemblyConsumableTb);
			session.update(newConsumableTb);
			session.update(asmTb);
		}


		// Equipment links follow the same save, load, resolve and link sequence.
		final java.util.Iterator equipmentIterator = aReplaceAsmTb.getAssemblyEquipmentSet().iterator();

		while (equipmentIterator.hasNext()) {
			final AssemblyEquipmentTable oldAssemblyEquipmentTb = (AssemblyEquipmentTable) equipmentIterator.next();
            assemblyId = (Long)session.save(oldAssemblyEquipmentTb.clone(false));
			final AssemblyEquipmentTable newAssemblyEquipmentTb = session.load(
                    AssemblyEquipmentTable.class, assemblyId);
			final EquipmentTable newEquipmentTb = getFromDatabase(session, oldAssemblyEquipmentTb
					.getEquipmentTable());

			asmTb.getAssemblyEquipmentSet().add(newAssemblyEquipmentTb);
			newEquipmentTb.getAssemblyEquipmentSet().add(newAssemblyEquipmentTb);
			newAssemblyEquipmentTb.setEquipmentTable(newEquipmentTb);
			newAssemblyEquipmentTb.setAssemblyTable(asmTb);
			session.update(newAssemblyEquipmentTb);
			session.update(newEquipmentTb);
			session.update(asmTb);
		}


		// Subcontractor links follow the same sequence.
		final java.util.Iterator subcontractorIterator = aReplaceAsmTb.getAssemblySubcontractorSet()
				.iterator();

		while (subcontractorIterator.hasNext()) {
			final AssemblySubcontractorTable oldAssemblySubcontractorTb = (AssemblySubcontractorTable) subcontractorIterator.next();
            assemblyId = (Long)session.save(oldAssemblySubcontractorTb.clone(false));
			final AssemblySubcontractorTable newAssemblySubcontractorTb = session.load(
                    AssemblySubcontractorTable.class, assemblyId);
			final SubcontractorTable newSubcontractorTb = getFromDatabase(session, oldAssemblySubcontractorTb
					.getSubcontractorTable());

			asmTb.getAssemblySubcontractorSet().add(newAssemblySubcontractorTb);
			newSubcontractorTb.getAssemblySubcontractorSet().add(newAssemblySubcontractorTb);
			newAssemblySubcontractorTb.setSubcontractorTable(newSubcontractorTb);
			newAssemblySubcontractorTb.setAssemblyTable(asmTb);
			session.update(newAssemblySubcontractorTb);
			session.update(newSubcontractorTb);
			session.update(asmTb);
		}


		// Material links follow the same sequence, with getFromDatabase also resolving a supplier
		// for newly inserted materials.
		final java.util.Iterator materialIterator = aReplaceAsmTb.getAssemblyMaterialSet().iterator();

		while (materialIterator.hasNext()) {
			final AssemblyMaterialTable oldAssemblyMaterialTb = (AssemblyMaterialTable) materialIterator.next();
            assemblyId = (Long)session.save(oldAssemblyMaterialTb.clone(false));
			final AssemblyMaterialTable newAssemblyMaterialTb = session.load(
                    AssemblyMaterialTable.class, assemblyId);
			final MaterialTable newMaterialTb = getFromDatabase(session, oldAssemblyMaterialTb
					.getMaterialTable());

			asmTb.getAssemblyMaterialSet().add(newAssemblyMaterialTb);
			newMaterialTb.getAssemblyMaterialSet().add(newAssemblyMaterialTb);
			newAssemblyMaterialTb.setMaterialTable(newMaterialTb);
			newAssemblyMaterialTb.setAssemblyTable(asmTb);
			session.update(newAssemblyMaterialTb);
			session.update(newMaterialTb);
			session.update(asmTb);
		}
    }

    /**
     * Removes the loaded assembly's link records of all five kinds, and each resource that no
     * other assembly or BoQ item still uses, but only while the assembly has no BoQ item links.
     * With any BoQ link present, nothing is changed and only the flush runs. The five link sets
     * and the BoQ set must be non-null on the loaded instance.
     */
    public static void deepRemove(final Session session, final AssemblyTable aAssemblyTb) {
        Iterator it;
        final java.util.Vector children = new java.util.Vector();

		final AssemblyTable asmTb = session.load(AssemblyTable.class, aAssemblyTb.getAssemblyId());
		AssemblyLaborTable assemblyLaborTb = null;
		LaborTable laborTb = null;
		AssemblyConsumableTable assemblyConsumableTb = null;
		ConsumableTable consumableTb = null;
		AssemblyEquipmentTable assemblyEquipmentTb = null;
		EquipmentTable equipmentTb = null;
		AssemblySubcontractorTable assemblySubcontractorTb = null;
		SubcontractorTable subcontractorTb = null;
		AssemblyMaterialTable assemblyMaterialTb = null;
		MaterialTable materialTb = null;

        // Copying into a Vector first lets the loop below remove links from the assembly's set
        // without modifying the collection it is walking.
        it = asmTb.getAssemblyLaborSet().iterator();
        while(it.hasNext()) {
            children.add(it.next());
        }

        it = children.iterator();

		while (it.hasNext()) {
			assemblyLaborTb = (AssemblyLaborTable) it.next();
			laborTb = assemblyLaborTb.getLaborTable();

			// Checked for each link; this set is not changed inside the loop, so the result is the
			// same for every link of the assembly.
			if (asmTb.getBoqItemAssemblySet().size() == 0) {
		        // Unlinking both sides and updating before the deletes keeps the resource and
		        // assembly sets from still pointing at a deleted link.
		        laborTb.getAssemblyLaborSet().remove(assemblyLaborTb);
				asmTb.getAssemblyLaborSet().remove(assemblyLaborTb);
		        assemblyLaborTb.setLaborTable(null);
		        assemblyLaborTb.setAssemblyTable(null);
				session.update(laborTb);
				session.update(asmTb);
				session.update(assemblyLaborTb);

		        // The resource row goes only when neither BoQ items nor assemblies reference it
		        // any more.
		        if (laborTb.getBoqItemLaborSet().size() == 0
		            && laborTb.getAssemblyLaborSet().size() == 0) {
		            session.delete(laborTb);
		        }
		        session.delete(assemblyLaborTb);
			}
		}

		children.clear();

        // Consumables get the same snapshot, unlink and conditional delete as labor.
        it = asmTb.getAssemblyConsumableSet().iterator();
        while(it.hasNext()) {
            children.add(it.next());
        }

		it = children.iterator();

		while (it.hasNext()) {
			assemblyConsumableTb = (AssemblyConsumableTable) it.next();
			consumableTb = assemblyConsumableTb.getConsumableTable();

			if (asmTb.getBoqItemAssemblySet().size() == 0) {
				consumableTb.getAssemblyConsumableSet().remove(assemblyConsumableTb);
				asmTb.getAssemblyConsumableSet().remove(assemblyConsumableTb);
				assemblyConsumableTb.setConsumableTable(null);
				assemblyConsumableTb.setAssemblyTable(null);
				session.update(consumableTb);
				session.update(asmTb);
				session.update(assemblyConsumableTb);

				if (consumableTb.getBoqItemConsumableSet().size() == 0
						&& consumableTb.getAssemblyConsumableSet().size() == 0) {
					session.delete(consumableTb);
				}

				session.delete(assemblyConsumableTb);
			}
		}

		children.clear();

        // Equipment gets the same snapshot, unlink and conditional delete.
        it = asmTb.getAssemblyEquipmentSet().iterator();
        while(it.hasNext()) {
            children.add(it.next());
        }

		it = children.iterator();

		while (it.hasNext()) {
			assemblyEquipmentTb = (AssemblyEquipmentTable) it.next();
			equipmentTb = assemblyEquipmentTb.getEquipmentTable();

			if (asmTb.getBoqItemAssemblySet().size() == 0) {
		        equipmentTb.getAssemblyEquipmentSet().remove(assemblyEquipmentTb);
				asmTb.getAssemblyEquipmentSet().remove(assemblyEquipmentTb);
		        assemblyEquipmentTb.setEquipmentTable(null);
		        assemblyEquipmentTb.setAssemblyTable(null);
				session.update(equipmentTb);
				session.update(asmTb);
				session.update(assemblyEquipmentTb);

		        if (equipmentTb.getBoqItemEquipmentSet().size() == 0
		            && equipmentTb.getAssemblyEquipmentSet().size() == 0) {
		            session.delete(equipmentTb);
		        }
		        session.delete(assemblyEquipmentTb);
			}
		}

		children.clear();

        // Subcontractors get the same snapshot, unlink and conditional delete.
        it = asmTb.getAssemblySubcontractorSet().iterator();
        while(it.hasNext()) {
            children.add(it.next());
        }

		it = children.iterator();

		while (it.hasNext()) {
			assemblySubcontractorTb = (AssemblySubcontractorTable) it.next();
			subcontractorTb = assemblySubcontractorTb.getSubcontractorTable();

			if (asmTb.getBoqItemAssemblySet().size() == 0) {
				subcontractorTb.getAssemblySubcontractorSet().remove(assemblySubcontractorTb);
				asmTb.getAssemblySubcontractorSet().remove(assemblySubcontractorTb);
				assemblySubcontractorTb.setSubcontractorTable(null);
				assemblySubcontractorTb.setAssemblyTable(null);
				session.update(subcontractorTb);
				session.update(asmTb);
				session.update(assemblySubcontractorTb);

				if (subcontractorTb.getBoqItemSubcontractorSet().size() == 0
						&& subcontractorTb.getAssemblySubcontractorSet().size() == 0) {
					session.delete(subcontractorTb);
				}

				session.delete(assemblySubcontractorTb);
			}
		}

		children.clear();

        // Materials follow the same steps, with the extra supplier unlinking below before an
        // orphaned material is deleted.
        it = asmTb.getAssemblyMaterialSet().iterator();
        while(it.hasNext()) {
            children.add(it.next());
        }

		it = children.iterator();

		while (it.hasNext()) {
			assemblyMaterialTb = (AssemblyMaterialTable) it.next();
			materialTb = assemblyMaterialTb.getMaterialTable();

			if (asmTb.getBoqItemAssemblySet().size() == 0) {
		        materialTb.getAssemblyMaterialSet().remove(assemblyMaterialTb);
				asmTb.getAssemblyMaterialSet().remove(assemblyMaterialTb);
		        assemblyMaterialTb.setMaterialTable(null);
		        assemblyMaterialTb.setAssemblyTable(null);
				session.update(materialTb);
				session.update(asmTb);
				session.update(assemblyMaterialTb);

		        if (materialTb.getBoqItemMaterialSet().size() == 0
		            && materialTb.getAssemblyMaterialSet().size() == 0) {

		            // The material is first removed from its supplier's set and the supplier
		            // saved. Only when that supplier still has other materials is the material's
		            // own supplier reference cleared and updated before the delete.
		            if (materialTb.getSupplierTable() != null) {
		            	final SupplierTable supplierTb = materialTb.getSupplierTable();
		            	supplierTb.getMaterialSet().remove(materialTb);
		            	session.saveOrUpdate(supplierTb);
		                if (supplierTb.getMaterialSet().size() != 0) {
		                	materialTb.setSupplierTable(null);
		                	session.update(materialTb);
		                }
		            }

		            session.delete(materialTb);
		        }
		        session.delete(assemblyMaterialTb);
			}
		}

		// Sends all pending updates and deletes to the database before returning, including when
		// nothing was removed.
		session.flush();
	}

    /**
     * Swaps an assembly's contents for those of replaceAsmTb while keeping the BoQ items that use
     * it. The BoQ links are copied aside and detached, deepRemove and deepPersist run, and each
     * link is then reattached to aAsmTb. aAsmTb's BoQ set must be non-null.
     */
    public static void deepReplace(final Session session, final AssemblyTable aAsmTb,
            final AssemblyTable replaceAsmTb) throws Exception {
        // A snapshot is needed because the loop below removes each link from the very set it came
        // from.
        final Vector boqItemAssemblySet = new Vector(aAsmTb.getBoqItemAssemblySet().size());
        Iterator i = aAsmTb.getBoqItemAssemblySet().iterator();

        while (i.hasNext()) {
            boqItemAssemblySet.add(i.next());
        }

		BoqItemAssemblyTable bqItemAssTb = null;
		AssemblyTable asmTb = null;
        final java.util.Iterator it = boqItemAssemblySet.iterator();

        // detach the BoQ items so that the old contents can be removed
        while (it.hasNext()) {
            // The assembly taken from each link, not aAsmTb, is the one whose set loses the link,
            // and both objects are updated.
            bqItemAssTb = (BoqItemAssemblyTable) it.next();
            asmTb = bqItemAssTb.getAssemblyTable();
            asmTb.getBoqItemAssemblySet().remove(bqItemAssTb);
			session.update(asmTb);
            bqItemAssTb.setAssemblyTable(null);
			session.update(bqItemAssTb);
        }

     // Runs after the detach loop, because deepRemove changes nothing while the loaded assembly
     // still has BoQ links.
     deepRemove(session, aAsmTb);
		deepPersist(session, aAsmTb, replaceAsmTb);

        final Iterator it2 = boqItemAssemblySet.iterator();

        // Reattaches every saved link to the passed-in aAsmTb on both sides and updates it each
        // time.
        while (it2.hasNext()) {
            bqItemAssTb = (BoqItemAssemblyTable) it2.next();
            aAsmTb.getBoqItemAssemblySet().add(bqItemAssTb);
			session.update(aAsmTb);
            bqItemAssTb.setAssemblyTable(aAsmTb);
			session.update(bqItemAssTb);
        }
    }

    /**
     * Registers XStream names for the assembly element and for the id, codes, update time and the
     * five link sets; fields without an alias keep their Java names, and the transient BoQ set is
     * left out by XStream's default handling of transient fields.
     */
    public static void setFieldAliases(XStream xstream) {
        xstream.alias("assembly", AssemblyTable.class);
        xstream.aliasField("id", AssemblyTable.class, "assemblyId");
        xstream.aliasField("group-code", AssemblyTable.class, "groupCode");
        xstream.aliasField("gek-code", BoqItemTable.class, "gekCode");
        xstream.aliasField("last-update", AssemblyTable.class, "lastUpdate");
        xstream.aliasField("assembly-labor-list", AssemblyTable.class, "laborSet");
        xstream.aliasField("assembly-equipment-list", AssemblyTable.class, "equipmentSet");
        xstream.aliasField("assembly-material-list", AssemblyTable.class, "materialSet");
        xstream.aliasField("assembly-consumable-list", AssemblyTable.class, "consumableSet");
        xstream.aliasField("assembly-subcontractor-list", AssemblyTable.class, "subcontractorSet");
    }
}
