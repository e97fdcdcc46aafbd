package galdavex.common.logging;

/**
 * Logger creates implementations reflectively, so they need a public no-argument constructor.
 * Logger calls initialize once, before any getLogger.
 */
public interface LoggerFactory {
    /**
     * Initializes the factory.
     *
     * @param config Implementation specific configuration
     */
    public abstract void initialize(String config);

    /**
     * Retrieves the named logger.
     *
     * @param name The name of the logger to retrieve
     */
    public abstract Logger getLogger(String name);

    /**
     * Shutdown the factory.
     */
    public abstract void shutdown();
}
