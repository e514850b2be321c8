/*
 * One bone as a pose modifier sees it: its bind rotation and the live rotation vector the
 * animation wrote this frame, both in radians. Writes go straight into that vector, so the model
 * sees them. Reads return copies, so a modifier cannot change a bone by holding on to one.
 * MISSING stands in for names the model lacks: it reads zero and drops writes.
 */
package mod.azure.azurelib.animation.pose;

import mod.azure.azurelib.util.math.Vector3f;

/** A named bone's rotation as exposed to {@link AzPoseModifier}s, in radians. */
public final class AzPoseBone {

    /** Shared placeholder for an unknown bone name: does not exist, reads zero, ignores writes. */
    public static final AzPoseBone MISSING = new AzPoseBone(new Vector3f(), new Vector3f(), false);

    private final Vector3f bindRotation;
    private final Vector3f rotation;
    private final boolean exists;

    /** Wraps a bone; {@code rotation} is the live vector and is written in place. */
    public AzPoseBone(Vector3f bindRotation, Vector3f rotation) {
        this(bindRotation, rotation, true);
    }

    private AzPoseBone(Vector3f bindRotation, Vector3f rotation, boolean exists) {
        this.bindRotation = bindRotation;
        this.rotation = rotation;
        this.exists = exists;
    }

    /** False only for {@link #MISSING}. */
    public boolean exists() {
        return exists;
    }

    /** Whether writes take effect; a real bone is always writable. */
    public boolean isWritable() {
        return exists;
    }

    /** A copy of this frame's rotation so far. */
    public Vector3f currentRotation() {
        return rotation.copy();
    }

    /** A copy of the rest rotation. */
    public Vector3f bindRotation() {
        return bindRotation.copy();
    }

    /** Adds to the current rotation. */
    public void rotate(float x, float y, float z) {
        if (exists) {
            rotation.set(rotation.x + x, rotation.y + y, rotation.z + z);
        }
    }

    /** Replaces the current rotation. */
    public void setRotation(float x, float y, float z) {
        if (exists) {
            rotation.set(x, y, z);
        }
    }
}
