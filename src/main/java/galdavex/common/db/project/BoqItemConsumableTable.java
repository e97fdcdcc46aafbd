package galdavex.common.db.project;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;

import galdavex.common.BothDBPreferences;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.util.DBFieldFormatUtil;

public class BoqItemConsumableTable implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String [] FIELDS = { "factor1","factor2","divider","costCenter","totalUnits","finalRate","totalCost"}; 
	private Long boqItemConsumableId = null;	
	private BigDecimal factor1 = null;
	private BigDecimal factor2 = null;
	private BigDecimal divider = null;
	private BigDecimal costCenter = null;
	private BigDecimal totalUntis = null;
	private BigDecimal finalRate = null;
	private BigDecimal totalCost = null;
	private Boolean hasUserTotalUnits = null;	
	private Timestamp lastUpdate = null;	
	private BoqItemTable boqItemTable;
	private ConsumableTable consumableTable;
	// Object map which contains all field names and object values
	private HashMap o_map = new HashMap();

	public BoqItemConsumableTable() {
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
		
	public Object clone(boolean isAll) {
		if (isAll) {
			return clone();
		} else {
			 // o_map is null in an instance read from XML written without it. The getters below
			 // write into it, so it has to exist first.
			 if (o_map == null) {
				o_map = new HashMap();
			 }
			 // Only scalar values are copied and the copy has no linked tables, so its getters
			 // return the stored values without recomputing.
			 BoqItemConsumableTable boqItemConsumableTable = new BoqItemConsumableTable();
			 boqItemConsumableTable.setBoqItemConsumableId(getBoqItemConsumableId());
			 boqItemConsumableTable.setFinalRate(getFinalRate());
			 boqItemConsumableTable.setTotalCost(getTotalCost());
			 boqItemConsumableTable.setFactor1(getFactor1());
			 boqItemConsumableTable.setFactor2(getFactor2());
			 boqItemConsumableTable.setDivider(getDivider());
			 boqItemConsumableTable.setTotalUnits(getTotalUnits());
			 boqItemConsumableTable.setHasUserTotalUnits(getHasUserTotalUnits());
			 boqItemConsumableTable.setCostCenter(getCostCenter());
			 boqItemConsumableTable.setLastUpdate(getLastUpdate());
			return boqItemConsumableTable;
		}
	}
	
	public Object clone() {
		if (o_map == null) {
			o_map = new HashMap();
		}
		BoqItemConsumableTable boqItemConsumableTable = new BoqItemConsumableTable();
		boqItemConsumableTable.setBoqItemConsumableId(getBoqItemConsumableId());
		boqItemConsumableTable.setFinalRate(getFinalRate());
		boqItemConsumableTable.setTotalCost(getTotalCost());
		boqItemConsumableTable.setFactor1(getFactor1());
		boqItemConsumableTable.setFactor2(getFactor2());
		boqItemConsumableTable.setDivider(getDivider());
		boqItemConsumableTable.setCostCenter(getCostCenter());
		boqItemConsumableTable.setTotalUnits(getTotalUnits());
		boqItemConsumableTable.setHasUserTotalUnits(getHasUserTotalUnits());
		boqItemConsumableTable.setLastUpdate(getLastUpdate());
		// Linked tables are cloned deeply, so the copy recomputes its derived values from its own
		// copies.
		if(this.getBoqItemTable()!=null){
			boqItemConsumableTable.setBoqItemTable((BoqItemTable)this.getBoqItemTable().clone());
		}
		if(this.getConsumableTable()!=null){
			boqItemConsumableTable.setConsumableTable((ConsumableTable)this.getConsumableTable().clone());
		}
		return boqItemConsumableTable;
	}
	
	/**
	 * @return the boqItemConsumableId
	 */
	public Long getBoqItemConsumableId() {
		return boqItemConsumableId;
	}

	/**
	 * @param biConsId the boqItemConsumableId to set
	 */
	public void setBoqItemConsumableId(Long biConsId) {
		this.boqItemConsumableId = biConsId;	
		o_map.put("boqItemConsumableId", this.boqItemConsumableId);
	}

	/**
	 * @return the finalRate
	 */
	public BigDecimal getFinalRate() {
		// Returns the stored rate, falling back to the map. When both the BoQ item and the
		// consumable are linked, the rate is always recomputed instead. The result is written back
		// to the field and the map either way.
		BigDecimal fr = finalRate;
		if (finalRate == null) {
			fr = (BigDecimal) o_map.get("finalRate");
		}
		if(this.getBoqItemTable() != null && this.getConsumableTable() != null ) {
			// Check if boQItem uses productivity or units
			if(this.getBoqItemTable().getHasProductivity()) {
				// In productivity mode the consumable rate is scaled by both factors and divided
				// by this row's divider, not by the item productivity. For example, rate 10 with
				// factors 2 and 3 gives 60, and divider 4 gives 15. A null factor or divider
				// throws NullPointerException and a zero divider throws ArithmeticException.
				fr = this.getConsumableTable().getRate().multiply(this.getFactor1().multiply(this.getFactor2()));
				fr = fr.divide(this.getDivider(), BothDBPreferences.getInstance().getBigDecimalDividerScale(),BothDBPreferences.getInstance().getBigDecimalRoundingMode());
			} else {
				// Otherwise the rate is spread over the item quantity. For example, rate 10 times
				// 6 total units over quantity 3 gives 20. getTotalUnits may recompute and store
				// totalUnits here.
				fr = this.getConsumableTable().getRate().multiply(this.getTotalUnits());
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
		if(this.getBoqItemTable() != null && this.getConsumableTable() != null ) {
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
	 * @return the divider
	 */
	public BigDecimal getDivider() {
		return divider;
	}

	/**
	 * @param divider the divider to set
	 */
	public void setDivider(BigDecimal divider) {
		this.divider = divider;	
		o_map.put("divider", divider);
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
	 * This method calculates totalUnits based on Duration of boqItem and factors of BoqItemConsumable
	 * @return the calculated total units
	 */
	public BigDecimal calculateTotalUnits() {
		// Starts from 1 and, with a linked BoQ item, becomes factor1 times factor2 over divider
		// times duration. For example, 2 x 3 / 4 = 1.5, and duration 2 gives 3, which is also
		// stored. Without a BoQ item it returns the stored units, or 1 when none are stored.
		BigDecimal newTotalUnits = new BigDecimal("1");
		if(this.getBoqItemTable() != null)  {
			// Multiply the factors of boqItemConsumable and divide by its divider
			newTotalUnits = newTotalUnits.multiply(this.getFactor1()).multiply(this.getFactor2());
			// The division uses the shared scale and rounding mode, so the quotient is rounded
			// before the duration is applied.
			newTotalUnits = newTotalUnits.divide(this.getDivider(), BothDBPreferences.getInstance().getBigDecimalDividerScale(),BothDBPreferences.getInstance().getBigDecimalRoundingMode());			
			newTotalUnits = newTotalUnits.multiply(this.getBoqItemTable().getDuration());			
			setTotalUnits(newTotalUnits);
		} else if(totalUntis != null) {
			newTotalUnits = totalUntis;
		}
		return newTotalUnits;
	}
	
	/**
	 * @return the costCenter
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

	public ConsumableTable getConsumableTable() {
		return consumableTable;
	}

	public void setConsumableTable(ConsumableTable consumableTable) {
		this.consumableTable = consumableTable;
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
		// consumable and its id as id in the XML.
		xStream.alias("consumable", BoqItemConsumableTable.class);		
		xStream.aliasField("id", BoqItemConsumableTable.class, "boqItemConsumableId");
		xStream.aliasField("consumable-ref-id", BoqItemConsumableTable.class, "consumableTableId");
		xStream.aliasField("database-ref-id", BoqItemConsumableTable.class, "projectDatabaseId");
	}

}
