/*
 * Checks user data and roles: a role is added once and removed once. Each user event hands back
 * the data without its password.
 */
package galdavex.common.auth;

import static org.junit.Assert.*;

import galdavex.common.event.UserAddedEvent;
import galdavex.common.event.UserChangedEvent;
import galdavex.common.event.UserDeletedEvent;

import org.junit.Test;

public class UserAndRolesDataTest {
	@Test
	public void rolesAreAddedOnceAndRemoved() {
		UserAndRolesData data = new UserAndRolesData();
		data.getPrincipalsData().setPrincipalId("anna");
		assertTrue(data.addRole("CESAdmin"));
		// Adding a role the user already has returns false, and so does removing one it lacks.
		assertFalse(data.addRole("CESAdmin"));
		assertTrue(data.hasRole("CESAdmin"));
		// The role entry carries the principal id set before the role was added.
		assertEquals("anna", data.getRolesData("CESAdmin").getPrincipalId());
		assertTrue(data.removeRole("CESAdmin"));
		assertFalse(data.removeRole("CESAdmin"));
		assertFalse(data.hasRole("CESAdmin"));
	}

	static UserAndRolesData withPassword() {
		UserAndRolesData data = new UserAndRolesData();
		data.getPrincipalsData().setPassword("pw");
		return data;
	}

	@Test
	public void userEventsCarryNoPassword() {
		// Each event type gets data with a password and must hand back data with no password.
		UserAddedEvent added = new UserAddedEvent(withPassword());
		assertNull(added.getUserAndRolesData().getPrincipalsData().getPassword());
		assertEquals(UserAddedEvent.USER_ADDED_EVENT, added.getEventType());
		assertNull(new UserChangedEvent(withPassword(), "admin").getUserAndRolesData().getPrincipalsData().getPassword());
		assertNull(new UserDeletedEvent(withPassword()).getUserAndRolesData().getPrincipalsData().getPassword());
	}
}
