/*
 * Holds one project-info record (id, code, title, editor, description, last update) both in typed
 * fields and in a HashMap keyed by field name. Each setter writes both places, so generic code can
 * read any value by its name from FIELDS through valueForField or scaledValueForField, with
 * DBFieldFormatUtil doing the formatting. equals works on that map. clone, setData and
 * setFieldData copy through the setters so the map stays in step. As a Transferable the record
 * offers itself under projectInfoDataFlavor.
 */
package galdavex.common.db.local;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import galdavex.common.DataFlavors;
import galdavex.common.LocalDBProperties;
import galdavex.common.util.DBFieldFormatUtil;

public class ProjectInfoTable implements Transferable,
		Serializable {

	/**
	 * Each name matches a map key that the setters write, so it can be passed to valueForField.
	 */
	public static final String[] FIELDS = { "projectInfoId", "code", "title",
			"editorId", "description", "lastUpdate" };
	private Long projectInfoId = null;
	private String code = null;
	private String title = null;
	private String editorId = null;
	private String description = null;
	private java.sql.Timestamp lastUpdate = null;

	private static final DataFlavor s_supportedDataFlavors[] = { DataFlavors.projectInfoDataFlavor };

	/**
	 * A key appears only after its setter has run; a field never set, or an unknown name, reads as
	 * null.
	 */
	private HashMap o_map = new HashMap(); // hash mapa vsetkych fields

	public ProjectInfoTable() {
		o_map = new HashMap();
		// New records start with editorId set to the user id from LocalDBProperties.
		setEditorId(LocalDBProperties.getInstance(false).getUserId());
	}

	public java.lang.Object valueForField(String i_name) {
		return DBFieldFormatUtil.formatObject(o_map.get(i_name));
	}

	public java.lang.Object scaledValueForField(String i_name) {
		return DBFieldFormatUtil.scaleAndFormatObject(o_map.get(i_name));
	}

	/**
	 * Compares the value of every key in the argument's map, skipping lastUpdate, using
	 * Objects.equals so two nulls match; for example two records that differ only in lastUpdate
	 * are equal.
	 */
	public boolean equals(java.lang.Object o_object) {

		if (!(o_object instanceof ProjectInfoTable))
			return false;

		ProjectInfoTable o_item = (ProjectInfoTable) o_object;

		Set o_set = o_item.o_map.keySet();

		Iterator o_iter = o_set.iterator();

		while (o_iter.hasNext()) {
			String s_key = (String) o_iter.next();
			if (s_key.equals("lastUpdate"))
				continue;
			if (!Objects.equals(o_item.o_map.get(s_key), o_map.get(s_key))) {
				return false;
			}
		}

		return true;
	}

	public java.lang.Object clone() {
		// The constructor first sets editorId to the current user, and the later setEditorId call
		// replaces it with the source's value.
		ProjectInfoTable o_out = new ProjectInfoTable();
		o_out.setProjectInfoId(getProjectInfoId());
		o_out.setLastUpdate(getLastUpdate());
		o_out.setDescription(getDescription());
		o_out.setCode(getCode());
		o_out.setTitle(getTitle());
		o_out.setEditorId(getEditorId());
		return o_out;
	}

	/**
	 * Copies every field except projectInfoId, so this record keeps its own identity while taking
	 * the other's content.
	 */
	public void setData(ProjectInfoTable m) {
		setLastUpdate(m.getLastUpdate());
		setDescription(m.getDescription());
		setCode(m.getCode());
		setTitle(m.getTitle());
		setEditorId(m.getEditorId());
	}

	/**
	 * Only title and description are copied; any other field name is ignored.
	 */
	public void setFieldData(String field, ProjectInfoTable m) {
		if (field.equals("title"))
			setTitle(m.getTitle());
		else if (field.equals("description"))
			setDescription(m.getDescription());
	}

	public Long getProjectInfoId() {
		return this.projectInfoId;
	}

	public void setProjectInfoId(Long value) {
		this.projectInfoId = value;
		o_map.put("projectInfoId", value);
	}

	public java.sql.Timestamp getLastUpdate() {
		return this.lastUpdate;
	}

	public void setLastUpdate(java.sql.Timestamp value) {
		this.lastUpdate = value;
		o_map.put("lastUpdate", value);
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String value) {
		this.description = value;
		o_map.put("description", value);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
		o_map.put("code", code);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		o_map.put("title", title);
	}

	public String getEditorId() {
		return editorId;
	}

	public void setEditorId(String editorId) {
		this.editorId = editorId;
		o_map.put("editorId", editorId);
	}

	/**
	 * For example id 7 and title Roof give "7. Roof"; an unset id prints as null.
	 */
	public String toString() {
		return getProjectInfoId() + ". " + getTitle();
	}

	// Transferable interface implementation...
	public synchronized DataFlavor[] getTransferDataFlavors() {
		return s_supportedDataFlavors;
	}

	public boolean isDataFlavorSupported(DataFlavor i_dataFlavor) {
		return DataFlavors.projectInfoDataFlavor.equals(i_dataFlavor);
	}

	public synchronized Object getTransferData(DataFlavor i_dataFlavor)
			throws UnsupportedFlavorException, IOException {
		if (DataFlavors.projectInfoDataFlavor.equals(i_dataFlavor)) {
			return this;
		} else {
			throw new UnsupportedFlavorException(i_dataFlavor);
		}
	}

}
