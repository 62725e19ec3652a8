package modules.cache;

import java.io.Serializable;

/**
 * This interface is used to connect with whatever cache environment
 * as soon as it implements this interface the different apps will work
 * fine.
 *
 *
 */
public interface DIFCacheInterface {


	/**
	 * Add an element to a cache if it is not there and assign its value.
	 *
	 * @param _cacheKey
	 * @param _elemName
	 * @param _val
	 * @throws DIFCacheException If the cache could not be used.
	 */
	public <T> void useCache(CacheKey<T> _cacheKey, String _elemName, Serializable _val) throws DIFCacheException;



	/**
	 * Remove an item from the cache.
	 *
	 * @param _cacheKey
	 * @param _elemName
	 */
	public <T> void remove(CacheKey<T> _cacheKey, String _elemName);



	/**
	 * Obtain an element from the cache.
	 *
	 * @param _cacheKey
	 * @param _elemName
	 * @return the stored element
	 * @throws DIFCacheException
	 */
	public <T> T getCache(CacheKey<T> _cacheKey, String _elemName) throws DIFCacheException;


}
