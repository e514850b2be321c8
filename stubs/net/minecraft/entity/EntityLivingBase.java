/*
 * Stand-in for the host's net.minecraft.entity.EntityLivingBase (Minecraft 1.7.10): body and head
 * yaw fields and the five equipment slots (0 held item, 1 feet, 2 legs, 3 chest, 4 head).
 */
package net.minecraft.entity;

import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/** Stand-in for the host's living entity. */
public abstract class EntityLivingBase extends Entity {

    public float renderYawOffset;
    public float prevRenderYawOffset;
    public float rotationYawHead;
    public float prevRotationYawHead;
    private final ItemStack[] equipment = new ItemStack[5];

    public EntityLivingBase(World world) {
        super(world);
    }

    /** The stack in an equipment slot, or null. */
    public ItemStack getEquipmentInSlot(int slot) {
        return equipment[slot];
    }

    /** Puts a stack into an equipment slot. */
    public void setCurrentItemOrArmor(int slot, ItemStack stack) {
        equipment[slot] = stack;
    }
}
