package galdavex.common.management;

import javax.management.MBeanRegistration;

/**
 * Management interface of a service: its lifecycle, name and state. The states index the states
 * names.
 */
public interface ServiceMBean extends ServiceLifecycle, MBeanRegistration {

	public static final int STOPPED = 0;
	public static final int STOPPING = 1;
	public static final int STARTING = 2;
	public static final int STARTED = 3;
	public static final int FAILED = 4;
	public static final int DESTROYED = 5;

	public static final String[] states = { "Stopped", "Stopping",
			"Starting", "Started", "Failed", "Destroyed" };

	public String getName();

	public int getState();

	public String getStateString();
}
