/*
 * A mutable three-float vector. The fields are public so maths code can read and write them
 * directly; the accessors exist for code that prefers method calls, and copy gives a detached
 * value for callers that must not see later writes.
 */
package mod.azure.azurelib.util.math;

/** A mutable vector of three floats. */
public final class Vector3f {

    public float x, y, z;

    /** The zero vector. */
    public Vector3f() {
    }

    public Vector3f(float x, float y, float z) {
        set(x, y, z);
    }

    public float x() {
        return x;
    }

    public float y() {
        return y;
    }

    public float z() {
        return z;
    }

    /** Overwrites all three components. */
    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A new vector with the same components. */
    public Vector3f copy() {
        return new Vector3f(x, y, z);
    }
}
