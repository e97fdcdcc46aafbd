/*
 * Holds one subcontractor line of a boq item (three factors, units, rate and cost) and derives
 * rate, units and cost from a linked boq item and subcontractor when both are set. Scalar setters
 * write both the field and the name-keyed fieldValues map. valueForField and scaledValueForField
 * read names from that map, except finalRate, totalUnits and totalCost, which go through getters
 * that recompute and store their results. getFinalIKARate applies the rate formula to the
 * subcontractor's getIKA value and stores nothing. clone copies the values, optionally cloning the
 * links, and setFieldAliases sets the XStream XML names.
 */
package galdavex.common.db.project;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;

import galdavex.common.BothDBPreferences;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.util.DBFieldFormatUtil;

public class BoqItemSubcontractorTable
    implements Serializable
{
    private static final long serialVersionUID = 1L;
    /*
     * database fields for SubcontractorTable table
     */
    public final static String[] FIELDS = {
        "factor1",
        "factor2",
        "factor3",
        "costCenter",
        "totalUnits",
        "finalRate",
        "totalCost"
    };
    /**
     * Mirrored in fieldValues under the same name; XStream writes it as "id".
     */
    private Long boqItemSubcontractorId = null;
    private BigDecimal factor1 = null;
    private BigDecimal factor2 = null;
    /**
     * Third multiplier. No divider takes part, so the computed units are a plain product of the
     * factors and the duration.
     */
    private BigDecimal factor3 = null;
    private BigDecimal costCenter = null;
    /**
     * Backing value for totalUnits. calculateTotalUnits replaces it whenever a boq item is linked,
     * and getTotalUnits returns it as is only when hasUserTotalUnits is TRUE.
     */
    private BigDecimal totalUntis = null;
    /**
     * Last rate from getFinalRate; it is replaced on each read while a boq item and subcontractor
     * are both linked.
     */
    private BigDecimal finalRate = null;
    private BigDecimal totalCost = null;
    /**
     * TRUE keeps a hand-entered totalUnits from being recomputed; null and FALSE both mean
     * computed.
     */
    private Boolean hasUserTotalUnits = null;
    private Timestamp lastUpdate = null;
    private BoqItemTable boqItemTable;
    private SubcontractorTable subcontractorTable;
    /**
     * Serialized with the values it mirrors. It is null only in an instance read from XML written
     * without it, until clone() recreates it.
     */
    private HashMap fieldValues = new HashMap();
    /**
     * Default constructor
     */
    public BoqItemSubcontractorTable()
    {
        // Starts with an empty map, so a name never set looks up as null.
        fieldValues = new HashMap();
    }

    /**
     * Get formated attribute value
     * @param attributeName
     * @return attribute value
     */
    public Object valueForField(String attributeName)
    {
        // Derived names use their getters, so the result reflects the current links and factors;
        // other names come straight from the map.
        if (attributeName.equals("finalRate"))
        {
            return DBFieldFormatUtil.formatObject(getFinalRate());
        }
        else if (attributeName.equals("totalUnits"))
        {
            return DBFieldFormatUtil.formatObject(getTotalUnits());
        }
        else if (attributeName.equals("totalCost"))
        {
            return DBFieldFormatUtil.formatObject(getTotalCost());
        }

        return DBFieldFormatUtil.formatObject(fieldValues.get(attributeName));
    }

    /**
     * Same routing as valueForField, through scaleAndFormatObject; reading a derived name also
     * stores its recomputed value.
     */
    public Object scaledValueForField(String attributeName)
    {
        if (attributeName.equals("finalRate"))
        {
            return DBFieldFormatUtil.scaleAndFormatObject(getFinalRate());
        }
        else if (attributeName.equals("totalUnits"))
        {
            return DBFieldFormatUtil.scaleAndFormatObject(getTotalUnits());
        }
        else if (attributeName.equals("totalCost"))
        {
            return DBFieldFormatUtil.scaleAndFormatObject(getTotalCost());
        }
        return DBFieldFormatUtil.scaleAndFormatObject(fieldValues.get(attributeName));
    }

    /**
     * With false, copies the scalar values but no links, so the copy's getters return the copied
     * rate, cost and units instead of recomputing. These values are read through this object's
     * getters and are therefore the ones computed at copy time; true delegates to clone().
     */
    public Object clone(boolean deepCopy)
    {
        if (deepCopy)
        {
            return clone();
        }
        // The getters called below write into fieldValues and would fail on a null map.
        if (fieldValues == null)
        {
            fieldValues = new HashMap();
        }
        BoqItemSubcontractorTable newBoqItemSubcontractor = new BoqItemSubcontractorTable();
        newBoqItemSubcontractor.setBoqItemSubcontractorId(this.getBoqItemSubcontractorId());
        newBoqItemSubcontractor.setFinalRate(this.getFinalRate());
        newBoqItemSubcontractor.setTotalCost(this.getTotalCost());
        newBoqItemSubcontractor.setFactor1(this.getFactor1());
        newBoqItemSubcontractor.setFactor2(this.getFactor2());
        newBoqItemSubcontractor.setFactor3(this.getFactor3());
        newBoqItemSubcontractor.setCostCenter(this.getCostCenter());
        newBoqItemSubcontractor.setTotalUnits(this.getTotalUnits());
        newBoqItemSubcontractor.setHasUserTotalUnits(this.getHasUserTotalUnits());
        newBoqItemSubcontractor.setLastUpdate(this.getLastUpdate());
        return newBoqItemSubcontractor;
    }
    /**
     * Copy that also clones the linked boq item and subcontractor
     */
    public Object clone()
    {
        // Must run before the getters below, which put their results into fieldValues.
        if (fieldValues == null)
        {
            fieldValues = new HashMap();
        }
        BoqItemSubcontractorTable newBoqItemSubcontractor = new BoqItemSubcontractorTable();
        newBoqItemSubcontractor.setBoqItemSubcontractorId(this.getBoqItemSubcontractorId());
        newBoqItemSubcontractor.setFinalRate(this.getFinalRate());
        newBoqItemSubcontractor.setTotalCost(this.getTotalCost());
        newBoqItemSubcontractor.setFactor1(this.getFactor1());
        newBoqItemSubcontractor.setFactor2(this.getFactor2());
        newBoqItemSubcontractor.setFactor3(this.getFactor3());
        newBoqItemSubcontractor.setCostCenter(this.getCostCenter());
        newBoqItemSubcontractor.setTotalUnits(this.getTotalUnits());
        newBoqItemSubcontractor.setHasUserTotalUnits(this.getHasUserTotalUnits());
        newBoqItemSubcontractor.setLastUpdate(this.getLastUpdate());
        // Links are cloned after the scalars are copied, so later reads on the copy recompute from
        // the cloned boq item and subcontractor.
        if (this.getBoqItemTable() != null)
        {
            newBoqItemSubcontractor.setBoqItemTable((BoqItemTable)this.getBoqItemTable().clone());
        }
        if (this.getSubcontractorTable() != null)
        {
            newBoqItemSubcontractor.setSubcontractorTable((SubcontractorTable)this.getSubcontractorTable().clone());
        }

        return newBoqItemSubcontractor;
    }

    public Long getBoqItemSubcontractorId()
    {
        return boqItemSubcontractorId;
    }

    public void setBoqItemSubcontractorId(Long boqItemSubcontractorId)
    {
        this.boqItemSubcontractorId = boqItemSubcontractorId;
        fieldValues.put("boqItemSubcontractorId", boqItemSubcontractorId);
    }

    /**
     * Takes the field, falls back to the map, then recomputes when both links are set; whichever
     * value results is stored in field and map.
     */
    public BigDecimal getFinalRate()
    {
        BigDecimal value = finalRate;
        if ( value == null)
        {
            value = (BigDecimal)fieldValues.get("finalRate");
        }
        if ( (getBoqItemTable() != null) && (getSubcontractorTable() != null) )
        {
            if (getBoqItemTable().getHasProductivity())
            {
                // Productivity case: total rate × factor1 × factor2 × factor3 ÷ the boq item
                // productivity, at the configured divider scale and rounding mode. Total rate 50
                // with factors 2, 1 and 3 and productivity 4 gives 300 ÷ 4 = 75, or 75.00 at scale
                // 2. Zero productivity throws ArithmeticException.
                value = getSubcontractorTable().getTotalRate().multiply(getFactor1()).multiply(getFactor2()).multiply(getFactor3())
                        .divide(getBoqItemTable().getProductivity(),
                                BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                                BothDBPreferences.getInstance().getBigDecimalRoundingMode());
            }
            else
            {
                // Otherwise the result is total rate × totalUnits ÷ quantity. getTotalUnits may
                // recompute and store the units first, and a zero quantity throws
                // ArithmeticException.
                value = getSubcontractorTable().getTotalRate().multiply(getTotalUnits()).divide(getBoqItemTable().getQuantity(),
                        BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                        BothDBPreferences.getInstance().getBigDecimalRoundingMode());
            }
        }
        finalRate = value;
        fieldValues.put("finalRate", value);
        return value;
    }

    public void setFinalRate(BigDecimal finalRate)
    {
        this.finalRate = finalRate;
        fieldValues.put("finalRate", finalRate);
    }
    public BigDecimal getFinalIKARate()
    {
        // Starts at 0.0, which is returned unchanged unless both links are set. Nothing is stored,
        // so each call recomputes.
        BigDecimal IKARate = new BigDecimal("0.0");
        if ( (getBoqItemTable() != null) && (getSubcontractorTable() != null) )
        {
            if (getBoqItemTable().getHasProductivity())
            {
                // Same formula as getFinalRate, with getIKA in place of the total rate: IKA 8 with
                // factors 2, 1 and 3 and productivity 4 gives 48 ÷ 4 = 12.00 at scale 2.
                IKARate = getSubcontractorTable().getIKA().multiply(getFactor1()).multiply(getFactor2()).multiply(getFactor3())
                        .divide(getBoqItemTable().getProductivity(),
                                BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                                BothDBPreferences.getInstance().getBigDecimalRoundingMode());
            }
            else
            {
                // Through getTotalUnits, this branch can still recompute and store totalUnits.
                IKARate = getSubcontractorTable().getIKA().multiply(getTotalUnits()).divide(getBoqItemTable().getQuantity(),
                        BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                        BothDBPreferences.getInstance().getBigDecimalRoundingMode());
            }
        }
        return IKARate;
    }
    public BigDecimal getTotalCost()
    {
        // With both links set, cost is getFinalRate × the boq item quantity, so 75.00 × 10 gives
        // 750.00, which also refreshes the stored rate. Without both links, the value returned is
        // the field as it stood on entry, written back to field and map.
        BigDecimal value = totalCost;
        if (totalCost == null)
        {
            totalCost = (BigDecimal)fieldValues.get("totalCost");
        }

        if ( (getBoqItemTable() != null) && (getSubcontractorTable() != null) )
        {
            value = getFinalRate().multiply(getBoqItemTable().getQuantity());
        }
        totalCost = value;
        fieldValues.put("totalCost", value);
        return value;
    }

    public void setTotalCost(BigDecimal totalCost)
    {
        this.totalCost = totalCost;
        fieldValues.put("totalCost", totalCost);
    }

    public BigDecimal getFactor1()
    {
        return factor1;
    }

    public void setFactor1(BigDecimal factor1)
    {
        this.factor1 = factor1;
        // Each scalar setter also updates the map, so name lookups through valueForField see the
        // new value.
        fieldValues.put("factor1", factor1);
    }

    public BigDecimal getFactor2()
    {
        return factor2;
    }

    public void setFactor2(BigDecimal factor2)
    {
        this.factor2 = factor2;
        fieldValues.put("factor2", factor2);
    }

    public BigDecimal getFactor3()
    {
        return factor3;
    }

    public void setFactor3(BigDecimal factor3)
    {
        this.factor3 = factor3;
        fieldValues.put("factor3", factor3);
    }

    public BigDecimal getCostCenter()
    {
        return costCenter;
    }

    public void setCostCenter(BigDecimal costCenter)
    {
        this.costCenter = costCenter;
        fieldValues.put("costCenter", costCenter);
    }

    /**
     * An unset hasUserTotalUnits counts as false. Then the value is recomputed on every call.
     */
    public BigDecimal getTotalUnits()
    {
        // With TRUE, the stored units are returned as they are, even while a boq item is linked.
        if (!Boolean.TRUE.equals(getHasUserTotalUnits()))
        {
            return calculateTotalUnits();
        }
        return totalUntis;
    }

    public void setTotalUnits(BigDecimal totalUnits)
    {
        this.totalUntis = totalUnits;
        fieldValues.put("totalUnits", totalUnits);
    }

    public Boolean getHasUserTotalUnits()
    {
        return hasUserTotalUnits;
    }

    public void setHasUserTotalUnits(Boolean hasUserTotalUnits)
    {
        this.hasUserTotalUnits = hasUserTotalUnits;
        fieldValues.put("hasUserTotalUntis", hasUserTotalUnits);
    }

    public BigDecimal calculateTotalUnits()
    {
        /* calculate totalUnits for rate analysis */
        BigDecimal totalUnits = new BigDecimal("1");
        if (getBoqItemTable() != null)
        {
            // Units are 1 × factor1 × factor2 × factor3 × the boq item duration, with no division
            // or rounding. Factors 2, 3 and 0.5 with duration 4 give 12.0, and a null factor
            // throws NullPointerException.
            totalUnits =
            totalUnits.multiply(getFactor1()).multiply(getFactor2()).multiply(getFactor3()).multiply(getBoqItemTable().
                    getDuration());
            // Only a linked boq item stores the result. Without one, the stored units are
            // returned, or 1 when none are stored.
            setTotalUnits(totalUnits);
        }
        else if (totalUntis != null)
        {
            totalUnits = totalUntis;
        }
        return totalUnits;
    }

    public Timestamp getLastUpdate()
    {
        return lastUpdate;
    }

    public void setLastUpdate(Timestamp lastUpdate)
    {
        this.lastUpdate = lastUpdate;
        fieldValues.put("lastUpdate", lastUpdate);
    }

    public SubcontractorTable getSubcontractorTable()
    {
        return subcontractorTable;
    }

    public void setSubcontractorTable(SubcontractorTable subcontractorTable)
    {
        // Not mirrored in fieldValues; with a boq item also linked, its total rate and getIKA
        // value drive getFinalRate and getFinalIKARate.
        this.subcontractorTable = subcontractorTable;
    }

    public BoqItemTable getBoqItemTable()
    {
        return boqItemTable;
    }

    public void setBoqItemTable(BoqItemTable boqItemTable)
    {
        // Supplies the quantity, duration, productivity and productivity flag that the computing
        // getters read.
        this.boqItemTable = boqItemTable;
    }

    public static void setFieldAliases(XStream x)
    {
        // Registers "subcontractor" as this class's element name and "id" for its id field; apply
        // this to an XStream instance before it reads or writes these objects.
        x.alias("subcontractor", BoqItemSubcontractorTable.class);
        x.aliasField("id", BoqItemSubcontractorTable.class, "boqItemSubcontractorId");
        x.aliasField("subcontractor-ref-id", BoqItemSubcontractorTable.class, "subcontractorTableId");
        x.aliasField("database-ref-id", BoqItemSubcontractorTable.class, "projectDatabaseId");
    }

}
