/*
 * Lazily builds a PrirotorCacheImpl on the first getInstance call and returns that same object on
 * every later call.
 */
package nl.prirotor.android.data;

import nl.prirotor.android.data.impl.PrirotorCacheImpl;

public class PrirotorCacheFactory {

    private static PrirotorCache instance;

    public static PrirotorCache getInstance() {
        if(instance == null) {
            instance = new PrirotorCacheImpl();
        }

        return instance;
    }
}
