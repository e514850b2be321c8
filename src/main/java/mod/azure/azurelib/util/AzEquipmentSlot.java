/*
 * Equipment slots as Molang queries name them, mapped onto Minecraft 1.7.10's equipment indices
 * (0 the held item, 1 feet, 2 legs, 3 chest, 4 head). 1.7.10 has no off hand, so OFFHAND keeps -1
 * and always gives null.
 */
package mod.azure.azurelib.util;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;

/** An equipment slot and how to read it from a living entity */
public enum AzEquipmentSlot {
    MAINHAND(0),
    OFFHAND(-1),
    HEAD(4),
    CHEST(3),
    LEGS(2),
    FEET(1);

    /** Index for {@link EntityLivingBase#getEquipmentInSlot(int)}, -1 when the slot does not exist */
    private final int index;

    AzEquipmentSlot(int index) {
        this.index = index;
    }

    /** The stack in this slot, or null when empty or the slot does not exist */
    public ItemStack getStack(EntityLivingBase entity) {
        return index < 0 ? null : entity.getEquipmentInSlot(index);
    }
}
