package galdavex.common.db.project;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;

import galdavex.common.BothDBPreferences;
import galdavex.common.util.DBFieldFormatUtil;

/**
 * Equipment resource assigned to a BoQ item. Field values are also kept
 * in a map so they can be looked up by field name.
 */
public class BoqItemEquipmentTable implements Serializable{
	/**
	 * Serialized instances depend on this value, so changing it makes previously serialized
	 * objects unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Names accepted by valueForField; totalUnits, finalRate and totalCost are recomputed on every
	 * read rather than taken from the map.
	 */
	public static final String[] FIELDS = new String[] {"factor1","factor2","factor3","costCenter","totalUnits","finalRate","totalCost"};

//	********Member Variables********//
	private Long boqItemEquipmentId = null;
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
	private galdavex.common.db.local.EquipmentTable equipmentTable;
	
	/**
	 * Serialized with the values it mirrors. It is null only in an instance read from XML written
	 * without it; the clone methods recreate it before any setter writes to it.
	 */
	private HashMap o_map = new HashMap();
	
	/**
	 * Default Constructor
	 *
	 */
	public BoqItemEquipmentTable(){
		o_map = new HashMap();
	}
	
	/**
	 * Derived fields go through their getters so they reflect the current parents; every other
	 * name is read from the map, which holds only what setters have written.
	 */
	public Object valueForField(String field){
		//Since we have a reference to the children EquipmentTable
		//its better to get the value todate than looking in our map
		if(field.equals("finalRate")){
			return DBFieldFormatUtil.formatObject(getFinalRate());
		}
		else if(field.equals("totalUnits")){
			return DBFieldFormatUtil.formatObject(getTotalUnits());
		}
		else if(field.equals("totalCost")){
			return DBFieldFormatUtil.formatObject(getTotalCost());
		}
		return DBFieldFormatUtil.formatObject(o_map.get(field));
	}
	
	/**
	 * Same lookup rules as valueForField, with the value scaled as well as formatted.
	 */
	public Object scaledValueForField(String field){
		//Since we have a reference to the children EquipmentTable
		//its better to get the value todate than looking in our map
		if(field.equals("finalRate")){
			return DBFieldFormatUtil.scaleAndFormatObject(getFinalRate());
		}
		else if(field.equals("totalUnits")){
			return DBFieldFormatUtil.scaleAndFormatObject(getTotalUnits());
		}
		else if(field.equals("totalCost")){
			return DBFieldFormatUtil.scaleAndFormatObject(getTotalCost());
		}
		return DBFieldFormatUtil.scaleAndFormatObject(o_map.get(field));
	}
	
	/**
	 * A deep copy delegates to clone(). A shallow copy leaves the BoQ item and equipment
	 * references null, so it keeps the final rate and total cost computed here and never
	 * recomputes them.
	 */
	public Object clone(boolean deep){
		if(deep){
			return clone();
		}
		// The getters called below can write to the map, for example through setTotalUnits, so it
		// must exist even on a deserialized instance.
		if(o_map == null){
			o_map = new HashMap();
		}
		BoqItemEquipmentTable bet = new BoqItemEquipmentTable();
		bet.setBoqItemEquipmentId(getBoqItemEquipmentId());
		bet.setFinalRate(getFinalRate());
		bet.setTotalCost(getTotalCost());
		bet.setFactor1(getFactor1());
		bet.setFactor2(getFactor2());
		bet.setFactor3(getFactor3());
		bet.setCostCenter(getCostCenter());
		bet.setTotalUnits(getTotalUnits());
		bet.setHasUserTotalUnits(getHasUserTotalUnits());
		bet.setLastUpdate(getLastUpdate());
		return bet;
	}
	
	/**
	 * Besides the values, the copy receives clone() results of both parents, not this object's
	 * references.
	 */
	public Object clone(){
		if(o_map == null){
			o_map = new HashMap();
		}
		BoqItemEquipmentTable bet = new BoqItemEquipmentTable();
		bet.setBoqItemEquipmentId(getBoqItemEquipmentId());
		bet.setFinalRate(getFinalRate());
		bet.setTotalCost(getTotalCost());
		bet.setFactor1(getFactor1());
		bet.setFactor2(getFactor2());
		bet.setFactor3(getFactor3());
		bet.setCostCenter(getCostCenter());
		bet.setTotalUnits(getTotalUnits());
		bet.setHasUserTotalUnits(getHasUserTotalUnits());
		bet.setLastUpdate(getLastUpdate());
		
		if(getBoqItemTable() != null){
			bet.setBoqItemTable((BoqItemTable)getBoqItemTable().clone());
		}
		
		if(getEquipmentTable() != null){
			bet.setEquipmentTable((galdavex.common.db.local.EquipmentTable)getEquipmentTable().clone());
		}
		
		return bet;
	}
	
	/**
	 * @return Returns the boqItemEquipmentId.
	 */
	public Long getBoqItemEquipmentId() {
		return boqItemEquipmentId;
	}
	/**
	 * @param boqItemEquipmentId The boqItemEquipmentId to set.
	 * 
	 * Map cached value
	 */
	public void setBoqItemEquipmentId(Long boqItemEquipmentId) {
		this.boqItemEquipmentId = boqItemEquipmentId;
		o_map.put("boqItemEquipmentId",boqItemEquipmentId);
	}
	/**
	 * @return Returns the FinalRate.
	 * 
	 * Calculate again rather than returning the cached version
	 */
	public BigDecimal getFinalRate() {
		//Calculate FinalRate
		BigDecimal finalValue = finalRate;
		// Either stored value is returned only when a parent is missing; with both attached, the
		// rate is always recomputed.
		if(finalValue == null){
			finalValue = (BigDecimal)o_map.get("finalRate");
		}
		
		// Productivity branch: total rate × factor1 × factor2 × factor3 / productivity, e.g. 50 ×
		// 1 × 2 × 1.5 / 4 = 37.5. Otherwise: total rate × total units / BoQ quantity, e.g. 50 × 6
		// / 3 = 100. Scale and rounding come from BothDBPreferences. A zero divisor throws
		// ArithmeticException and a null factor throws NullPointerException.
		if(getBoqItemTable() != null && getEquipmentTable() != null){
			//IF PRODUCTIVITY SET FINAL RATE USING FACTOR ELSE UNITS
			
			if(getBoqItemTable().getHasProductivity()){
				finalValue = (getEquipmentTable().getTotalRate().multiply(getFactor1())).multiply(getFactor2()).multiply(getFactor3()).divide(getBoqItemTable().getProductivity(),
																BothDBPreferences.getInstance().getBigDecimalDividerScale(),
																BothDBPreferences.getInstance().getBigDecimalRoundingMode());	
			}else{
				finalValue = (getEquipmentTable().getTotalRate().multiply(getTotalUnits())).divide(getBoqItemTable().getQuantity(),
																BothDBPreferences.getInstance().getBigDecimalDividerScale(),
																BothDBPreferences.getInstance().getBigDecimalRoundingMode());	
			}
			
		}
		
		// Only the field is updated here; the map entry keeps whatever setFinalRate last stored.
		finalRate = finalValue;
		return finalValue;
	}
	/**
	 * @param finalRate The finalRate to set.
	 * 
	 * Map cached value
	 */
	public void setFinalRate(BigDecimal finalRate) {
		this.finalRate = finalRate;
		o_map.put("finalRate",finalRate);
	}
	
	/**
	 * Same formula as getFinalRate, applied to the depreciation rate. Returns 0.0 when either
	 * parent is missing, and caches nothing.
	 */
	public BigDecimal getFinalDepreciationRate(){
		BigDecimal fdr = new BigDecimal("0.0");
		if(getBoqItemTable() != null && getEquipmentTable() != null){
			//IF PRODUCTIVITY SET FINAL RATE USING FACTOR ELSE UNITS
			if(getBoqItemTable().getHasProductivity()){
				fdr = (getEquipmentTable().getDepreciationRate().multiply(getFactor1())).multiply(getFactor2()).multiply(getFactor3()).divide(getBoqItemTable().getProductivity(),
																BothDBPreferences.getInstance().getBigDecimalDividerScale(),
																BothDBPreferences.getInstance().getBigDecimalRoundingMode());	
			}else{
				fdr = (getEquipmentTable().getDepreciationRate().multiply(getTotalUnits())).divide(getBoqItemTable().getQuantity(),
																BothDBPreferences.getInstance().getBigDecimalDividerScale(),
																BothDBPreferences.getInstance().getBigDecimalRoundingMode());	
			}
		}
		return fdr;
	}
	
	/**
	 * Same formula as getFinalRate, applied to the calculated fuel rate. Returns 0.0 when either
	 * parent is missing, and caches nothing.
	 */
	public BigDecimal getFinalFuelRate(){
		BigDecimal ffr = new BigDecimal("0.0");
		if(getBoqItemTable() != null && getEquipmentTable() != null){
			//IF PRODUCTIVITY SET FINAL RATE USING FACTOR ELSE UNITS
			if(getBoqItemTable().getHasProductivity()){
				ffr = (getEquipmentTable().getCalculatedFuelRate().multiply(getFactor1())).multiply(getFactor2()).multiply(getFactor3()).divide(getBoqItemTable().getProductivity(),
																BothDBPreferences.getInstance().getBigDecimalDividerScale(),
																BothDBPreferences.getInstance().getBigDecimalRoundingMode());	
			}else{
				ffr = (getEquipmentTable().getCalculatedFuelRate().multiply(getTotalUnits())).divide(getBoqItemTable().getQuantity(),
																BothDBPreferences.getInstance().getBigDecimalDividerScale(),
																BothDBPreferences.getInstance().getBigDecimalRoundingMode());	
			}
		}
		return ffr;
	}
	/**
	 * @return Returns the TotalCost.
	 * 
	 * Calculate again rather than returning the cached version
	 */
	public BigDecimal getTotalCost() {
		//Calculate TotalCost
		BigDecimal tc = totalCost;
		if(tc == null){
			totalCost = (BigDecimal)o_map.get("totalCost");
		}
		
		// Cost is final rate × BoQ quantity, e.g. 37.5 × 3 = 112.5. This refreshes finalRate and
		// may refresh totalUnits as a side effect.
		if(getBoqItemTable() != null && getEquipmentTable() != null){
//			Calculate total cost
			tc = getFinalRate().multiply(getBoqItemTable().getQuantity());	
		}
		
		// Whatever was returned is written to both the field and the map.
		totalCost = tc;
		//Map cached value
		o_map.put("totalCost",tc);
		return tc;
	}
	/**
	 * @param totalCost The totalCost to set.
	 * 
	 * Map cached value
	 */
	public void setTotalCost(BigDecimal totalCost) {
		this.totalCost = totalCost;
		o_map.put("totalCost",totalCost);
	}
	/**
	 * @return Returns the Factor1.
	 */
	public BigDecimal getFactor1() {
		return factor1;
	}
	/**
	 * @param factor1 The factor1 to set.
	 * 
	 * Map cached value
	 */
	public void setFactor1(BigDecimal factor1) {
		this.factor1 = factor1;
		o_map.put("factor1",factor1);
	}
	/**
	 * @return Returns the Factor2.
	 */
	public BigDecimal getFactor2() {
		return factor2;
	}
	/**
	 * @param factor2 The factor2 to set.
	 * 
	 * Map cached value
	 */
	public void setFactor2(BigDecimal factor2) {
		this.factor2 = factor2;
		o_map.put("factor2",factor2);
	}
	/**
	 * @return Returns the Factor3.
	 */
	public BigDecimal getFactor3() {
		return factor3;
	}
	/**
	 * @param factor3 The factor3 to set.
	 * 
	 * Map cached value
	 */
	public void setFactor3(BigDecimal factor3) {
		this.factor3 = factor3;
		o_map.put("factor3",factor3);
	}
	/**
	 * @return Returns the costCenter.
	 */
	public BigDecimal getCostCenter() {
		return costCenter;
	}
	/**
	 * @param costCenter The costcenter to set.
	 * 
	 * Map cached value
	 */
	public void setCostCenter(BigDecimal costCenter) {
		this.costCenter = costCenter;
		o_map.put("costCenter",costCenter);
	}
	
	/**
	 * @return Returns the TotalUntis.
	 * 
	 * Calculate again rather than returning the cached version
	 */
	public BigDecimal getTotalUnits() {
				
		// An unset hasUserTotalUnits counts as false. Then units are recalculated from the
		// factors.
		if(!Boolean.TRUE.equals(getHasUserTotalUnits())){
			return calculateTotalUnits();
		}
		return totalUntis;
	}
	/**
	 * @param totalUnits The totalUnits to set.
	 * 
	 * Map cached value
	 */
	public void setTotalUnits(BigDecimal totalUnits) {
		this.totalUntis = totalUnits;
		o_map.put("totalUnits",totalUnits);
	}
	/**
	 * @return Returns the hasUserTotalUnits.
	 */
	public Boolean getHasUserTotalUnits() {
		return hasUserTotalUnits;
	}
	/**
	 * @param hasUserTotalUnits The hasUserTotalUnits to set.
	 * 
	 * Map cached value
	 */
	public void setHasUserTotalUnits(Boolean hasUserTotalUnits) {
		this.hasUserTotalUnits = hasUserTotalUnits;
		// The map key is spelled hasUserTotalUntis, so a name lookup must use that spelling.
		o_map.put("hasUserTotalUntis",hasUserTotalUnits);
	}
	
	/**
	 * Calculate TotalUnits
	 * @return the value of calculated Total units
	 */
	public BigDecimal calculateTotalUnits(){
		//Calculate TotalUnits
		BigDecimal tu = new BigDecimal("1");
		
		// Units are 1 × factor1 × factor2 × factor3 × BoQ duration, e.g. 1 × 2 × 1.5 × 10 = 30,
		// stored through setTotalUnits. Without a BoQ item the result is the stored units, or 1
		// when none are stored.
		if(getBoqItemTable() != null){
			tu = tu.multiply(getFactor1()).multiply(getFactor2()).multiply(getFactor3()).multiply(getBoqItemTable().getDuration());
		
			setTotalUnits(tu);	
		}else if(totalUntis != null){
			tu = totalUntis;
		}
		return tu;
	}
	
	/**
	 * @return Returns the lastUpdate.
	 */
	public Timestamp getLastUpdate() {
		return lastUpdate;
	}
	/**
	 * @param lastUpdate The lastUpdate to set.
	 * 
	 * Map cached value
	 */
	public void setLastUpdate(Timestamp lastUpdate) {
		this.lastUpdate = lastUpdate;
		o_map.put("lastUpdate",lastUpdate);
	}

	/**
	 * @return Returns the equipmentTable.
	 */
	public galdavex.common.db.local.EquipmentTable getEquipmentTable() {
		return equipmentTable;
	}
	/**
	 * @param equipmentTable The equipmentTable to set.
	 */
	public void setEquipmentTable(galdavex.common.db.local.EquipmentTable equipmentTable) {
		this.equipmentTable = equipmentTable;
	}
	/**
	 * @return Returns the boqItemTable.
	 */
	public BoqItemTable getBoqItemTable() {
		return boqItemTable;
	}
	/**
	 * @param boqItemTable The boqItemTable to set.
	 */
	public void setBoqItemTable(BoqItemTable boqItemTable) {
		this.boqItemTable = boqItemTable;
	}
	
	/**
	 * Set friendly name aliases for particular fields of the BoqItemEquipmentTable class
	 * @param xStream the stream to configure
	 */
	public static void setFieldAliases(XStream xStream){
		// These XML names replace the Java class and field names when this XStream writes or reads
		// the class.
		xStream.alias("equipment", galdavex.common.db.project.BoqItemEquipmentTable.class);
		xStream.aliasField("id", galdavex.common.db.project.BoqItemEquipmentTable.class, "boqItemEquipmentId");
		xStream.aliasField("equipment-ref-id", galdavex.common.db.project.BoqItemEquipmentTable.class, "equipmentTableId");
		xStream.aliasField("database-ref-id", galdavex.common.db.project.BoqItemEquipmentTable.class, "projectDatabaseId");
	}
}
