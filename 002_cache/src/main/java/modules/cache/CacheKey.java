package modules.cache;

/**
 * It ensures an "enum" of allowed keys for our cache modules
 * of keys
 *
 */
public class CacheKey<T> {

    /**
     * Only this name reaches the cache manager; the type parameter just lets getCache return T to
     * the caller.
     */
    private String cacheName = null;



    /**
     * Constructor.
     */
    public CacheKey(String _cacheName) {
        super();
        this.cacheName = _cacheName;
    }



    /**
     * Get the cache name.
     */
    public String getCacheName() {
        return this.cacheName;
    }

}
