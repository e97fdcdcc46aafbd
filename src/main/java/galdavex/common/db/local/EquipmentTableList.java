/*
 * Wraps an array of equipment records so a group of them can move as one drag-and-drop or
 * clipboard transfer under the equipment list flavour. getTransferData returns the wrapper itself.
 * Receivers that must not share records with the source call getEquipmentsCopy, which clones each
 * element.
 */
package galdavex.common.db.local;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

import galdavex.common.DataFlavors;

public class EquipmentTableList implements Transferable, Serializable
{
	private EquipmentTable[]	_o_items	= null;
	// Data exchange
	static private final DataFlavor[] s_supportedDataFlavors = { DataFlavors.equipmentListDataFlavor };
	private static final long	serialVersionUID	= 1L;

	public EquipmentTableList(EquipmentTable[] items)
	{
		setEquipments(items);
	}
	public void setEquipments(EquipmentTable[] items)
	{
		_o_items = items;
	}
	public EquipmentTable[] getEquipments()
	{
		return _o_items;
	}
	/**
	 * Throws NullPointerException if the array or any element is null. Each copy comes from
	 * EquipmentTable.clone, so it gets a fresh map but shares the original's values.
	 */
	public EquipmentTable[] getEquipmentsCopy()
	{
		EquipmentTable[] o_array = new EquipmentTable[_o_items.length];
		for (int i = 0; i < _o_items.length; i++)
			o_array[i] = (EquipmentTable)_o_items[i].clone();
		return o_array;
	}
	public synchronized DataFlavor[] getTransferDataFlavors()
	{
		return s_supportedDataFlavors;
	}
	public boolean isDataFlavorSupported(DataFlavor o_DataFlavor_arg)
	{
		if (DataFlavors.equipmentListDataFlavor.equals(o_DataFlavor_arg))
			return true;
		return false;
	}

	public synchronized Object getTransferData(DataFlavor o_DataFlavor_arg)
		throws UnsupportedFlavorException, IOException
	{
		if (DataFlavors.equipmentListDataFlavor.equals(o_DataFlavor_arg))
			return this;
		throw new UnsupportedFlavorException(o_DataFlavor_arg);
	}
}
