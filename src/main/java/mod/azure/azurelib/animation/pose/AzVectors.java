/*
 * Small vector helpers for the pose code. set writes and returns the same vector, so a transform
 * can fill its argument and hand it back in one expression.
 */
package mod.azure.azurelib.animation.pose;

import mod.azure.azurelib.util.math.Vector3f;

/** Static helpers on {@link Vector3f}. */
public final class AzVectors {

    private AzVectors() {
    }

    /** Writes the components into {@code dest} and returns it. */
    public static Vector3f set(Vector3f dest, float x, float y, float z) {
        dest.set(x, y, z);
        return dest;
    }
}
