package galdavex.common.db.local;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;

import galdavex.common.BothDBPreferences;
import galdavex.common.util.DBFieldFormatUtil;

/**
 * Links one labor resource to an assembly through three factors; its rates are divided by the
 * assembly productivity. The id, timestamp and factor setters also copy their value into o_map.
 * The references and laborTableId are never put into o_map.
 */
public class AssemblyLaborTable implements java.io.Serializable {

	/*
	 * Instance variables
	 */
	private Long assemblyLaborId = null;
	private Timestamp lastUpdate = null;
	private BigDecimal factor1 = null;
	private BigDecimal factor2 = null;
	private BigDecimal factor3 = null;
	private Long laborTableId = null;
	private LaborTable laborTable = null;
	/**
	 * Transient, so Java serialization does not write the assembly reference; the labor reference
	 * is written.
	 */
	private transient AssemblyTable assemblyTable = null; 
	
	private HashMap o_map = new HashMap();
	
	/**
	 * Names that valueForField and scaledValueForField resolve. finalRate is recomputed on each
	 * call; the factors are read from o_map.
	 */
	public static final String[] FIELDS = { "factor1", "factor2", "factor3", "finalRate" };

	/**
	 * Any name other than finalRate is looked up in o_map, so an unknown name or laborTableId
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
	
	public AssemblyLaborTable() {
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
		// fullScan hands off to clone(), which also clones the assembly and labor.
		if (fullScan) return this.clone();
		// The copy gets no assembly or labor reference, so its getFinalRate can only return the
		// value stored below.
		AssemblyLaborTable clone = new AssemblyLaborTable();
		clone.setAssemblyLaborId(this.getAssemblyLaborId());
		clone.setLastUpdate(this.getLastUpdate());
		clone.setFactor1(this.getFactor1());
		clone.setFactor2(this.getFactor2());
		clone.setFactor3(this.getFactor3());
		clone.setLaborTableId(this.getLaborTableId());
		// With both references set, getFinalRate throws NullPointerException when a factor, the
		// total rate or the productivity is null. The copy then has no final rate.
		try {
			clone.setFinalRate(this.getFinalRate());
		}
		catch (NullPointerException e) {
			// just trap, there could be no assembly or labor loaded
		}
		return clone;
	}

	/**
	 * Clones this entity object together with clones of its assembly and
	 * labor references.
	 */
	public Object clone() {
		AssemblyLaborTable newObject = new AssemblyLaborTable();
		newObject.setAssemblyLaborId(this.getAssemblyLaborId());
		newObject.setLastUpdate(this.getLastUpdate());
		newObject.setFactor1(this.getFactor1());
		newObject.setFactor2(this.getFactor2());
		newObject.setFactor3(this.getFactor3());
		newObject.setLaborTableId(this.getLaborTableId());
		try {
			newObject.setFinalRate(this.getFinalRate());
		}
		catch (NullPointerException e) {
			// just trap, there could be no assembly or labor loaded
		}
		// The parents are attached after the rate is stored. Once both are set, the copy
		// recomputes from the cloned objects.
		if (this.getAssemblyTable() != null) {
			newObject.setAssemblyTable((AssemblyTable)this.getAssemblyTable().clone());
		}
		if (this.getLaborTable() != null) {
			newObject.setLaborTable((LaborTable)this.getLaborTable().clone());
		}
		return newObject;
	}
	
	/**
	 * Get the database unique assembly labor id.
	 *
	 * @return Assembly labor ID
	 * 
	 */
	public Long getAssemblyLaborId() { return this.assemblyLaborId; }
	public void setAssemblyLaborId(Long id) { this.assemblyLaborId = id;
		o_map.put("assemblyLaborId", id);
	}

	/**
	 * Get the last update time stamp
	 *
	 * @return Last update time for this assembly labor
	 * 
	 */
	public Timestamp getLastUpdate() { return this.lastUpdate; }
	public void setLastUpdate(Timestamp date) { this.lastUpdate = date;
		o_map.put("lastUpdate", date);
	}

	/**
	 * Get the final calculated rate divided by the assembly productivity
	 *
	 * @return Final calculated rate
	 * 
	 */
	public java.math.BigDecimal getFinalRate() {
		// Falls back to the last stored or computed value, possibly null, when either reference is
		// missing.
		java.math.BigDecimal finalRate = (java.math.BigDecimal)o_map.get("finalRate");
		if ((this.getAssemblyTable() != null) && (this.getLaborTable() != null)) {
			// totalRate × factor1 × factor2 × factor3 ÷ productivity, at the preference scale and
			// rounding. Example: total 50, factors 2, 1 and 1, productivity 5 gives 100 ÷ 5 = 20.
			// Zero productivity throws ArithmeticException.
			finalRate = this.getLaborTable().getTotalRate().multiply(this.getFactor1()).multiply(this.getFactor2()).
				multiply(this.getFactor3()).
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
	 * Get the fully calculated final rate for the IKA value.
	 *
	 * @return Final IKA rate for the labor resource
	 * @see #getFinalRate()
	 */
	public java.math.BigDecimal getFinalIKARate() {
		// Unlike getFinalRate, this returns 0.0 when a reference is missing and caches nothing.
		java.math.BigDecimal finalRate = new java.math.BigDecimal("0.0");
		if ((this.getAssemblyTable() != null) && (this.getLaborTable() != null)) {
			// Same factors and divisor as getFinalRate, applied to getIKA(). Example: IKA 10,
			// factors 2, 1 and 1, productivity 5 gives 4.
			finalRate = this.getLaborTable().getIKA().multiply(this.getFactor1()).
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
	public void setFactor3(BigDecimal factor) { this.factor3 = factor; 	
		o_map.put("factor3", factor);
	}
	
	/**
	 * Get the parent object relation to the labor table definition for this kind of special entity relationship
	 *
	 * @return labor table object
	 * 
	 */
	public LaborTable getLaborTable() { return this.laborTable; }
	public void setLaborTable(LaborTable l) { this.laborTable = l;
		if (l != null) {
			// Keeps laborTableId in step with the reference. Passing null leaves the previous id
			// in place.
			this.setLaborTableId(l.getLaborId());
		}
	}
	public Long getLaborTableId() { return this.laborTableId; }
	public void setLaborTableId(Long id) { this.laborTableId = id; }
	
	/**
	 * Get the parent object relation to the assembly table definition by way of parent / child entity relationships
	 *
	 * @return assembly table object
	 * 
	 */
	public AssemblyTable getAssemblyTable() { return this.assemblyTable; }
	public void setAssemblyTable(AssemblyTable a) { this.assemblyTable = a; }
	
	public static void setFieldAliases(com.thoughtworks.xstream.XStream xstream) {
		// XML element name for this class; the id and labor reference fields get hyphenated names.
		xstream.alias("assembly-labor", AssemblyLaborTable.class);
		xstream.aliasField("id", AssemblyLaborTable.class, "assemblyLaborId");
		xstream.aliasField("labor-ref-id", AssemblyLaborTable.class, "laborTableId");
		xstream.aliasField("last-update", AssemblyLaborTable.class, "lastUpdate");
	}
}
