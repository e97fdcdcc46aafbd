/*
 * Holds one equipment cost record: identifiers, text fields, per-hour cost rates and the inputs to
 * a depreciation calculation. Each setter for a name in FIELDS writes both the typed field and an
 * o_map entry under that name. That map is what equals and the by-name readers valueForField and
 * scaledValueForField consult. The total rate is never stored on its own: it is summed from the
 * six component rates whenever it is read or set. The record also hands itself over as
 * drag-and-drop or clipboard data, and a static helper registers its XML names with XStream.
 */
package galdavex.common.db.local;

import com.thoughtworks.xstream.XStream;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import galdavex.common.BothDBPreferences;
import galdavex.common.DataFlavors;
import galdavex.common.LocalDBProperties;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

public class EquipmentTable implements Transferable, Serializable
{
	/**
	 * Codes for how the depreciation rate is derived; depreciationCalculationMethod holds one of
	 * them and starts as USER_DEFINED_METHOD.
	 */
	public static final Integer	USER_DEFINED_METHOD   = new Integer(0);
	public static final Integer	CATERPILLAR_METHOD   = new Integer(1);
	public static final Integer	BGL_1991_METHOD   = new Integer(2);	
	public static final Integer	PRECIZE_METHOD   = new Integer(3);		
	
	/**
	 * Property names readable through valueForField; each matches the o_map key its setter writes.
	 * totalRate only appears in o_map after getTotalRate or setTotalRate has run.
	 */
	public static final String[]	FIELDS = new String[] {
		"equipmentId",
		"title",
		"model",
		"make",
		"unit",
		"groupCode",
		"gekCode",
		"editorId",
		"fuelType",
		"fuelConsumption",
		"depreciationRate",
		"lubricatesRate",
		"fuelRate",
		"tiresRate",
		"sparePartsRate",
		"reservationRate",
		"totalRate",
		"notes",
		"description", 
		"lastUpdate"
	};
		
	// field type : bigint, field name : equipment_id
	private Long equipmentId = null;
	/**
	 * Skipped by equals, so two records that differ only in this time compare equal.
	 */
	private Timestamp lastUpdate = null;
	// field type : text, field name : notes
	private String notes = null;
	// field type : character varying(255), field name : fuel_type
	private String fuelType = null;
	// field type : character varying(255), field name : group_code
	private String groupCode = null;
	// field type : character varying(255), field name : gek_code
	private String gekCode = null;	
	// field type : numeric, field name : fuel_consumption
	private BigDecimal fuelConsumption = null;
	// field type : numeric, field name : depreciation_rate
	private BigDecimal depreciationRate = null;
	// field type : numeric, field name : lubricates_rate
	private BigDecimal lubricatesRate = null;
	// field type : numeric, field name : fuel_rate
	private BigDecimal fuelRate = null;
	// field type : numeric, field name : tires_rate
	private BigDecimal tiresRate = null;
	// field type : numeric, field name : spare_parts_rate
	private BigDecimal sparePartsRate = null;
	// field type : numeric, field name : reservation_rate
	private BigDecimal reservationRate = null;
	// field type : character varying(255), field name : model
	private String model = null;
	// field type : character varying(255), field name : make
	private String make = null;	
	// field type : character varying(255), field name : description
	private String description = null;
	// field type : character varying(255), field name : unit
	private String unit = null;
	// field type : character varying(255), field name : title
	private String title = null;	
	// Editor ID	
	private String editorId = null;

	// Depreciation
	private BigDecimal initAquasitionPrice		= null;
	/**
	 * Unlike the fields above, these depreciation inputs and the method code are never put into
	 * o_map, so equals ignores them and valueForField cannot reach them. setFieldData copies them
	 * as a group together with depreciationRate.
	 */
	private BigDecimal salvageValue				= null;
	private BigDecimal interestRate				= null;
	private BigInteger depreciationYears		= null;
	private BigDecimal occupationHoursPerMonth	= null;
	private BigDecimal occupationalFactor       = null;
	private Integer    depreciationCalculationMethod = USER_DEFINED_METHOD;
	
	// Assemblies relative
	private transient Set assemblyEquipmentSet;
	/**
	 * Like the assembly set above, this is transient: Java serialization drops it, leaving null
	 * after deserialization.
	 */
	private transient Set boqItemEquipmentSet;

	// Data exchange
	private final static DataFlavor[]	s_supportedDataFlavors = new DataFlavor[] {DataFlavors.equipmentDataFlavor};

	// Fields Map
	private HashMap	o_map = new HashMap();
	
	/**
	 * Identity in the global database. It is kept outside o_map, so equals ignores it, and setData
	 * leaves it untouched, as it does equipmentId.
	 */
	private Long                  databaseId = null;
	private Long                  databaseCreationDate = null;
	
	/**
	 * Constructor
	 */
	public EquipmentTable()
	{
		o_map = new HashMap();
		// Every new record, including each clone before its own editor is copied in, starts tagged
		// with the local user id from LocalDBProperties.
		setEditorId(LocalDBProperties.getInstance(false).getUserId());
	}

	/**
	 * Returns a field's display value by name. With custom fuel prices enabled, fuelRate comes
	 * from getCalculatedFuelRate instead of the stored rate. The preference is read on every call,
	 * so toggling it changes the output without touching stored data. Group and gek codes are
	 * returned unformatted. Every other name goes through DBFieldFormatUtil.formatObject on its
	 * o_map entry. s_field must not be null, since equals is called on it.
	 */
	public Object valueForField(String s_field)
	{
		if (s_field.equals("fuelRate") && BothDBPreferences.getInstance().hasCustomFuelPrices()) {
			return DBFieldFormatUtil.formatObject(getCalculatedFuelRate());
		}
		else if(s_field.equals("groupCode"))
		{
			return getGroupCode();
		}
		else if(s_field.equals("gekCode"))
		{
			return getGekCode();
		}
		else {
			return DBFieldFormatUtil.formatObject(o_map.get(s_field));
		}
	}

	/**
	 * Same branching as valueForField, but values go through scaleAndFormatObject; the two code
	 * fields still bypass formatting.
	 */
	public Object scaledValueForField(String s_field)
	{
		if (s_field.equals("fuelRate") && BothDBPreferences.getInstance().hasCustomFuelPrices()) {
			return DBFieldFormatUtil.scaleAndFormatObject(getCalculatedFuelRate());
		}
		else if(s_field.equals("groupCode"))
		{
			return getGroupCode();
		}
		else if(s_field.equals("gekCode"))
		{
			return getGekCode();
		}
		else {			
			return DBFieldFormatUtil.scaleAndFormatObject(o_map.get(s_field));
		}
	}
	/**
	 * Walks the keys of the other record's o_map and compares each value with this record's entry
	 * by Objects.equals, skipping lastUpdate. Only keys held in the other record's map are
	 * visited; entries found only in this record's map are never compared.
	 */
	public boolean equals(Object o_Equipment_in)
	{
		if (!(o_Equipment_in instanceof EquipmentTable))
			return false;

		EquipmentTable	o_Equipment_other = (EquipmentTable)o_Equipment_in;

		Set	o_set = o_Equipment_other.o_map.keySet();
		Iterator	o_iter = o_set.iterator();
		while (o_iter.hasNext())
		{
			String	s_field = (String)o_iter.next();

			if(!s_field.equals("lastUpdate")) {
				if (!Objects.equals(o_Equipment_other.o_map.get(s_field), o_map.get(s_field)))
					return false;
			}
		}

		return true;
	}

	/**
	 * Builds the copy through the public setters, so its o_map is rebuilt from the fields. Values
	 * are passed by reference: BigDecimal and String are immutable, but the copy holds the same
	 * Timestamp object. The relation sets are not copied.
	 */
	public Object clone()
	{
		EquipmentTable clone = new EquipmentTable();

		clone.setEquipmentId(		getEquipmentId());
		clone.setTitle(				getTitle());
		clone.setModel(				getModel());
		clone.setMake(				getMake());
		clone.setUnit(				getUnit());
		clone.setGroupCode(			getGroupCode());
		clone.setGekCode(			getGekCode());		
		clone.setFuelType(			getFuelType());
		clone.setFuelConsumption(	getFuelConsumption());
		clone.setDepreciationRate(	getDepreciationRate());
		clone.setFuelRate(			getFuelRate());
		clone.setTiresRate(			getTiresRate());
		clone.setLubricatesRate(	getLubricatesRate());
		clone.setSparePartsRate(	getSparePartsRate());
		clone.setReservationRate(	getReservationRate());		
		clone.setDescription(		getDescription());
		clone.setNotes(				getNotes());
		clone.setLastUpdate(		getLastUpdate());
		clone.setDepreciationCalculationMethod(		getDepreciationCalculationMethod());
		clone.setInitAquasitionPrice(				getInitAquasitionPrice());
		clone.setSalvageValue(						getSalvageValue());
		clone.setInterestRate(						getInterestRate());
		clone.setDepreciationYears(					getDepreciationYears());
		clone.setOccupationHoursPerMonth(			getOccupationHoursPerMonth());
		clone.setOccupationalFactor(                getOccupationalFactor());
		clone.setEditorId(			getEditorId());
		// Global database
		clone.setDatabaseId(		getDatabaseId());
		clone.setDatabaseCreationDate(		getDatabaseCreationDate());
		// getTotalRate adds the six rates with BigDecimal.add, which throws NullPointerException
		// when any rate is null. The exception is swallowed so a record with missing rates still
		// clones, only without a totalRate entry in the copy's map. Reading the total here also
		// stores it in this record's own map.
		try {
			clone.setTotalRate(			getTotalRate());		
		}
		catch(NullPointerException ex) {}		
		return clone;
	}
	
	/**
	 * Overwrites this record's content with another's while keeping its own equipmentId,
	 * databaseId and databaseCreationDate. This lets an edited copy be written back onto the
	 * original record without changing its identity.
	 */
	public void setData(EquipmentTable clone)
	{
		setTitle(				clone.getTitle());
		setModel(				clone.getModel());
		setMake(				clone.getMake());
		setUnit(				clone.getUnit());
		setGroupCode(           clone.getGroupCode());
		setGekCode(				clone.getGekCode());		
		setFuelType(			clone.getFuelType());
		setFuelConsumption(		clone.getFuelConsumption());
		setDepreciationRate(	clone.getDepreciationRate());
		setFuelRate(			clone.getFuelRate());
		setTiresRate(			clone.getTiresRate());
		setLubricatesRate(		clone.getLubricatesRate());
		setSparePartsRate(		clone.getSparePartsRate());
		setReservationRate(		clone.getReservationRate());		
		setDescription(			clone.getDescription());
		setNotes(				clone.getNotes());
		setLastUpdate(			clone.getLastUpdate());
		setDepreciationCalculationMethod(		clone.getDepreciationCalculationMethod());
		setInitAquasitionPrice(					clone.getInitAquasitionPrice());
		setSalvageValue(						clone.getSalvageValue());
		setInterestRate(						clone.getInterestRate());
		setDepreciationYears(					clone.getDepreciationYears());
		setEditorId(			clone.getEditorId());
		setOccupationHoursPerMonth(clone.getOccupationHoursPerMonth());
		setOccupationalFactor(				clone.getOccupationalFactor());		
		// Comes last because setTotalRate ignores its argument and sums this record's rates, which
		// must already hold the copied values; a null rate leaves the total out, as in clone.
		try {
		setTotalRate(			clone.getTotalRate());		
		}
		catch(NullPointerException ex) {}
	}

	/**
	 * Copies one named field from another record. Names not handled here, such as equipmentId,
	 * editorId, lastUpdate or totalRate, change nothing, and a null name throws.
	 */
	public void setFieldData(String s_field, EquipmentTable clone)
	{
		if (s_field.equals("title"))
			setTitle(clone.getTitle());
		else if (s_field.equals("model"))
			setModel(clone.getModel());
		else if (s_field.equals("make"))
			setMake(clone.getMake());
		else if (s_field.equals("unit"))
			setUnit(clone.getUnit());
		else if (s_field.equals("groupCode"))		
			setGroupCode(clone.getGroupCode());
		else if (s_field.equals("gekCode"))				
			setGekCode(clone.getGekCode());		
		else if (s_field.equals("fuelType"))		
			setFuelType(clone.getFuelType());
		else if (s_field.equals("fuelConsumption"))
			setFuelConsumption(clone.getFuelConsumption());
		else if (s_field.equals("depreciationRate")) {
			// Choosing depreciationRate also carries over the method code and every input the rate
			// is calculated from, so the copied rate arrives with its parameters.
			setDepreciationRate(clone.getDepreciationRate());
			setDepreciationCalculationMethod(		clone.getDepreciationCalculationMethod());
			setInitAquasitionPrice(					clone.getInitAquasitionPrice());
			setSalvageValue(						clone.getSalvageValue());
			setInterestRate(						clone.getInterestRate());
			setDepreciationYears(					clone.getDepreciationYears());
			setOccupationHoursPerMonth(clone.getOccupationHoursPerMonth());
			setOccupationalFactor(				clone.getOccupationalFactor());
			
		}			
		else if (s_field.equals("lubricatesRate"))
			setLubricatesRate(clone.getLubricatesRate());
		else if (s_field.equals("fuelRate"))			
			setFuelRate(clone.getFuelRate());
		else if (s_field.equals("tiresRate"))
			setTiresRate(clone.getTiresRate());
		else if (s_field.equals("sparePartsRate"))		
			setSparePartsRate(clone.getSparePartsRate());
		else if (s_field.equals("reservationRate"))		
			setReservationRate(clone.getReservationRate());		
		else if (s_field.equals("notes"))
			setNotes(clone.getNotes());
		else if (s_field.equals("description"))			
			setDescription(clone.getDescription());		

	}

	public Long getEquipmentId()
	{
		return this.equipmentId;
	}
	public void setEquipmentId(Long equipmentId)
	{
		this.equipmentId = equipmentId;
		// Each o_map-backed setter follows this pattern: it sets the field first, then the map
		// entry under its FIELDS name, which valueForField and equals read.
		o_map.put("equipmentId", this.equipmentId);
	}

	public String getDescription()
	{
		return this.description;
	}
	public void setDescription(String description)
	{
		this.description = description;
		o_map.put("description", description);
	}

	public String getMake()
	{
		return this.make;
	}
	public void setMake(String make)
	{
		this.make = make;
		o_map.put("make", make);
	}


	public String getModel()
	{
		return this.model;
	}

	public void setModel(String model)
	{
		this.model = model;
		o_map.put("model", model);
	}

	public String getUnit()
	{
		return this.unit;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
		o_map.put("unit", unit);
	}


	public String getGroupCode()
	{
		return this.groupCode;
	}
	public void setGroupCode(String groupCode)
	{
		this.groupCode = groupCode;
		o_map.put("groupCode", groupCode);
	}
	public String getGekCode()
	{
		return this.gekCode;
	}

	public void setGekCode(String gekCode)
	{
		this.gekCode = gekCode;
		o_map.put("gekCode", gekCode);
	}

	public String getFuelType()
	{
		return this.fuelType;
	}
	public void setFuelType(String fuelType)
	{
		this.fuelType = fuelType;
		o_map.put("fuelType", fuelType);
	}


	public BigDecimal getReservationRate()
	{
		return this.reservationRate;
	}
	public void setReservationRate(BigDecimal reservationRate)
	{
		this.reservationRate = reservationRate;
		o_map.put("reservationRate", reservationRate);
	}

	public BigDecimal getSparePartsRate()
	{
		return this.sparePartsRate;
	}

	public void setSparePartsRate(BigDecimal sparePartsRate)
	{
		this.sparePartsRate = sparePartsRate;
		o_map.put("sparePartsRate", sparePartsRate);
	}


	public BigDecimal getTiresRate()
	{
		return this.tiresRate;
	}

	public void setTiresRate(BigDecimal tiresRate)
	{
		this.tiresRate = tiresRate;
		o_map.put("tiresRate", tiresRate);
	}


	public BigDecimal getFuelRate()
	{
		return this.fuelRate;
	}

	public void setFuelRate(BigDecimal fuelRate)
	{
		this.fuelRate = fuelRate;
		o_map.put("fuelRate", fuelRate);
	}
	
	/**
	 * With custom fuel prices enabled, the result is fuelConsumption times the unit price
	 * BothDBPreferences gives for this record. For example, consumption 12 at price 1.5 gives
	 * 18.0. Otherwise the stored fuelRate is returned. A null fuelConsumption in the custom-price
	 * case throws NullPointerException.
	 */
	public BigDecimal getCalculatedFuelRate()
	{
		if (BothDBPreferences.getInstance().hasCustomFuelPrices()) 
		{
			BigDecimal unitPrice = BothDBPreferences.getInstance().getCustomFuelPrice(this);

			return getFuelConsumption().multiply(unitPrice);
		}
		
		return getFuelRate();
	}

	public BigDecimal getLubricatesRate()
	{
		return this.lubricatesRate;
	}

	public void setLubricatesRate(BigDecimal lubricatesRate)
	{
		this.lubricatesRate = lubricatesRate;
		o_map.put("lubricatesRate", lubricatesRate);
	}

	public BigDecimal getDepreciationRate()
	{
		return this.depreciationRate;
	}

	public void setDepreciationRate(BigDecimal depreciationRate)
	{
		this.depreciationRate = depreciationRate;
		o_map.put("depreciationRate", depreciationRate);
	}


	public BigDecimal getFuelConsumption()
	{
		return this.fuelConsumption;
	}

	public void setFuelConsumption(BigDecimal fuelConsumption)
	{
		this.fuelConsumption = fuelConsumption;
		o_map.put("fuelConsumption", fuelConsumption);
	}
	
	/**
	 * Global database
	 */
	public Long getDatabaseId() {
		return databaseId;
	}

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
	 * Sums the lubricates, spare parts, tires, fuel, depreciation and reservation rates. It uses
	 * the calculated fuel rate, so custom fuel prices are counted. For example, 2 + 1 + 0.5 + 18.0
	 * + 6 + 1.5 gives 29.0. The result is also written to o_map under totalRate. Any null
	 * component makes add throw NullPointerException.
	 */
	public BigDecimal getTotalRate()
	{
		BigDecimal totalRate = new BigDecimal(0).add(getLubricatesRate()).add(getSparePartsRate()).add(getTiresRate()).add(getCalculatedFuelRate()).add(getDepreciationRate()).add(getReservationRate());
		o_map.put("totalRate", totalRate);
		return totalRate;
	}

	// The total is always recomputed from the individual rates
	public void setTotalRate(BigDecimal totalRate)
	{
		o_map.put("totalRate", getTotalRate());
	}



	public String getNotes()
	{
		return this.notes;
	}
	public void setNotes(String notes)
	{
		this.notes = notes;
		o_map.put("notes", notes);
	}

	public String getEditorId()
	{
		return this.editorId;
	}
	public void setEditorId(String editorId)
	{
		this.editorId = editorId;
		o_map.put("editorId", editorId);
	}

	public Timestamp getLastUpdate()
	{
		return this.lastUpdate;
	}
	public void setLastUpdate(Timestamp lastUpdate)
	{
		this.lastUpdate = lastUpdate;
		o_map.put("lastUpdate", lastUpdate);
	}

	public String getTitle()
	{
		return this.title;
	}

	public void setTitle(String title)
	{
		this.title = title;
		o_map.put("title", title);
	}

	public Integer getDepreciationCalculationMethod()
	{
		return this.depreciationCalculationMethod;
	}

	public void setDepreciationCalculationMethod(Integer depreciationCalculationMethod)
	{
		this.depreciationCalculationMethod = depreciationCalculationMethod;
	}

	public BigDecimal getInitAquasitionPrice()
	{
		return this.initAquasitionPrice;
	}

	public void setInitAquasitionPrice(BigDecimal initAquasitionPrice)
	{
		this.initAquasitionPrice = initAquasitionPrice;
	}

	public BigDecimal getSalvageValue()
	{
		return this.salvageValue;
	}

	public void setSalvageValue(BigDecimal salvageValue)
	{
		this.salvageValue = salvageValue;
	}

	public BigDecimal getInterestRate()
	{
		return this.interestRate;
	}

	public void setInterestRate(BigDecimal interestRate)
	{
		this.interestRate = interestRate;
	}

	public BigInteger getDepreciationYears()
	{
		return this.depreciationYears;
	}

	public void setDepreciationYears(BigInteger depreciationYears)
	{
		this.depreciationYears = depreciationYears;
	}

	public BigDecimal getOccupationHoursPerMonth() {
		return occupationHoursPerMonth;
	}

	public void setOccupationHoursPerMonth(BigDecimal occupationHoursPerMonth) {
		this.occupationHoursPerMonth = occupationHoursPerMonth;
	}
	
	public BigDecimal getOccupationalFactor() {
		return occupationalFactor;
	}
	public void setOccupationalFactor(BigDecimal occupationalFactor) {
		this.occupationalFactor = occupationalFactor;
	}
	
	public Set getAssemblyEquipmentSet()
	{
		return this.assemblyEquipmentSet;
	}
	public void setAssemblyEquipmentSet(Set assemblyEquipmentSet)
	{
		this.assemblyEquipmentSet = assemblyEquipmentSet;
	}

	public Set getBoqItemEquipmentSet()
	{
		return this.boqItemEquipmentSet;
	}

	public void setBoqItemEquipmentSet(Set boqItemEquipmentSet)
	{
		this.boqItemEquipmentSet = boqItemEquipmentSet;
	}	
	
	/**
	 * Labels the record as id, dot and title, preferring the global database id when one is set:
	 * databaseId 7 and title Loader give "7. Loader".
	 */
	public String toString()
	{
		if(getDatabaseId() != null) {
			return getDatabaseId() + ". " + getTitle();
		}
		return getEquipmentId() + ". " + getTitle();
	}
	/**
	 * Returns the single static array shared by every instance, holding only the equipment
	 * flavour.
	 */
	public synchronized DataFlavor[] getTransferDataFlavors()
	{
		return s_supportedDataFlavors;
	}
	public boolean isDataFlavorSupported(DataFlavor o_DataFlavor_in)
	{
		if (DataFlavors.equipmentDataFlavor.equals(o_DataFlavor_in))
			return true;
		return false;
	}
	/**
	 * Hands over this object itself rather than a copy, so the receiver gets the live record; any
	 * other flavour throws UnsupportedFlavorException.
	 */
	public synchronized Object getTransferData(DataFlavor o_DataFlavor_in)
		throws UnsupportedFlavorException, IOException
	{
		if (DataFlavors.equipmentDataFlavor.equals(o_DataFlavor_in))
			return this;
		throw new UnsupportedFlavorException(o_DataFlavor_in);
	}
	/**
	 * Registers XML names on the given XStream so records are written as equipment elements;
	 * equipmentId becomes id and the rate and date fields get hyphenated names, while fields
	 * without an alias keep their Java names.
	 */
	public static void setFieldAliases(XStream x_Stream)
	{
		// Aliases
		x_Stream.alias("equipment", EquipmentTable.class);
		x_Stream.aliasField("group-code", BoqItemTable.class, "groupCode");
		x_Stream.aliasField("gek-code", BoqItemTable.class, "gekCode");

		x_Stream.aliasField("id", EquipmentTable.class, "equipmentId");
		x_Stream.aliasField("fuel-type", EquipmentTable.class, "fuelType");
		x_Stream.aliasField("fuel-consumption", EquipmentTable.class, "fuelConsumption");
		x_Stream.aliasField("depreciation-rate", EquipmentTable.class, "depreciationRate");
		x_Stream.aliasField("lubricates-rate", EquipmentTable.class, "lubricatesRate");
		x_Stream.aliasField("fuel-rate", EquipmentTable.class, "fuelRate");
		x_Stream.aliasField("tires-rate", EquipmentTable.class, "tiresRate");
		x_Stream.aliasField("spare-parts-rate", EquipmentTable.class, "sparePartsRate");
		x_Stream.aliasField("reservation-rate", EquipmentTable.class, "reservationRate");
		x_Stream.aliasField("last-update", EquipmentTable.class, "lastUpdate");		
	}
}
