/*
 * Checks how a BoQ item's rate and totals come from its labor, equipment, material, consumable,
 * subcontractor and assembly children, first in productivity mode and then in total-units mode,
 * and that a reload gives back the same figures. A second test checks expense and salary totals.
 * saveItem builds and saves one fully linked item. costs collects ten figures in a fixed order,
 * and assertNumbers compares two such lists position by position. Each test installs its own local
 * database in the temporary folder and creates a new project there.
 */
package galdavex.common.db.project;

import static galdavex.common.TestDB.assertNumber;
import static galdavex.common.TestDB.bd;
import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import galdavex.common.ProjectDBUtil;
import galdavex.common.TestDB;
import galdavex.common.db.local.AssemblyLaborTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.local.SupplierTable;

import org.hibernate.Session;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BoqItemTableTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final BigDecimal ONE = BigDecimal.ONE;

	/**
	 * Saves a BoQ item (quantity 4, productivity 2, duration 2) in productivity mode with one
	 * child of each kind, all factors and dividers 1, and their resources: labor 40 + IKA 10,
	 * equipment 10 (fuel 4), material 3 with a supplier, consumable 2, subcontractor 100 + IKA 20,
	 * and an assembly of productivity 5 with the labor at factor 2.
	 */
	public static BoqItemTable saveItem(ProjectDBUtil project, String title) {
		// The same labor is used by the item's labor line and by the assembly, so it is saved once
		// and shared.
		LaborTable labor = new LaborTable();
		labor.setTitle("Mason");
		labor.setRate(bd("40"));
		labor.setIKA(bd("10"));
		EquipmentTable eq = TestDB.mixer();
		SupplierTable supplier = new SupplierTable();
		supplier.setTitle("Cement Co");
		MaterialTable material = new MaterialTable();
		material.setTitle("Cement");
		material.setRate(bd("3"));
		material.setSupplierTable(supplier);
		ConsumableTable consumable = new ConsumableTable();
		consumable.setTitle("Nails");
		consumable.setRate(bd("2"));
		SubcontractorTable sub = new SubcontractorTable();
		sub.setTitle("Roofs Ltd");
		sub.setRate(bd("100"));
		sub.setIKA(bd("20"));
		AssemblyTable asm = new AssemblyTable();
		asm.setTitle("wall");
		asm.setProductivity(bd("5"));
		AssemblyLaborTable al = new AssemblyLaborTable();
		al.setFactor1(bd("2"));
		al.setFactor2(ONE);
		al.setFactor3(ONE);
		al.setLaborTable(labor);
		al.setAssemblyTable(asm);
		asm.setAssemblyLaborSet(new HashSet(Arrays.asList(al)));

		BoqItemTable item = new BoqItemTable();
		item.setTitle(title);
		item.setQuantity(bd("4"));
		item.setProductivity(bd("2"));
		item.setDuration(bd("2"));
		BoqItemLaborTable bl = new BoqItemLaborTable();
		bl.setFactor1(ONE);
		bl.setFactor2(ONE);
		bl.setFactor3(ONE);
		bl.setHasUserTotalUnits(Boolean.FALSE);
		bl.setLaborTable(labor);
		bl.setBoqItemTable(item);
		BoqItemEquipmentTable be = new BoqItemEquipmentTable();
		be.setFactor1(ONE);
		be.setFactor2(ONE);
		be.setFactor3(ONE);
		be.setHasUserTotalUnits(Boolean.FALSE);
		be.setEquipmentTable(eq);
		be.setBoqItemTable(item);
		BoqItemMaterialTable bm = new BoqItemMaterialTable();
		bm.setFactor1(ONE);
		bm.setFactor2(ONE);
		bm.setDivider(ONE);
		bm.setHasUserTotalUnits(Boolean.FALSE);
		bm.setMaterialTable(material);
		bm.setBoqItemTable(item);
		BoqItemConsumableTable bc = new BoqItemConsumableTable();
		bc.setFactor1(ONE);
		bc.setFactor2(ONE);
		bc.setDivider(ONE);
		bc.setHasUserTotalUnits(Boolean.FALSE);
		bc.setConsumableTable(consumable);
		bc.setBoqItemTable(item);
		BoqItemSubcontractorTable bs = new BoqItemSubcontractorTable();
		bs.setFactor1(ONE);
		bs.setFactor2(ONE);
		bs.setFactor3(ONE);
		bs.setHasUserTotalUnits(Boolean.FALSE);
		bs.setSubcontractorTable(sub);
		bs.setBoqItemTable(item);
		BoqItemAssemblyTable ba = new BoqItemAssemblyTable();
		ba.setFactor1(ONE);
		ba.setFactor2(ONE);
		ba.setFactor3(ONE);
		ba.setHasUserTotalUnits(Boolean.FALSE);
		ba.setAssemblyTable(asm);
		ba.setBoqItemTable(item);
		item.setBoqItemLaborSet(new HashSet(Arrays.asList(bl)));
		item.setBoqItemEquipmentSet(new HashSet(Arrays.asList(be)));
		item.setBoqItemMaterialSet(new HashSet(Arrays.asList(bm)));
		item.setBoqItemConsumableSet(new HashSet(Arrays.asList(bc)));
		item.setBoqItemSubcontractorSet(new HashSet(Arrays.asList(bs)));
		item.setBoqItemAssemblySet(new HashSet(Arrays.asList(ba)));
		// computed before saving, as the client shows them, so the children store their rates
		item.getTotalCost();
		// All fifteen objects go into one session of the project, which is then closed, so callers
		// read the item back through a new session.
		TestDB.save(project.currentSession(), labor, eq, supplier, material, consumable, sub, asm, al, item, bl, be, bm, bc, bs, ba);
		project.closeSession();
		return item;
	}

	/**
	 * Index 0 is the item's rate and index 1 its total cost. Then come the labor, labor IKA,
	 * equipment, fuel, material, consumable, subcontractor and subcontractor IKA totals. The tests
	 * read the rate by its index.
	 */
	static List costs(BoqItemTable item) {
		return Arrays.asList(item.getRate(), item.getTotalCost(), item.calculateTotalLaborCost(), item.calculateTotalLaborIKACost(),
				item.calculateTotalEquipmentCost(), item.calculateTotalEquipmentFuelCost(), item.calculateTotalMaterialCost(),
				item.calculateTotalConsumableCost(), item.calculateTotalSubcontractorCost(), item.calculateTotalSubcontractorIKACost());
	}

	/**
	 * Walks the expected list only, so a longer actual list still passes. Each actual entry must
	 * be a BigDecimal, and the expected one is compared through its text.
	 */
	static void assertNumbers(List expected, List actual) {
		for (int i = 0; i < expected.size(); i++)
			assertNumber(expected.get(i).toString(), (BigDecimal) actual.get(i));
	}

	@Test
	public void costsAreReadBackInBothModes() throws Exception {
		TestDB.installLocal(tmp.getRoot());
		ProjectDBUtil project = TestDB.newProject();
		BoqItemTable item = saveItem(project, "Wall");
		List productivity = costs(item);
		// 25 + 5 + 3 + 2 + 60 + 20 / 2
		assertNumber("105", item.getRate());
		// Total cost is rate times quantity: 105 x 4 = 420. By these figures, labor and equipment
		// rates are divided by the productivity 2 while material and consumable rates are not. The
		// 25 is (40 + 10) / 2, and the assembly's 20 is (40 + 10) x factor 2 / productivity 5.
		assertNumber("420", item.getTotalCost());
		// 25 x 4 + 20 / 2 x 4
		assertNumber("140", item.calculateTotalLaborCost());

		Session s = project.currentSession();
		BoqItemTable loaded = s.get(BoqItemTable.class, item.getBoqItemId());
		assertNumbers(productivity, costs(loaded));
		assertTrue(item.equals(loaded));
		// Reads the stored final rate of the labor line. The query has no condition, so
		// uniqueResult relies on this project holding just one labor line.
		assertNumber("25", (BigDecimal) s.createQuery("select finalRate from BoqItemLaborTable").uniqueResult());
		// The mode change is made inside a transaction and committed, so the reload below sees
		// total-units mode. The costs are taken before the commit.
		s.beginTransaction();
		loaded.setCalculationType(BoqItemTable.s_TOTAL_UNITS_METHOD);
		List units = costs(loaded);
		s.getTransaction().commit();
		project.closeSession();
		// each final rate is the resource's rate x 2 units / 4: 25 + 5 + 1.5 + 1 + 60 + 10
		assertNumber("102.5", (BigDecimal) units.get(0));

		s = project.currentSession();
		loaded = s.get(BoqItemTable.class, item.getBoqItemId());
		// Switching to total units is expected to leave the item without productivity once it is
		// stored.
		assertFalse(loaded.getHasProductivity());
		assertNumbers(units, costs(loaded));
		project.closeSession();

		// children not yet given user total units nor an item
		for (Object child : new Object[] { new BoqItemLaborTable(), new BoqItemEquipmentTable(), new BoqItemMaterialTable(),
				new BoqItemConsumableTable(), new BoqItemSubcontractorTable(), new BoqItemAssemblyTable() })
			assertNumber("1", (BigDecimal) child.getClass().getMethod("getTotalUnits").invoke(child));
	}

	@Test
	public void expensesAndSalariesKeepTheirTotals() throws Exception {
		TestDB.installLocal(tmp.getRoot());
		ProjectDBUtil project = TestDB.newProject();
		ExpenseTable expense = new ExpenseTable();
		expense.setCode("1.2");
		expense.setQuantity(bd("3"));
		expense.setMonths(bd("4"));
		expense.setRate(bd("10"));
		ExpenseTable share = new ExpenseTable();
		share.setCode("2");
		share.setQuantity(bd("3"));
		share.setMonths(bd("0.00"));
		share.setPercent(bd("15"));
		share.setLaborRate(bd("6"));
		share.setMiscRate(bd("4"));
		SalaryTable salary = new SalaryTable();
		salary.setSalary(bd("1000"));
		salary.setMonths(bd("12"));
		salary.setFactor(bd("1.5"));
		salary.setCompensation(bd("500"));
		TestDB.save(project.currentSession(), expense, share, salary);
		project.closeSession();

		Session s = project.currentSession();
		ExpenseTable e = s.get(ExpenseTable.class, expense.getExpenseId());
		// Quantity x months x rate: 3 x 4 x 10 = 120. Code "1.2" is expected to fall in category
		// "1".
		assertNumber("120", e.getTotalCost());
		assertEquals("1", e.getCategory());
		ExpenseTable sh = s.get(ExpenseTable.class, share.getExpenseId());
		// 6 + 4 as the rate, x 3 x 15%, as the months are 0.00
		assertNumber("10", sh.getCalculatedRate());
		// The rate of 10 is taken as a percentage: 10 x 3 x 15 / 100 = 4.5.
		assertNumber("4.5", sh.getTotalCost());
		SalaryTable sa = s.get(SalaryTable.class, salary.getSalaryId());
		// Salary x months x factor plus compensation: 1000 x 12 x 1.5 + 500 = 18500.
		assertNumber("18500", sa.getTotal());
		project.closeSession();
		// from 25 years on, the last multiplier of the table
		SalaryTable senior = new SalaryTable();
		senior.addCompensationCategoryName("Engineer");
		senior.setCategory("Engineer");
		senior.setSalary(bd("1000"));
		senior.setMonths(bd("300"));
		// 300 months is 25 years. The expected 20000 is 20 times the salary of 1000.
		assertNumber("20000", senior.getCalculatedCompensation());
	}
}
