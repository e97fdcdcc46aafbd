package galdavex.common;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.extended.SqlTimestampConverter;

import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;

import galdavex.common.db.local.AssemblyConsumableTable;
import galdavex.common.db.local.AssemblyEquipmentTable;
import galdavex.common.db.local.AssemblyLaborTable;
import galdavex.common.db.local.AssemblyMaterialTable;
import galdavex.common.db.local.AssemblySubcontractorTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.local.SupplierTable;
import galdavex.common.db.project.BoqItemAssemblyTable;
import galdavex.common.db.project.BoqItemConsumableTable;
import galdavex.common.db.project.BoqItemEquipmentTable;
import galdavex.common.db.project.BoqItemLaborTable;
import galdavex.common.db.project.BoqItemMaterialTable;
import galdavex.common.db.project.BoqItemSubcontractorTable;
import galdavex.common.db.project.BoqItemTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class ProjectDBToXMLUtil {

	private static ProjectDBToXMLUtil s_instance = null;
	
	private XStream o_xStream = null;
	
	private ProjectDBToXMLUtil() {
		o_xStream = new XStream();
		init();
	}
	
	private void init() {
		BoqItemTable.setFieldAliases(o_xStream);
		BoqItemAssemblyTable.setFieldAliases(o_xStream);
		BoqItemLaborTable.setFieldAliases(o_xStream);
		BoqItemSubcontractorTable.setFieldAliases(o_xStream);
		BoqItemEquipmentTable.setFieldAliases(o_xStream);
		BoqItemMaterialTable.setFieldAliases(o_xStream);
		BoqItemConsumableTable.setFieldAliases(o_xStream);
		AssemblyTable.setFieldAliases(o_xStream);
		LaborTable.setFieldAliases(o_xStream);
		SubcontractorTable.setFieldAliases(o_xStream);
		MaterialTable.setFieldAliases(o_xStream);
		SupplierTable.setFieldAliases(o_xStream);
		EquipmentTable.setFieldAliases(o_xStream);
		ConsumableTable.setFieldAliases(o_xStream);
		AssemblyLaborTable.setFieldAliases(o_xStream);
		AssemblySubcontractorTable.setFieldAliases(o_xStream);
		AssemblyEquipmentTable.setFieldAliases(o_xStream);
		AssemblyMaterialTable.setFieldAliases(o_xStream);
		AssemblyConsumableTable.setFieldAliases(o_xStream);
		o_xStream.registerConverter(new SqlTimestampConverter());
	}
	
	public void toXML(ProjectDBUtil projectDBU, File xmlFile) throws Exception {	
		FileWriter fw = new FileWriter(xmlFile);
		Session hsession = projectDBU.currentSession();
		Transaction tx = hsession.beginTransaction();
		try {
			Iterator it = hsession.createQuery("from BoqItemTable order by boqItemId asc").iterate();
			while(it.hasNext()) {
				BoqItemTable bit = (BoqItemTable)it.next();
				o_xStream.toXML(bit.deepCopy(),fw);
			}
			fw.flush();
			fw.close();
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			projectDBU.closeSession();
			e.printStackTrace();
			throw e;
		}
		projectDBU.closeSession();
	}
	
	public ProjectDBUtil fromXML(File xmlFile) throws Exception {	
	
		return null;
	}
	
	public static ProjectDBToXMLUtil getInstance() {
		if(s_instance==null) {
			s_instance= new ProjectDBToXMLUtil();
		}
		return s_instance;
	}
}
