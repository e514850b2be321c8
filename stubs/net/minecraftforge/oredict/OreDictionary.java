/*
 * Stand-in for Forge's net.minecraftforge.oredict.OreDictionary (Minecraft 1.7.10): stacks listed
 * under ore names, and the match that lets an entry's wildcard damage stand for any damage.
 */
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.item.ItemStack;

/** Stand-in for Forge's ore dictionary. */
public final class OreDictionary {

    /** The damage value that matches any damage. */
    public static final int WILDCARD_VALUE = Short.MAX_VALUE;

    private static final Map<String, ArrayList<ItemStack>> ORES = new HashMap<>();

    private OreDictionary() {
    }

    /** Lists a stack under an ore name. */
    public static void registerOre(String name, ItemStack ore) {
        ORES.computeIfAbsent(name, key -> new ArrayList<>()).add(ore);
    }

    /** Whether any stack was listed under the name. */
    public static boolean doesOreNameExist(String name) {
        return ORES.containsKey(name);
    }

    /** The live list of stacks under the name, made empty when there is none. */
    public static ArrayList<ItemStack> getOres(String name) {
        return ORES.computeIfAbsent(name, key -> new ArrayList<>());
    }

    /**
     * Whether {@code input} matches the entry {@code target}: the same item, and the same damage
     * unless the match is not strict and the entry has the wildcard damage.
     */
    public static boolean itemMatches(ItemStack target, ItemStack input, boolean strict) {
        if (target == null || input == null) {
            return target == input;
        }
        return target.getItem() == input.getItem()
                && (target.getItemDamage() == input.getItemDamage()
                        || !strict && target.getItemDamage() == WILDCARD_VALUE);
    }
}
