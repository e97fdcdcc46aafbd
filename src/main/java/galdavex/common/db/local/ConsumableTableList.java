/*
 * Wraps an array of ConsumableTable objects as an AWT Transferable under the consumable-list data
 * flavor, for drag-and-drop or clipboard transfer of several consumables at once. The array is
 * held by reference, and getConsumablesCopy gives independent rows by cloning each element.
 */
package galdavex.common.db.local;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

import galdavex.common.DataFlavors;

public class ConsumableTableList implements Transferable,Serializable {

    private ConsumableTable[] _o_items;
    private static final DataFlavor[] s_supportedDataFlavors = { DataFlavors.consumableListDataFlavor };

    private static final long serialVersionUID = 1;

    public ConsumableTableList(ConsumableTable[] consumables) {
        setConsumables(consumables);
    }

    public void setConsumables(ConsumableTable[] aConsumables) {
        _o_items = aConsumables;
    }

    public ConsumableTable[] getConsumables() {
        return _o_items;
    }

    public ConsumableTable[] getConsumablesCopy() {
        ConsumableTable[] consumables = new ConsumableTable[_o_items.length];
        for (int i = 0; i < _o_items.length; i++) {
            // ConsumableTable.clone copies the scalar fields and database ids but not the
            // transient assembly and BOQ item sets, so each copy starts with those sets null.
            consumables[i] = (ConsumableTable) _o_items[i].clone();
        }
        return consumables;
    }

    /* Transfer implementation */
    public synchronized DataFlavor[] getTransferDataFlavors() {
        return s_supportedDataFlavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavors.consumableListDataFlavor.equals(flavor);
    }

    public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Hands back this list itself, so the receiver shares the array with the source.
        if (DataFlavors.consumableListDataFlavor.equals(flavor))
            return this;
        else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
