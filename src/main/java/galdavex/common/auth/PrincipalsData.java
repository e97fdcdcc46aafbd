/*
 * Serializable value object for one principal: an id, a password, an e-mail address and a name,
 * moved as a unit through Principals.getData and setData. The id also serves as the primary key,
 * and equality and hashing cover all four fields.
 */
package galdavex.common.auth;

import java.io.Serializable;

public class PrincipalsData implements Serializable {
    private String principalId;
    private String password;
    private String EMail;
    private String name;
    
    public PrincipalsData( ) { }

    public PrincipalsData(String principalId, String password, String EMail, String name) {
        this.setPrincipalId(principalId);
        this.setPassword(password);
        this.setEMail(EMail);
        this.setName(name);
    };
    
    /**
     * Copies the four field references; passing null throws NullPointerException on the first
     * getter call.
     */
    public PrincipalsData(PrincipalsData data) {
        this.setPrincipalId(data.getPrincipalId());
        this.setPassword(data.getPassword());
        this.setEMail(data.getEMail());
        this.setName(data.getName());
    }

    /**
     * The principal id is the key, matching PrincipalsHome.findByPrimaryKey.
     */
    public String getPrimaryKey() {
        return getPrincipalId();
    }
    
    public String getPrincipalId() {
        return principalId;
    }
    
    public void setPrincipalId(String principalId) {
        this.principalId = principalId;
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    public String getEMail() {
        return EMail;
    }
    
    public void setEMail(String EMail) {
        this.EMail = EMail;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The password is always printed as asterisks, so this text never contains the stored value.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("{");
        buffer.append(
            "principalId=" + getPrincipalId() + " "
                + "password=******* "
                + "EMail=" + getEMail() + " "
                + "name=" + getName());
        buffer.append('}');
        return buffer.toString();
    }

    /**
     * Two records are equal only when all four fields match, with nulls matching nulls, so records
     * that differ only in password are unequal; any argument that is not a PrincipalsData,
     * including null, gives false.
     */
    public boolean equals(Object o) {
        if (o instanceof PrincipalsData) {
            PrincipalsData principalsData = (PrincipalsData) o;
            boolean eq = true;
            eq = eq && ( this.principalId == null ? principalsData.principalId == null : this.principalId.equals(principalsData.principalId) );
            eq = eq && ( this.password == null ? principalsData.password == null : this.password.equals(principalsData.password) );
            eq = eq && ( this.EMail == null ? principalsData.EMail == null : this.EMail.equals(principalsData.EMail) );
            eq = eq && ( this.name == null ? principalsData.name == null : this.name.equals(principalsData.name) );
            return eq;
        } else {
            return false;
        }
    }

    /**
     * Folds the same four fields in the same order as equals, so equal records hash alike; a null
     * field adds 0, so a record with every field null hashes to 17 * 37^4 = 31860737.
     */
    public int hashCode() {
        int result = 17;
        result = 37 * result + ( this.principalId != null ? this.principalId.hashCode() : 0 );
        result = 37 * result + ( this.password != null ? this.password.hashCode() : 0 );
        result = 37 * result + ( this.EMail != null ? this.EMail.hashCode() : 0 );
        result = 37 * result + ( this.name != null ? this.name.hashCode() : 0 );
        return result;
    }
}
