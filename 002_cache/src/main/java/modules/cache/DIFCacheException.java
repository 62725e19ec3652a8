package modules.cache;

/**
 * This class encapsulates all the Exceptions could be thrown. In this way
 * EHCache or any other third party could be easily renewed.
 *
 */
public class DIFCacheException extends Exception {

    /**
     * Keep this fixed so serialized instances stay readable between builds.
     */
    static final long serialVersionUID = -3387516993124229948L;



	/**
     * Default constructor.
     */
    public DIFCacheException() {
        super();
    }

    /**
     * Constructor.
     *
     * @param _message
     */
    public DIFCacheException(String _message) {
        super(_message);
    }

    /**
     * Constructor.
     *
     * @param _message
     * @param _cause
     */
    public DIFCacheException(String _message, Throwable _cause) {
        super(_message, _cause);
    }

    /**
     * Constructor.
     *
     * @param _cause
     */
    public DIFCacheException(Throwable _cause) {
        // Wraps the cache library's exceptions so callers depend only on this type.
        super(_cause);
    }

}
