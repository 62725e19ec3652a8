package modules.cache;

import java.io.Serializable;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.ObjectExistsException;

/**
 * This class coordinate the retrieve process using cache based on EHCache,
 * general methods to use cache are defined inside the interface, but the logic
 * to connect with the cache is managed in the implementation.
 *
 * @see DIFCacheInterface
 *
 */
public class DIFCacheModule implements DIFCacheInterface {

    protected static DIFCacheModule instance = null;



    public static DIFCacheInterface getInstance() {
        if (instance == null)
            instance = new DIFCacheModule();
        return instance;
    }



    protected CacheManager manager = null;



    /**
     * Constructor.
     */
    protected DIFCacheModule() throws CacheException {
        // Ehcache's shared singleton manager, so all module instances see the same caches.
        this.manager = CacheManager.getInstance();
    }



    /**
     * Getter for an element of the cache.
     *
     * @param _cacheKey
     * @param _elemName
     * @return the value stored for the element
     * @throws DIFCacheException  If there was a problem
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getCache(CacheKey<T> _cacheKey, String _elemName) throws DIFCacheException {
        try {
            // The cast to T is unchecked; a value of another type fails at the caller, not here.
            return (T) this.manager.getCache(_cacheKey.getCacheName()).get(_elemName).getValue();
        } catch (IllegalStateException e) {
            throw new DIFCacheException(e);
        } catch (CacheException e) {
            throw new DIFCacheException(e);
        } catch (NullPointerException e) {
            // A missing cache or element ends up here
            throw new DIFCacheException(e);
        }
    }



    /**
     * Remove an item from the cache.
     *
     * @param _cacheKey
     * @param _elemName
     */
    @Override
    public <T> void remove(CacheKey<T> _cacheKey, String _elemName) {
        // A cache name never added has nothing to remove.
        Cache cache = this.manager.getCache(_cacheKey.getCacheName());
        if (cache != null)
            cache.remove(_elemName);
    }



    /**
     * Add an element to a cache if it is not there and assign its value.
     *
     * @param _cacheKey
     * @param _elemName
     * @param _val
     * @throws DIFCacheException If the cache could not be used.
     */
    @Override
    public <T> void useCache(CacheKey<T> _cacheKey, String _elemName, Serializable _val) throws DIFCacheException {
        // ObjectExistsException extends CacheException, so its catch must come first.
        try {
            // A class-wide lock keeps the exists check and the add together for concurrent first
            // writers; addCacheIfAbsent also covers another user of the shared manager adding it in
            // between.
            synchronized (DIFCacheModule.class) {
                if (!this.manager.cacheExists(_cacheKey.getCacheName())) {
                    this.manager.addCacheIfAbsent(_cacheKey.getCacheName());
                }
            }

            Cache cache = this.manager.getCache(_cacheKey.getCacheName());

            Element element = new Element(_elemName, _val);

            // An element already stored under this name is replaced.
            cache.put(element);
        } catch (IllegalStateException e) {
            throw new DIFCacheException(e);
        } catch (ObjectExistsException e) {
            e.printStackTrace();
        } catch (CacheException e) {
            throw new DIFCacheException(e);
        }
    }
}
