package galdavex.common.db.local;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;

import galdavex.common.BothDBPreferences;
import galdavex.common.util.DBFieldFormatUtil;

/**
 * Links one material to an assembly through two factors and a divider. The id, timestamp, factor
 * and divider setters also copy their value into o_map. The references and materialTableId are
 * never put into o_map.
 */
public class AssemblyMaterialTable implements java.io.Serializable {

	/*
	 * Instance variables
	 */
	private Long assemblyMaterialId = null;
	private Timestamp lastUpdate = null;
	private BigDecimal factor1 = null;
	private BigDecimal factor2 = null;
	private BigDecimal divider = null;
	private Long materialTableId = null;
	private MaterialTable materialTable = null;
	/**
	 * Transient, so Java serialization does not write the assembly reference; the material
	 * reference is written.
	 */
	private transient AssemblyTable assemblyTable;
	
	private HashMap o_map = new HashMap();
	
	/**
	 * Names that valueForField and scaledValueForField resolve. finalRate is recomputed on each
	 * call; the others are read from o_map.
	 */
	public static final String[] FIELDS = { "factor1", "factor2", "divider", "finalRate" };
	
	/**
	 * Any name other than finalRate is looked up in o_map, so an unknown name or materialTableId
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
	
	
	public AssemblyMaterialTable() {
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
		// fullScan hands off to clone(), which also clones the assembly and material.
		if (fullScan) return this.clone();
		// The copy gets no assembly or material reference, so its getFinalRate can only return the
		// value stored below.
		AssemblyMaterialTable clone = new AssemblyMaterialTable();
		clone.setAssemblyMaterialId(this.getAssemblyMaterialId());
		clone.setLastUpdate(this.getLastUpdate());
		clone.setFactor1(this.getFactor1());
		clone.setFactor2(this.getFactor2());
		clone.setDivider(this.getDivider());
		clone.setMaterialTableId(this.getMaterialTableId());
		// With both references set, getFinalRate throws NullPointerException when a factor, the
		// divider or the material rate is null. The copy then has no final rate.
		try {
			clone.setFinalRate(this.getFinalRate());
		}
		catch (NullPointerException e) {
			// just trap, there could be no assembly or material loaded
		}
		return clone;
	}
	/**
	 * Clones this entity object together with clones of its assembly and
	 * material references.
	 */
	public Object clone() {
		AssemblyMaterialTable newObject = new AssemblyMaterialTable();
		newObject.setAssemblyMaterialId(this.getAssemblyMaterialId());
		newObject.setLastUpdate(this.getLastUpdate());
		newObject.setFactor1(this.getFactor1());
		newObject.setFactor2(this.getFactor2());
		newObject.setDivider(this.getDivider());
		newObject.setMaterialTableId(this.getMaterialTableId());
		try {
			newObject.setFinalRate(this.getFinalRate());
		}
		catch (NullPointerException e) {
			// just trap, there could be no assembly or material loaded
		}
		// The parents are attached after the rate is stored. Once both are set, the copy
		// recomputes from the cloned objects.
		if (this.getAssemblyTable() != null) {
			newObject.setAssemblyTable((AssemblyTable)this.getAssemblyTable().clone());
		}
		if (this.getMaterialTable() != null) {
			newObject.setMaterialTable((MaterialTable)this.getMaterialTable().clone());
		}
		return newObject;
	}
	
	/**
	 * Get the database unique assembly material id.
	 *
	 * @return Assembly material ID
	 * 
	 */
	public Long getAssemblyMaterialId() { return this.assemblyMaterialId; }
	public void setAssemblyMaterialId(Long id) { this.assemblyMaterialId = id;
		o_map.put("assemblyMaterialId", id);
	}

	/**
	 * Get the last update time stamp
	 *
	 * @return Last update time for this assembly material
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
		if ((this.getAssemblyTable() != null) && (this.getMaterialTable() != null)) {
			// rate × factor1 × factor2 ÷ divider, at the preference scale and rounding. Example:
			// rate 8, factors 3 and 1, divider 2 gives 24 ÷ 2 = 12. A zero divider throws
			// ArithmeticException.
			finalRate = this.getMaterialTable().getRate().multiply(this.getFactor1()).multiply(this.getFactor2()).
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
	 * Get the parent object relation to the material table definition for this kind of special entity relationship
	 *
	 * @return material table object
	 * 
	 */
	public MaterialTable getMaterialTable() { return this.materialTable; }
	public void setMaterialTable(MaterialTable m) { this.materialTable = m;
		// it's possible that there is no material associated with
		if (m != null) {
			// Keeps materialTableId in step with the reference. Passing null leaves the previous
			// id in place.
			this.setMaterialTableId(m.getMaterialId());
		}
	}
	public Long getMaterialTableId() { return this.materialTableId; }
	public void setMaterialTableId(Long id) { this.materialTableId = id; }
	
	/**
	 * Get the parent object relation to the assembly table definition by way of parent / child entity relationships
	 *
	 * @return assembly table object
	 * 
	 */
	public AssemblyTable getAssemblyTable() { return this.assemblyTable; }
	public void setAssemblyTable(AssemblyTable a) { this.assemblyTable = a; }
	
	public static void setFieldAliases(com.thoughtworks.xstream.XStream xstream) {
		// XML element name for this class; the id and material reference fields get hyphenated
		// names.
		xstream.alias("assembly-material", AssemblyMaterialTable.class);
		xstream.aliasField("id", AssemblyMaterialTable.class, "assemblyMaterialId");
		xstream.aliasField("material-ref-id", AssemblyMaterialTable.class, "materialTableId");
		xstream.aliasField("last-update", AssemblyMaterialTable.class, "lastUpdate");
	}	
	
}
