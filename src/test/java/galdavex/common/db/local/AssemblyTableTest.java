/*
 * Checks an assembly's rate, built from its labor, equipment and material lines, and the deep
 * operations that copy, persist, replace and remove an assembly with its lines and resources. Each
 * test starts from a new local database holding the two assemblies from install(). Each step runs
 * in its own session, so copies are taken while a session is open and used after it closes.
 */
package galdavex.common.db.local;

import static galdavex.common.TestDB.assertNumber;
import static galdavex.common.TestDB.bd;
import static org.junit.Assert.*;

import java.util.HashSet;

import galdavex.common.LocalDBUtil;
import galdavex.common.TestDB;

import org.hibernate.Session;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AssemblyTableTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set when install() saves, and used to reload the assemblies in later sessions.
	 */
	private Long wallId;
	private Long floorId;

	/**
	 * Saves "wall" (productivity 5) with a labor, an equipment and a material link, and "floor"
	 * with one labor link sharing wall's labor.
	 */
	@Before
	public void install() throws Exception {
		TestDB.installLocal(tmp.getRoot());
		LaborTable labor = new LaborTable();
		labor.setTitle("Mason");
		labor.setRate(bd("40"));
		labor.setIKA(bd("10"));
		// Only the labor gets a database id and creation date, and it is the only resource that
		// deepPersist does not duplicate.
		labor.setDatabaseId(7L);
		labor.setDatabaseCreationDate(99L);
		EquipmentTable eq = TestDB.mixer();
		MaterialTable cement = new MaterialTable();
		cement.setTitle("Cement");
		cement.setRate(bd("3"));
		AssemblyTable wall = assembly("wall", "5");
		AssemblyTable floor = assembly("floor", "2");
		AssemblyLaborTable al = new AssemblyLaborTable();
		al.setFactor1(bd("2"));
		al.setFactor2(bd("1"));
		al.setFactor3(bd("1"));
		link(al, wall, labor);
		AssemblyEquipmentTable ae = new AssemblyEquipmentTable();
		ae.setFactor1(bd("1"));
		ae.setFactor2(bd("1"));
		ae.setFactor3(bd("1"));
		ae.setEquipmentTable(eq);
		ae.setAssemblyTable(wall);
		wall.getAssemblyEquipmentSet().add(ae);
		AssemblyMaterialTable am = new AssemblyMaterialTable();
		am.setFactor1(bd("4"));
		am.setFactor2(bd("1"));
		am.setDivider(bd("2"));
		am.setMaterialTable(cement);
		am.setAssemblyTable(wall);
		wall.getAssemblyMaterialSet().add(am);
		AssemblyLaborTable fl = new AssemblyLaborTable();
		fl.setFactor1(bd("1"));
		fl.setFactor2(bd("1"));
		fl.setFactor3(bd("1"));
		link(fl, floor, labor);
		// 50 x 2 / 5 = 20, 10 / 5 = 2, 3 x 4 / 2 = 6
		assertNumber("28", wall.getRate());
		TestDB.save(LocalDBUtil.currentSession(), labor, eq, cement, wall, floor, al, ae, am, fl);
		LocalDBUtil.closeSession();
		wallId = wall.getAssemblyId();
		floorId = floor.getAssemblyId();
	}

	/**
	 * All five line sets start empty so that link() and the setup can add to them.
	 */
	static AssemblyTable assembly(String title, String productivity) {
		AssemblyTable a = new AssemblyTable();
		a.setTitle(title);
		a.setProductivity(bd(productivity));
		a.setAssemblyLaborSet(new HashSet());
		a.setAssemblyEquipmentSet(new HashSet());
		a.setAssemblyMaterialSet(new HashSet());
		a.setAssemblyConsumableSet(new HashSet());
		a.setAssemblySubcontractorSet(new HashSet());
		return a;
	}

	/**
	 * Sets both sides: the line points at the labor and the assembly, and sits in the assembly's
	 * labor set.
	 */
	static void link(AssemblyLaborTable al, AssemblyTable a, LaborTable labor) {
		al.setLaborTable(labor);
		al.setAssemblyTable(a);
		a.getAssemblyLaborSet().add(al);
	}

	static long count(Session s, String entity) {
		// Cast to Number so the check does not depend on the exact type the count query returns.
		return ((Number) s.createQuery("select count(*) from " + entity).uniqueResult()).longValue();
	}

	@Test
	public void rateIsTheSumOfTheLinksAndSurvivesCopies() {
		Session s = LocalDBUtil.currentSession();
		AssemblyTable wall = s.get(AssemblyTable.class, wallId);
		assertNumber("28", wall.getRate());
		assertNumber("20", wall.getAssemblyLaborRate());
		// The IKA part alone is 10 x 2 / 5 = 4; the fuel part is 4 x 1 / 5 = 0.8.
		assertNumber("4", wall.getAssemblyLaborIKARate());
		assertNumber("0.8", wall.getAssemblyEquipmentFuelRate());
		// Both copies are taken inside the session and must still give 28 after it closes; the
		// deep copy also brings its labor along.
		AssemblyTable copy = (AssemblyTable) wall.copy();
		AssemblyTable deep = (AssemblyTable) wall.deepCopy();
		LocalDBUtil.closeSession();
		assertNumber("28", copy.getRate());
		assertNumber("28", deep.getRate());
		assertEquals("Mason", ((AssemblyLaborTable) deep.getAssemblyLaborSet().iterator().next()).getLaborTable().getTitle());
	}

	@Test
	public void deepPersistReusesKnownResourcesAndImportsOthers() throws Exception {
		Session s = LocalDBUtil.currentSession();
		AssemblyTable copy = (AssemblyTable) s.get(AssemblyTable.class, wallId).deepCopy();
		LocalDBUtil.closeSession();

		s = LocalDBUtil.currentSession();
		// Same productivity as wall, and saved first so it has an id.
		AssemblyTable target = assembly("wall again", "5");
		TestDB.save(s, target);
		s.beginTransaction();
		// Adds copies of wall's lines to target. The labor is reused, so one labor row remains,
		// while equipment and material are saved again, giving two of each.
		AssemblyTable.deepPersist(s, target, copy);
		s.getTransaction().commit();
		LocalDBUtil.closeSession();

		s = LocalDBUtil.currentSession();
		AssemblyTable again = s.get(AssemblyTable.class, target.getAssemblyId());
		assertEquals(3, again.getAssemblyLaborSet().size() + again.getAssemblyEquipmentSet().size() + again.getAssemblyMaterialSet().size());
		assertNumber("28", again.getRate());
		assertEquals(1, count(s, "LaborTable"));
		assertEquals(2, count(s, "EquipmentTable"));
		assertEquals(2, count(s, "MaterialTable"));
		LocalDBUtil.closeSession();
	}

	@Test
	public void deepReplaceSwapsTheLinks() throws Exception {
		Session s = LocalDBUtil.currentSession();
		AssemblyTable floorCopy = (AssemblyTable) s.get(AssemblyTable.class, floorId).deepCopy();
		LocalDBUtil.closeSession();

		s = LocalDBUtil.currentSession();
		s.beginTransaction();
		AssemblyTable wall = s.get(AssemblyTable.class, wallId);
		// Gives wall floor's lines in place of its own. Wall's title and productivity stay, and
		// its equipment, which no other assembly uses, goes away with its line.
		AssemblyTable.deepReplace(s, wall, floorCopy);
		s.getTransaction().commit();
		LocalDBUtil.closeSession();

		s = LocalDBUtil.currentSession();
		wall = s.get(AssemblyTable.class, wallId);
		assertEquals("wall", wall.getTitle());
		assertEquals(1, wall.getAssemblyLaborSet().size());
		assertTrue(wall.getAssemblyEquipmentSet().isEmpty());
		// 50 x 1 / 5
		assertNumber("10", wall.getRate());
		assertEquals(0, count(s, "EquipmentTable"));
		LocalDBUtil.closeSession();
	}

	@Test
	public void deepRemoveKeepsResourcesStillInUse() {
		Session s = LocalDBUtil.currentSession();
		s.beginTransaction();
		AssemblyTable wall = s.get(AssemblyTable.class, wallId);
		// Removes wall's lines and the resources no other line uses; the assembly itself is
		// deleted separately.
		AssemblyTable.deepRemove(s, wall);
		s.delete(wall);
		s.getTransaction().commit();
		LocalDBUtil.closeSession();

		s = LocalDBUtil.currentSession();
		// Floor and its labor line remain. The labor stays because floor's line still uses it,
		// while wall's equipment and material are gone.
		assertEquals(1, count(s, "AssemblyTable"));
		assertEquals(1, count(s, "AssemblyLaborTable"));
		assertEquals(1, count(s, "LaborTable"));
		assertEquals(0, count(s, "EquipmentTable"));
		assertEquals(0, count(s, "MaterialTable"));
		LocalDBUtil.closeSession();
	}
}
