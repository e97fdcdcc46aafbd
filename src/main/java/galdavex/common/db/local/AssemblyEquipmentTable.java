package galdavex.common.db.local;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;

import galdavex.common.BothDBPreferences;
import galdavex.common.util.DBFieldFormatUtil;

/**
 * Links one equipment resource to an assembly through three factors; its rates are divided by the
 * assembly productivity. The id, timestamp and factor setters also copy their value into o_map.
 * The references and equipmentTableId are never put into o_map.
 */
public class AssemblyEquipmentTable implements java.io.Serializable  {

	private Long assemblyEquipmentId = null;
	private Timestamp lastUpdate = null;
	private BigDecimal factor1 = null;
	private BigDecimal factor2 = null;
	private BigDecimal factor3 = null;
	private Long equipmentTableId = null;
	private EquipmentTable equipmentTable = null;
	/**
	 * Transient, so Java serialization does not write the assembly reference; the equipment
	 * reference is written.
	 */
	private transient AssemblyTable assemblyTable = null; 
	
	private HashMap o_map = new HashMap();
	
	/**
	 * Names that valueForField and scaledValueForField resolve. finalRate is recomputed on each
	 * call; the factors are read from o_map.
	 */
	public static final String[] FIELDS = { "factor1", "factor2", "factor3", "finalRate" };

	/**
	 * Any name other than finalRate is looked up in o_map, so an unknown name or equipmentTableId
	 * yields null before formatting.
	 */
	public Object valueForField(String name) {
		if (name.equals("finalRate")) {
			return DBFieldFormatUtil.formatObject(this.getFinalRate());
		}
		return DBFieldFormatUtil.formatObject(o_map.get(name));
	}
	
	public Object scaledValueForField(String name) {
		if (name.equals("finalRate")) {
			return DBFieldFormatUtil.scaleAndFormatObject(this.getFinalRate());
		}
		return DBFieldFormatUtil.scaleAndFormatObject(o_map.get(name));
	}
	
	public AssemblyEquipmentTable() {
		o_map = new HashMap();
	}
	
	/**
	 * Override the clone method to allow control of the cloning based on whether
	 * or not this is a full scan cloning
	 * @param fullScan set to TRUE to clone a complete object graph, otherwise, do not 
	 * include parent references. 
	 * @return
	 */
	public Object clone(boolean fullScan) {
		// fullScan hands off to clone(), which also clones the assembly and equipment.
		if (fullScan) return this.clone();
		// The copy gets no assembly or equipment reference, so its getFinalRate can only return
		// the value stored below.
		AssemblyEquipmentTable clone = new AssemblyEquipmentTable();
		clone.setAssemblyEquipmentId(this.getAssemblyEquipmentId());
		clone.setLastUpdate(this.getLastUpdate());
		clone.setFactor1(this.getFactor1());
		clone.setFactor2(this.getFactor2());
		clone.setFactor3(this.getFactor3());
		clone.setEquipmentTableId(this.getEquipmentTableId());
		// With both references set, getFinalRate throws NullPointerException when a factor, the
		// total rate or the productivity is null. The copy then has no final rate.
		try {
			clone.setFinalRate(this.getFinalRate());
		}
		catch (NullPointerException e) {
			// just trap, there could be no assembly or equipment loaded
		}
		return clone;
	}

	/**
	 * Clones this entity object together with clones of its assembly and
	 * equipment references.
	 */
	public Object clone() {
		AssemblyEquipmentTable newObject = new AssemblyEquipmentTable();
		newObject.setAssemblyEquipmentId(this.getAssemblyEquipmentId());
		newObject.setLastUpdate(this.getLastUpdate());
		newObject.setFactor1(this.getFactor1());
		newObject.setFactor2(this.getFactor2());
		newObject.setFactor3(this.getFactor3());
		newObject.setEquipmentTableId(this.getEquipmentTableId());
		try {
			newObject.setFinalRate(this.getFinalRate());
		}
		catch (NullPointerException e) {
			// just trap, there could be no assembly or equipment loaded
		}
		// The parents are attached after the rate is stored. Once both are set, the copy
		// recomputes from the cloned objects.
		if (this.getAssemblyTable() != null) {
			newObject.setAssemblyTable((AssemblyTable)this.getAssemblyTable().clone());
		}
		if (this.getEquipmentTable() != null) {
			newObject.setEquipmentTable((EquipmentTable)this.getEquipmentTable().clone());
		}
		return newObject;
	}
	
	/**
	 * Get the database unique assembly equipment id.
	 *
	 * @return Assembly equipment ID
	 * 
	 */
	public Long getAssemblyEquipmentId() { return this.assemblyEquipmentId; }
	public void setAssemblyEquipmentId(Long id) { this.assemblyEquipmentId = id;
		o_map.put("assemblyEquipmentId", id);
	}

	/**
	 * Get the last update time stamp
	 *
	 * @return Last update time for this assembly equipment
	 * 
	 */
	public Timestamp getLastUpdate() { return this.lastUpdate; }
	public void setLastUpdate(Timestamp date) { this.lastUpdate = date;
		o_map.put("lastUpdate", date);
	}

	
	/**
	 * Get the full calculated final rate for the equipment resource in this assembly.
	 *
	 * @return Final rate for the equipment resource
	 * @see #getFinalDepreciationRate()
	 * @see #getFinalFuelRate()
	 */
	public java.math.BigDecimal getFinalRate() {
		// Falls back to the last stored or computed value, possibly null, when either reference is
		// missing.
		java.math.BigDecimal finalRate = (java.math.BigDecimal)o_map.get("finalRate");
		if ((this.getAssemblyTable() != null) && (this.getEquipmentTable() != null)) {
			// totalRate × factor1 × factor2 × factor3 ÷ productivity, at the preference scale and
			// rounding. Example: total 120, factors 1, 1 and 0.5, productivity 4 gives 60 ÷ 4 =
			// 15. Zero productivity throws ArithmeticException.
			finalRate = this.getEquipmentTable().getTotalRate().multiply(this.getFactor1()).
				multiply(this.getFactor2()).multiply(this.getFactor3()).
				divide(this.getAssemblyTable().getProductivity(), BothDBPreferences.getInstance().getBigDecimalDividerScale(), 
					   BothDBPreferences.getInstance().getBigDecimalRoundingMode());
		}
		// Cached so that a later call without both references still returns this value.
		o_map.put("finalRate", finalRate);
		return finalRate;
	}

	/**
	 * Just a setter for a pre-calculated final rate.
	 *
	 * @param final_rate
	 * 
	 */
	public void setFinalRate(java.math.BigDecimal final_rate) {
		// Replaced by the next getFinalRate call made while both references are set.
		o_map.put("finalRate", final_rate);
	}

	
	/**
	 * Get the fully calculated final rate value for the equipment depreciation cost.
	 *
	 * @return Final depreciation rate for the equipment resource
	 * @see #getFinalRate()
	 * @see #getFinalFuelRate()
	 */
	public java.math.BigDecimal getFinalDepreciationRate() {
		// Unlike getFinalRate, this returns 0.0 when a reference is missing and caches nothing.
		java.math.BigDecimal finalRate = new java.math.BigDecimal("0.0");
		if ((this.getAssemblyTable() != null) && (this.getEquipmentTable() != null)) {
			// Same factors and divisor as getFinalRate, applied to the depreciation rate. Example:
			// depreciation 40, factors 1, 1 and 0.5, productivity 4 gives 5.
			finalRate = this.getEquipmentTable().getDepreciationRate().multiply(this.getFactor1()).
				multiply(this.getFactor2()).multiply(this.getFactor3()).
				divide(this.getAssemblyTable().getProductivity(), BothDBPreferences.getInstance().getBigDecimalDividerScale(), 
					   BothDBPreferences.getInstance().getBigDecimalRoundingMode());
		}
		return finalRate;
	}

	/**
	 * Get the fully calculated final rate value for the equipment fuel consumption rate.
	 *
	 * @return Final fuel rate for the equipment resource
	 * @see #getFinalRate()
	 * @see #getFinalDepreciationRate()
	 */
	public java.math.BigDecimal getFinalFuelRate() {
		// Returns 0.0 when a reference is missing and caches nothing. The base is the equipment's
		// calculated fuel rate.
		java.math.BigDecimal finalRate = new java.math.BigDecimal("0.0");
		if ((this.getAssemblyTable() != null) && (this.getEquipmentTable() != null)) {
			finalRate = this.getEquipmentTable().getCalculatedFuelRate().multiply(this.getFactor1()).
				multiply(this.getFactor2()).multiply(this.getFactor3()).
				divide(this.getAssemblyTable().getProductivity(), BothDBPreferences.getInstance().getBigDecimalDividerScale(), 
					   BothDBPreferences.getInstance().getBigDecimalRoundingMode());
		}
		return finalRate;
	}

	/**
	 * Get the first factor in the final rate equation
	 *
	 * @return factor #1
	 * 
	 */
	public BigDecimal getFactor1() { return this.factor1; }
	public void setFactor1(BigDecimal f) { this.factor1 = f;
		o_map.put("factor1", f);
	}

	/**
	 * Get the second factor in the final rate equation
	 *
	 * @return factor #2
	 * 
	 */
	public BigDecimal getFactor2() { return this.factor2; }
	public void setFactor2(BigDecimal f) { this.factor2 = f;
		o_map.put("factor2", f);
	}

	/**
	 * Get the third factor in the final rate equation
	 *
	 * @return factor #3
	 * 
	 */
	public BigDecimal getFactor3() { return this.factor3; }
	public void setFactor3(BigDecimal f) { this.factor3 = f;
		o_map.put("factor3", f);
	}
	
	/**
	 * Get the parent object relation to the equipment table definition for this kind of special entity relationship
	 *
	 * @return equipment table object
	 * 
	 */
	public EquipmentTable getEquipmentTable() { return this.equipmentTable; }
	public void setEquipmentTable(EquipmentTable l) { this.equipmentTable = l;
		if (l != null) {
			// Keeps equipmentTableId in step with the reference. Passing null leaves the previous
			// id in place.
			this.setEquipmentTableId(l.getEquipmentId());
		}
	}
	public Long getEquipmentTableId() { return this.equipmentTableId; }
	public void setEquipmentTableId(Long id) { this.equipmentTableId = id; }
	
	/**
	 * Get the parent object relation to the assembly table definition by way of parent / child entity relationships
	 *
	 * @return assembly table object
	 * 
	 */
	public AssemblyTable getAssemblyTable() { return this.assemblyTable; }
	public void setAssemblyTable(AssemblyTable a) { this.assemblyTable = a; }
	
	public static void setFieldAliases(com.thoughtworks.xstream.XStream xstream) {
		// XML element name for this class; the id and equipment reference fields get hyphenated
		// names.
		xstream.alias("assembly-equipment", AssemblyEquipmentTable.class);
		xstream.aliasField("id", AssemblyEquipmentTable.class, "assemblyEquipmentId");
		xstream.aliasField("equipment-ref-id", AssemblyEquipmentTable.class, "equipmentTableId");
		xstream.aliasField("last-update", AssemblyEquipmentTable.class, "lastUpdate");
	}

}
