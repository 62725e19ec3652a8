/*
 * Checks the shared cache singleton and its user key generator. Each test instance uses a cache
 * key with a random UUID, so entries from other tests in the same singleton never interfere.
 */
package modules.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class DIFCacheModuleTest {

    private final DIFCacheInterface cache = DIFCacheModule.getInstance();

    private final CacheKey<String> key = new CacheKey<>("test-" + UUID.randomUUID());

    @Test
    void putOnNewCacheReadsBackAndSecondPutReplaces() throws DIFCacheException {
        cache.useCache(key, "elem", "first");
        assertEquals("first", cache.getCache(key, "elem"));
        // A second put to the same element replaces the value rather than failing.
        cache.useCache(key, "elem", "second");
        assertEquals("second", cache.getCache(key, "elem"));
    }

    @Test
    void missingElementOrCacheAndRemovedElementThrowAndRemoveFromMissingCacheDoesNothing() throws DIFCacheException {
        // Reading from a cache that was never created throws, while removing from one does
        // nothing.
        assertThrows(DIFCacheException.class, () -> cache.getCache(new CacheKey<String>("never-" + UUID.randomUUID()), "x"));
        cache.remove(new CacheKey<String>("never-" + UUID.randomUUID()), "x");
        cache.useCache(key, "elem", "value");
        assertThrows(DIFCacheException.class, () -> cache.getCache(key, "other"));
        cache.remove(key, "elem");
        assertThrows(DIFCacheException.class, () -> cache.getCache(key, "elem"));
    }

    @Test
    void userKeyLowerCasesLoginAndHidesPassword() {
        // Logins that differ only in case give the same key, the password does not appear in it
        // even in lower case, and a different password changes the key.
        String k = DIFCacheKeyGen.genUserKey("JoHn", "Secret42");
        assertEquals(k, DIFCacheKeyGen.genUserKey("john", "Secret42"));
        assertTrue(k.contains("john"));
        assertFalse(k.toLowerCase().contains("secret42"));
        assertFalse(k.equals(DIFCacheKeyGen.genUserKey("john", "other")));
    }
}
