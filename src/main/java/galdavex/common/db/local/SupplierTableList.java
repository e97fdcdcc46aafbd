/*
 * Wraps an array of supplier records so a whole selection can be passed by drag and drop under one
 * list data flavor, and offers a helper that hands out independent clones of the records.
 */
package galdavex.common.db.local;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

import galdavex.common.DataFlavors;

public class SupplierTableList implements Transferable,Serializable {
	private static final long serialVersionUID = 1L;

/**
 * Stored as passed, with no copy; getSuppliers returns this same array, so changes through either
 * reference are shared.
 */
private SupplierTable[] _o_items;
  
  private final static DataFlavor[] s_supportedDataFlavors = {
    DataFlavors.supplierListDataFlavor
  };  
  
  public SupplierTableList(SupplierTable[] items) {
    setSuppliers(items);
  }
  
  public void setSuppliers(SupplierTable[] items) {
    _o_items = items;
  }
  
  public SupplierTable[] getSuppliers() {
    return _o_items;
  }

  /**
   * Clones each element through SupplierTable.clone, so edits to the copies leave the originals
   * alone; a null array or a null element throws NullPointerException.
   */
  public SupplierTable[] getSuppliersCopy() {
  	SupplierTable[] items = new SupplierTable[_o_items.length];
  	for (int i = 0; i < _o_items.length; i++) {
			items[i] = (SupplierTable) _o_items[i].clone();
		}
    return items;
  }
  
  public synchronized DataFlavor[] getTransferDataFlavors() {
    return s_supportedDataFlavors;
  }
  
  public boolean isDataFlavorSupported(DataFlavor df) {
    return DataFlavors.supplierListDataFlavor.equals(df);
  }
  
  public synchronized Object getTransferData(DataFlavor df)
                         throws UnsupportedFlavorException, IOException {
    // Returns this wrapper itself for the list flavor and rejects every other flavor.
    if (DataFlavors.supplierListDataFlavor.equals(df)) {
      return this;
    } else {
      throw new UnsupportedFlavorException(df);
    }
  }
}
