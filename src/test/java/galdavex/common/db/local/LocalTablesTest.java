/*
 * Checks that the local database's resource, code, project-info and filter entities can be saved
 * in one session and read back in a second, with their derived totals and links intact. Before
 * each test the rule's temporary folder gets a fresh local install, so every run starts from an
 * empty database. All twelve objects are saved together through TestDB.save, and that session is
 * closed before any read, so the assertions run against objects loaded by the new session.
 */
package galdavex.common.db.local;

import static galdavex.common.TestDB.assertNumber;
import static galdavex.common.TestDB.bd;
import static org.junit.Assert.*;

import java.util.Arrays;

import galdavex.common.LocalDBUtil;
import galdavex.common.TestDB;

import org.hibernate.Session;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalTablesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit gives each test a new temporary folder and deletes it afterwards, so the install is
	 * repeated for every test.
	 */
	@Before
	public void install() throws Exception {
		TestDB.installLocal(tmp.getRoot());
	}

	@Test
	public void resourcesAreReadBackWithTheirComputedValues() throws Exception {
		LaborTable labor = new LaborTable();
		labor.setTitle("Mason");
		labor.setRate(bd("10.50"));
		labor.setIKA(bd("2.30"));
		// The read below finds this labor by this pair of values instead of by its generated key.
		labor.setDatabaseId(7L);
		labor.setDatabaseCreationDate(99L);
		SubcontractorTable sub = new SubcontractorTable();
		sub.setTitle("Roofs Ltd");
		sub.setRate(bd("100"));
		sub.setIKA(bd("20"));
		EquipmentTable eq = new EquipmentTable();
		eq.setTitle("Crane");
		eq.setLubricatesRate(bd("1"));
		eq.setSparePartsRate(bd("2"));
		eq.setTiresRate(bd("3"));
		eq.setFuelRate(bd("4"));
		eq.setDepreciationRate(bd("5"));
		eq.setReservationRate(bd("6"));
		SupplierTable supplier = new SupplierTable();
		supplier.setTitle("Cement Co");
		MaterialTable material = new MaterialTable();
		material.setTitle("Cement");
		material.setRate(bd("3.25"));
		// Only the material side of the link is set, yet the read below expects the supplier's
		// material set to hold this one material.
		material.setSupplierTable(supplier);
		ConsumableTable consumable = new ConsumableTable();
		consumable.setTitle("Nails");
		GroupCodeTable group = new GroupCodeTable();
		group.setGroupCode("G1");
		GekCodeTable gek = new GekCodeTable();
		gek.setTitle("Gek 1");
		ProjectInfoTable info = new ProjectInfoTable();
		info.setCode("P-1");
		FilterTable filter = new FilterTable();
		filter.setFilterName("cheap");
		FilterPropertyTable byRate = new FilterPropertyTable();
		byRate.setField("rate");
		byRate.setRestriction("< 10");
		byRate.setUse(Boolean.TRUE);
		byRate.setFilterTable(filter);
		FilterPropertyTable byTitle = new FilterPropertyTable();
		byTitle.setField("title");
		// This property has no restriction or use flag, yet the filter is still expected to list
		// two properties.
		byTitle.setFilterTable(filter);
		Session s = LocalDBUtil.currentSession();
		TestDB.save(s, labor, sub, eq, supplier, material, consumable, group, gek, info, filter, byRate, byTitle);
		LocalDBUtil.closeSession();

		s = LocalDBUtil.currentSession();
		LaborTable l = (LaborTable) s.createQuery("from LaborTable o where o.databaseId = 7 and o.databaseCreationDate = 99").uniqueResult();
		assertEquals("Mason", l.getTitle());
		assertTrue(l.equals(labor));
		// Rate plus IKA: 10.50 + 2.30 = 12.80. The subcontractor's 100 + 20 = 120 follows the same
		// sum.
		assertNumber("12.80", l.getTotalRate());
		SubcontractorTable su = s.get(SubcontractorTable.class, sub.getSubcontractorId());
		assertNumber("120", su.getTotalRate());
		// A blank clone has no rate or IKA and is expected to total 0 rather than fail.
		assertNumber("0", ((SubcontractorTable) new SubcontractorTable().clone()).getTotalRate());
		EquipmentTable e = s.get(EquipmentTable.class, eq.getEquipmentId());
		assertNumber("4", e.getCalculatedFuelRate());
		// The equipment total is the sum of its six rates, 1 + 2 + 3 + 4 + 5 + 6 = 21, with the
		// fuel rate taken as set.
		assertNumber("21", e.getTotalRate());
		MaterialTable m = s.get(MaterialTable.class, material.getMaterialId());
		assertNumber("3.25", m.getRate());
		assertEquals("Cement Co", m.getSupplierTable().getTitle());
		assertEquals(1, m.getSupplierTable().getMaterialSet().size());
		assertEquals("Nails", s.get(ConsumableTable.class, consumable.getConsumableId()).getTitle());
		assertEquals("G1", s.get(GroupCodeTable.class, group.getGroupCodeId()).getGroupCode());
		assertEquals("Gek 1", s.get(GekCodeTable.class, gek.getGekCodeId()).getTitle());
		// a filled code is not equal to a blank one, either way round
		assertFalse(group.equals(new GroupCodeTable()));
		assertFalse(gek.equals(new GekCodeTable()));
		assertTrue(gek.equals(gek.clone()));
		assertEquals("P-1", s.get(ProjectInfoTable.class, info.getProjectInfoId()).getCode());
		FilterTable f = s.get(FilterTable.class, filter.getFilterId());
		assertEquals("cheap", f.getFilterName());
		assertEquals(2, f.getFilterPropertyList().size());
		FilterPropertyTable p = s.get(FilterPropertyTable.class, byRate.getFilterPropertyId());
		assertEquals(Arrays.asList("rate", "< 10", Boolean.TRUE), Arrays.asList(p.getField(), p.getRestriction(), p.getUse()));
		LocalDBUtil.closeSession();
	}
}
