/*
 * Checks the drag-and-drop support of database rows. A single row and a labor list each answer
 * only their own flavor, and every resource and link row survives Java serialization with its
 * values. Both tests point LocalDBProperties at a temporary folder holding a data subfolder before
 * any row is built.
 */
package galdavex.common;

import static org.junit.Assert.*;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

import galdavex.common.db.local.*;
import galdavex.common.db.project.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataFlavorsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void rowsAndListsOfferOnlyTheirOwnFlavor() throws Exception {
		new File(tmp.getRoot(), "data").mkdir();
		LocalDBProperties.setInstallDirectory(tmp.getRoot().getAbsolutePath() + File.separator);
		LaborTable labor = new LaborTable();
		labor.setTitle("Mason");
		labor.setRate(new BigDecimal("10"));
		// A row hands out itself, not a copy.
		assertSame(labor, labor.getTransferData(DataFlavors.laborDataFlavor));
		assertFalse(labor.isDataFlavorSupported(DataFlavors.laborListDataFlavor));

		LaborTableList list = new LaborTableList(new LaborTable[] { labor });
		assertArrayEquals(new Object[] { DataFlavors.laborListDataFlavor }, list.getTransferDataFlavors());
		// A flavor with the same class but another human-readable name is still accepted, so
		// matching goes by class.
		assertSame(list, list.getTransferData(new DataFlavors.ComparableDataFlavor(LaborTableList.class, "other name")));
		try {
			// A list flavor of another kind is refused with UnsupportedFlavorException.
			list.getTransferData(DataFlavors.materialListDataFlavor);
			fail();
		} catch (UnsupportedFlavorException expected) {
		}
		// The list hands out copies that are equal to the original but are separate objects.
		LaborTable copy = list.getLaborsCopy()[0];
		assertNotSame(labor, copy);
		assertTrue(copy.equals(labor));
	}

	/**
	 * Writes the object to memory and reads it back, so everything it references must be
	 * serializable.
	 */
	static Object roundTrip(Object row) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(row);
		return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}

	/**
	 * Called by reflection because the rows share no type that the test names.
	 */
	static Object value(Object row, String field) throws Exception {
		return row.getClass().getMethod("valueForField", String.class).invoke(row, field);
	}

	/** Rows are serialized when they are dropped into another program. */
	@Test
	public void serializedRowsKeepTheirValues() throws Exception {
		new File(tmp.getRoot(), "data").mkdir();
		LocalDBProperties.setInstallDirectory(tmp.getRoot().getAbsolutePath() + File.separator);
		Object[] resources = { new LaborTable(), new SubcontractorTable(), new EquipmentTable(), new MaterialTable(),
				new SupplierTable(), new ConsumableTable(), new AssemblyTable(), new BoqItemTable() };
		for (Object row : resources) {
			// Each row type gets a title by reflection; after the round trip it must keep that
			// title and stay equal to the original.
			row.getClass().getMethod("setTitle", String.class).invoke(row, "Mason");
			Object copy = roundTrip(row);
			assertEquals("Mason", value(copy, "title"));
			assertTrue(copy.equals(row));
		}
		Object[] links = { new AssemblyLaborTable(), new AssemblyEquipmentTable(), new AssemblyMaterialTable(),
				new AssemblyConsumableTable(), new AssemblySubcontractorTable(), new BoqItemLaborTable(),
				new BoqItemEquipmentTable(), new BoqItemMaterialTable(), new BoqItemConsumableTable(),
				new BoqItemSubcontractorTable(), new BoqItemAssemblyTable() };
		for (Object link : links) {
			link.getClass().getMethod("setFactor1", BigDecimal.class).invoke(link, new BigDecimal("2"));
			// The class name labels any failure; factor1 is compared before and after
			// serialization.
			assertEquals(link.getClass().getSimpleName(), value(link, "factor1"), value(roundTrip(link), "factor1"));
		}
	}
}
