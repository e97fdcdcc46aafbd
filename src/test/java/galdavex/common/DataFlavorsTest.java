package galdavex.common;

import static org.junit.Assert.*;

import java.awt.datatransfer.UnsupportedFlavorException;

import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.LaborTableList;

import org.junit.Test;

public class DataFlavorsTest {
	@Test
	public void listOffersOnlyItsOwnFlavor() throws Exception {
		LaborTableList list = new LaborTableList(new LaborTable[0]);
		assertArrayEquals(new Object[] { DataFlavors.laborListDataFlavor }, list.getTransferDataFlavors());
		assertSame(list, list.getTransferData(DataFlavors.laborListDataFlavor));
		assertFalse(list.isDataFlavorSupported(DataFlavors.laborDataFlavor));
		try {
			list.getTransferData(DataFlavors.materialListDataFlavor);
			fail();
		} catch (UnsupportedFlavorException expected) {
		}
	}
}
