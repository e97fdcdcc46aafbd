package galdavex.common.management;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import galdavex.common.logging.Logger;
import galdavex.common.util.Classes;

import org.apache.log4j.NDC;

/**
 * Custom implementation of service MBean
 *
 */
public class ServiceMBeanSupport implements ServiceMBean {

	/**
	 * Final, so each constructor assigns it exactly once. The Class and String constructors chain
	 * down to the Logger one.
	 */
	protected final Logger log;

	/** The MBean server. */
	private MBeanServer server;

	/** The object name of the mbean. */
	private ObjectName objectName;

	/** Our name. */
	private String myName;

	/** The current service state. */
	private int state;

	/**
	 * Constructs the MBean.
	 *
	 */
	public ServiceMBeanSupport() {
		log = Logger.getLogger(getClass());
		log.debug("Constructing");
	}

	/**
	 * Constructor when subclass doesnt implement its own static log.
	 *
	 */
	public ServiceMBeanSupport(Class cls) {
		this(cls.getName());
	}

	/**
	 * Constructor when subclass doesnt implement its own static log.
	 *
	 */
	public ServiceMBeanSupport(String category) {
		this(Logger.getLogger(category));
	}

	/**
	 * Constructor when giving your own logger instance
	 *
	 */
	public ServiceMBeanSupport(Logger updatedLog) {
		log = updatedLog;
		updatedLog.trace("Constructing");
	}

	/**
	 * Get the logger.
	 *
	 * @return The logger.
	 */
	public Logger getLogger() {
		return log;
	}

	/**
	 * Get the MBean server.
	 *
	 * @return The MBean server.
	 */
	public MBeanServer getServer() {
		return server;
	}

	/**
	 * Get the MBeans object name.
	 *
	 * @return The MBeans object name.
	 */
	public ObjectName getObjectName() {
		return objectName;
	}

	/**
	 * Get the MBeans service name.
	 *
	 * @return The MBeans service name.
	 */
	public String getName() {
		return myName;
	}

	/**
	 * Get the current state of the MBean.
	 *
	 * @return The current state of the MBean.
	 */
	public int getState() {
		return state;
	}

	/**
	 * Get the current state as a String.
	 *
	 * @return The current state as a String.
	 */
	public String getStateString() {
		// The current state is used as an index into states, so every state value must be a valid
		// index.
		return states[state];
	}

	/**
	 * Template  creation lifecycle method.
	 * Simply delegates to <code>createService()</code>.
	 *
	 * @throws Exception    Failed to handle create event.
	 */
	public void create() throws Exception {
		// we use this identifier to allow filtering of service messages
		// from the log

		log.info("Creating");
		// The name is pushed onto the log4j NDC so messages logged during this step carry it. The
		// finally pop keeps the stack balanced on failure.
		NDC.push(getName());

		// now initialize
		try {
			createService();
		} catch (Exception e) {
			log.error("Initialization failed", e);
			// Create leaves the state unchanged whether it succeeds or fails.
			throw e;
		} finally {
			NDC.pop();
		}

		// all OK
		log.info("Created");
	}

	/**
	 * Template command to start the service.
	 * Components implement startService.
	 *
	 * @throws Exception    Failed to start service.
	 */
	public void start() throws Exception {
		// Only a destroyed, stopped or failed service starts. In any other state the call returns
		// silently.
		if (state != DESTROYED && state != STOPPED && state != FAILED) {
			return;
		}

		state = STARTING;
		log.info("Starting");
		NDC.push(getName());

		// now start it
		try {
			startService();
		} catch (Exception e) {
			// FAILED lets a later start call try again.
			state = FAILED;
			log.error("Starting failed", e);
			throw e;
		} finally {
			NDC.pop();
		}

		// all OK
		state = STARTED;
		log.info("Started");
	}

	/**
	 * Stops the service.
	 * Components implement stopService.
	 */
	public void stop() {
		// Only a started service stops, so stop is a no-op in any other state.
		if (state != STARTED) {
			return;
		}

		state = STOPPING;
		log.info("Stopping");
		NDC.push(getName());

		// now stop it
		try {
			stopService();
		} catch (Throwable e) {
			// Stop never throws: any Throwable sets FAILED and returns before STOPPED is set.
			state = FAILED;
			log.error("Stoping failed", e);
			return;
		} finally {
			NDC.pop();
		}

		// all OK
		state = STOPPED;
		log.info("Stopped");
	}

	/**
	 * Template method for destryoing the service.
	 * Does need to stop the service first.
	 */
	public void destroy() {
		if (state == DESTROYED) {
			return;
		}

		// Because stop acts only on STARTED, a failed or never-started service passes through
		// unchanged.
		if (state != STOPPED) {
			stop();
		}

		log.info("Destroying");
		NDC.push(getName());

		// now destroy it
		try {
			destroyService();
		} catch (Throwable e) {
			// Errors are logged and swallowed, and the state becomes DESTROYED regardless.
			log.error("Destroying failed", e);
		} finally {
			NDC.pop();
		}

		// all OK
		state = DESTROYED;
		log.info("Destroyed");
	}

	/**
	 * Stores the server and the object name before registration.
	 *
	 * @param srv The MBean server
	 * @param objectName The proposed object name
	 * @return The object name
	 * @throws Exception Failed to register.
	 */
	public ObjectName preRegister(final MBeanServer srv, final ObjectName objectName) throws Exception {
		server = srv;
		// The hook's result is stored in the field, but the name passed in is both returned and
		// used for myName.
		this.objectName = getObjectName(srv, objectName);

		// Store our name...

		myName = objectName.getKeyProperty(MBeanNames.NAME_PROPERTY_KEY);

		// With no non-empty name key, the class name without its package is used.
		if (myName == null || myName.equals("")) {
			myName = Classes.stripPackageName(getClass());
		}

		log.info("preRegister(), chosen myName=" + myName +
				", objectName=" + this.objectName);

		return objectName;
	}

	/**
	 * Stops the service if the registration was not done.
	 *
	 * @param done Whether the registration was done
	 */
	public void postRegister(final Boolean done) {
		log.debug("postRegister(" + done + ")");

		// done is unboxed, so it must not be null.
		if (!done.booleanValue()) {
			log.info("Registration is not done -> destroy");
			stop();
		}
	}

	public void preDeregister() throws Exception {
		log.info("preDeregister()");
	}

	public void postDeregister() {
		log.info("postDeregister()");

		// Get our state to a pristine state.
		stop();

		// Stop runs before the server reference is cleared.
		server = null;
		objectName = null;
	}

	/**
	 * Get the mbean's JMX name.
	 */
	protected ObjectName getObjectName(final MBeanServer server,
			final ObjectName name)
			throws MalformedObjectNameException {
		// The default keeps the proposed name.
		return name;
	}

	/**
	 * Override to create the service MBean when in CREATING
	 * state.
	 */
	protected void createService() throws Exception {
	}

	/**
	 * Override to start the service MBean when in STARTING
	 * state.
	 */
	protected void startService() throws Exception {
	}

	/**
	 * Override to stop the service MBean when in STOPPING
	 * state.
	 */
	protected void stopService() throws Exception {
	}

	/**
	 * Override to destroy the service MBean when in DESTROYING
	 * state.
	 */
	protected void destroyService() throws Exception {
	}
}
