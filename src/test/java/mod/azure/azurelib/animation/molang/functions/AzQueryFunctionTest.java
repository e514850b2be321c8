/*
 * Checks the query-function runtime end to end: is_name_any against the thread's current context,
 * and AzQueryFunction's argument, equipment, item-id and ore-tag rules through a bare subclass.
 * Item and ore names are unique per test because both registries are global.
 */
package mod.azure.azurelib.animation.molang.functions;

import static org.junit.jupiter.api.Assertions.*;

import mod.azure.azurelib.animation.molang.AzMolangQueryContext;
import mod.azure.azurelib.core.math.IValue;
import mod.azure.azurelib.core.molang.MolangQueryContext;
import mod.azure.azurelib.core.molang.runtime.MolangSlot;
import mod.azure.azurelib.util.AzEquipmentSlot;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.oredict.OreDictionary;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Tests build entities in a new non-remote World, and items go into the global Item.itemRegistry.
 */
class AzQueryFunctionTest {

    /** Exposes AzQueryFunction's helpers; its own value is irrelevant. */
    static final class Probe extends AzQueryFunction {
        /**
         * Hands the arguments unchanged to AzQueryFunction's constructor under the name probe;
         * itemTagsComeFromTheOreDictionary builds one with no arguments at all.
         */
        Probe(IValue... args) throws Exception {
            super(args, "probe");
        }

        @Override
        protected double evaluate(AzMolangQueryContext ctx) {
            return 0;
        }
    }

    static IValue num(double v) {
        // IValue is used as a lambda here, so get is its only abstract method and writeInto,
        // overridden in str, must have a default body.
        return () -> v;
    }

    static IValue str(String s) {
        // A string argument: get gives 0, so the text can reach the code under test only through
        // writeInto, which stores it in the slot.
        return new IValue() {
            public double get() {
                return 0;
            }

            public void writeInto(MolangSlot slot) {
                slot.setString(s);
            }
        };
    }

    static Item item(String name) {
        Item item = new Item();
        // Registered under the exact name given; itemsAreReadFromSlotsAndMatchedByNormalizedId
        // expects itemId to report it lowercased with minecraft: in front.
        Item.itemRegistry.putObject(name, item);
        return item;
    }

    @AfterEach
    void clearContext() {
        // Resets the thread's current context after every test, so a player set by one test cannot
        // change what is_name_any sees in the next.
        MolangQueryContext.setCurrent(null);
    }

    @Test
    void isNameAnyMatchesEntityNameOnlyUnderEntityContext() throws Exception {
        // The current context wraps a player named Steve.
        MolangQueryContext.setCurrent(new AzMolangQueryContext(new EntityPlayerMP(new World(false), "Steve")));
        // num(3) is passed over as not a name and the third argument matches exactly, so the
        // result is 1.
        assertEquals(1, new IsNameAny(new IValue[] { str("Alex"), num(3), str("Steve") }, "q").get());
        // Names compare with case: steve does not match Steve, giving 0.
        assertEquals(0, new IsNameAny(new IValue[] { str("Alex"), str("steve") }, "q").get());

        MolangQueryContext.setCurrent(new MolangQueryContext());
        // A plain MolangQueryContext has no entity, so even the right name gives 0.
        assertEquals(0, new IsNameAny(new IValue[] { str("Steve") }, "q").get());

        // An empty argument list fails when the function is built, not when it is evaluated.
        assertThrows(Exception.class, () -> new IsNameAny(new IValue[0], "q"));
    }

    @Test
    void slotArgReadsNamesAndHandIndices() throws Exception {
        // Argument indices: 0 MainHand, 1 SLOT.ARMOR.HEAD, 2 off_hand, 3 feet, 4 the number 1.9, 5
        // the number 2, 6 hand; index 7 does not exist.
        Probe p = new Probe(str("MainHand"), str("SLOT.ARMOR.HEAD"), str("off_hand"), str("feet"), num(1.9),
            num(2), str("hand"));
        AzEquipmentSlot fb = AzEquipmentSlot.LEGS;
        // Slot names match regardless of case, with or without the slot.armor. prefix, and
        // off_hand reads as OFFHAND.
        assertEquals(AzEquipmentSlot.MAINHAND, p.slotArg(0, fb));
        assertEquals(AzEquipmentSlot.HEAD, p.slotArg(1, fb));
        assertEquals(AzEquipmentSlot.OFFHAND, p.slotArg(2, fb));
        assertEquals(AzEquipmentSlot.FEET, p.slotArg(3, fb));
        // 1.9 drops its fraction to hand index 1, the off hand.
        assertEquals(AzEquipmentSlot.OFFHAND, p.slotArg(4, fb));
        // The test expects the number 2 to give MAINHAND.
        assertEquals(AzEquipmentSlot.MAINHAND, p.slotArg(5, fb));
        // hand is not a slot name, so the result is null and not the fallback.
        assertNull(p.slotArg(6, fb));
        // Only a missing argument yields the fallback slot.
        assertEquals(fb, p.slotArg(7, fb));
    }

    @Test
    void itemsAreReadFromSlotsAndMatchedByNormalizedId() {
        EntityPlayerMP player = new EntityPlayerMP(new World(false), "Alex");
        Item item = item("AzTestHelmet");
        ItemStack[] worn = new ItemStack[5];
        for (int i = 0; i < 5; i++) {
            // Chest (3) holds an empty stack, which reads as no item.
            worn[i] = new ItemStack(item, i == 3 ? 0 : 1);
            // Stack i goes to equipment index i, so 0 is the held item and 4 the head, matching
            // AzEquipmentSlot's indices.
            player.setCurrentItemOrArmor(i, worn[i]);
        }
        AzMolangQueryContext ctx = new AzMolangQueryContext(player);
        // itemIn must return the stored stack object itself, hence assertSame.
        assertSame(worn[0], AzQueryFunction.itemIn(ctx, AzEquipmentSlot.MAINHAND));
        assertSame(worn[1], AzQueryFunction.itemIn(ctx, AzEquipmentSlot.FEET));
        assertSame(worn[2], AzQueryFunction.itemIn(ctx, AzEquipmentSlot.LEGS));
        assertNull(AzQueryFunction.itemIn(ctx, AzEquipmentSlot.CHEST));
        assertSame(worn[4], AzQueryFunction.itemIn(ctx, AzEquipmentSlot.HEAD));
        // OFFHAND's index is -1, so it yields null whatever the player wears.
        assertNull(AzQueryFunction.itemIn(ctx, AzEquipmentSlot.OFFHAND));
        // A null slot, as slotArg gives for an unknown name, also yields null.
        assertNull(AzQueryFunction.itemIn(ctx, null));

        ItemStack helmet = worn[4];
        assertEquals("minecraft:aztesthelmet", AzQueryFunction.itemId(helmet));
        // isItemNamed ignores case and adds the default namespace to a bare name; a different
        // namespace does not match.
        assertTrue(AzQueryFunction.isItemNamed(helmet, "AzTestHelmet"));
        assertTrue(AzQueryFunction.isItemNamed(helmet, "Minecraft:AZTESTHELMET"));
        assertFalse(AzQueryFunction.isItemNamed(helmet, "aztest:aztesthelmet"));
    }

    @Test
    void itemTagsComeFromTheOreDictionary() throws Exception {
        Item ingot = item("aztest:ingot");
        // Registered with the wildcard damage, so the entry covers stacks of any damage value.
        OreDictionary.registerOre("azTestIngot", new ItemStack(ingot, 1, OreDictionary.WILDCARD_VALUE));
        // Damage 7 checks that wildcard match.
        ItemStack damaged = new ItemStack(ingot, 1, 7);
        Probe p = new Probe();
        // Each spelling must find the same ore name: bare, with #, with #forge: and with ore:.
        for (String tag : new String[] { "azTestIngot", "#azTestIngot", "#forge:azTestIngot", "ore:azTestIngot" }) {
            assertTrue(p.hasItemTag(damaged, tag), tag);
        }
        // An ore name never registered matches nothing.
        assertFalse(p.hasItemTag(damaged, "#azTestUnknown"));
        // A registered ore name does not match an item never added to it.
        assertFalse(p.hasItemTag(new ItemStack(item("aztest:other")), "azTestIngot"));
    }

}
