package galdavex.common.management;

/**
 * ServiceMBean lifecycle interface for support of the different states
 * (creating, starting, stopping).
 *
*/
public interface ServiceLifecycle
{
   /**
    * Create the service.
    *
    * @throws Exception Thrown if the create failes
   */
  public void create() throws Exception;

  /**
   * Starts the service.
   *
   * @throws Exception Thrown if the start failes
   */
  public void start() throws Exception;

  /**
   * Stops the service.
   */
  public void stop();

  /**
   * Destroys the service.
   *
   */
  public void destroy();
}
