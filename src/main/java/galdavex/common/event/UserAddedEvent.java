package galdavex.common.event;

import java.io.Serializable;

import galdavex.common.auth.UserAndRolesData;

/*
 * Event indicating that a user has been added.
 */
public class UserAddedEvent
	extends UserEvent
	implements Serializable {
	/**
	 * Value returned by getEventType, identifying this event type to listeners.
	 */
	public static final String USER_ADDED_EVENT = "USER ADDED EVENT";
	private UserAndRolesData o_userAndRolesData = null;

	//
	// Constructors
	//

	/*
	 * Creates a user added event for the specified
	 * user data.
	 */
	public UserAddedEvent(UserAndRolesData userAndRolesData) {
		// The reference is kept as given. A null argument, or data whose principals data is null,
		// throws NullPointerException at the password reset below.
		o_userAndRolesData = userAndRolesData;

		// no passwords please
		o_userAndRolesData.getPrincipalsData().setPassword(null);
	}

	/*
	 * Creates a user added event for the specified 
	 * user data. The `source' indicates
	 * the publisher of this event.
	 */
	public UserAddedEvent(UserAndRolesData userAndRolesData, String source) {
		// This constructor leaves the event time null, because only the no-argument superclass
		// constructor stamps it.
		super(source);
		o_userAndRolesData = userAndRolesData;

		// no passwords please
		o_userAndRolesData.getPrincipalsData().setPassword(null);
	}

	//
	// Setters
	//

	public void setUserAndRolesData(UserAndRolesData userAndRolesData) {
		// Unlike the constructors, this setter does not clear the password of the new data.
		o_userAndRolesData = userAndRolesData;
	}

	//
	// Getters
	//

	public UserAndRolesData getUserAndRolesData() {
		return o_userAndRolesData;
	}

	//
	// Abstract Overrides
	//

	public String getEventType() {
		return USER_ADDED_EVENT;
	}
}
