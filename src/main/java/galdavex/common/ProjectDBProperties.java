/*
 * Keeps a project's settings in a Properties file at a fixed path. When the file is missing or
 * cannot be loaded, it starts with every key in FIELDS set empty and writes that file at once.
 * Loading a file whose stored version differs from PROPERTIES_VERSION sets the bonus factor and
 * stamps the current version. Typed getters and setters store ints, booleans and int arrays as
 * text, and changes reach disk only through storeDBProperties. The overridden getProperty returns
 * "0" for absent keys, which getIntArrayProperty relies on.
 */
package galdavex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.Vector;

public class ProjectDBProperties extends Properties {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Written into new files and compared on every load; setCostosVersion changes it for the whole
	 * process, so files loaded before the change were compared against the old value.
	 */
	private static String PROPERTIES_VERSION= "1.8.0";

	/**
	 * Keys that createDBProperties sets to the empty string; the last one is then overwritten
	 * there with the version.
	 */
	public static final String[] FIELDS={"project.name",
						"project.description",
						"project.client",
						"project.contractor.name",
						"project.contractor.signature",
						"project.contractor.logo",
						"project.client.name",
						"project.client.budget",
						"project.client.duration",
						"project.location",
						"project.state.province",
						"project.diesel.price",
						"project.petrol.price",
						"project.electricity.price",
						"project.other.energy.price",
						"project.energy.prices.use",
						"project.lube.price",
						"project.main.site.mobilization",
						"project.office.installation",
						"project.office.equipment",
						"project.onshore.equipment.transportation",
						"project.offshore.equipment.transportation",
						"project.transportation.oftools",
						"project.mobilization.misc",
						"project.expatriate.accomodation",
						"project.tcn.camp",
						"project.main.site.running",
						"project.general.use.equipment",
						"project.salaries",
						"project.salaries.iscalculated",
						"project.salaries.job.title",
						"project.salaries.salary",
						"project.salaries.months",
						"project.salaries.insuranceandtax",
						"project.demobilization",
						"project.various",
						"project.engineer.services",
						"project.electricity.bills",
						"project.phone.bills",
						"project.water.bills",
						"project.itsupport",
						"project.supplies",
						"project.msr.misc",
						"project.agent.case1",
						"project.withholdings.case1",
						"project.insurance.case1",
						"project.financing.case1",
						"project.bonds.case1",
						"project.taxes.case1",
						"project.head.office.case1",
						"project.risk.and.profit.case1",
						"project.agent.case2",
						"project.withholdings.case2",
						"project.insurance.case2",
						"project.financing.case2",
						"project.bonds.case2",
						"project.taxes.case2",
						"project.head.office.case2",
						"project.risk.and.profit.case2",
						"project.agent.case3",
						"project.withholdings.case3",
						"project.insurance.case3",
						"project.financing.case3",
						"project.bonds.case3",
						"project.taxes.case3",
						"project.head.office.case3",
						"project.risk.and.profit.case3",
						"project.bonds.calculator.use",
						"project.hellenicBonds.p",
						"project.hellenicBonds.v",
						"project.hellenicBonds.e",
						"project.hellenicBonds.c",
						"project.submission.date",
						"project.currency.symbol",
						"project.decimal.scale",
						"project.divider.scale",
						"project.rounding.mode",
						"project.salaries.bonus.factor",
						"project.submission.date",
						"boqitem.columns",
						"boqitem.column.widths",
						"boqitem.sort.index",
						"boqitem.sort.typeup",
						"boqitem.header.autoresize",
						"boqitem.header.rowheight",
						"boqitem.labor.columns",
						"boqitem.labor.column.widths",
						"boqitem.labor.sort.index",
						"boqitem.labor.sort.typeup",
						"boqitem.labor.header.autoresize",
						"boqitem.labor.header.rowheight",
						"boqitem.consumable.columns",
						"boqitem.consumable.column.widths",
						"boqitem.consumable.sort.index",
						"boqitem.consumable.sort.typeup",
						"boqitem.consumable.header.autoresize",
						"boqitem.consumable.header.rowheight",
						"boqitem.subcontractor.columns",
						"boqitem.subcontractor.column.widths",
						"boqitem.subcontractor.sort.index",
						"boqitem.subcontractor.sort.typeup",
						"boqitem.subcontractor.header.autoresize",
						"boqitem.subcontractor.header.rowheight",
						"boqitem.equipment.columns",
						"boqitem.equipment.column.widths",
						"boqitem.equipment.sort.index",
						"boqitem.equipment.sort.typeup",
						"boqitem.equipment.header.autoresize",
						"boqitem.equipment.header.rowheight",
						"boqitem.material.columns",
						"boqitem.material.column.widths",
						"boqitem.material.sort.index",
						"boqitem.material.sort.typeup",
						"boqitem.material.header.autoresize",
						"boqitem.material.header.rowheight",
						"boqitem.assembly.columns",
						"boqitem.assembly.column.widths",
						"boqitem.assembly.sort.index",
						"boqitem.assembly.sort.typeup",
						"boqitem.assembly.header.autoresize",
						"boqitem.assembly.header.rowheight",
						"costos.estimating.version"
						};
	
	private File o_propFile = null;
	
	/**
	 * Any exception while loading, including a malformed file, falls back to fresh empty fields,
	 * which are then written over the file.
	 */
	public ProjectDBProperties(String filename) {
		super();
		o_propFile = new File(filename);
		if(o_propFile.isFile()) {
			try {
				FileInputStream fis = new FileInputStream(o_propFile);
				try {
					loadDBProperties(fis);
				} finally {
					fis.close();
				}
			} catch (Exception e) {
				createDBProperties();
				storeDBProperties();
			}
		} else {
			createDBProperties();
			storeDBProperties();
		}
	}
	
	/**
	 * Resets only the FIELDS keys and leaves any other keys in place. Each empty value later reads
	 * as 0 from getIntProperty, false from getBooleanProperty and an empty array from
	 * getIntArrayProperty.
	 */
	public void createDBProperties() {
		for(int i=0;i<FIELDS.length;i++) {
			super.setProperty(FIELDS[i],"");
		}
		super.setProperty("costos.estimating.version",PROPERTIES_VERSION);
	}

	/**
	 * Failures are printed, not thrown, so a caller cannot tell whether the file was written.
	 */
	public void storeDBProperties() {
		try {
			if(!o_propFile.isFile()) {
				o_propFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(o_propFile);
			super.store(fos,"CostOS Project Properties");
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Merges the file into the keys already held. A missing or different version sets the bonus
	 * factor and the current version in memory only, until the next store.
	 */
	public void loadDBProperties(FileInputStream fis) throws Exception{
		super.load(fis);
		if(!PROPERTIES_VERSION.equals(super.getProperty("costos.estimating.version"))) {
			super.setProperty("project.salaries.bonus.factor","1.66666666666666666666666666666667");
			super.setProperty("costos.estimating.version",PROPERTIES_VERSION);
		}
	}
	
	public void setIntProperty(String key, int value) {
		super.setProperty(key,Integer.toString(value));
	}
	
	/**
	 * Reads through super.getProperty, so an absent key gives parseInt(null), which throws
	 * NumberFormatException like an empty or non-numeric value; all of these return 0 after the
	 * message.
	 */
	public int getIntProperty(String key) {
		int returnValue=0;
		try {
			returnValue=Integer.parseInt(super.getProperty(key));
		} catch(NumberFormatException nfe) {
			System.err.println("Integer project property \""+key+"\" does not exist, returning 0.");
		}
		return returnValue;
	}
	
	/**
	 * Absent keys read as "0" rather than null; stored empty values are returned as they are.
	 */
	public String getProperty(String key) {
		String returnVal = super.getProperty(key);
		if(returnVal == null)
			return "0";
		return returnVal;
	}
	
	public void setBooleanProperty(String key, boolean value) {
		super.setProperty(key,value?"true":"false");
	}
	
	/**
	 * Only the exact text "true" reads as true; "TRUE", empty or absent values give false.
	 */
	public boolean getBooleanProperty(String key) {
		String val = super.getProperty(key);
		if(val==null)
			return false;
		return val.equals("true");
	}
	
	/**
	 * Copies each key of p through setProperty, overwriting same-named keys; keys held only here
	 * stay.
	 */
	public void setProperties(Properties p) {
		for(Object okey : p.keySet()) {
			String key=okey.toString();
			setProperty(key,p.getProperty(key));
		}
	}

	/**
	 * Each value is followed by a semicolon, so {3, 10} is stored as "3;10;" and an empty array as
	 * the empty string.
	 */
	public void setIntArrayProperty(String key, int[] value) {
		String val="";
		for (int i=0;i<value.length;i++) {
			val+=value[i]+";";
		}
		super.setProperty(key,val);
	}
	
	
	/**
	 * Takes the text before each semicolon, back to the previous one, as an element: "3;10;" gives
	 * {3, 10}. Text after the last semicolon is dropped, so "0" or "5" alone give an empty array.
	 */
	public int[] getIntArrayProperty(String key) {
		Vector splitString = new Vector();
		// an absent key reads as "0", which holds no values
		String string = getProperty(key);
		for(int i=0;i<string.length();i++) {
			for(int j=i+1;j<=string.length();j++) {
				if(string.substring(i,j).endsWith(";")) {
					splitString.add(string.substring(i,j-1));
					// i is set to the semicolon's index so the outer i++ moves past it; setting j
					// to the length ends the inner scan.
					i=j-1;
					j=string.length();
				}
			}
		}	 
		// now create an int array from this vector
		int[] retVal = new int[splitString.size()];
		for(int i=0;i<splitString.size();i++) {
			try {
				retVal[i]=Integer.parseInt((String)splitString.get(i));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		return retVal;
	}
	public static void setCostosVersion(String csv) {
		PROPERTIES_VERSION=csv;
	}
}
