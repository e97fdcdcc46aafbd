package galdavex.common.db.project;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;

import galdavex.common.BothDBPreferences;
import galdavex.common.util.DBFieldFormatUtil;

/**
 * Labor resource assigned to a BoQ item. Field values are also kept
 * in a map so they can be looked up by field name.
 */
public class BoqItemLaborTable implements Serializable{
	/**
	 * Serialized instances depend on this value, so changing it makes previously serialized
	 * objects unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Names accepted by valueForField; totalUnits, finalRate and totalCost are recomputed on every
	 * read.
	 */
	public static final String[] FIELDS = new String[] {"factor1","factor2","factor3","costCenter","totalUnits","finalRate","totalCost"};
	
//	********Member Variables********//
	private Long boqItemLaborId = null;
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
	private galdavex.common.db.local.LaborTable laborTable;
	
	/**
	 * Serialized with the values it mirrors. It is null only in an instance read from XML written
	 * without it, until a clone method recreates it.
	 */
	private HashMap o_map = new HashMap();
	
	/**
	 * Default Constructor
	 *
	 */
	public BoqItemLaborTable(){
		o_map = new HashMap();
	}
	
	/**
	 * Derived fields are read through their getters so they follow the current parents; other
	 * names come from the map.
	 */
	public Object valueForField(String field){
		//Since we have a reference to the children LaborTable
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
	
	public Object scaledValueForField(String field){
		//Since we have a reference to the children LaborTable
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
	 * A deep copy delegates to clone(). A shallow copy has no BoQ item or labor reference, so its
	 * final rate and total cost stay as computed here at copy time.
	 */
	public Object clone(boolean deep){
		if(deep){
			return clone();
		}
		// The getters below may write to the map, so it must exist first.
		if(o_map == null){
			o_map = new HashMap();
		}
		BoqItemLaborTable blt = new BoqItemLaborTable();
		blt.setBoqItemLaborId(getBoqItemLaborId());
		blt.setFinalRate(getFinalRate());
		blt.setTotalCost(getTotalCost());
		blt.setFactor1(getFactor1());
		blt.setFactor2(getFactor2());
		blt.setFactor3(getFactor3());
		blt.setCostCenter(getCostCenter());
		blt.setTotalUnits(getTotalUnits());
		blt.setHasUserTotalUnits(getHasUserTotalUnits());
		blt.setLastUpdate(getLastUpdate());
		return blt;
	}
	
	/**
	 * The copy receives clone() results of both parents, not this object's references.
	 */
	public Object clone(){
		if(o_map == null){
			o_map = new HashMap();
		}
		BoqItemLaborTable blt = new BoqItemLaborTable();
		blt.setBoqItemLaborId(getBoqItemLaborId());
		blt.setFinalRate(getFinalRate());
		blt.setTotalCost(getTotalCost());
		blt.setFactor1(getFactor1());
		blt.setFactor2(getFactor2());
		blt.setFactor3(getFactor3());
		blt.setCostCenter(getCostCenter());
		blt.setTotalUnits(getTotalUnits());
		blt.setHasUserTotalUnits(getHasUserTotalUnits());
		blt.setLastUpdate(getLastUpdate());
		
		if(getBoqItemTable() != null){
			blt.setBoqItemTable((BoqItemTable)getBoqItemTable().clone());
		}
		
		if(getLaborTable() != null){
			blt.setLaborTable((galdavex.common.db.local.LaborTable)getLaborTable().clone());
		}
		
		return blt;
	}
	/**
	 * @return Returns the boqItemLaborId.
	 */
	public Long getBoqItemLaborId() {
		return boqItemLaborId;
	}
	/**
	 * @param boqItemLaborId The boqItemLaborId to set.
	 * 
	 * Map cached value
	 */
	public void setBoqItemLaborId(Long boqItemLaborId) {
		this.boqItemLaborId = boqItemLaborId;
		o_map.put("boqItemLaborId",boqItemLaborId);
	}
	/**
	 * @return Returns the FinalRate.
	 * 
	 * Calculate again rather than returning the cached version
	 */
	public BigDecimal getFinalRate() {
		//Calculate FinalRate
		BigDecimal fr = finalRate;
		if(fr == null){
			fr = (BigDecimal)o_map.get("finalRate");
		}
		
		// With both parents attached, the stored value is ignored. Productivity: total rate ×
		// factor1 × factor2 × factor3 / productivity, e.g. 40 × 1 × 1 × 2 / 5 = 16. Otherwise:
		// total rate × total units / BoQ quantity, e.g. 40 × 3 / 2 = 60. A zero divisor throws
		// ArithmeticException.
		if(getBoqItemTable() != null && getLaborTable() != null){
			//IF PRODUCTIVITY SET FINAL RATE USING FACTOR ELSE UNITS
			if(getBoqItemTable().getHasProductivity()){
				fr = (getLaborTable().getTotalRate().multiply(getFactor1())).multiply(getFactor2()).multiply(getFactor3()).divide(getBoqItemTable().getProductivity(),
																BothDBPreferences.getInstance().getBigDecimalDividerScale(),
																BothDBPreferences.getInstance().getBigDecimalRoundingMode());	
			}else{
				fr = (getLaborTable().getTotalRate().multiply(getTotalUnits())).divide(getBoqItemTable().getQuantity(),
																BothDBPreferences.getInstance().getBigDecimalDividerScale(),
																BothDBPreferences.getInstance().getBigDecimalRoundingMode());	
			}
			
		}
		
		// Unlike the stored-only path, the result is written to both the field and the map.
		finalRate = fr;
		//Map cached value
		o_map.put("finalRate",fr);
		return fr;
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
	 * @return Returns the FinalIKARate.
	 * 
	 * Calculate again rather than returning the cached version
	 */
	public BigDecimal getFinalIKARate() {
		//Calculate final IKA rate
		BigDecimal ika = new BigDecimal("0.0");
		
		// Same formula as getFinalRate, using the labor IKA value. Returns 0.0 without both
		// parents, and caches nothing.
		if(getBoqItemTable() != null && getLaborTable() != null){
			//IF PRODUCTIVITY SET FINAL RATE USING FACTOR ELSE UNITS
			if(getBoqItemTable().getHasProductivity()){
				ika = (getLaborTable().getIKA().multiply(getFactor1())).multiply(getFactor2()).multiply(getFactor3()).divide(getBoqItemTable().getProductivity(),
																BothDBPreferences.getInstance().getBigDecimalDividerScale(),
																BothDBPreferences.getInstance().getBigDecimalRoundingMode());	
			}else{
				ika = (getLaborTable().getIKA().multiply(getTotalUnits())).divide(getBoqItemTable().getQuantity(),
																BothDBPreferences.getInstance().getBigDecimalDividerScale(),
																BothDBPreferences.getInstance().getBigDecimalRoundingMode());	
			}
			
		}
		
		return ika;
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
		
		// Cost is final rate × BoQ quantity, e.g. 16 × 2 = 32. Calling this also refreshes
		// finalRate and possibly totalUnits.
		if(getBoqItemTable() != null && getLaborTable() != null){
			//Calculate total cost
			tc = getFinalRate().multiply(getBoqItemTable().getQuantity());	
		}
		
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
	
		// An unset hasUserTotalUnits counts as false. Then units are recalculated.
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
		// Stored under the key hasUserTotalUntis, which name lookups must match.
		o_map.put("hasUserTotalUntis",hasUserTotalUnits);
	}
	
	/**
	 * Calculate TotalUnits
	 * @return the value of calculated Total units
	 */
	public BigDecimal calculateTotalUnits(){
		//Calculate TotalUnits
		BigDecimal tu = new BigDecimal("1");
		
		// Units are factor1 × factor2 × factor3 × BoQ duration, e.g. 1 × 2 × 1.5 × 10 = 30, and
		// are stored. Without a BoQ item, the stored units are returned, or 1 when none are stored.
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
	 * @return Returns the laborTable.
	 */
	public galdavex.common.db.local.LaborTable getLaborTable() {
		return laborTable;
	}
	/**
	 * @param laborTable The laborTable to set.
	 */
	public void setLaborTable(galdavex.common.db.local.LaborTable laborTable) {
		this.laborTable = laborTable;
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
	 * Set friendly name aliases for particular fields of the BoqItemLaborTable class
	 * @param xStream the stream to configure
	 */
	public static void setFieldAliases(XStream xStream){
		// These XML names replace the Java class and field names when this XStream writes or reads
		// the class.
		xStream.alias("labor", galdavex.common.db.project.BoqItemLaborTable.class);
		xStream.aliasField("id", galdavex.common.db.project.BoqItemLaborTable.class, "boqItemLaborId");
		xStream.aliasField("labor-ref-id", galdavex.common.db.project.BoqItemLaborTable.class, "laborTableId");
		xStream.aliasField("database-ref-id", galdavex.common.db.project.BoqItemLaborTable.class, "projectDatabaseId");
	}
}
