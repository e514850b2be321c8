/*
 * Converts points between world space and one entity's model frame using the render-interpolated
 * position and yaw. modelToEntity rotates then scales, entityToModel divides out the scales then
 * applies the opposite rotation, and the world methods add or subtract the interpolated position
 * around these. Instances hold only the two scales and are immutable, so DEFAULT can be shared.
 */
package mod.azure.azurelib.animation.pose;

import mod.azure.azurelib.util.math.Mth;
import mod.azure.azurelib.util.math.Vector3f;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.Vec3;

/**
 * The transform between Minecraft world space and a model's own frame, for one entity.
 *
 * <p>{@code modelToEntity} rotates by the render yaw and applies the width and height scales, and
 * {@code entityToModel} is its inverse.
 *
 * <p>The identity case - no width or height scale - returns the shared {@link #DEFAULT} instance.
 */
public final class AzEntityModelSpace {

    public static final AzEntityModelSpace DEFAULT = new AzEntityModelSpace(1.0F, 1.0F);

    private final float widthScale;
    private final float heightScale;

    private AzEntityModelSpace(float widthScale, float heightScale) {
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }

    /** Returns {@link #DEFAULT} when both scales are 1, otherwise a new instance with the given scales */
    public static AzEntityModelSpace scaled(float widthScale, float heightScale) {
        // Exact float comparison: a scale of 0.9999 still allocates a new instance.
        if (widthScale == 1.0F && heightScale == 1.0F) {
            return DEFAULT;
        }
        return new AzEntityModelSpace(widthScale, heightScale);
    }

    /** The interpolated body yaw for living entities, otherwise the interpolated entity yaw */
    public static float renderYaw(Entity entity, float partialTick) {
        // Living entities turn by body yaw, not head yaw, so head rotation never moves the model
        // frame.
        return entity instanceof EntityLivingBase living
            ? Mth.rotLerp(partialTick, living.prevRenderYawOffset, living.renderYawOffset)
            : Mth.rotLerp(partialTick, entity.prevRotationYaw, entity.rotationYaw);
    }

    /** Model frame to entity-relative space; writes the result into {@code model} */
    public Vector3f modelToEntity(Entity entity, float partialTick, Vector3f model) {
        // Degrees to radians, offset by 180. At yaw 180 the angle is 0, cos 1, sin 0, and x and z
        // pass straight through. At yaw 90 the angle is 90 degrees, so x becomes model.z and z
        // becomes -model.x.
        float radians = (180.0F - renderYaw(entity, partialTick)) * 0.017453292F;
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);

        // Rotation is about the vertical axis only, so y gets just the height scale.
        float x = cos * model.x + sin * model.z;
        float z = -sin * model.x + cos * model.z;

        return AzVectors.set(model,
            x * widthScale, model.y * heightScale, z * widthScale);
    }

    /** The inverse of {@link #modelToEntity}; a zero scale maps its axes to 0 */
    public Vector3f entityToModel(Entity entity, float partialTick, Vector3f entityFrame) {
        // Scales are divided out before rotating, the reverse of modelToEntity's order, so the two
        // round-trip for any non-zero scale.
        float x = widthScale == 0 ? 0 : entityFrame.x / widthScale;
        float y = heightScale == 0 ? 0 : entityFrame.y / heightScale;
        float z = widthScale == 0 ? 0 : entityFrame.z / widthScale;

        // Negating the angle makes the rotation the transpose of modelToEntity's, which undoes it.
        float radians = -(180.0F - renderYaw(entity, partialTick)) * 0.017453292F;
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);

        return AzVectors.set(entityFrame, cos * x + sin * z, y, -sin * x + cos * z);
    }

    /** Converts world space straight to model space, writing into {@code dest}. */
    public Vector3f worldToModel(Entity entity, float partialTick, double worldX, double worldY, double worldZ,
        Vector3f dest) {
        // Relative to the interpolated render position, not posX/Y/Z, so the result lines up with
        // what is drawn this frame.
        dest.set(
            (float) (worldX - renderX(entity, partialTick)),
            (float) (worldY - renderY(entity, partialTick)),
            (float) (worldZ - renderZ(entity, partialTick)));
        return entityToModel(entity, partialTick, dest);
    }

    public Vec3 modelToWorld(Entity entity, float partialTick, Vector3f model) {
        // Works on a copy because modelToEntity writes into its argument, leaving the caller's
        // vector untouched.
        Vector3f local = modelToEntity(entity, partialTick, model.copy());
        return Vec3.createVectorHelper(
            renderX(entity, partialTick) + local.x,
            renderY(entity, partialTick) + local.y,
            renderZ(entity, partialTick) + local.z);
    }

    public static double renderX(Entity entity, float partialTick) {
        // Linear interpolation: lastTickPosX 10, posX 12, partialTick 0.25 gives 10.5.
        return entity.lastTickPosX + (entity.posX - entity.lastTickPosX) * partialTick;
    }

    public static double renderY(Entity entity, float partialTick) {
        return entity.lastTickPosY + (entity.posY - entity.lastTickPosY) * partialTick;
    }

    public static double renderZ(Entity entity, float partialTick) {
        return entity.lastTickPosZ + (entity.posZ - entity.lastTickPosZ) * partialTick;
    }

}
