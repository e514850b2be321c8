/*
 * The per-animatable context that runs a frame's modifiers. run records the frame's clock, works
 * out the delta from the previous frame (or flags a discontinuity on the first frame or when time
 * goes backwards), then applies each modifier in order over the given bones. While a modifier is
 * applied it is the current key for state, so each modifier instance gets its own state object,
 * made on first use and kept across frames.
 */
package mod.azure.azurelib.animation.pose;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Frame clock, bones and per-modifier state for one animatable. Keep one per animatable and call
 * {@link #run} once per frame.
 *
 * @param <T> the animatable type
 */
public final class AzPoseContext<T> {

    private final T animatable;
    // Identity keys: each modifier instance owns its state, even if two compare equal.
    private final Map<AzPoseModifier<T>, Object> states = new IdentityHashMap<>();
    private Map<String, AzPoseBone> bones = Map.of();
    private AzPoseModifier<T> current;
    private boolean started;
    private boolean discontinuous;
    private double animTime;
    private double deltaTicks;
    private float partialTick;

    public AzPoseContext(T animatable) {
        this.animatable = animatable;
    }

    /** The entity or object this pose belongs to. */
    public T animatable() {
        return animatable;
    }

    /** The render partial tick of this frame. */
    public float partialTick() {
        return partialTick;
    }

    /** The animation clock of this frame, in ticks. */
    public double animTime() {
        return animTime;
    }

    /** Ticks since the previous frame; 0 on a discontinuous frame. */
    public double deltaTicks() {
        return deltaTicks;
    }

    /** True on the first frame and whenever the clock went backwards. */
    public boolean isDiscontinuous() {
        return discontinuous;
    }

    /** The named bone, or {@link AzPoseBone#MISSING} if this frame has none by that name. */
    public AzPoseBone bone(String name) {
        return bones.getOrDefault(name, AzPoseBone.MISSING);
    }

    /** The state of the modifier being applied, created by {@code factory} on first use. */
    @SuppressWarnings("unchecked")
    public <S> S state(Supplier<S> factory) {
        if (current == null) {
            throw new IllegalStateException("state is only available while a modifier is applied");
        }
        return (S) states.computeIfAbsent(current, key -> factory.get());
    }

    /** Runs {@code modifiers} in order over {@code bones} for one frame at {@code animTime} ticks. */
    public void run(List<? extends AzPoseModifier<T>> modifiers, Map<String, AzPoseBone> bones, double animTime,
        float partialTick) {
        discontinuous = !started || animTime < this.animTime;
        deltaTicks = discontinuous ? 0D : animTime - this.animTime;
        started = true;
        this.animTime = animTime;
        this.partialTick = partialTick;
        this.bones = bones;
        try {
            for (AzPoseModifier<T> modifier : modifiers) {
                current = modifier;
                modifier.apply(this);
            }
        } finally {
            // Dropped so state cannot be reached outside run and the bones are not kept alive.
            current = null;
            this.bones = Map.of();
        }
    }
}
