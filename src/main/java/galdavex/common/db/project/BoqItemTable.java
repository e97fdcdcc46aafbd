/*
 * Holds one boq item: its scalar attributes, six sets of linked resource rows, and a map keyed by
 * field name that mirrors the scalar values for table display and equality. Each scalar setter
 * writes both the field and the map, so setData, setFieldData and clone, which all go through the
 * setters, keep the two in step. The unit rate is the sum of the final rates of every linked row,
 * and totals multiply it by quantity. The calculateTotal methods also add each assembly's
 * per-category rate, scaled either by three factors over productivity or by total units, depending
 * on the hasProductivity flag. The item can also be handed out as its own clipboard or
 * drag-and-drop payload, and it registers the XML names that XStream uses to export and import it.
 */
package galdavex.common.db.project;

import com.thoughtworks.xstream.XStream;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import galdavex.common.BothDBPreferences;
import galdavex.common.DataFlavors;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.util.DBFieldFormatUtil;

public class BoqItemTable implements Transferable, Serializable {
	/**
	 * Label strings returned as the calculation type and matched against in setCalculationType.
	 * They are public and can be replaced through the two static setters, so every comparison uses
	 * whatever value is current at call time.
	 */
	public static String s_PRODUCTIVITY_METHOD="Productivity";
	public static String s_TOTAL_UNITS_METHOD="Total Units";
	private static final long serialVersionUID = 1L;
	/**
	 * Column names for displaying an item; "rate" and "totalCost" are computed in valueForField,
	 * "calculationType" is derived from hasProductivity, and the rest are read back from o_map
	 * under the same key.
	 */
	public static final String[] 
	FIELDS = {"boqItemId", "code", "title","unit","calculationType","productivity","duration","quantity","rate","totalCost","groupCode","gekCode","publishedItemCode","publishedRate","publishedRevisionCode","surfaceType","status","notes","description","lastUpdate"}; 

	private Long boqItemId=null;
	private Long code=null;
	private String title=null;
	private String unit=null;
	/**
	 * Quantity multiplies every rate in getTotalCost and in each calculateTotal method, so it must
	 * be non-null before any of them is called.
	 */
	private BigDecimal quantity=null;
	private BigDecimal duration=null;
	/**
	 * In productivity mode this is the divisor in the calculateTotal methods; a zero value there
	 * makes BigDecimal.divide throw ArithmeticException.
	 */
	private BigDecimal productivity=null;
	private String groupCode=null;
	private String gekCode=null;
	private String publishedItemCode=null;
	private BigDecimal publishedRate=null;
	/**
	 * calculatedRate and calculatedTotalCost are values stored from outside; nothing here derives
	 * them from the linked sets, and their setters leave o_map untouched, so they play no part in
	 * equals or valueForField.
	 */
	private BigDecimal calculatedRate=null;
	private BigDecimal calculatedTotalCost = null;


	private String publishedRevisionCode = null;
	private String surfaceType = null;
	private String status = null;
	private String notes=null;
	private String description=null;
	private Timestamp lastUpdate = null;
	/**
	 * Starts as true, so a fresh item reports s_PRODUCTIVITY_METHOD and uses the productivity
	 * branch of the cost methods until setCalculationType receives some other string.
	 */
	private boolean hasProductivity=true;



	/**
	 * Untyped sets of link rows, one per resource kind; the element type of each set is fixed only
	 * by the casts below, so another type in a set raises ClassCastException on iteration. The
	 * rate sums treat a null set as empty, and the copy methods leave it null.
	 */
	private Set boqItemAssemblySet=null;
	private Set boqItemLaborSet=null;
	private Set boqItemEquipmentSet=null;
	private Set boqItemMaterialSet=null;
	private Set boqItemConsumableSet=null;
	private Set boqItemSubcontractorSet=null;


	/**
	 * The single flavor offered for transfer, matched by isDataFlavorSupported and
	 * getTransferData.
	 */
	private static final DataFlavor[] s_supportedDataFlavors =
		{
			DataFlavors.boqitemDataFlavor
		};
	// Field values keyed by field name, used for display and comparison
	private HashMap o_map = new HashMap();
	/**
	 * Changes the label globally; an item whose o_map already holds the old label under
	 * "calculationType" keeps it there, while getCalculationType reports the new one.
	 */
	public static void setProducivityTypeString(String productivity){
		s_PRODUCTIVITY_METHOD=productivity;
	}
	public static void setTotalUnitsTypeString(String totalUnits){
		s_TOTAL_UNITS_METHOD=totalUnits;
	}
	/**
	 * Returns the live map itself, so entries that callers put into it, such as "forcedRate", are
	 * seen by valueForField and by equals.
	 */
	public Map getRepresentationMap(){
		return o_map;
	}

	/**
	 * Overwrites this item's scalar attributes, calculated values and lastUpdate with those of
	 * biTable, leaving boqItemId and the six linked sets as they are. Passing getCalculationType
	 * through setCalculationType re-derives hasProductivity from the source's flag.
	 */
	public void setData(BoqItemTable biTable) {
		setCode(biTable.getCode());
		setTitle(biTable.getTitle());
		setQuantity(biTable.getQuantity());
		setDuration(biTable.getDuration());
		setUnit(biTable.getUnit());
		setProductivity(biTable.getProductivity());
		setGroupCode(biTable.getGroupCode());
		setGekCode(biTable.getGekCode());
		setPublishedItemCode(biTable.getPublishedItemCode());
		setPublishedRate(biTable.getPublishedRate());
		setPublishedRevisionCode(biTable.getPublishedRevisionCode());
		setNotes(biTable.getNotes());
		setSurfaceType(biTable.getSurfaceType());
		setStatus(biTable.getStatus());
		setCalculationType(biTable.getCalculationType());
		setDescription(biTable.getDescription());
		setCalculatedRate(biTable.getCalculatedRate());
		setCalculatedTotalCost(biTable.getCalculatedTotalCost());
		setLastUpdate(biTable.getLastUpdate());
	}
	/**
	 * Copies only the attribute named fieldName. Names without a branch here, such as "code",
	 * "boqItemId", "lastUpdate", "rate" or "totalCost", are ignored without error, and a null
	 * fieldName throws NullPointerException.
	 */
	public void setFieldData( String fieldName, BoqItemTable biTable) {
		if(fieldName.equals("title"))
			setTitle(biTable.getTitle());
		else if(fieldName.equals("quantity"))
			setQuantity(biTable.getQuantity());
		else if(fieldName.equals("duration"))
			setDuration(biTable.getDuration());
		else if(fieldName.equals("unit"))
			setUnit(biTable.getUnit());
		else if(fieldName.equals("productivity"))
			setProductivity(biTable.getProductivity());
		else if(fieldName.equals("groupCode"))
			setGroupCode(biTable.getGroupCode());
		else if(fieldName.equals("gekCode"))
			setGekCode(biTable.getGekCode());
		else if(fieldName.equals("publishedItemCode"))
			setPublishedItemCode(biTable.getPublishedItemCode());
		else if(fieldName.equals("publishedRate"))
			setPublishedRate(biTable.getPublishedRate());
		else if(fieldName.equals("publishedRevisionCode"))
			setPublishedRevisionCode(biTable.getPublishedRevisionCode());
		else if(fieldName.equals("notes"))
			setNotes(biTable.getNotes());
		else if(fieldName.equals("surfaceType"))
			setSurfaceType(biTable.getSurfaceType());
		else if(fieldName.equals("status"))
			setStatus(biTable.getStatus());
		else if(fieldName.equals("calculationType"))
			setCalculationType(biTable.getCalculationType());
		else if(fieldName.equals("description"))
			setDescription(biTable.getDescription());
	}
	/**
	 * Shallow copy: a new item with the same id, scalar attributes and calculated values, but with
	 * all six linked sets left null. The copy gets its own o_map, filled by its setters, and
	 * setCalculationType reproduces the original's hasProductivity because getCalculationType only
	 * returns one of the two labels.
	 */
	public Object clone() {
		BoqItemTable biTable = new BoqItemTable();
		biTable.setBoqItemId(getBoqItemId());
		// getCode replaces a null code with 0 in this object as well, so both the original and the
		// copy end up with code 0.
		biTable.setCode(getCode());
		biTable.setTitle(getTitle());
		biTable.setQuantity(getQuantity());
		biTable.setDuration(getDuration());
		biTable.setUnit(getUnit());
		biTable.setProductivity(getProductivity());
		biTable.setGroupCode(getGroupCode());
		biTable.setGekCode(getGekCode());
		biTable.setPublishedItemCode(getPublishedItemCode());
		biTable.setPublishedRate(getPublishedRate());
		biTable.setPublishedRevisionCode(getPublishedRevisionCode());
		biTable.setNotes(getNotes());
		biTable.setSurfaceType(getSurfaceType());
		biTable.setStatus(getStatus());
		biTable.setCalculationType(getCalculationType());
		biTable.setDescription(getDescription());
		biTable.setCalculatedRate(getCalculatedRate());
		biTable.setCalculatedTotalCost(getCalculatedTotalCost());
		biTable.setLastUpdate(getLastUpdate());
		return biTable;
	}

	/**
	 * Full copy: clones the scalars, then rebuilds each non-null linked set with new link rows
	 * taken from clone(false). Each new row points at a copy of the row it referenced, made by
	 * that row's own copy method. Null sets stay null in the result.
	 */
	public Object deepCopy() {
		BoqItemTable biTable = (BoqItemTable) this.clone();
		BoqItemAssemblyTable bAsmTable = null;
		BoqItemLaborTable bLaborTable = null;
		BoqItemConsumableTable bConsumableTable = null;
		BoqItemEquipmentTable bEquipmentTable = null;
		BoqItemMaterialTable bMaterialTable = null;
		BoqItemSubcontractorTable bsubcontractorTable = null;
		if(getBoqItemAssemblySet()!=null){
			// A fresh set, so the copy never shares the original's collection object.
			biTable.boqItemAssemblySet=new HashSet(20);
			Iterator it=getBoqItemAssemblySet().iterator();
			while (it.hasNext()) {
				BoqItemAssemblyTable biaTable = (BoqItemAssemblyTable)it.next();
				bAsmTable = (BoqItemAssemblyTable)biaTable.clone(false);
				if(biaTable.getAssemblyTable()!=null)
					bAsmTable.setAssemblyTable((AssemblyTable)biaTable.getAssemblyTable().deepCopy());
				biTable.boqItemAssemblySet.add(bAsmTable);
			}
			biTable.setBoqItemAssemblySet(	biTable.boqItemAssemblySet);
		}
		if(getBoqItemEquipmentSet()!=null){
			biTable.boqItemEquipmentSet=new HashSet(20);
			Iterator it=getBoqItemEquipmentSet().iterator();
			while (it.hasNext()) {
				BoqItemEquipmentTable biaTable = (BoqItemEquipmentTable)it.next();
				bEquipmentTable = (BoqItemEquipmentTable)biaTable.clone(false);
				if(biaTable.getEquipmentTable()!=null)
					bEquipmentTable.setEquipmentTable((EquipmentTable)biaTable.getEquipmentTable().clone());
				biTable.boqItemEquipmentSet.add(bEquipmentTable);
			}
			biTable.setBoqItemEquipmentSet(	biTable.boqItemEquipmentSet);
		}
		if(getBoqItemSubcontractorSet()!=null){
			biTable.boqItemSubcontractorSet=new HashSet(20);
			Iterator it=getBoqItemSubcontractorSet().iterator();
			while (it.hasNext()) {
				BoqItemSubcontractorTable biaTable = (BoqItemSubcontractorTable)it.next();
				bsubcontractorTable = (BoqItemSubcontractorTable)biaTable.clone(false);
				if(biaTable.getSubcontractorTable()!=null)
					bsubcontractorTable.setSubcontractorTable((SubcontractorTable)biaTable.getSubcontractorTable().clone());
				biTable.boqItemSubcontractorSet.add(bsubcontractorTable);
			}
			biTable.setBoqItemSubcontractorSet(	biTable.boqItemSubcontractorSet);
		}
		if(getBoqItemLaborSet()!=null){
			biTable.boqItemLaborSet=new HashSet(20);
			Iterator it=getBoqItemLaborSet().iterator();
			while (it.hasNext()) {
				BoqItemLaborTable biaTable = (BoqItemLaborTable)it.next();
				bLaborTable = (BoqItemLaborTable)biaTable.clone(false);
				if(biaTable.getLaborTable()!=null)
					bLaborTable.setLaborTable((LaborTable)biaTable.getLaborTable().clone());
				biTable.boqItemLaborSet.add(bLaborTable);
			}
			biTable.setBoqItemLaborSet(	biTable.boqItemLaborSet);
		}
		if(getBoqItemMaterialSet()!=null){
			biTable.boqItemMaterialSet=new HashSet(20);
			Iterator it=getBoqItemMaterialSet().iterator();
			while (it.hasNext()) {
				BoqItemMaterialTable biaTable = (BoqItemMaterialTable)it.next();
				bMaterialTable = (BoqItemMaterialTable)biaTable.clone(false);
				if(biaTable.getMaterialTable()!=null)
					bMaterialTable.setMaterialTable(biaTable.getMaterialTable().copyWithSupplier());
				biTable.boqItemMaterialSet.add(bMaterialTable);
			}
			biTable.setBoqItemMaterialSet(	biTable.boqItemMaterialSet);
		}
		if(getBoqItemConsumableSet()!=null){
			biTable.boqItemConsumableSet=new HashSet(20);
			Iterator it=getBoqItemConsumableSet().iterator();
			while (it.hasNext()) {
				BoqItemConsumableTable biaTable = (BoqItemConsumableTable)it.next();
				bConsumableTable = (BoqItemConsumableTable)biaTable.clone(false);
				if(biaTable.getConsumableTable()!=null)
					bConsumableTable.setConsumableTable((ConsumableTable)biaTable.getConsumableTable().clone());
				biTable.boqItemConsumableSet.add(bConsumableTable);
			}
			biTable.setBoqItemConsumableSet(	biTable.boqItemConsumableSet);
		}
		return biTable;
	}
	/**
	 * Lightweight copy for rate arithmetic: scalars as in clone, and each non-null linked set is
	 * replaced by a new set with one fresh link object per original row, carrying only its
	 * finalRate. The category rate sums and getRate on the copy therefore use the same final rates
	 * as the original.
	 */
	public Object copy() {
		BoqItemTable biTable = (BoqItemTable) this.clone();
		BoqItemAssemblyTable bAsmTable = null;
		BoqItemLaborTable bLaborTable = null;
		BoqItemConsumableTable bConsumableTable = null;
		BoqItemEquipmentTable bEquipmentTable = null;
		BoqItemMaterialTable bMaterialTable = null;
		BoqItemSubcontractorTable bsubcontractorTable = null;
		if(getBoqItemAssemblySet()!=null){
			biTable.boqItemAssemblySet=new HashSet(20);
			Iterator it=getBoqItemAssemblySet().iterator();
			while (it.hasNext()) {
				BoqItemAssemblyTable biaTable = (BoqItemAssemblyTable)it.next();
				bAsmTable = new BoqItemAssemblyTable();
				// Rebuilding from toString gives a separate BigDecimal with the same value and
				// scale; a null final rate on any original row throws NullPointerException here.
				bAsmTable.setFinalRate(new BigDecimal(biaTable.getFinalRate().toString()));
				biTable.boqItemAssemblySet.add(bAsmTable);
			}
			biTable.setBoqItemAssemblySet(	biTable.boqItemAssemblySet);
		}
		if(getBoqItemLaborSet()!=null){
			biTable.boqItemLaborSet=new HashSet(20);
			Iterator it=getBoqItemLaborSet().iterator();
			while (it.hasNext()) {
				BoqItemLaborTable biaTable = (BoqItemLaborTable)it.next();
				bLaborTable = new BoqItemLaborTable();
				bLaborTable.setFinalRate(new BigDecimal(biaTable.getFinalRate().toString()));
				biTable.boqItemLaborSet.add(bLaborTable);
			}
			biTable.setBoqItemLaborSet(	biTable.boqItemLaborSet);
		}
		if(getBoqItemConsumableSet()!=null){
			biTable.boqItemConsumableSet=new HashSet(20);
			Iterator it=getBoqItemConsumableSet().iterator();
			while (it.hasNext()) {
				BoqItemConsumableTable biaTable = (BoqItemConsumableTable)it.next();
				bConsumableTable = new BoqItemConsumableTable();
				bConsumableTable.setFinalRate(new BigDecimal(biaTable.getFinalRate().toString()));
				biTable.boqItemConsumableSet.add(bConsumableTable);
			}
			biTable.setBoqItemConsumableSet(biTable.boqItemConsumableSet);
		}
		if(getBoqItemSubcontractorSet()!=null){
			biTable.boqItemSubcontractorSet=new HashSet(20);
			Iterator it=getBoqItemSubcontractorSet().iterator();
			while (it.hasNext()) {
				BoqItemSubcontractorTable biaTable = (BoqItemSubcontractorTable)it.next();
				bsubcontractorTable = new BoqItemSubcontractorTable();
				bsubcontractorTable.setFinalRate(new BigDecimal(biaTable.getFinalRate().toString()));
				biTable.boqItemSubcontractorSet.add(bsubcontractorTable);
			}
			biTable.setBoqItemSubcontractorSet(	biTable.boqItemSubcontractorSet);
		}
		if(getBoqItemEquipmentSet()!=null){
			biTable.boqItemEquipmentSet=new HashSet(20);
			Iterator it=getBoqItemEquipmentSet().iterator();
			while (it.hasNext()) {
				BoqItemEquipmentTable biaTable = (BoqItemEquipmentTable)it.next();
				bEquipmentTable = new BoqItemEquipmentTable();
				bEquipmentTable.setFinalRate(new BigDecimal(biaTable.getFinalRate().toString()));
				biTable.boqItemEquipmentSet.add(bEquipmentTable);
			}
			biTable.setBoqItemEquipmentSet(	biTable.boqItemEquipmentSet);
		}
		if(getBoqItemMaterialSet()!=null){
			biTable.boqItemMaterialSet=new HashSet(20);
			Iterator it=getBoqItemMaterialSet().iterator();
			while (it.hasNext()) {
				BoqItemMaterialTable biaTable = (BoqItemMaterialTable)it.next();
				bMaterialTable = new BoqItemMaterialTable();
				bMaterialTable.setFinalRate(new BigDecimal(biaTable.getFinalRate().toString()));
				biTable.boqItemMaterialSet.add(bMaterialTable);
			}
			biTable.setBoqItemMaterialSet(	biTable.boqItemMaterialSet);
		}
		
			
		
		return biTable;
	}




	/**
	 * Returns the display value for a column. Text columns come back raw from their getters, rate
	 * and totalCost are computed and formatted, and every other name is looked up in o_map and
	 * passed through DBFieldFormatUtil.formatObject.
	 */
	public Object valueForField(String fieldName){
		if(fieldName.equals("rate"))
		{
			// A "forcedRate" entry overrides the computed rate. No method here writes that key, so
			// it can only arrive through the map returned by getRepresentationMap.
			if(o_map.get("forcedRate")==null) 
				return DBFieldFormatUtil.formatObject(getRate());
			else
				return DBFieldFormatUtil.formatObject(o_map.get("forcedRate"));
		}
		else if(fieldName.equals("calculationType"))
		{
			// Derived from hasProductivity rather than from the stored string, so any label other
			// than s_PRODUCTIVITY_METHOD is shown as s_TOTAL_UNITS_METHOD.
			return getCalculationType();	
		}
		else if(fieldName.equals("surfaceType"))
		{
			return getSurfaceType();	
		}
		else if(fieldName.equals("status"))
		{
			return getStatus();	
		}
		else if(fieldName.equals("totalCost"))
		{
			// With a forced rate the total is that value, parsed through toString, times quantity;
			// for example forcedRate 12.5 and quantity 4 give 50.0. Without one, getTotalCost
			// recomputes the sum of the linked final rates times quantity.
			if(o_map.get("forcedRate")==null) 
				return DBFieldFormatUtil.formatObject(getTotalCost());
			else
				return DBFieldFormatUtil.formatObject(new BigDecimal(o_map.get("forcedRate").toString()).multiply(getQuantity()));
		}
		else if(fieldName.equals("publishedItemCode"))
		{
			return getPublishedItemCode();
		}
		else if(fieldName.equals("groupCode"))
		{
			return getGroupCode();
		}
		else if(fieldName.equals("gekCode"))
		{
			return getGekCode();
		}	
		// Fallback for every other name, including "code", "quantity" and "lastUpdate"; a name
		// that was never set is formatted from null.
		return DBFieldFormatUtil.formatObject(o_map.get(fieldName));
	}	


	/**
	 * Routes names the same way as valueForField, but totalCost goes through
	 * scaleAndFormatCurrency, rate and map values through scaleAndFormatObject, and the text
	 * columns stay unformatted.
	 */
	public Object scaledValueForField(String fieldName){
		if(fieldName.equals("rate"))
		{
			if(o_map.get("forcedRate")==null) 
				return DBFieldFormatUtil.scaleAndFormatObject(getRate());
			else
				return DBFieldFormatUtil.scaleAndFormatObject(o_map.get("forcedRate"));
		}
		else if(fieldName.equals("calculationType"))
		{
			return getCalculationType();	
		}
		else if(fieldName.equals("surfaceType"))
		{
			return getSurfaceType();	
		}
		else if(fieldName.equals("status"))
		{
			return getStatus();	
		}
		else if(fieldName.equals("totalCost"))
		{
			if(o_map.get("forcedRate")==null) 
				return DBFieldFormatUtil.scaleAndFormatCurrency(getTotalCost());
			else
				return DBFieldFormatUtil.scaleAndFormatCurrency(new BigDecimal(o_map.get("forcedRate").toString()).multiply(getQuantity()));
		}
		else if(fieldName.equals("publishedItemCode"))
		{
			return getPublishedItemCode();
		}
		else if(fieldName.equals("groupCode"))
		{
			return getGroupCode();
		}
		else if(fieldName.equals("gekCode"))
		{
			return getGekCode();
		}	
		return DBFieldFormatUtil.scaleAndFormatObject(o_map.get(fieldName));
	}	
	/**
	 * Compares through the maps: every key in obj's o_map must hold a value equal to this item's
	 * value for that key. Keys found only in this item's map are not examined. Since getRate and
	 * getCode write into o_map, calling them adds keys that later take part in the comparison.
	 */
	public boolean equals(Object obj) {
		if(!(obj instanceof BoqItemTable))	return false;
		BoqItemTable bit = (BoqItemTable)obj;
		Object key = null;
		Iterator it = bit.o_map.keySet().iterator();
		while(it.hasNext()){
			key = it.next();
			// a null value matches a null or absent one
			if(!Objects.equals(bit.o_map.get(key), o_map.get(key))) return false;
		}
		return true;
	}
	public Long getBoqItemId() {
		return boqItemId;
	}
	public void setBoqItemId(Long boqItemId) {
		this.boqItemId = boqItemId;
		o_map.put("boqItemId", boqItemId);
	}
	/**
	 * A null code is turned into 0 and recorded through setCode, so merely reading the code can
	 * change o_map.
	 */
	public Long getCode() {
		if(code == null) 
		  setCode(new Long(0));
		return code;
	}
	public void setCode(Long code) {
		this.code = code;
		o_map.put("code", code);
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
		o_map.put("title", title);
	}

	public void setHasProductivity(boolean hasProductivity)
	{
		this.hasProductivity=hasProductivity;
	}
	public boolean getHasProductivity()
	{
		return hasProductivity;
	}

	/**
	 * Depends only on hasProductivity, so the result is always the current value of one of the two
	 * static labels.
	 */
	public String getCalculationType() {
		if(getHasProductivity())
			return s_PRODUCTIVITY_METHOD;
		else
			return s_TOTAL_UNITS_METHOD;
	}
	/**
	 * Any string other than the current s_PRODUCTIVITY_METHOD, including one that differs only in
	 * case, selects total-units mode; a null argument throws NullPointerException. The raw string,
	 * not the normalised label, is what lands in o_map.
	 */
	public void setCalculationType(String calculationType) {
		
		if(calculationType.equals(s_PRODUCTIVITY_METHOD)){
			setHasProductivity(true);
		}
		else{
			setHasProductivity(false);
		}
		
		o_map.put("calculationType", calculationType);
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
		o_map.put("description", description);
	}
	public BigDecimal getDuration() {
		return duration;
	}

	public void setDuration(BigDecimal duration) {
		this.duration = duration;
		o_map.put("duration", duration);
	}
	public String getGroupCode() {
		return groupCode;
	}
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
		o_map.put("groupCode", groupCode);
	}
	public String getGekCode() {
		return gekCode;
	}

	public void setGekCode(String gekCode) {
		this.gekCode = gekCode;
		o_map.put("gekCode", gekCode);
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
		o_map.put("notes", notes);
	}

	public String getSurfaceType() {
		return surfaceType;
	}

	public void setSurfaceType(String surfaceType) {
		this.surfaceType = surfaceType;
		o_map.put("surfaceType", surfaceType);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
		o_map.put("status", status);
	}

	public BigDecimal getProductivity() {
		return productivity;
	}
	public void setProductivity(BigDecimal productivity) {
		this.productivity = productivity;
		o_map.put("productivity", productivity);
	}
	public String getPublishedItemCode() {
		return publishedItemCode;
	}
	public void setPublishedItemCode(String publishedItemCode) {
		this.publishedItemCode = publishedItemCode;
		o_map.put("publishedItemCode", publishedItemCode);
	}
	public BigDecimal getPublishedRate() {
		return publishedRate;
	}
	public void setPublishedRate(BigDecimal publishedRate) {
		this.publishedRate = publishedRate;
		o_map.put("publishedRate", publishedRate);
	}
	public String getPublishedRevisionCode() {
		return publishedRevisionCode;
	}
	public void setPublishedRevisionCode(String publishedRevisionCode) {
		this.publishedRevisionCode = publishedRevisionCode;
		o_map.put("publishedRevisionCode", publishedRevisionCode);
	}
	public BigDecimal getQuantity() {
		return quantity;
	}
	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
		o_map.put("quantity", quantity);
	}

	/**
	 * Adds the final rate of every labor link, starting from 0.00, so the result has a scale of at
	 * least 2; a null or empty set yields 0.00. For example, links at 10.5 and 4.25 give 14.75. A
	 * null final rate on any link throws NullPointerException.
	 */
	public BigDecimal getBoqItemLaborRate() {
		BoqItemLaborTable item = null;
		Iterator it=null;
		BigDecimal rate= new BigDecimal("0.00");
		if (getBoqItemLaborSet() != null) {
			it = getBoqItemLaborSet().iterator();
			while (it.hasNext()) {
				item = (BoqItemLaborTable)it.next();
				rate =rate.add(item.getFinalRate());
			}
		}

		return rate;
	}
	/**
	 * Same summation as getBoqItemLaborRate, but over each labor link's getFinalIKARate.
	 */
	public BigDecimal getBoqItemLaborIKARate() {
		BoqItemLaborTable item = null;
		Iterator it=null;
		BigDecimal rate= new BigDecimal("0.00");
		if (getBoqItemLaborSet() != null) {
			it = getBoqItemLaborSet().iterator();
			while (it.hasNext()) {
				item = (BoqItemLaborTable)it.next();
				rate =rate.add(item.getFinalIKARate());
			}
		}

		return rate;
	}
	/**
	 * Sum of the consumable links' final rates, 0.00 when the set is null or empty.
	 */
	public BigDecimal getBoqItemConsumableRate() {
		BoqItemConsumableTable item = null;
		Iterator it=null;
		BigDecimal rate= new BigDecimal("0.00");
		if (getBoqItemConsumableSet() != null) {
			it = getBoqItemConsumableSet().iterator();
			while (it.hasNext()) {
				item = (BoqItemConsumableTable)it.next();
				rate =rate.add(item.getFinalRate());
			}
		}

		return rate;
	}
	/**
	 * Sum of the material links' final rates, with the same starting value and null handling as
	 * the other sums.
	 */
	public BigDecimal getBoqItemMaterialRate() {
		BoqItemMaterialTable item = null;
		Iterator it=null;
		BigDecimal rate= new BigDecimal("0.00");
		if (getBoqItemMaterialSet() != null) {
			it = getBoqItemMaterialSet().iterator();
			while (it.hasNext()) {
				item = (BoqItemMaterialTable)it.next();
				rate = rate.add(item.getFinalRate());
			}
		}

		return rate;
	}
	/**
	 * Sum of the equipment links' final rates; getBoqItemEquipmentDepreciationRate and
	 * getBoqItemEquipmentFuelRate sum other parts of the same links.
	 */
	public BigDecimal getBoqItemEquipmentRate() {
		BoqItemEquipmentTable item = null;
		Iterator it=null;
		BigDecimal rate= new BigDecimal("0.00");
		if (getBoqItemEquipmentSet() != null) {
			it = getBoqItemEquipmentSet().iterator();
			while (it.hasNext()) {
				item = (BoqItemEquipmentTable)it.next();
				rate = rate.add(item.getFinalRate());
			}
		}

		return rate;
	}
	/**
	 * Sum of getFinalDepreciationRate over the equipment links, 0.00 when there are none.
	 */
	public BigDecimal getBoqItemEquipmentDepreciationRate() {
		BoqItemEquipmentTable item = null;
		Iterator it=null;
		BigDecimal rate= new BigDecimal("0.00");
		if (getBoqItemEquipmentSet() != null) {
			it = getBoqItemEquipmentSet().iterator();
			while (it.hasNext()) {
				item = (BoqItemEquipmentTable)it.next();
				rate = rate.add(item.getFinalDepreciationRate());
			}
		}

		return rate;
	}
	/**
	 * Sum of getFinalFuelRate over the equipment links, 0.00 when there are none.
	 */
	public BigDecimal getBoqItemEquipmentFuelRate() {
		BoqItemEquipmentTable item = null;
		Iterator it=null;
		BigDecimal rate= new BigDecimal("0.00");
		if (getBoqItemEquipmentSet() != null) {
			it = getBoqItemEquipmentSet().iterator();
			while (it.hasNext()) {
				item = (BoqItemEquipmentTable)it.next();
				rate = rate.add(item.getFinalFuelRate());
			}
		}

		return rate;
	}
	/**
	 * Sum of the subcontractor links' final rates.
	 */
	public BigDecimal getBoqItemSubcontractorRate() {
		BoqItemSubcontractorTable item = null;
		Iterator it=null;
		BigDecimal rate= new BigDecimal("0.00");
		if (getBoqItemSubcontractorSet() != null) {
			it = getBoqItemSubcontractorSet().iterator();
			while (it.hasNext()) {
				item = (BoqItemSubcontractorTable)it.next();
				rate = rate.add(item.getFinalRate());
			}
		}

		return rate;
	}
	/**
	 * Sum of getFinalIKARate over the subcontractor links.
	 */
	public BigDecimal getBoqItemSubcontractorIKARate() {
		BoqItemSubcontractorTable item = null;
		Iterator it=null;
		BigDecimal rate= new BigDecimal("0.00");
		if (getBoqItemSubcontractorSet() != null) {
			it = getBoqItemSubcontractorSet().iterator();
			while (it.hasNext()) {
				item = (BoqItemSubcontractorTable)it.next();
				rate = rate.add(item.getFinalIKARate());
			}
		}

		return rate;
	}
	/**
	 * Sum of the assembly links' own final rates; getRate uses this, while the calculateTotal
	 * methods instead read the per-category rates of each assembly's AssemblyTable.
	 */
	public BigDecimal getBoqItemAssemblyRate() {
		BoqItemAssemblyTable item = null;
		Iterator it=null;
		BigDecimal rate= new BigDecimal("0.00");
		if (getBoqItemAssemblySet() != null) {
			it = getBoqItemAssemblySet().iterator();
			while (it.hasNext()) {
				item = (BoqItemAssemblyTable)it.next();
				rate = rate.add(item.getFinalRate());
			}
		}

		return rate;
	}
	public BigDecimal getCalculatedRate() {
		return calculatedRate;
	}
	/**
	 * Stores the value only; unlike the scalar setters it writes nothing to o_map.
	 */
	public void setCalculatedRate(BigDecimal calRate) {
		this.calculatedRate = calRate;
	}

	/**
	 * The unit rate is the sum of the six category sums, each link's final rate counted once. For
	 * example, labor 10.00 and material 5.50 with no other links give 15.50. Each call also stores
	 * the result under "rate" in o_map, which brings it into equals.
	 */
	public BigDecimal getRate() {

		BigDecimal rate= new BigDecimal("0.00");
		rate=rate.add( getBoqItemLaborRate());
		rate=rate.add( getBoqItemConsumableRate());
		rate=rate.add( getBoqItemSubcontractorRate());
		rate=rate.add( getBoqItemEquipmentRate());
		rate=rate.add( getBoqItemMaterialRate());
		rate=rate.add( getBoqItemAssemblyRate());
		o_map.put("rate", rate);
		return rate;
	}
	

	public BigDecimal getCalculatedTotalCost() {
		return calculatedTotalCost;
	}
	public void setCalculatedTotalCost(BigDecimal calculatedTotalCost) {
		this.calculatedTotalCost = calculatedTotalCost;
	}
	/**
	 * Recomputed on every call from getRate; for example, rate 15.50 and quantity 3 give 46.50. It
	 * does not read or update calculatedTotalCost, and a null quantity throws
	 * NullPointerException.
	 */
	public BigDecimal getTotalCost() {
		return getRate().multiply(getQuantity());
	}

	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
		o_map.put("unit", unit);
	}


	public Timestamp getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(Timestamp lastupdate) {
		this.lastUpdate = lastupdate;
		o_map.put("lastUpdate", lastupdate);
	}



	/**
	 * Equipment cost for the whole item: the direct equipment rate times quantity, plus each
	 * assembly's equipment rate scaled per assembly. The assembly set and each row's AssemblyTable
	 * must be non-null, because they are dereferenced without checks.
	 */
	public BigDecimal calculateTotalEquipmentCost() {

		BigDecimal rate=new BigDecimal("0");

		rate=rate.add(getBoqItemEquipmentRate().multiply(getQuantity()));


		Iterator it = getBoqItemAssemblySet().iterator();
		while (it.hasNext()) {
			BoqItemAssemblyTable bA = (BoqItemAssemblyTable)it.next();
			BigDecimal assemblyRate= bA.getAssemblyTable().getAssemblyEquipmentRate();
			// Productivity mode: rate times factor1, factor2 and factor3, divided by productivity
			// at the preference scale and rounding mode, then times quantity. For example, rate
			// 20, factors 1, 1 and 2, productivity 4 and quantity 10 give 40 / 4 = 10, then 100.
			// Rounding applies to the per-unit value, so any rounding error is multiplied by
			// quantity. Total-units mode is rate times totalUnits times quantity; for example, 20
			// × 0.5 × 10 = 100.
			if(getHasProductivity())
				rate=rate.add(assemblyRate.multiply(bA.getFactor1()).multiply(bA.getFactor2()).multiply(bA.getFactor3()).divide(getProductivity(),BothDBPreferences.getInstance().getBigDecimalDividerScale(),BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(getQuantity()));
			else
				rate=rate.add(assemblyRate.multiply(bA.getTotalUnits()).multiply(getQuantity()));
		}


		return rate;
	}
	/**
	 * Same structure as calculateTotalEquipmentCost, using the equipment depreciation sum for the
	 * direct part and getAssemblyEquipmentDepreciationRate for each assembly.
	 */
	public BigDecimal calculateTotalEquipmentDepreciationCost() {

		BigDecimal rate=new BigDecimal("0");

		rate=rate.add(getBoqItemEquipmentDepreciationRate().multiply(getQuantity()));

		Iterator it = getBoqItemAssemblySet().iterator();
		while (it.hasNext()) {
			BoqItemAssemblyTable bA = (BoqItemAssemblyTable)it.next();
			BigDecimal assemblyRate= bA.getAssemblyTable().getAssemblyEquipmentDepreciationRate();
			if(getHasProductivity())
				rate=rate.add(assemblyRate.multiply(bA.getFactor1()).multiply(bA.getFactor2()).multiply(bA.getFactor3()).divide(getProductivity(),BothDBPreferences.getInstance().getBigDecimalDividerScale(),BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(getQuantity()));
			else
				rate=rate.add(assemblyRate.multiply(bA.getTotalUnits()).multiply(getQuantity()));
		}


		return rate;
	}
	/**
	 * Fuel counterpart: the direct equipment fuel sum times quantity, plus each assembly's
	 * getAssemblyEquipmentFuelRate, scaled by productivity or total units.
	 */
	public BigDecimal calculateTotalEquipmentFuelCost() {

		BigDecimal rate=new BigDecimal("0");

		rate=rate.add(getBoqItemEquipmentFuelRate().multiply(getQuantity()));


		Iterator it = getBoqItemAssemblySet().iterator();
		while (it.hasNext()) {
			BoqItemAssemblyTable bA = (BoqItemAssemblyTable)it.next();
			BigDecimal assemblyRate= bA.getAssemblyTable().getAssemblyEquipmentFuelRate();
			if(getHasProductivity())
				rate=rate.add(assemblyRate.multiply(bA.getFactor1()).multiply(bA.getFactor2()).multiply(bA.getFactor3()).divide(getProductivity(),BothDBPreferences.getInstance().getBigDecimalDividerScale(),BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(getQuantity()));
			else
				rate=rate.add(assemblyRate.multiply(bA.getTotalUnits()).multiply(getQuantity()));
		}


		return rate;
	}
	/**
	 * Labor cost: the direct labor sum times quantity, plus each assembly's labor rate scaled the
	 * same way as in the equipment methods; it needs the same non-null assembly set and tables.
	 */
	public BigDecimal calculateTotalLaborCost() {

		BigDecimal rate=new BigDecimal("0");
		rate=rate.add(getBoqItemLaborRate().multiply(getQuantity()));


		Iterator it = getBoqItemAssemblySet().iterator();
		while (it.hasNext()) {
			BoqItemAssemblyTable bA = (BoqItemAssemblyTable)it.next();
			BigDecimal assemblyRate= bA.getAssemblyTable().getAssemblyLaborRate();
			if(getHasProductivity())
				rate=rate.add(assemblyRate.multiply(bA.getFactor1()).multiply(bA.getFactor2()).multiply(bA.getFactor3()).divide(getProductivity(),BothDBPreferences.getInstance().getBigDecimalDividerScale(),BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(getQuantity()));
			else
				rate=rate.add(assemblyRate.multiply(bA.getTotalUnits()).multiply(getQuantity()));
		}


		return rate;
	}
	/**
	 * Like calculateTotalLaborCost, but uses the IKA sums of the labor links and
	 * getAssemblyLaborIKARate for the assemblies.
	 */
	public BigDecimal calculateTotalLaborIKACost() {

		BigDecimal rate=new BigDecimal("0");
		rate=rate.add(getBoqItemLaborIKARate().multiply(getQuantity()));


		Iterator it = getBoqItemAssemblySet().iterator();
		while (it.hasNext()) {
			BoqItemAssemblyTable bA = (BoqItemAssemblyTable)it.next();
			BigDecimal assemblyRate= bA.getAssemblyTable().getAssemblyLaborIKARate();
			if(getHasProductivity())
				rate=rate.add(assemblyRate.multiply(bA.getFactor1()).multiply(bA.getFactor2()).multiply(bA.getFactor3()).divide(getProductivity(),BothDBPreferences.getInstance().getBigDecimalDividerScale(),BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(getQuantity()));
			else
				rate=rate.add(assemblyRate.multiply(bA.getTotalUnits()).multiply(getQuantity()));
		}


		return rate;
	}
	/**
	 * Material cost: the direct material sum times quantity, plus each assembly's material rate,
	 * divided by productivity in productivity mode or multiplied by totalUnits otherwise.
	 */
	public BigDecimal calculateTotalMaterialCost() {

		BigDecimal rate=new BigDecimal("0");
		rate=rate.add(getBoqItemMaterialRate().multiply(getQuantity()));


		Iterator it = getBoqItemAssemblySet().iterator();
		while (it.hasNext()) {
			BoqItemAssemblyTable bA = (BoqItemAssemblyTable)it.next();
			BigDecimal assemblyRate= bA.getAssemblyTable().getAssemblyMaterialRate();
			if(getHasProductivity())
				rate=rate.add(assemblyRate.multiply(bA.getFactor1()).multiply(bA.getFactor2()).multiply(bA.getFactor3()).divide(getProductivity(),BothDBPreferences.getInstance().getBigDecimalDividerScale(),BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(getQuantity()));
			else
				rate=rate.add(assemblyRate.multiply(bA.getTotalUnits()).multiply(getQuantity()));
		}


		return rate;
	}
	/**
	 * Subcontractor cost, built from the direct subcontractor sum and getAssemblySubcontractorRate
	 * in the same two-mode way.
	 */
	public BigDecimal calculateTotalSubcontractorCost() {

		BigDecimal rate=new BigDecimal("0");
		rate=rate.add(getBoqItemSubcontractorRate().multiply(getQuantity()));


		Iterator it = getBoqItemAssemblySet().iterator();
		while (it.hasNext()) {
			BoqItemAssemblyTable bA = (BoqItemAssemblyTable)it.next();
			BigDecimal assemblyRate= bA.getAssemblyTable().getAssemblySubcontractorRate();
			if(getHasProductivity())
				rate=rate.add(assemblyRate.multiply(bA.getFactor1()).multiply(bA.getFactor2()).multiply(bA.getFactor3()).divide(getProductivity(),BothDBPreferences.getInstance().getBigDecimalDividerScale(),BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(getQuantity()));
			else
				rate=rate.add(assemblyRate.multiply(bA.getTotalUnits()).multiply(getQuantity()));
		}


		return rate;
	}
	/**
	 * Subcontractor IKA cost, pairing getBoqItemSubcontractorIKARate with each assembly's
	 * getAssemblySubcontractorIKARate.
	 */
	public BigDecimal calculateTotalSubcontractorIKACost() {

		BigDecimal rate=new BigDecimal("0");
		rate=rate.add(getBoqItemSubcontractorIKARate().multiply(getQuantity()));


		Iterator it = getBoqItemAssemblySet().iterator();
		while (it.hasNext()) {
			BoqItemAssemblyTable bA = (BoqItemAssemblyTable)it.next();
			BigDecimal assemblyRate= bA.getAssemblyTable().getAssemblySubcontractorIKARate();
			if(getHasProductivity())
				rate=rate.add(assemblyRate.multiply(bA.getFactor1()).multiply(bA.getFactor2()).multiply(bA.getFactor3()).divide(getProductivity(),BothDBPreferences.getInstance().getBigDecimalDividerScale(),BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(getQuantity()));
			else
				rate=rate.add(assemblyRate.multiply(bA.getTotalUnits()).multiply(getQuantity()));
		}


		return rate;
	}
	/**
	 * Consumable cost: the direct consumable sum times quantity, plus each assembly's consumable
	 * rate, scaled by productivity or total units.
	 */
	public BigDecimal calculateTotalConsumableCost() {

		BigDecimal rate=new BigDecimal("0");
		rate=rate.add(getBoqItemConsumableRate().multiply(getQuantity()));


		Iterator it = getBoqItemAssemblySet().iterator();
		while (it.hasNext()) {
			BoqItemAssemblyTable bA = (BoqItemAssemblyTable)it.next();
			BigDecimal assemblyRate= bA.getAssemblyTable().getAssemblyConsumableRate();
			if(getHasProductivity())
				rate=rate.add(assemblyRate.multiply(bA.getFactor1()).multiply(bA.getFactor2()).multiply(bA.getFactor3()).divide(getProductivity(),BothDBPreferences.getInstance().getBigDecimalDividerScale(),BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(getQuantity()));
			else
				rate=rate.add(assemblyRate.multiply(bA.getTotalUnits()).multiply(getQuantity()));
		}


		return rate;
	}

	
	/**
	 * The set accessors hand out and store the caller's set object itself, so later changes to
	 * that set show up in the rate sums and totals.
	 */
	public Set getBoqItemAssemblySet()
	{
		return boqItemAssemblySet;
	}
	public void setBoqItemAssemblySet(Set set)
	{
		boqItemAssemblySet=set;	
	}

	public Set getBoqItemLaborSet()
	{
		return boqItemLaborSet;
	}
	public void setBoqItemLaborSet(Set set)
	{
		boqItemLaborSet=set;	
	}
	public Set getBoqItemMaterialSet()
	{
		return boqItemMaterialSet;
	}
	public void setBoqItemMaterialSet(Set set)
	{
		boqItemMaterialSet=set;	
	}
	public Set getBoqItemSubcontractorSet()
	{
		return boqItemSubcontractorSet;
	}
	public void setBoqItemSubcontractorSet(Set set)
	{
		boqItemSubcontractorSet=set;	
	}
	public Set getBoqItemConsumableSet()
	{
		return boqItemConsumableSet;
	}
	public void setBoqItemConsumableSet(Set set)
	{
		boqItemConsumableSet=set;	
	}

	public Set getBoqItemEquipmentSet()
	{
		return boqItemEquipmentSet;
	}

	public void setBoqItemEquipmentSet(Set set)
	{
		boqItemEquipmentSet=set;	
	}




	/**
	 * Joins id and title, for example 42 and "Excavation" give "42. Excavation"; a null id or
	 * title is printed as "null".
	 */
	public String toString() {
		return getBoqItemId()+". "+getTitle();
	}


	/**
	 * Returns the shared static array itself.
	 */
	public synchronized DataFlavor[] getTransferDataFlavors() {

		return s_supportedDataFlavors;
	}

	/**
	 * Only the boq item flavor is accepted; any other flavor returns false.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavors.boqitemDataFlavor.equals(flavor);
	}

	/**
	 * Hands over this very item rather than a copy, so the receiver shares its attributes and
	 * linked sets; any other flavor throws UnsupportedFlavorException.
	 */
	public synchronized Object getTransferData(DataFlavor flavor)
	throws UnsupportedFlavorException, IOException {
		if (DataFlavors.boqitemDataFlavor.equals(flavor)) {
			return this;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	/**
	 * Registers the XML names on the given XStream: "boq-item" for the class and hyphenated names
	 * for the listed fields, while unlisted fields keep their Java names. Apply it to the XStream
	 * used on both the export and the import side, so that the element names match.
	 */
	public static void setFieldAliases(XStream imexportxstream){
		imexportxstream.alias("boq-item", BoqItemTable.class);
		imexportxstream.aliasField("id", BoqItemTable.class,"boqItemId");
		imexportxstream.aliasField("anti-quantity", BoqItemTable.class,"anticipatedQuantity");
		imexportxstream.aliasField("group-code", BoqItemTable.class,"groupCode");
		imexportxstream.aliasField("gek-code", BoqItemTable.class,"gekCode");
		imexportxstream.aliasField("published-item-code", BoqItemTable.class,"publishedItemCode");
		imexportxstream.aliasField("published-rate", BoqItemTable.class,"publishedRate");
		imexportxstream.aliasField("published-revision-code", BoqItemTable.class,"publishedRevisionCode");
		imexportxstream.aliasField("published-calculation-type", BoqItemTable.class,"calculationType");
		imexportxstream.aliasField("assembly-list", BoqItemTable.class,"boqItemAssemblySet");
		imexportxstream.aliasField("equipment-list", BoqItemTable.class,"boqItemEquipmentSet");
		imexportxstream.aliasField("material-list", BoqItemTable.class,"boqItemMaterialSet");
		imexportxstream.aliasField("consumable-list", BoqItemTable.class,"boqItemConsumableSet");
		imexportxstream.aliasField("subcontractor-list", BoqItemTable.class,"boqItemSubcontractorSet");
		imexportxstream.aliasField("labor-list", BoqItemTable.class,"boqItemLaborSet");
	}

}
