/*
 * Writes the BoQ items of a project database to an XML file with XStream and reads such a file
 * back into a newly created project. toXML writes deep copies of the items one after another with
 * no enclosing element, and fromXML wraps the text in a root element so XStream's object stream
 * can read them in turn. Each direction uses the calling thread's session of the ProjectDBUtil in
 * one transaction, rolls it back on failure and closes the session at the end. One XStream,
 * configured once with the aliases of every table class, is shared through getInstance.
 */
package galdavex.common;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.extended.SqlTimestampConverter;

import java.io.EOFException;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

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

	/**
	 * Created by the first getInstance call and reused afterwards.
	 */
	private static ProjectDBToXMLUtil s_instance = null;
	
	private XStream o_xStream = null;
	
	private ProjectDBToXMLUtil() {
		o_xStream = new XStream();
		init();
	}
	
	/**
	 * Registers aliases for every table class in the order the comment below relies on. It also
	 * lets XStream read back classes under galdavex and its subpackages, and adds a converter for
	 * java.sql.Timestamp fields.
	 */
	private void init() {
		BoqItemTable.setFieldAliases(o_xStream);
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
		// The BoQ children share their element names with the resource classes. Registered last,
		// they are the classes these names read back as: resources are only written as fields,
		// whose declared type is used.
		BoqItemAssemblyTable.setFieldAliases(o_xStream);
		BoqItemLaborTable.setFieldAliases(o_xStream);
		BoqItemSubcontractorTable.setFieldAliases(o_xStream);
		BoqItemEquipmentTable.setFieldAliases(o_xStream);
		BoqItemMaterialTable.setFieldAliases(o_xStream);
		BoqItemConsumableTable.setFieldAliases(o_xStream);
		o_xStream.allowTypesByWildcard(new String[] { "galdavex.**" });
		o_xStream.registerConverter(new SqlTimestampConverter());
	}
	
	/**
	 * Reads the items in ascending boqItemId order inside a transaction and writes a deep copy of
	 * each. The writer uses the platform default charset, which fromXML also decodes with. On
	 * failure, it closes the file, rolls back and closes the session before rethrowing.
	 */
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
			fw.close();
			tx.rollback();
			projectDBU.closeSession();
			e.printStackTrace();
			throw e;
		}
		projectDBU.closeSession();
	}
	
	/**
	 * Reads a file written by toXML into a new project: each BoQ item is saved with its children
	 * and their resources.
	 */
	public ProjectDBUtil fromXML(File xmlFile) throws Exception {	
		// A fresh, loaded project whose session receives every save below.
		ProjectDBUtil projectDBU = ProjectDBUtil.createNewProject();
		projectDBU.loadDB();
		// toXML writes the items one after another, so they are read inside a root element
		String xml = new String(Files.readAllBytes(xmlFile.toPath()));
		// readObject throws EOFException after the last item inside the root element, which ends
		// the loop below.
		ObjectInputStream in = o_xStream.createObjectInputStream(new StringReader("<boq-items>" + xml + "</boq-items>"));
		Session hsession = projectDBU.currentSession();
		Transaction tx = hsession.beginTransaction();
		try {
			while (true) {
				BoqItemTable read;
				try {
					read = (BoqItemTable)in.readObject();
				} catch (EOFException end) {
					break;
				}
				// XStream leaves the field maps of files written without them unset; the copy has
				// them. The children get back the references to their item that toXML's copies leave
				// out.
				BoqItemTable bit = (BoqItemTable)read.deepCopy();
				// The item is saved first; then, for each child, its resource is saved before the
				// child that refers to it.
				hsession.save(bit);
				for (Iterator it = members(bit.getBoqItemLaborSet()); it.hasNext();) {
					BoqItemLaborTable child = (BoqItemLaborTable)it.next();
					hsession.save(child.getLaborTable());
					child.setBoqItemTable(bit);
					hsession.save(child);
				}
				for (Iterator it = members(bit.getBoqItemEquipmentSet()); it.hasNext();) {
					BoqItemEquipmentTable child = (BoqItemEquipmentTable)it.next();
					hsession.save(child.getEquipmentTable());
					child.setBoqItemTable(bit);
					hsession.save(child);
				}
				for (Iterator it = members(bit.getBoqItemMaterialSet()); it.hasNext();) {
					BoqItemMaterialTable child = (BoqItemMaterialTable)it.next();
					saveMaterial(hsession, child.getMaterialTable());
					child.setBoqItemTable(bit);
					hsession.save(child);
				}
				for (Iterator it = members(bit.getBoqItemConsumableSet()); it.hasNext();) {
					BoqItemConsumableTable child = (BoqItemConsumableTable)it.next();
					hsession.save(child.getConsumableTable());
					child.setBoqItemTable(bit);
					hsession.save(child);
				}
				for (Iterator it = members(bit.getBoqItemSubcontractorSet()); it.hasNext();) {
					BoqItemSubcontractorTable child = (BoqItemSubcontractorTable)it.next();
					hsession.save(child.getSubcontractorTable());
					child.setBoqItemTable(bit);
					hsession.save(child);
				}
				for (Iterator it = members(bit.getBoqItemAssemblySet()); it.hasNext();) {
					BoqItemAssemblyTable child = (BoqItemAssemblyTable)it.next();
					saveAssembly(hsession, child.getAssemblyTable());
					child.setBoqItemTable(bit);
					hsession.save(child);
				}
			}
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			projectDBU.closeSession();
			throw e;
		}
		projectDBU.closeSession();
		return projectDBU;
	}

	/**
	 * Treats a null set as empty, so items and assemblies without a given kind of child are
	 * skipped.
	 */
	private static Iterator members(Set set) {
		return set == null ? Collections.EMPTY_SET.iterator() : set.iterator();
	}

	/**
	 * Saves the material's supplier first when it has one.
	 */
	private static void saveMaterial(Session hsession, MaterialTable material) {
		if (material.getSupplierTable() != null)
			hsession.save(material.getSupplierTable());
		hsession.save(material);
	}

	/**
	 * Saves an assembly with its links and their resources, giving the links back their assembly.
	 */
	private static void saveAssembly(Session hsession, AssemblyTable assembly) {
		// The assembly is saved before its links, and each link's resource before the link itself.
		hsession.save(assembly);
		for (Iterator it = members(assembly.getAssemblyLaborSet()); it.hasNext();) {
			AssemblyLaborTable link = (AssemblyLaborTable)it.next();
			link.setAssemblyTable(assembly);
			hsession.save(link.getLaborTable());
			hsession.save(link);
		}
		for (Iterator it = members(assembly.getAssemblyEquipmentSet()); it.hasNext();) {
			AssemblyEquipmentTable link = (AssemblyEquipmentTable)it.next();
			link.setAssemblyTable(assembly);
			hsession.save(link.getEquipmentTable());
			hsession.save(link);
		}
		for (Iterator it = members(assembly.getAssemblyMaterialSet()); it.hasNext();) {
			AssemblyMaterialTable link = (AssemblyMaterialTable)it.next();
			link.setAssemblyTable(assembly);
			saveMaterial(hsession, link.getMaterialTable());
			hsession.save(link);
		}
		for (Iterator it = members(assembly.getAssemblyConsumableSet()); it.hasNext();) {
			AssemblyConsumableTable link = (AssemblyConsumableTable)it.next();
			link.setAssemblyTable(assembly);
			hsession.save(link.getConsumableTable());
			hsession.save(link);
		}
		for (Iterator it = members(assembly.getAssemblySubcontractorSet()); it.hasNext();) {
			AssemblySubcontractorTable link = (AssemblySubcontractorTable)it.next();
			link.setAssemblyTable(assembly);
			hsession.save(link.getSubcontractorTable());
			hsession.save(link);
		}
	}
	
	/**
	 * Builds the shared instance on the first call; later calls return the same one.
	 */
	public static ProjectDBToXMLUtil getInstance() {
		if(s_instance==null) {
			s_instance= new ProjectDBToXMLUtil();
		}
		return s_instance;
	}
}
