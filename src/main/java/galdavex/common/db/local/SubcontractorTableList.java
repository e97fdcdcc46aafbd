/*
 * Wraps an array of SubcontractorTable so it can be moved through AWT data transfer under
 * subcontractorListDataFlavor, returning this wrapper itself as the transfer data.
 * getSubcontractorsCopy builds a new array of clones, giving a receiver records it can change
 * without affecting the sender's.
 */
package galdavex.common.db.local;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

import galdavex.common.DataFlavors;

public class SubcontractorTableList implements
		Transferable, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept by reference: the constructor and setSubcontractors store the caller's array as is, and
	 * getSubcontractors returns that same array.
	 */
	private SubcontractorTable _o_items[];

	private static final DataFlavor s_supportedDataFlavors[] = { DataFlavors.subcontractorListDataFlavor };

	public SubcontractorTableList(SubcontractorTable[] o_items) {
		setSubcontractors(o_items);
	}

	public void setSubcontractors(SubcontractorTable[] o_items) {
		_o_items = o_items;
	}

	public SubcontractorTable[] getSubcontractors() {
		return _o_items;
	}

	public SubcontractorTable[] getSubcontractorsCopy() {

		// A null array or null element raises NullPointerException; an empty array gives an empty
		// result.
		SubcontractorTable aResult[] = new SubcontractorTable[_o_items.length];

		for (int i = 0; i < _o_items.length; i++) {
			aResult[i] = (SubcontractorTable) _o_items[i].clone();
		}

		return aResult;
	}

	// Transferable interface implementation...
	public synchronized DataFlavor[] getTransferDataFlavors() {
		return s_supportedDataFlavors;
	}

	public boolean isDataFlavorSupported(DataFlavor i_dataFlavor) {
		return DataFlavors.subcontractorListDataFlavor.equals(i_dataFlavor);
	}

	public synchronized Object getTransferData(DataFlavor i_dataFlavor)
			throws UnsupportedFlavorException, IOException {
		if (DataFlavors.subcontractorListDataFlavor.equals(i_dataFlavor)) {
			return this;
		} else {
			throw new UnsupportedFlavorException(i_dataFlavor);
		}
	}
}
