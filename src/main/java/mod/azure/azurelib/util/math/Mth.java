/*
 * Float helpers for angles and interpolation. wrapDegrees brings an angle into [-180, 180), and
 * rotLerp uses it so an interpolation between two yaws always takes the short way round.
 */
package mod.azure.azurelib.util.math;

/** Static float maths: clamping, linear and angular interpolation. */
public final class Mth {

    private Mth() {
    }

    /** {@code value} limited to [min, max]. */
    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** {@code start} at delta 0, {@code end} at delta 1. */
    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** The same angle in degrees, within [-180, 180). */
    public static float wrapDegrees(float degrees) {
        // The remainder keeps the sign of the input, so it lies in (-360, 360) and needs one shift.
        float wrapped = degrees % 360F;
        if (wrapped >= 180F) {
            wrapped -= 360F;
        } else if (wrapped < -180F) {
            wrapped += 360F;
        }
        return wrapped;
    }

    /** Interpolates between two angles in degrees along the shorter arc, e.g. 350 to 10 passes 0. */
    public static float rotLerp(float delta, float start, float end) {
        return start + delta * wrapDegrees(end - start);
    }
}
