/*
 * Small vector and box helpers shared by the hitbox classes: growing and joining boxes, the
 * player's eye and look, and points along a segment. All return new objects.
 */
package mod.azure.azurelib.hitbox;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;

/** Static vector and box helpers. */
public final class AzHitboxMath {

    private AzHitboxMath() {
        throw new UnsupportedOperationException();
    }

    /** A new box grown by {@code amount} on every side. */
    public static AxisAlignedBB grow(AxisAlignedBB box, double amount) {
        return AxisAlignedBB.getBoundingBox(box.minX - amount, box.minY - amount, box.minZ - amount,
                box.maxX + amount, box.maxY + amount, box.maxZ + amount);
    }

    /** The smallest box holding both. */
    public static AxisAlignedBB union(AxisAlignedBB a, AxisAlignedBB b) {
        return AxisAlignedBB.getBoundingBox(Math.min(a.minX, b.minX), Math.min(a.minY, b.minY),
                Math.min(a.minZ, b.minZ), Math.max(a.maxX, b.maxX), Math.max(a.maxY, b.maxY),
                Math.max(a.maxZ, b.maxZ));
    }

    /** The player's eye in world space. */
    public static Vec3 eyePosition(EntityPlayer player) {
        return Vec3.createVectorHelper(player.posX, player.posY + player.getEyeHeight(), player.posZ);
    }

    /** The unit look vector: yaw 0 faces +Z, yaw 90 faces -X, pitch 90 faces down. */
    public static Vec3 look(EntityPlayer player) {
        double yaw = Math.toRadians(player.rotationYaw);
        double pitch = Math.toRadians(player.rotationPitch);
        double horizontal = Math.cos(pitch);
        return Vec3.createVectorHelper(-Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    /** The point {@code distance} along {@code direction} from {@code start}. */
    public static Vec3 along(Vec3 start, Vec3 direction, double distance) {
        return Vec3.createVectorHelper(start.xCoord + direction.xCoord * distance,
                start.yCoord + direction.yCoord * distance, start.zCoord + direction.zCoord * distance);
    }

    /** The point at fraction {@code t} from {@code from} to {@code to}. */
    public static Vec3 lerp(Vec3 from, Vec3 to, double t) {
        return Vec3.createVectorHelper(from.xCoord + (to.xCoord - from.xCoord) * t,
                from.yCoord + (to.yCoord - from.yCoord) * t, from.zCoord + (to.zCoord - from.zCoord) * t);
    }
}
