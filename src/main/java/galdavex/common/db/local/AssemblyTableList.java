/*
 * Wraps an array of AssemblyTable objects as an AWT Transferable so a selection of assemblies can
 * move through drag-and-drop or the clipboard under one data flavor. The array is held by
 * reference; callers that must not share the original rows use getAssemblysCopy or
 * getAssemblysDeepCopy, which copy each element through AssemblyTable's copy and deepCopy.
 */
package galdavex.common.db.local;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

import galdavex.common.DataFlavors;

public class AssemblyTableList implements Transferable,Serializable {

    private AssemblyTable[] _o_items;
    private static final DataFlavor[] s_supportedDataFlavors = { DataFlavors.assemblyListDataFlavor };

    private static final long serialVersionUID = 1;

    public AssemblyTableList(AssemblyTable[] assemblys) {
        setAssemblys(assemblys);
    }

    public void setAssemblys(AssemblyTable[] aAssemblys) {
        // Stores the given array itself, not a copy, so later changes to it are visible through
        // this list.
        _o_items = aAssemblys;
    }

    public AssemblyTable[] getAssemblys() {
        return _o_items;
    }

    public AssemblyTable[] getAssemblysCopy() {
        AssemblyTable[] assemblys = new AssemblyTable[_o_items.length];
        // A null array throws NullPointerException here, and so does a null element when copy is
        // called on it; an empty array yields an empty copy.
        for (int i = 0; i < _o_items.length; i++) {
            assemblys[i] = (AssemblyTable) _o_items[i].copy();
        }
        return assemblys;
    }

    public AssemblyTable[] getAssemblysDeepCopy() {
        AssemblyTable[] assemblys = new AssemblyTable[_o_items.length];
        for (int i = 0; i < _o_items.length; i++) {
            assemblys[i] = (AssemblyTable) _o_items[i].deepCopy();
        }
        return assemblys;
    }

    /* Transfer implementation */
    public synchronized DataFlavor[] getTransferDataFlavors() {
        return s_supportedDataFlavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavors.assemblyListDataFlavor.equals(flavor);
    }

    public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Returns this list itself rather than a copy, so the receiver gets the same array and
        // rows.
        if (DataFlavors.assemblyListDataFlavor.equals(flavor))
            return this;
        else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
