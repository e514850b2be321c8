/*
 * Stand-in for the host's net.minecraft.item.Item (Minecraft 1.7.10): an item type, and the
 * registry that names item types.
 */
package net.minecraft.item;

import net.minecraft.util.RegistryNamespaced;

/** Stand-in for the host's item type. */
public class Item {

    /** Every item under its registry name. */
    public static final RegistryNamespaced itemRegistry = new RegistryNamespaced();
}
