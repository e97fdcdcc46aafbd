package galdavex.common.auth;

import static org.junit.Assert.*;

import galdavex.common.event.UserAddedEvent;

import org.junit.Test;

public class UserAndRolesDataTest {
	@Test
	public void rolesAreAddedOnceAndRemoved() {
		UserAndRolesData data = new UserAndRolesData();
		data.getPrincipalsData().setPrincipalId("anna");
		assertTrue(data.addRole("CESAdmin"));
		assertFalse(data.addRole("CESAdmin"));
		assertTrue(data.hasRole("CESAdmin"));
		assertEquals("anna", data.getRolesData("CESAdmin").getPrincipalId());
		assertTrue(data.removeRole("CESAdmin"));
		assertFalse(data.removeRole("CESAdmin"));
		assertFalse(data.hasRole("CESAdmin"));
	}

	@Test
	public void userEventsCarryNoPassword() {
		UserAndRolesData data = new UserAndRolesData();
		data.getPrincipalsData().setPassword("pw");
		UserAddedEvent event = new UserAddedEvent(data);
		assertNull(event.getUserAndRolesData().getPrincipalsData().getPassword());
		assertEquals(UserAddedEvent.USER_ADDED_EVENT, event.getEventType());
	}
}
