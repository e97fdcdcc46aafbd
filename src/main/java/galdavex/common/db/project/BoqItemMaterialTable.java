/*
 * Holds one material line of a boq item (its factors, units, rate and cost) and derives rate,
 * units and cost from a linked boq item and material when both are set. Each scalar setter writes
 * both its field and the name-keyed fieldValues map, whose keys include every FIELDS name.
 * valueForField and scaledValueForField read a name from that map, except finalRate, totalUnits
 * and totalCost, which go through their getters. Those getters write their results back into field
 * and map, so reading them changes stored state. clone copies the values, optionally with the
 * linked objects, and setFieldAliases configures the XStream XML names.
 */
package galdavex.common.db.project;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;

import galdavex.common.BothDBPreferences;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.util.DBFieldFormatUtil;

public class BoqItemMaterialTable
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** database fields for material table */
    public final static String[] FIELDS = {
        "factor1",
        "factor2",
        "divider",
        "costCenter",
        "totalUnits",
        "finalRate",
        "totalCost"
    };
    /**
     * Mirrored in fieldValues under the same name; XStream writes it as "id".
     */
    private Long boqItemMaterialId = null;
    private BigDecimal factor1 = null;
    private BigDecimal factor2 = null;
    private BigDecimal divider = null;
    private BigDecimal costCenter = null;
    /**
     * Backing value for totalUnits. calculateTotalUnits overwrites it whenever a boq item is
     * linked, and getTotalUnits returns it as is only when hasUserTotalUnits is TRUE.
     */
    private BigDecimal totalUntis = null;
    /**
     * Last rate produced by getFinalRate. While a boq item and material are both linked it is
     * replaced on every read; otherwise it is returned as set.
     */
    private BigDecimal finalRate = null;
    private BigDecimal totalCost = null;
    /**
     * TRUE marks totalUnits as entered by hand, which stops getTotalUnits from recomputing it;
     * null and FALSE both mean computed.
     */
    private Boolean hasUserTotalUnits = null;
    private Timestamp lastUpdate = null;
    /**
     * Together with the material table, this switches getFinalRate and getTotalCost from stored to
     * computed values; neither link is mirrored in fieldValues.
     */
    private BoqItemTable boqItemTable;
    private MaterialTable materialTable;
    /**
     * Serialized with the values it mirrors. It is null only in an instance read from XML written
     * without it, until clone() recreates it.
     */
    private HashMap fieldValues = new HashMap();

    /**
     * Default constructor
     */
    public BoqItemMaterialTable()
    {
        // Every instance, clones included, starts with an empty map, so a name that was never set
        // looks up as null.
        fieldValues = new HashMap();
    }

    /**
     * Get formated attribute value
     * @param attributeName
     * @return attribute value
     */
    public Object valueForField(String attributeName)
    {
        // The three derived names go through their getters, so the formatted value reflects the
        // current links and factors; any other name is read from the map, and an unset name passes
        // null to the formatter.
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
     * Routes names the same way as valueForField but through scaleAndFormatObject; reading a
     * derived name here also stores its recomputed value.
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
     * With false, copies only the scalar values and leaves both links null, so the copy's getters
     * return these copied values instead of recomputing. Rate, cost and units are read through
     * this object's getters and so are the values computed at copy time; true delegates to
     * clone().
     */
    public Object clone(boolean deepCopy)
    {
        if (deepCopy)
        {
            return clone();
        }
        // The getters called below put their results into fieldValues and would fail on a null
        // map.
        if (fieldValues == null)
        {
            fieldValues = new HashMap();
        }
        BoqItemMaterialTable newBoqItemMaterial = new BoqItemMaterialTable();
        newBoqItemMaterial.setBoqItemMaterialId(this.getBoqItemMaterialId());
        // getFinalRate can recompute and store totalUnits on this object before the units are
        // copied.
        newBoqItemMaterial.setFinalRate(this.getFinalRate());
        newBoqItemMaterial.setTotalCost(this.getTotalCost());
        newBoqItemMaterial.setFactor1(this.getFactor1());
        newBoqItemMaterial.setFactor2(this.getFactor2());
        newBoqItemMaterial.setDivider(this.getDivider());
        newBoqItemMaterial.setTotalUnits(this.getTotalUnits());
        newBoqItemMaterial.setHasUserTotalUnits(this.getHasUserTotalUnits());
        newBoqItemMaterial.setCostCenter(this.getCostCenter());
        newBoqItemMaterial.setLastUpdate(this.getLastUpdate());
        return newBoqItemMaterial;
    }
    /**
     * Copy that also clones the linked boq item and material
     */
    public Object clone()
    {
        // Must run before the getters below, which write into fieldValues.
        if (fieldValues == null)
        {
            fieldValues = new HashMap();
        }
        BoqItemMaterialTable newBoqItemMaterial = new BoqItemMaterialTable();
        newBoqItemMaterial.setBoqItemMaterialId(this.getBoqItemMaterialId());
        newBoqItemMaterial.setFinalRate(this.getFinalRate());
        newBoqItemMaterial.setTotalCost(this.getTotalCost());
        newBoqItemMaterial.setFactor1(this.getFactor1());
        newBoqItemMaterial.setFactor2(this.getFactor2());
        newBoqItemMaterial.setDivider(this.getDivider());
        newBoqItemMaterial.setCostCenter(this.getCostCenter());
        newBoqItemMaterial.setTotalUnits(this.getTotalUnits());
        newBoqItemMaterial.setHasUserTotalUnits(this.getHasUserTotalUnits());
        newBoqItemMaterial.setLastUpdate(this.getLastUpdate());
        // The links are cloned after the scalars are copied, so later reads on the copy recompute
        // from the cloned boq item and material.
        if (this.getBoqItemTable() != null)
        {
            newBoqItemMaterial.setBoqItemTable((BoqItemTable)this.getBoqItemTable().clone());
        }
        if (this.getMaterialTable() != null)
        {
            newBoqItemMaterial.setMaterialTable((MaterialTable)this.getMaterialTable().clone());
        }

        return newBoqItemMaterial;
    }

    public Long getBoqItemMaterialId()
    {
        return boqItemMaterialId;
    }

    public void setBoqItemMaterialId(Long boqItemMaterialId)
    {
        this.boqItemMaterialId = boqItemMaterialId;
        fieldValues.put("boqItemMaterialId", boqItemMaterialId);
    }

    /**
     * Takes the field, falls back to the map, then recomputes when both links are set; whichever
     * value results is stored in field and map before returning.
     */
    public BigDecimal getFinalRate()
    {
        BigDecimal value = finalRate;
        if ( value == null)
        {
            value = (BigDecimal)fieldValues.get("finalRate");
        }
        if ( (getBoqItemTable() != null) && (getMaterialTable() != null) )
        {
            // Productivity case: material rate × factor1 × factor2 ÷ divider, at the configured
            // divider scale and rounding mode. Rate 10 with factors 2 and 3 and divider 4 gives 60
            // ÷ 4 = 15, or 15.00 at scale 2. A zero divider makes divide throw
            // ArithmeticException, and a null factor throws NullPointerException.
            if (getBoqItemTable().getHasProductivity())
            {
                value = getMaterialTable().getRate().multiply(getFactor1()).multiply(getFactor2())
                .divide(getDivider(),
                        BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                        BothDBPreferences.getInstance().getBigDecimalRoundingMode());
            }
            else
            {
                // Otherwise the rate is spread over the item quantity as rate × totalUnits ÷
                // quantity, so rate 10, 7.50 units and quantity 5 give 15.00 at scale 2.
                // getTotalUnits may recompute and store the units first; a zero quantity throws
                // ArithmeticException.
                value =
                (getMaterialTable().getRate()).multiply(getTotalUnits()).divide(getBoqItemTable().getQuantity(),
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

    public BigDecimal getTotalCost()
    {
        // With both links set, cost is getFinalRate × the boq item quantity, so 15.00 × 8 gives
        // 120.00, and the stored rate is refreshed as well. Without both links, the value returned
        // is the field as it stood on entry, and that value is written back to field and map.
        BigDecimal value = totalCost;
        if (totalCost == null)
        {
            totalCost = (BigDecimal)fieldValues.get("totalCost");
        }

        if ( (getBoqItemTable() != null) && (getMaterialTable() != null) )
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
        // Like every scalar setter, this updates the map entry as well as the field, so name
        // lookups through valueForField see the new value.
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

    public BigDecimal getDivider()
    {
        return divider;
    }

    public void setDivider(BigDecimal divider)
    {
        this.divider = divider;
        fieldValues.put("divider", divider);
    }

    /**
     * An unset hasUserTotalUnits counts as false. Then the value is recomputed on every call.
     */
    public BigDecimal getTotalUnits()
    {
        // With TRUE, the hand-entered value is returned without recomputation, even while a boq
        // item is linked.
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
            // Units are 1 × factor1 × factor2 ÷ divider, rounded to the configured scale, then
            // multiplied by the boq item duration. Factors 2 and 3, divider 4 and duration 5 at
            // scale 2 give 6 ÷ 4 = 1.50, then × 5 = 7.50. The result's scale is the divider scale
            // plus the duration's scale.
            totalUnits = totalUnits.multiply(getFactor1()).multiply(getFactor2())
                         .divide(getDivider(),
                                 BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                                 BothDBPreferences.getInstance().getBigDecimalRoundingMode())
                         .multiply(getBoqItemTable().getDuration());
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

    public BigDecimal getCostCenter()
    {
        return costCenter;
    }

    public void setCostCenter(BigDecimal costCenter)
    {
        this.costCenter = costCenter;
        fieldValues.put("costCenter", costCenter);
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

    public MaterialTable getMaterialTable()
    {
        return materialTable;
    }

    public void setMaterialTable(MaterialTable materialTable)
    {
        // Not mirrored in fieldValues; with a boq item also linked, its getRate feeds
        // getFinalRate.
        this.materialTable = materialTable;
    }

    public BoqItemTable getBoqItemTable()
    {
        return boqItemTable;
    }

    public void setBoqItemTable(BoqItemTable boqItemTable)
    {
        // Supplies the quantity, duration and productivity flag that the computing getters read.
        this.boqItemTable = boqItemTable;
    }

    public static void setFieldAliases(XStream x)
    {
        // Registers "material" as this class's element name and "id" for its id field; apply this
        // to an XStream instance before it reads or writes these objects, so the XML names match.
        x.alias("material", BoqItemMaterialTable.class);
        x.aliasField("id", BoqItemMaterialTable.class, "boqItemMaterialId");
        x.aliasField("material-ref-id", BoqItemMaterialTable.class, "materialTableId");
        x.aliasField("database-ref-id", BoqItemMaterialTable.class, "projectDatabaseId");

    }

}
