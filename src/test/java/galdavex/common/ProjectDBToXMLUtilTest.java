/*
 * Writes a project's BoQ items to an XML file, reads the file back as a separate project and
 * compares the two item by item. The items come from BoqItemTableTest.saveItem. The assertions
 * expect one labor line, one subcontractor line, a material with a supplier and an assembly with
 * one labor line.
 */
package galdavex.common;

import static galdavex.common.TestDB.assertNumber;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.List;

import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.project.BoqItemAssemblyTable;
import galdavex.common.db.project.BoqItemMaterialTable;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.db.project.BoqItemTableTest;

import org.hibernate.Session;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProjectDBToXMLUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Leaves the session open; the test closes it at the end.
	 */
	static List items(ProjectDBUtil project) {
		return project.currentSession().createQuery("from BoqItemTable order by boqItemId").list();
	}

	@Test
	public void boqItemsAreWrittenAndReadAsANewProject() throws Exception {
		String dir = TestDB.installLocal(tmp.getRoot());
		ProjectDBUtil project = TestDB.newProject();
		BoqItemTable wall = BoqItemTableTest.saveItem(project, "Wall");
		BoqItemTableTest.saveItem(project, "Floor");
		Session s = project.currentSession();
		s.beginTransaction();
		wall = s.get(BoqItemTable.class, wall.getBoqItemId());
		// A fixed timestamp makes the lastUpdate comparison exact.
		wall.setLastUpdate(Timestamp.valueOf("2026-01-02 03:04:05"));
		s.getTransaction().commit();
		project.closeSession();
		File file = new File(dir + "items.xml");
		ProjectDBToXMLUtil.getInstance().toXML(project, file);
		String xml = new String(Files.readAllBytes(file.toPath()));
		// The file starts directly with the item element, with no XML declaration before it.
		assertTrue(xml.startsWith("<boq-item>"));
		assertTrue(xml.contains("<id>"));
		assertTrue(xml.contains("<labor-list>"));
		assertTrue(xml.contains("<subcontractor-list>"));

		ProjectDBUtil imported = ProjectDBToXMLUtil.getInstance().fromXML(file);
		// fromXML returns a new project rather than filling the given one.
		assertNotSame(project, imported);
		List before = items(project);
		List after = items(imported);
		assertEquals(2, after.size());
		// Both lists are in id order, so items are paired in the order they were saved.
		for (int i = 0; i < 2; i++) {
			BoqItemTable b = (BoqItemTable) before.get(i);
			BoqItemTable a = (BoqItemTable) after.get(i);
			assertEquals(b.getTitle(), a.getTitle());
			assertEquals(b.getLastUpdate(), a.getLastUpdate());
			// assertNumber ignores scale, so only the values must agree.
			assertNumber(b.getQuantity().toString(), a.getQuantity());
			assertNumber(b.getRate().toString(), a.getRate());
			assertNumber(b.getTotalCost().toString(), a.getTotalCost());
			assertNumber(b.calculateTotalLaborCost().toString(), a.calculateTotalLaborCost());
			assertEquals(1, a.getBoqItemLaborSet().size());
			assertEquals(1, a.getBoqItemSubcontractorSet().size());
			BoqItemMaterialTable m = (BoqItemMaterialTable) a.getBoqItemMaterialSet().iterator().next();
			assertEquals("Cement Co", m.getMaterialTable().getSupplierTable().getTitle());
			AssemblyTable asm = ((BoqItemAssemblyTable) a.getBoqItemAssemblySet().iterator().next()).getAssemblyTable();
			assertEquals(1, asm.getAssemblyLaborSet().size());
		}
		for (String child : new String[] { "BoqItemLaborTable", "BoqItemEquipmentTable", "BoqItemMaterialTable",
				"BoqItemConsumableTable", "BoqItemSubcontractorTable", "BoqItemAssemblyTable" }) {
			// Each kind of link must keep its stored totals through the file, not only the
			// item-level sums.
			String stored = "select totalUntis from " + child;
			assertEquals(child, project.currentSession().createQuery(stored).list(), imported.currentSession().createQuery(stored).list());
		}
		project.closeSession();
		imported.closeSession();
	}
}
