package galdavex.common;

import static org.junit.Assert.*;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.math.BigDecimal;

import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.LaborTableList;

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
		assertSame(labor, labor.getTransferData(DataFlavors.laborDataFlavor));
		assertFalse(labor.isDataFlavorSupported(DataFlavors.laborListDataFlavor));

		LaborTableList list = new LaborTableList(new LaborTable[] { labor });
		assertArrayEquals(new Object[] { DataFlavors.laborListDataFlavor }, list.getTransferDataFlavors());
		assertSame(list, list.getTransferData(new DataFlavors.ComparableDataFlavor(LaborTableList.class, "other name")));
		try {
			list.getTransferData(DataFlavors.materialListDataFlavor);
			fail();
		} catch (UnsupportedFlavorException expected) {
		}
		LaborTable copy = list.getLaborsCopy()[0];
		assertNotSame(labor, copy);
		assertTrue(copy.equals(labor));
	}
}
