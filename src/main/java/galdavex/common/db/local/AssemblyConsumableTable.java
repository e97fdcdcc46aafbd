package galdavex.common.db.local;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;

import galdavex.common.BothDBPreferences;
import galdavex.common.util.DBFieldFormatUtil;

/**
 * Links one consumable to an assembly through two factors and a divider. The id, timestamp, factor
 * and divider setters also copy their value into o_map under the property name. The references and
 * consumableTableId are never put into o_map.
 */
public class AssemblyConsumableTable implements java.io.Serializable {

	/*
	 * Instance variables
	 */
	private Long assemblyConsumableId = null;
	private Timestamp lastUpdate = null;
	private BigDecimal factor1 = null;
	private BigDecimal factor2 = null;
	private BigDecimal divider = null;
	private Long consumableTableId = null;
	private ConsumableTable consumableTable = null;
	/**
	 * Transient, so Java serialization does not write the assembly reference; the consumable
	 * reference is written.
	 */
	private transient AssemblyTable assemblyTable = null; 
	
	private HashMap o_map = new HashMap();
	
	/**
	 * Names that valueForField and scaledValueForField resolve. finalRate is recomputed on each
	 * call; the others are read from o_map.
	 */
	public static final String[] FIELDS = { "factor1", "factor2", "divider", "finalRate" };
	
	/**
	 * Any name other than finalRate is looked up in o_map, so an unknown name or consumableTableId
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
	
	public AssemblyConsumableTable() {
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
		// fullScan hands off to clone(), which also clones the assembly and consumable.
		if (fullScan) return this.clone();
		// The copy gets no assembly or consumable reference, so its getFinalRate can only return
		// the value stored below.
		AssemblyConsumableTable clone = new AssemblyConsumableTable();
		clone.setAssemblyConsumableId(this.getAssemblyConsumableId());
		clone.setLastUpdate(this.getLastUpdate());
		clone.setFactor1(this.getFactor1());
		clone.setFactor2(this.getFactor2());
		clone.setDivider(this.getDivider());
		clone.setConsumableTableId(this.getConsumableTableId());
		// With both references set, getFinalRate throws NullPointerException when a factor, the
		// divider or the consumable rate is null. The copy then has no final rate.
		try {
			clone.setFinalRate(this.getFinalRate());
		}
		catch (NullPointerException e) {
			// just trap, there could be no assembly or consumable loaded
		}
		return clone;
	}
		
	/**
	 * Clones this entity object together with clones of its assembly and
	 * consumable references.
	 */
	public Object clone() {
		AssemblyConsumableTable newObject = new AssemblyConsumableTable();
		newObject.setAssemblyConsumableId(this.getAssemblyConsumableId());
		newObject.setLastUpdate(this.getLastUpdate());
		newObject.setFactor1(this.getFactor1());
		newObject.setFactor2(this.getFactor2());
		newObject.setDivider(this.getDivider());
		newObject.setConsumableTableId(this.getConsumableTableId());
		try {
			newObject.setFinalRate(this.getFinalRate());
		}
		catch (NullPointerException e) {
			// just trap, there could be no assembly or consumable loaded
		}
		// The parents are attached after the rate is stored. Once both are set, the copy
		// recomputes its rate from the cloned objects.
		if (this.getAssemblyTable() != null) {
			newObject.setAssemblyTable((AssemblyTable)this.getAssemblyTable().clone());
		}
		if (this.getConsumableTable() != null) {
			newObject.setConsumableTable((ConsumableTable)this.getConsumableTable().clone());
		}
		return newObject;
	}
	
	/**
	 * Get the database unique assembly consumable id.
	 *
	 * @return Assembly consumable ID
	 * 
	 */
	public Long getAssemblyConsumableId() { return this.assemblyConsumableId; }
	public void setAssemblyConsumableId(Long id) { this.assemblyConsumableId = id;
		o_map.put("assemblyConsumableId", id);
	}

	/**
	 * Get the last update time stamp
	 *
	 * @return Last update time for this assembly consumable
	 * 
	 */
	public Timestamp getLastUpdate() { return this.lastUpdate; }
	public void setLastUpdate(Timestamp date) { this.lastUpdate = date;
		o_map.put("lastUpdate", date);
	}

	/**
	 * Get the final calculated rate returned by the divider
	 *
	 * @return Final calculated rate
	 * 
	 */
	public java.math.BigDecimal getFinalRate() {
		// Falls back to the last stored or computed value, possibly null, when either reference is
		// missing.
		java.math.BigDecimal finalRate = (java.math.BigDecimal)o_map.get("finalRate");
		if ((this.getAssemblyTable() != null) && (this.getConsumableTable() != null)) {
			// rate × factor1 × factor2 ÷ divider, rounded to the preference scale and mode.
			// Example: rate 10, factors 2 and 3, divider 4 gives 60 ÷ 4 = 15, or 15.00 at scale 2.
			// A zero divider throws ArithmeticException.
			finalRate = this.getConsumableTable().getRate().multiply(this.getFactor1()).multiply(this.getFactor2()).
				divide(this.getDivider(), BothDBPreferences.getInstance().getBigDecimalDividerScale(), 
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
	 * Get the divider value in the final rate equation
	 *
	 * @return divider
	 * 
	 */
	public BigDecimal getDivider() { return this.divider; }
	public void setDivider(BigDecimal divider) { this.divider = divider;
		o_map.put("divider", divider);
	}

	/**
	 * Get the parent object relation to the consumable table definition for this kind of special entity relationship
	 *
	 * @return consumable table object
	 * 
	 */
	public ConsumableTable getConsumableTable() { return this.consumableTable; }
	public void setConsumableTable(ConsumableTable c) { this.consumableTable = c; 
		// it's possible that there is no consumable associated with
		if (c != null) {
			// Keeps consumableTableId in step with the reference. Passing null leaves the previous
			// id in place.
			this.setConsumableTableId(c.getConsumableId());
		}	
	}
	
	public Long getConsumableTableId() { return this.consumableTableId; }
	public void setConsumableTableId(Long id) { this.consumableTableId = id; }

	/**
	 * Get the parent object relation to the assembly table definition by way of parent / child entity relationships
	 *
	 * @return assembly table object
	 * 
	 */
	public AssemblyTable getAssemblyTable() { return this.assemblyTable; }
	public void setAssemblyTable(AssemblyTable a) { this.assemblyTable = a; }
	
	public static void setFieldAliases(com.thoughtworks.xstream.XStream xstream) {
		// XML element name for this class; the id field is written as "id".
		xstream.alias("assembly-consumable", AssemblyConsumableTable.class);
		xstream.aliasField("id", AssemblyConsumableTable.class, "assemblyConsumableId");
		xstream.aliasField("consumable-ref-id", AssemblyConsumableTable.class, "consumableTableId");
		xstream.aliasField("last-update", AssemblyConsumableTable.class, "lastUpdate");
	}
	
}
