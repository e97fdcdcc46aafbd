/*
 * Serializable value object tying one principal id to a role name within a role group, keyed by
 * its own role id. UserAndRolesData holds lists of these, and equality and hashing cover all four
 * fields.
 */
package galdavex.common.auth;

import java.io.Serializable;

public class RolesData implements Serializable {
    private String principalId;
    private String role;
    private String roleGroup;
    private String roleId;
    
    public RolesData( ) { }
    
    /**
     * The arguments come in the order roleId, principalId, role, roleGroup, which differs from the
     * order in which the fields are declared.
     */
    public RolesData(String roleId, String principalId, String role, String roleGroup) {
        this.setRoleId(roleId);
        this.setPrincipalId(principalId);
        this.setRole(role);
        this.setRoleGroup(roleGroup);
    }

    /**
     * Copies the field references from another record; a null argument throws
     * NullPointerException.
     */
    public RolesData(RolesData data) {
        this.setPrincipalId(data.getPrincipalId());
        this.setRoleId(data.getRoleId());
        this.setRole(data.getRole());
        this.setRoleGroup(data.getRoleGroup());
    }

    /**
     * The key is roleId, not principalId, so one principal can hold several role records.
     */
    public String getPrimaryKey(){
        return getRoleId();
    }

    public String getRoleId() {
        return roleId;
    }
    
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
    
    public String getPrincipalId() {
        return principalId;
    }
    
    public void setPrincipalId(String principalId) {
        this.principalId = principalId;
    }
    
    public String getRole() {
        return role;
    }
    
    public void setRole(String role) {
        this.role = role;
    }
    
    public String getRoleGroup() {
        return roleGroup;
    }
    
    public void setRoleGroup(String roleGroup) {
        this.roleGroup = roleGroup;
    }
    
    /**
     * Unlike PrincipalsData, every field is printed as stored, with a null field shown as the text
     * null.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("{");
        buffer.append(
            "roleId=" + getRoleId() + " "
                + "principalId=" + getPrincipalId() + " "
                + "role=" + getRole() + " "
                + "roleGroup=" + getRoleGroup());
        buffer.append('}');
        return buffer.toString();
    }

    /**
     * Equal only when roleId, principalId, role and roleGroup all match, with nulls matching
     * nulls; Vector.remove in UserAndRolesData.removeRole relies on this to find the record.
     */
    public boolean equals(Object o) {
        if (o instanceof RolesData) {
            RolesData rolesData = (RolesData) o;
            boolean eq = true;
            eq = eq && ( this.roleId == null ? rolesData.roleId == null : this.roleId.equals(rolesData.roleId) );
            eq = eq && ( this.principalId == null ? rolesData.principalId == null : this.principalId.equals(rolesData.principalId) );
            eq = eq && ( this.role == null ? rolesData.role == null : this.role.equals(rolesData.role) );
            eq = eq && ( this.roleGroup == null ? rolesData.roleGroup == null : this.roleGroup.equals(rolesData.roleGroup) );
            return eq;
        } else {
            return false;
        }
    }

    /**
     * Uses the fields in the same order as equals, with seed 17 and multiplier 37, so equal
     * records share a hash; a record whose fields are all null hashes to 31860737.
     */
    public int hashCode() {
        int result = 17;
        result = 37 * result + ( this.roleId != null ? this.roleId.hashCode() : 0 );
        result = 37 * result + ( this.principalId != null ? this.principalId.hashCode() : 0 );
        result = 37 * result + ( this.role != null ? this.role.hashCode() : 0 );
        result = 37 * result + ( this.roleGroup != null ? this.roleGroup.hashCode() : 0 );
        return result;
    }
}
