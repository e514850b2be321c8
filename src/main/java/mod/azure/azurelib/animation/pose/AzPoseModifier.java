/*
 * The single step a procedural modifier performs: AzPoseContext calls apply once per frame for
 * each modifier in its list, and the modifier reads the clock and bones from the context and
 * writes bone rotations back through it.
 */
package mod.azure.azurelib.animation.pose;

/**
 * Adjusts bones after animation for one frame.
 *
 * @param <T> the animatable the pose belongs to
 */
@FunctionalInterface
public interface AzPoseModifier<T> {

    /** Applies this modifier to the frame described by {@code pose}. */
    void apply(AzPoseContext<T> pose);
}
