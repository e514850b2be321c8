/*
 * Lets Molang query functions run against an AzMolangQueryContext: the final
 * evaluate(MolangQueryContext) downcasts the context and hands it to the subclass's typed
 * evaluate. Subclasses then use the helpers here to turn arguments into equipment slots, read the
 * stack in that slot from the context's living entity, and test the stack against an item id or an
 * ore-dictionary tag. Each instance keeps a reusable argument slot and a per-tag ore cache, and
 * both persist across evaluations.
 */
package mod.azure.azurelib.animation.molang.functions;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mod.azure.azurelib.animation.molang.AzMolangQueryContext;
import mod.azure.azurelib.core.math.IValue;
import mod.azure.azurelib.core.molang.MolangQueryContext;
import mod.azure.azurelib.core.molang.functions.query.ContextQueryFunction;
import mod.azure.azurelib.core.molang.runtime.MolangSlot;
import mod.azure.azurelib.util.AzEquipmentSlot;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.oredict.OreDictionary;

/**
 * A {@link ContextQueryFunction} pinned to our {@link AzMolangQueryContext}. Any other context evaluates to 0.
 */
public abstract class AzQueryFunction extends ContextQueryFunction {

    /**
     * Single slot reused by slotArg for every argument read, instead of allocating one per
     * evaluation.
     */
    private final MolangSlot scratch = new MolangSlot();
    /**
     * Keyed by the raw tag string, so "#forge:ingotIron" and "ingotIron" get separate entries that
     * resolve to the same ore name.
     */
    private final Map<String, List<ItemStack>> oreCache = new HashMap<>();

    protected AzQueryFunction(IValue[] args, String name) throws Exception {
        super(args, name);
    }

    @Override
    protected final double evaluate(MolangQueryContext ctx) {
        // Any context that isn't an AzMolangQueryContext short-circuits to 0, so subclasses never
        // see a null or foreign context.
        if (!(ctx instanceof AzMolangQueryContext query)) {
            return 0;
        }
        return evaluate(query);
    }

    protected abstract double evaluate(AzMolangQueryContext ctx);

    protected static AzMolangQueryContext currentContext() {
        MolangQueryContext ctx = MolangQueryContext.current();
        // Yields null when the current context is of another type, so callers must null-check.
        return ctx instanceof AzMolangQueryContext query ? query : null;
    }

    /** Accepts a slot name or a numeric hand index (1 = off hand, anything else = main hand) */
    protected AzEquipmentSlot slotArg(int i, AzEquipmentSlot fallback) {
        // A missing argument gives the fallback, but an unrecognised slot name falls through to
        // null below, not to the fallback.
        if (i >= args.length) return fallback;
        argInto(i, scratch);
        String text = scratch.string();
        double number = scratch.number();
        // Text and number are read out first, so clearing here leaves the shared slot empty for
        // the next argInto.
        scratch.clear();
        if (text == null) {
            // The number is truncated first: 1.0 and 1.9 both give OFFHAND, while 0, 2 or -1 give
            // MAINHAND.
            return (int) number == 1 ? AzEquipmentSlot.OFFHAND : AzEquipmentSlot.MAINHAND;
        }
        // Lowercased with Locale.ROOT so "MainHand" matches "mainhand" under any default locale.
        return switch (text.toLowerCase(Locale.ROOT)) {
            case "slot.weapon.mainhand", "main_hand", "mainhand" -> AzEquipmentSlot.MAINHAND;
            case "slot.weapon.offhand", "off_hand", "offhand" -> AzEquipmentSlot.OFFHAND;
            case "slot.armor.head", "head" -> AzEquipmentSlot.HEAD;
            case "slot.armor.chest", "chest" -> AzEquipmentSlot.CHEST;
            case "slot.armor.legs", "legs" -> AzEquipmentSlot.LEGS;
            case "slot.armor.feet", "feet" -> AzEquipmentSlot.FEET;
            default -> null;
        };
    }

    protected static boolean isEmpty(ItemStack stack) {
        return stack == null || stack.getItem() == null || stack.stackSize <= 0;
    }

    protected static ItemStack itemIn(AzMolangQueryContext ctx, AzEquipmentSlot slot) {
        EntityLivingBase living = ctx.livingEntity();
        // A null slot, such as slotArg's result for an unknown name, gives null rather than
        // throwing.
        if (living == null || slot == null) return null;
        ItemStack stack = slot.getStack(living);
        return isEmpty(stack) ? null : stack;
    }

    /** The item's registry name, lowercased and given the {@code minecraft} namespace when it has none */
    protected static String itemId(ItemStack stack) {
        if (isEmpty(stack)) return null;
        Object name = Item.itemRegistry.getNameForObject(stack.getItem());
        return name == null ? null : normalizeItemId(name.toString());
    }

    protected static boolean isItemNamed(ItemStack stack, String name) {
        if (name == null || name.isEmpty()) return false;
        String id = itemId(stack);
        return id != null && id.equals(normalizeItemId(name));
    }

    protected static String normalizeItemId(String id) {
        String lower = id.toLowerCase(Locale.ROOT);
        // Only a missing namespace is filled in: "Stick" becomes "minecraft:stick", while
        // "modid:Thing" becomes "modid:thing".
        return lower.indexOf(':') < 0 ? "minecraft:" + lower : lower;
    }

    /**
     * Item tags are answered from the ore dictionary. A leading {@code #} and a {@code forge:} or {@code ore:} prefix
     * are stripped; the ore lists are cached per tag.
     */
    protected boolean hasItemTag(ItemStack stack, String tag) {
        if (isEmpty(stack) || tag == null) return false;

        List<ItemStack> ores = oreCache.get(tag);
        if (ores == null) {
            String name = oreName(tag);
            // Unknown ore names cache an empty list, so later calls with that tag skip the
            // dictionary lookup and return false.
            ores = OreDictionary.doesOreNameExist(name) ? OreDictionary.getOres(name) : Collections.emptyList();
            oreCache.put(tag, ores);
        }
        for (int i = 0; i < ores.size(); i++) {
            // Non-strict matching, so an ore entry with the wildcard damage value matches the
            // stack at any damage.
            if (OreDictionary.itemMatches(ores.get(i), stack, false)) return true;
        }
        return false;
    }

    private static String oreName(String tag) {
        // Only one prefix is stripped after the "#": "#forge:ingotIron" gives "ingotIron", but
        // "forge:ore:x" gives "ore:x".
        String name = tag.startsWith("#") ? tag.substring(1) : tag;
        if (name.startsWith("forge:")) return name.substring("forge:".length());
        if (name.startsWith("ore:")) return name.substring("ore:".length());
        return name;
    }

}
