/*
 * Drives a ServiceMBeanSupport subclass through the platform MBean server: register, create, a
 * start that fails once, a retried start, a repeated start, stop, destroy and unregister, reading
 * the state after each step. DemoService counts its startService calls and throws on the first.
 * That failure leaves the state "Failed" without blocking the next start.
 */
package galdavex.common.management;

import static org.junit.Assert.*;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

public class ServiceMBeanSupportTest {
	/**
	 * Named as the class plus "MBean", the standard MBean rule by which the server exposes
	 * getStarts as the attribute Starts.
	 */
	public interface DemoServiceMBean extends ServiceMBean {
		public int getStarts();
	}

	public static class DemoService extends ServiceMBeanSupport implements DemoServiceMBean {
		private int starts;

		public int getStarts() {
			return starts;
		}

		protected void startService() throws Exception {
			if (++starts == 1)
				throw new Exception("first start fails");
		}
	}

	@Test
	public void lifecycleThroughTheMBeanServer() throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = MBeanNames.mapCESToJmxName("Demo");
		assertEquals("jboss.CES:name=Demo", name.toString());
		DemoService service = new DemoService();
		server.registerMBean(service, name);
		assertEquals("Demo", server.getAttribute(name, "Name"));
		assertEquals("Stopped", server.getAttribute(name, "StateString"));
		server.invoke(name, "create", null, null);
		try {
			server.invoke(name, "start", null, null);
			fail();
		} catch (Exception expected) {
		}
		assertEquals("Failed", service.getStateString());
		server.invoke(name, "start", null, null);
		assertEquals("Started", server.getAttribute(name, "StateString"));
		server.invoke(name, "start", null, null);
		// The start on a running service did not call startService again, so the count stays at 2.
		assertEquals(2, service.getStarts());
		server.invoke(name, "stop", null, null);
		assertEquals("Stopped", server.getAttribute(name, "StateString"));
		server.invoke(name, "destroy", null, null);
		assertEquals(ServiceMBean.DESTROYED, service.getState());
		server.unregisterMBean(name);
		assertNull(service.getServer());
	}

	@Test
	public void nameDefaultsToTheClassName() throws Exception {
		// This name has no name key, so getName is expected to fall back to the class name without
		// its package, nested marker included.
		ObjectName name = new ObjectName("jboss.CES:type=x");
		DemoService service = new DemoService();
		ManagementFactory.getPlatformMBeanServer().registerMBean(service, name);
		assertEquals("ServiceMBeanSupportTest$DemoService", service.getName());
	}
}
