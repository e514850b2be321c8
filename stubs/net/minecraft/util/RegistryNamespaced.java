/*
 * Stand-in for the host's net.minecraft.util.RegistryNamespaced (Minecraft 1.7.10): objects
 * registered under names, and the name of each.
 */
package net.minecraft.util;

import java.util.IdentityHashMap;
import java.util.Map;

/** Stand-in for the host's name-keyed registry. */
public class RegistryNamespaced {

    private final Map<Object, String> names = new IdentityHashMap<>();

    /** Registers an object under a name. */
    public void putObject(String name, Object object) {
        names.put(object, name);
    }

    /** The name an object was registered under, or null. */
    public String getNameForObject(Object object) {
        return names.get(object);
    }
}
