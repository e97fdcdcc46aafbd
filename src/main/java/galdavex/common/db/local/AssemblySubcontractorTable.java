/*
 * Holds one link between an assembly and a subcontractor with three multiplier factors, and
 * derives a final rate from them. Each setter stores its value in a field and, for most, also in
 * o_map, which valueForField and scaledValueForField read by name; finalRate lives only in o_map.
 * getFinalRate recomputes the rate when both related tables are attached and caches the result in
 * o_map; otherwise it returns the cached value. The clone methods copy the scalars and the cached
 * rate, and setFieldAliases maps XML names for XStream.
 */
package galdavex.common.db.local;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;

import galdavex.common.BothDBPreferences;
import galdavex.common.util.DBFieldFormatUtil;

public class AssemblySubcontractorTable implements Serializable {

    /**
     * Field names a caller can pass to valueForField or scaledValueForField; finalRate among them
     * is computed rather than read from a plain field.
     */
    public static final String[] FIELDS = {
			"factor1", "factor2", "factor3", "finalRate"
    };

    private Long assemblySubcontractorId = null;
    private Timestamp lastUpdate = null;

    private BigDecimal factor1 = null;
    private BigDecimal factor2 = null;
    private BigDecimal factor3 = null;

    private Long subcontractorTableId = null;
    private SubcontractorTable subcontractorTable = null;
    /**
     * Transient, so Java serialization skips it; after deserialization it is null and getFinalRate
     * falls back to the rate cached in o_map.
     */
    private transient AssemblyTable assemblyTable;
    /**
     * Name-to-value mirror filled by the setters; subcontractorTableId is never put here, so
     * valueForField cannot return it, while finalRate exists only here.
     */
    private HashMap o_map = new HashMap();

    /**
     * constructor
     */
    public AssemblySubcontractorTable() {
        o_map = new HashMap();
    }

    public Object valueForField(String fieldName) {
        // finalRate goes through getFinalRate so a row with both related tables attached yields a
        // freshly computed value instead of a stale cached one.
        if (fieldName.equals("finalRate")) {
            return DBFieldFormatUtil.formatObject(getFinalRate());
        }
        return DBFieldFormatUtil.formatObject(o_map.get(fieldName));
    }

    public Object scaledValueForField(String fieldName) {
        if (fieldName.equals("finalRate")) {
            return DBFieldFormatUtil.scaleAndFormatObject(getFinalRate());
        }
        return DBFieldFormatUtil.scaleAndFormatObject(o_map.get(fieldName));
    }

    /**
     * Kopyalama derinlikli yapılacak.
     * @return Object
     */
    public Object clone() {
        AssemblySubcontractorTable table = new AssemblySubcontractorTable();
        table.setAssemblySubcontractorId(getAssemblySubcontractorId());
        table.setLastUpdate(getLastUpdate());
        table.setFactor1(getFactor1());
        table.setFactor2(getFactor2());
        table.setFactor3(getFactor3());
        table.setSubcontractorTableId(getSubcontractorTableId());
        // getFinalRate throws NullPointerException when both related tables are set but a factor,
        // the total rate or the productivity is null; catching it lets the copy still be returned,
        // just without a rate.
        try {
            table.setFinalRate(getFinalRate());
        } catch (NullPointerException ex) {
            // ignore
        }

        if (getAssemblyTable() != null) {
            // Related tables are cloned rather than shared, so edits to the copy's assembly or
            // subcontractor leave the original's untouched.
            table.setAssemblyTable((AssemblyTable) getAssemblyTable().clone());
        }
        if (getSubcontractorTable() != null) {
            table.setSubcontractorTable((SubcontractorTable) getSubcontractorTable().clone());
        }
        return table;
    }

    /**
     * With deep false the copy gets no assembly or subcontractor table, so its getFinalRate simply
     * returns the rate captured here.
     */
    public Object clone(boolean deep) {

        if (deep) {
            return clone();
        }

        AssemblySubcontractorTable table = new AssemblySubcontractorTable();
        table.setAssemblySubcontractorId(getAssemblySubcontractorId());
        table.setLastUpdate(getLastUpdate());
        table.setFactor1(getFactor1());
        table.setFactor2(getFactor2());
        table.setFactor3(getFactor3());
        table.setSubcontractorTableId(getSubcontractorTableId());
        try {
            table.setFinalRate(getFinalRate());
        } catch (NullPointerException ex) {
            // ignore
        }
        return table;
    }

    /**
     * Returns the assemblySubcontractorId.
     * @return Long
     */
    public Long getAssemblySubcontractorId() {
        return assemblySubcontractorId;
    }

    /**
     * Sets the assemblySubcontractorId.
     * @param assemblySubcontractorId The assemblySubcontractorId to set
     */
    public void setAssemblySubcontractorId(Long assemblySubcontractorId) {
        this.assemblySubcontractorId = assemblySubcontractorId;
        o_map.put("assemblySubcontractorId", assemblySubcontractorId);
    }

    /**
     * Returns the lastUpdate.
     * @return Timestamp
     */
    public Timestamp getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Sets the lastUpdate.
     * @param lastUpdate The lastUpdate to set
     */
    public void setLastUpdate(Timestamp lastUpdate) {
        this.lastUpdate = lastUpdate;
        o_map.put("lastUpdate", lastUpdate);
    }

    public BigDecimal getFinalRate() {
        BigDecimal finalRate = (BigDecimal) o_map.get("finalRate");
        // Recomputes only when both related tables are present: total rate 100, factors 1.2, 1 and
        // 1, productivity 4 gives 120 / 4 = 30, rounded to the preferred scale and mode; a zero
        // productivity makes divide throw ArithmeticException.
        if (getAssemblyTable() != null && getSubcontractorTable() != null) {
            finalRate =
                    getSubcontractorTable().getTotalRate().multiply(getFactor1()).multiply(getFactor2()).multiply(getFactor3()).divide(
                            getAssemblyTable().getProductivity(),
                            BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                            BothDBPreferences.getInstance().getBigDecimalRoundingMode());
        }
        // Writing the result back keeps o_map current, so valueForField and a later detached copy
        // see the last computed rate.
        o_map.put("finalRate", finalRate);
        return finalRate;
    }

    public void setFinalRate(BigDecimal finalRate) {
        o_map.put("finalRate", finalRate);
    }

    public BigDecimal getFinalIKARate() {
        // Unlike getFinalRate this uses the subcontractor's IKA value instead of its total rate,
        // defaults to zero rather than a cached value, and stores nothing in o_map.
        BigDecimal finalRate = new BigDecimal("0.0");
        if (getAssemblyTable() != null && getSubcontractorTable() != null) {
            finalRate =
                    getSubcontractorTable().getIKA().multiply(getFactor1()).multiply(getFactor2()).multiply(getFactor3()).divide(
                            getAssemblyTable().getProductivity(),
                            BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                            BothDBPreferences.getInstance().getBigDecimalRoundingMode());
        }
        return finalRate;
    }

    public BigDecimal getFactor1() {
        return factor1;
    }

    public void setFactor1(BigDecimal factor) {
        this.factor1 = factor;
        o_map.put("factor1", factor);
    }

    public BigDecimal getFactor2() {
        return factor2;
    }

    public void setFactor2(BigDecimal factor) {
        this.factor2 = factor;
        o_map.put("factor2", factor);
    }

    public BigDecimal getFactor3() {
        return factor3;
    }

    public void setFactor3(BigDecimal factor) {
        this.factor3 = factor;
        o_map.put("factor3", factor);
    }


    
    /**
     * Returns the subcontractorTable.
     * @return SubcontractorTable
     */
    public SubcontractorTable getSubcontractorTable() {
        return subcontractorTable;
    }

    /**
     * Sets the subcontractorTable.
     * @param subcontractorTable The subcontractorTable to set
     */
    public void setSubcontractorTable(SubcontractorTable subcontractorTable) {
        this.subcontractorTable = subcontractorTable;
        // A null argument detaches the table but leaves the previously set subcontractorTableId in
        // place.
        if (subcontractorTable != null) {
            this.setSubcontractorTableId(subcontractorTable.getSubcontractorId());
        }
    }


    /**
     * Returns the subcontractor id.
     * @return Long
     */
    public Long getSubcontractorTableId() {
        return subcontractorTableId;
    }

    /**
     * Sets the subcontractor id.
     * @param subcontractorTableId The subcontractor id to set
     */
    public void setSubcontractorTableId(Long subcontractorTableId) {
        this.subcontractorTableId = subcontractorTableId;
    }


    /**
     * Returns the assemblyTable.
     * @return AssemblyTable
     */
    public AssemblyTable getAssemblyTable() {
        return assemblyTable;
    }

    /**
     * Sets the assemblyTable.
     * @param assemblyTable The assemblyTable to set
     */
    public void setAssemblyTable(AssemblyTable assemblyTable) {
        this.assemblyTable = assemblyTable;
    }

    /**
     * Registers XML names for this class so XStream writes id, subcontractor-ref-id and
     * last-update instead of the Java field names.
     */
    public static void setFieldAliases(XStream xstream) {

        xstream.alias("assembly-subcontractor", AssemblySubcontractorTable.class);
        xstream.aliasField("id", AssemblySubcontractorTable.class, "assemblySubcontractorId");
        xstream.aliasField("subcontractor-ref-id", AssemblySubcontractorTable.class, "subcontractorTableId");
        xstream.aliasField("last-update", AssemblySubcontractorTable.class, "lastUpdate");

    }

}
