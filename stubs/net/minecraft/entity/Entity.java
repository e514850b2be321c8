/*
 * Stand-in for the host's net.minecraft.entity.Entity (Minecraft 1.7.10): position, rotation,
 * size and bounding box as public fields, a unique id per entity, and setPosition, which keeps the
 * box around the position.
 */
package net.minecraft.entity;

import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

/** Stand-in for the host's base entity. */
public abstract class Entity {

    private static int nextEntityId;

    private final int entityId = nextEntityId++;
    public World worldObj;
    public double posX;
    public double posY;
    public double posZ;
    public double lastTickPosX;
    public double lastTickPosY;
    public double lastTickPosZ;
    public float rotationYaw;
    public float prevRotationYaw;
    public float rotationPitch;
    public float prevRotationPitch;
    public float width = 0.6F;
    public float height = 1.8F;
    /** The entity's box, kept in place by {@link #setPosition}. */
    public final AxisAlignedBB boundingBox = AxisAlignedBB.getBoundingBox(0, 0, 0, 0, 0, 0);

    public Entity(World world) {
        this.worldObj = world;
    }

    /** Unique per entity. */
    public int getEntityId() {
        return entityId;
    }

    /** The entity's display name; this stand-in gives the class's simple name. */
    public String getCommandSenderName() {
        return getClass().getSimpleName();
    }

    /** Moves the entity and its box: the width centred on x and z, the height up from y. */
    public void setPosition(double x, double y, double z) {
        posX = x;
        posY = y;
        posZ = z;
        double half = width / 2.0F;
        boundingBox.setBounds(x - half, y, z - half, x + half, y + height, z + half);
    }

    /** Height of the eyes above posY. */
    public float getEyeHeight() {
        return height * 0.85F;
    }
}
