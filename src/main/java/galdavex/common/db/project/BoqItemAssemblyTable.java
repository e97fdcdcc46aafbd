package galdavex.common.db.project;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;

import galdavex.common.BothDBPreferences;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.util.DBFieldFormatUtil;

public class BoqItemAssemblyTable implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String [] FIELDS = { "factor1","factor2","factor3","costCenter","totalUnits","finalRate","totalCost"}; 
	private Long boqItemAssemblyId = null;	
	private BigDecimal factor1 = null;
	private BigDecimal factor2 = null;
	private BigDecimal factor3 = null;
	private BigDecimal costCenter = null;
	private BigDecimal totalUntis = null;
	private BigDecimal finalRate = null;
	private BigDecimal totalCost = null;
	private Boolean hasUserTotalUnits = null;	
	private Timestamp lastUpdate = null;	
	private BoqItemTable boqItemTable;
	private AssemblyTable assemblyTable;
	// Object map which contains all field names and object values
	private HashMap o_map = new HashMap();

	public BoqItemAssemblyTable() {
		o_map = new HashMap();		
	}
	
	/**
	 * The three derived fields go through their getters so they are recomputed before formatting.
	 */
	public Object valueForField(String field) {
		// Handle extra fields in the requested field set.
		//Need to convert real values only
		if (field.equals("finalRate")) {
			return DBFieldFormatUtil.formatObject(getFinalRate());
		}
		else if (field.equals("totalUnits")) {
			return DBFieldFormatUtil.formatObject(getTotalUnits());
		}
		else if (field.equals("totalCost")) {
			return DBFieldFormatUtil.formatObject(getTotalCost());
		}
		// Other fields are read from the map, so only values set through the setters appear here.
		// The linked tables are never in it.
		return DBFieldFormatUtil.formatObject(o_map.get(field));
	}
	
	/**
	 * Same lookup as valueForField, but the value is scaled before formatting.
	 */
	public Object scaledValueForField(String field) {
		// Handle extra fields in the requested field set.
		//Need to convert real values only
		if (field.equals("finalRate")) {
			return DBFieldFormatUtil.scaleAndFormatObject(getFinalRate());
		}
		else if (field.equals("totalUnits")) {
			return DBFieldFormatUtil.scaleAndFormatObject(getTotalUnits());
		}
		else if (field.equals("totalCost")) {
			return DBFieldFormatUtil.scaleAndFormatObject(getTotalCost());
		}
		return DBFieldFormatUtil.scaleAndFormatObject(o_map.get(field));
	}
		
	public Object clone() {
		// o_map is null in an instance read from XML written without it. The getters below write
		// into it, so it has to exist first.
		if (o_map == null) {
			o_map = new HashMap();
		}
		BoqItemAssemblyTable boqItemAssemblyTable = new BoqItemAssemblyTable();
		boqItemAssemblyTable.setBoqItemAssemblyId(getBoqItemAssemblyId());
		boqItemAssemblyTable.setFinalRate(getFinalRate());
		boqItemAssemblyTable.setTotalCost(getTotalCost());
		boqItemAssemblyTable.setFactor1(getFactor1());
		boqItemAssemblyTable.setFactor2(getFactor2());
		boqItemAssemblyTable.setFactor3(getFactor3());
		boqItemAssemblyTable.setCostCenter(getCostCenter());
		boqItemAssemblyTable.setTotalUnits(getTotalUnits());
		boqItemAssemblyTable.setHasUserTotalUnits(getHasUserTotalUnits());
		boqItemAssemblyTable.setLastUpdate(getLastUpdate());
		// Linked tables are cloned deeply, so the copy recomputes its derived values from its own
		// copies.
		if(this.getBoqItemTable()!=null){
			boqItemAssemblyTable.setBoqItemTable((BoqItemTable)this.getBoqItemTable().clone());
		}
		if(this.getAssemblyTable()!=null){
			boqItemAssemblyTable.setAssemblyTable((AssemblyTable)this.getAssemblyTable().clone());
		}
		return boqItemAssemblyTable;
	}
	
	public Object clone(boolean isAll) {
		if (isAll) {
			return clone();
		} else {
			if (o_map == null) {
				o_map = new HashMap();
			}
			// Only scalar values are copied and the copy has no linked tables, so its getters
			// return the stored values without recomputing.
			BoqItemAssemblyTable boqItemAssemblyTable = new BoqItemAssemblyTable();
			boqItemAssemblyTable.setBoqItemAssemblyId(getBoqItemAssemblyId());
			boqItemAssemblyTable.setFinalRate(getFinalRate());
			boqItemAssemblyTable.setTotalCost(getTotalCost());
			boqItemAssemblyTable.setFactor1(getFactor1());
			boqItemAssemblyTable.setFactor2(getFactor2());
			boqItemAssemblyTable.setFactor3(getFactor3());
			boqItemAssemblyTable.setCostCenter(getCostCenter());
			boqItemAssemblyTable.setTotalUnits(getTotalUnits());
			boqItemAssemblyTable.setHasUserTotalUnits(getHasUserTotalUnits());
			boqItemAssemblyTable.setLastUpdate(getLastUpdate());
			return boqItemAssemblyTable;
		}
	}
	
	/**
	 * @return the boqItemAssemblyId
	 */
	public Long getBoqItemAssemblyId() {
		return boqItemAssemblyId;
	}

	/**
	 * @param biAssId the boqItemAssemblyId to set
	 */
	public void setBoqItemAssemblyId(Long biAssId) {
		this.boqItemAssemblyId = biAssId;	
		o_map.put("boqItemAssemblyId", this.boqItemAssemblyId);
	}

	/**
	 * @return the finalRate
	 */
	public BigDecimal getFinalRate() {
		// Returns the stored rate, falling back to the map. When both the BoQ item and the
		// assembly are linked, the rate is always recomputed instead. The result is written back
		// to the field and the map either way.
		BigDecimal fr = finalRate;
		if (finalRate == null) {
			fr = (BigDecimal) o_map.get("finalRate");
		}
		if(this.getBoqItemTable() != null && this.getAssemblyTable() != null ) {
			// Check if boQItem uses productivity or units
			if(this.getBoqItemTable().getHasProductivity()) {
				// In productivity mode the assembly rate is scaled by all three factors and
				// divided by the item's productivity. For example, rate 10 with factors 2, 3 and 1
				// gives 60, and productivity 4 gives 15. A null factor throws NullPointerException
				// and a zero productivity throws ArithmeticException.
				fr = this.getAssemblyTable().getRate().multiply(this.getFactor1().multiply(this.getFactor2().multiply(this.getFactor3())));
				fr = fr.divide(this.getBoqItemTable().getProductivity(),BothDBPreferences.getInstance().getBigDecimalDividerScale(),BothDBPreferences.getInstance().getBigDecimalRoundingMode());
			} else {
				// Otherwise the rate is spread over the item quantity. For example, rate 10 times
				// 6 total units over quantity 3 gives 20. getTotalUnits may recompute and store
				// totalUnits here.
				fr = this.getAssemblyTable().getRate().multiply(this.getTotalUnits());
				fr = fr.divide(this.getBoqItemTable().getQuantity(), BothDBPreferences.getInstance().getBigDecimalDividerScale(),BothDBPreferences.getInstance().getBigDecimalRoundingMode());
			}
		}
		this.finalRate = fr;				
		o_map.put("finalRate", fr);
		return fr;
	}

	/**
	 * @param fr the finalRate to set
	 */
	public void setFinalRate(BigDecimal fr) {
		this.finalRate = fr;			
		o_map.put("finalRate", finalRate);
	}

	/**
	 * @return the totalCost
	 */
	public BigDecimal getTotalCost() {
		BigDecimal tc = totalCost;
		if (totalCost == null) {
			totalCost = (BigDecimal) o_map.get("totalCost");
		}
		if(this.getBoqItemTable() != null && this.getAssemblyTable() != null ) {
			// Total cost is the freshly recomputed final rate times the item quantity, e.g. 15
			// times 3 gives 45.
			tc = this.getFinalRate().multiply(this.getBoqItemTable().getQuantity());
		}		
		this.totalCost = tc;		
		o_map.put("totalCost", tc);
		return tc;
	}

	/**
	 * @param tc the totalCost to set
	 */
	public void setTotalCost(BigDecimal tc) {
		this.totalCost = tc;		
		o_map.put("totalCost", totalCost);
	}

	/**
	 * @return the factor1
	 */
	public BigDecimal getFactor1() {
		return factor1;
	}

	/**
	 * @param factor1 the factor1 to set
	 */
	public void setFactor1(BigDecimal factor1) {
		this.factor1 = factor1;	
		o_map.put("factor1", factor1);
	}

	/**
	 * @return the factor2
	 */
	public BigDecimal getFactor2() {
		return factor2;
	}

	/**
	 * @param factor2 the factor2 to set
	 */
	public void setFactor2(BigDecimal factor2) {
		this.factor2 = factor2;	
		o_map.put("factor2", factor2);
	}

	/**
	 * @return the factor3
	 */
	public BigDecimal getFactor3() {
		return factor3;
	}

	/**
	 * @param factor the factor3 to set
	 */
	public void setFactor3(BigDecimal factor) {
		this.factor3 = factor;	
		o_map.put("factor3", factor);
	}

	/**
	 * @return the CostCenter
	 */
	public BigDecimal getCostCenter() {
		return costCenter;
	}

	/**
	 * @param costCenter the costCenter to set
	 */
	public void setCostCenter(BigDecimal costCenter) {
		this.costCenter = costCenter;
		o_map.put("costCenter", costCenter);
	}

	/**
	 * @return the totalUntis
	 */
	public BigDecimal getTotalUnits() {
		// Recalculate only when hasUserTotalUnits=false
		if(!Boolean.TRUE.equals(this.getHasUserTotalUnits())) {
			// An unset hasUserTotalUnits counts as false. Then the value is always recomputed, and
			// any stored totalUnits is overwritten.
			return (calculateTotalUnits());
		}
		return totalUntis;
	}

	/**
	 * @param totalUnits the totalUntis to set
	 */
	public void setTotalUnits(BigDecimal totalUnits) {
		this.totalUntis = totalUnits;
		o_map.put("totalUnits", totalUnits);
	}

	/**
	 * @return the hasUserTotalUnits
	 */
	public Boolean getHasUserTotalUnits() {
		return hasUserTotalUnits;
	}

	/**
	 * @param hasUserTotalUnits the hasUserTotalUnits to set
	 */
	public void setHasUserTotalUnits(Boolean hasUserTotalUnits) {
		this.hasUserTotalUnits = hasUserTotalUnits;
		o_map.put("hasUserTotalUntis", hasUserTotalUnits);
	}
	

	/**
	 * This method calculates totalUnits based on Duration of boqItem and factors of BoqItemAssembly
	 * @return the calculated total units
	 */
	public BigDecimal calculateTotalUnits() {
		// Starts from 1 and, with a linked BoQ item, becomes factor1 times factor2 times factor3
		// times duration, e.g. 2 x 3 x 1 x 5 = 30, which is also stored. Without a BoQ item it
		// returns the stored units, or 1 when none are stored.
		BigDecimal newTotalUnits = new BigDecimal("1");
		if(this.getBoqItemTable() != null)  {
			// Multiply the factors of boqItemAssembly
			newTotalUnits = newTotalUnits.multiply(this.getFactor1()).multiply(this.getFactor2()).multiply(this.getFactor3());

			newTotalUnits = newTotalUnits.multiply(this.getBoqItemTable().getDuration());			
			setTotalUnits(newTotalUnits);
		} else if(totalUntis != null) {
			newTotalUnits = totalUntis;
		}
		return newTotalUnits;
	}
	
	/**
	 * @return the timestamp
	 */
	public Timestamp getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setLastUpdate(Timestamp timestamp) {
		this.lastUpdate = timestamp;
		o_map.put("lastUpdate", this.lastUpdate);
	}

	public AssemblyTable getAssemblyTable() {
		return assemblyTable;
	}

	public void setAssemblyTable(AssemblyTable assemblyTable) {
		this.assemblyTable = assemblyTable;
	}

	public BoqItemTable getBoqItemTable() {
		return boqItemTable;
	}

	public void setBoqItemTable(BoqItemTable boqItemTable) {
		this.boqItemTable = boqItemTable;
	}
	
	/**
	 * Use this method to set custom field mapping in the xml tree
	 */
	public static void setFieldAliases(XStream xStream) {
		// Must be applied to the XStream before reading or writing, so the class appears as
		// assembly and its id as id in the XML.
		xStream.alias("assembly", BoqItemAssemblyTable.class);		
		xStream.aliasField("id", BoqItemAssemblyTable.class, "boqItemAssemblyId");
		xStream.aliasField("assembly-ref-id", BoqItemAssemblyTable.class, "assemblyTableId");
		xStream.aliasField("database-ref-id", BoqItemAssemblyTable.class, "projectDatabaseId");
	}

}
