/*
 * Bundles one principal with the list of its role records, so a user and their roles travel
 * together through UserManagement. Roles are kept in a Vector and handed out as fresh arrays, and
 * lookups go by role name. addRole builds new records tied to the current principal id and the
 * Roles group.
 */
package galdavex.common.auth;

import java.io.Serializable;
import java.util.Vector;

import galdavex.common.util.GUIDGenerator;

public class UserAndRolesData implements Serializable {
    /**
     * Role names used by this code; s_ROLE_GROUP is the group given to every role that addRole
     * creates.
     */
    public static final String s_CES_ADMIN = "CESAdmin";
    public static final String s_CES_READER = "CESProjectReader";
    public static final String s_CES_WRITER = "CESProjectWriter"; 
    public static final String s_ROLE_GROUP = "Roles";
    
    private PrincipalsData o_pData = null;
    private Vector o_rData = null;

    public UserAndRolesData() {
        this( new PrincipalsData(), new RolesData[0] );
    }
    
    public UserAndRolesData( PrincipalsData principalsData, RolesData[] rolesData ) {
        o_pData = principalsData;
        setRolesData( rolesData );
    }
    
    public void setPrincipalsData( PrincipalsData principalsData ) {
        o_pData = principalsData;
    }
    
    public PrincipalsData getPrincipalsData() {
        return o_pData;
    }

    /**
     * Copies the array into a new Vector, so later changes to the caller's array do not affect
     * this object; null is treated as an empty array.
     */
    public void setRolesData( RolesData[] rolesData ) {
        if ( rolesData == null ) {
            rolesData = new RolesData[0];
        }
        
        o_rData = new Vector( rolesData.length );
        for ( int i=0; i<rolesData.length; i++ ) {
            o_rData.add( rolesData[i] );
        }
    }
    
    public RolesData[] getRolesData() {
        return (RolesData[]) o_rData.toArray( new RolesData[ o_rData.size() ]);
    }
    
    /**
     * Calls getRole on each record, so a record with a null role throws NullPointerException here,
     * whereas getRolesData(String) only skips it.
     */
    public boolean isUserInRole( String role ) {
        RolesData[] rolesData = getRolesData();
        for ( int i=0; i<rolesData.length; i++ ) {
            if ( rolesData[i].getRole().equals( role ) ) {
                return true;
            }
        }
        return false;
    }

    public String[] getRoles() {
        RolesData[] rolesData = getRolesData();
        String[] roleStrings = new String[rolesData.length];
        for ( int i=0; i<rolesData.length; i++ ) {
            roleStrings[i] = rolesData[i].getRole();
        }
        
        return roleStrings;
    }
    
    public RolesData getRolesData( String role ) {
        RolesData[] rolesData = getRolesData();
        for ( int i=0; i<rolesData.length; i++ ) {
            if ( role != null && role.equals( rolesData[i].getRole() ) ) {
                return rolesData[i];
            }
        }
        return null;
    }
    
    public boolean removeRole( String role ) {
        RolesData rd = getRolesData( role );
        if ( rd == null ) {
            return false;
        }
        
        o_rData.remove( rd );
        return true;
    }
    
    /**
     * Adds nothing and returns false when a record with this role name already exists. Otherwise
     * the new record gets a generated id and the principal id that is current at this call.
     */
    public boolean addRole( String role ) {
        if ( getRolesData( role ) == null ) {
            o_rData.add( new RolesData( GUIDGenerator.makeGUID( this ), getPrincipalsData().getPrincipalId(), role, s_ROLE_GROUP ) );
            return true;
        }
        return false;
    }
    
    public boolean hasRole( String role ) {
        String[] roles = getRoles();
        for ( int i=0; i<roles.length; i++ ) {
            if ( role.equals( roles[i] ) ) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Appends the roles after the principal text; one CESAdmin role, for example, gives ...}role0=
     * CESAdmin followed by a trailing space.
     */
    public String toString() {
        StringBuffer roleStringBuffer = new StringBuffer();
	    String[] roleStrings = getRoles();
        for ( int i=0; i<roleStrings.length; i++ ) {
            roleStringBuffer.append( "role"+i+"= " + roleStrings[i] + " " );
        }
        return getPrincipalsData().toString() + roleStringBuffer;
    }
}
