/*
 * Builds AzPoseModifier instances that adjust named bones each frame from the pose context: a
 * clock-driven sine sway, a copy of one bone's offset from its bind rotation onto another, a
 * damped spring that trails a bone's animated rotation, and a head-look that turns a chain of
 * bones toward the entity's look. Sway and followRotation are stateless lambdas. The spring keeps
 * its position and velocity in a SpringState obtained from pose.state, resets it when the pose
 * reports a discontinuity, and otherwise advances it by the frame's delta ticks. HeadLook is a
 * mutable builder whose limits and signs should be set before it is applied.
 */
package mod.azure.azurelib.animation.pose;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import mod.azure.azurelib.util.math.Mth;
import mod.azure.azurelib.util.math.Vector3f;

import net.minecraft.entity.EntityLiving;

/**
 * Programmatic procedural-modifier factories that can read live entity state, such as head tracking and spring
 * physics.
 *
 * <p>Example: {@code headLook("head")}, {@code sway("cape", 0.1f, 0, 0.05f, 20, 0)}, {@code spring("ear_left")}.
 */
public final class AzPoseModifiers {

    private static final float DEG_TO_RAD = (float) (Math.PI / 180D);
    private static final double TWO_PI = Math.PI * 2D;

    private AzPoseModifiers() {
    }

    /**
     * The given bones track the entity's look direction; yaw and pitch are clamped to the limits and split evenly
     * across all bones.
     */
    public static <T extends EntityLiving> HeadLook<T> headLook(String... bones) {
        return new HeadLook<>(Arrays.asList(bones));
    }

    /**
     * A continuous pendulum on one bone - capes, tails, loose straps. It reads only the animation clock, never its own
     * previous rotation.
     */
    public static <T> AzPoseModifier<T> sway(String bone, float x, float y, float z, double periodTicks, double phase) {
        // Checked here so a null name fails when the modifier is built, not every frame.
        Objects.requireNonNull(bone, "boneName");
        if (periodTicks <= 0) {
            throw new IllegalArgumentException("periodTicks must be positive");
        }
        return pose -> {
            // Phase is in whole cycles, not radians. With periodTicks 20, phase 0 and animTime 5,
            // the argument is 2π·0.25 and the wave is 1, giving full amplitude.
            float wave = (float) Math.sin(TWO_PI * (pose.animTime() / periodTicks + phase));
            pose.bone(bone).rotate(x * wave, y * wave, z * wave);
        };
    }

    /**
     * Scales how far the {@code source} bone has moved off its bind pose and applies the result to {@code target}.
     * Because it compares against the bind rotation rather than its own state, it contributes zero at rest.
     */
    public static <T> AzPoseModifier<T> followRotation(String source, String target, float factor) {
        Objects.requireNonNull(source, "source");
        Objects.requireNonNull(target, "target");
        return pose -> {
            AzPoseBone src = pose.bone(source);
            if (!src.exists()) {
                return;
            }
            Vector3f now = src.currentRotation();
            Vector3f bind = src.bindRotation();
            pose.bone(target).rotate(
                (now.x() - bind.x()) * factor,
                (now.y() - bind.y()) * factor,
                (now.z() - bind.z()) * factor);
        };
    }

    /**
     * A damped follower: the bone lags its animated rotation and settles when it stops. Carries velocity between
     * frames and integrates in steps of at most one tick.
     */
    public static <T> AzPoseModifier<T> spring(String bone) {
        return spring(bone, 0.35F, 0.45F);
    }

    public static <T> AzPoseModifier<T> spring(String bone, float stiffness, float damping) {
        Objects.requireNonNull(bone, "boneName");
        // Clamped to [0,1] so each factor stays between 0 and 1 in step, given dt of at most 1.
        float k = Mth.clamp(stiffness, 0, 1);
        float c = Mth.clamp(damping, 0, 1);
        return pose -> {
            AzPoseBone b = pose.bone(bone);
            // Bones that can't be written are skipped before any state is created or advanced.
            if (!b.isWritable()) {
                return;
            }
            Vector3f target = b.currentRotation();
            SpringState state = pose.state(SpringState::new);
            // After a discontinuity the spring jumps to the target with zero velocity instead of
            // swinging in from a stale position.
            if (pose.isDiscontinuous()) {
                state.snap(target.x(), target.y(), target.z());
            } else {
                state.step(target.x(), target.y(), target.z(), k, c, pose.deltaTicks());
            }
            b.setRotation(state.x, state.y, state.z);
        };
    }

    public static final class HeadLook<T extends EntityLiving> implements AzPoseModifier<T> {

        private final String[] bones;
        private float maxYaw = 85F;
        private float maxPitch = 90F;
        private float yawSign = 1F;
        private float pitchSign = 1F;

        private HeadLook(List<String> bones) {
            if (bones.isEmpty()) {
                throw new IllegalArgumentException("headLook needs at least one bone");
            }
            this.bones = bones.toArray(new String[0]);
        }

        public HeadLook<T> limits(float maxYawDegrees, float maxPitchDegrees) {
            // Absolute values keep the clamp ranges below valid even if a negative limit is
            // passed.
            this.maxYaw = Math.abs(maxYawDegrees);
            this.maxPitch = Math.abs(maxPitchDegrees);
            return this;
        }

        /** Flip the yaw direction applied to the bones */
        public HeadLook<T> invertYaw() {
            yawSign = -yawSign;
            return this;
        }

        public HeadLook<T> invertPitch() {
            pitchSign = -pitchSign;
            return this;
        }

        @Override
        public void apply(AzPoseContext<T> pose) {
            T entity = pose.animatable();
            float partialTick = pose.partialTick();
            // Yaw uses rotLerp for both angles, so a wrap from 359 to 0 degrees interpolates the
            // short way.
            float bodyYaw = Mth.rotLerp(partialTick, entity.prevRenderYawOffset, entity.renderYawOffset);
            float headYaw = Mth.rotLerp(partialTick, entity.prevRotationYawHead, entity.rotationYawHead);

            // Yaw is taken relative to the body. Head 100 and body 0 wrap to 100, clamp to 85 by
            // default, and with two bones each gets 42.5 degrees.
            float yaw = Mth.clamp(Mth.wrapDegrees(headYaw - bodyYaw), -maxYaw, maxYaw);
            // Pitch uses plain lerp, not rotLerp, and is clamped after interpolation.
            float pitch = Mth.clamp(Mth.lerp(partialTick, entity.prevRotationPitch, entity.rotationPitch),
                -maxPitch, maxPitch);

            // The look is split evenly down the chain, so each bone only carries its own share of the angle
            float share = 1F / bones.length;
            float xRadians = pitch * pitchSign * share * DEG_TO_RAD;
            float yRadians = yaw * yawSign * share * DEG_TO_RAD;

            for (String bone : bones) {
                // Z is never touched, so head-look applies no roll.
                pose.bone(bone).rotate(xRadians, yRadians, 0F);
            }
        }
    }

    /** Position and velocity of a spring-driven bone rotation */
    private static final class SpringState {

        private float x, y, z;
        private float vx, vy, vz;

        void snap(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.vx = this.vy = this.vz = 0F;
        }

        void step(float tx, float ty, float tz, float k, float c, double deltaTicks) {
            // Integrate in steps of at most one tick so a long frame cannot overshoot
            float remaining = (float) deltaTicks;
            while (remaining > 0.0001F) {
                float dt = Math.min(remaining, 1F);
                // Velocity is pushed toward the target, then damped. With k 0.35, c 0.45, x 0,
                // target 10, v 0 and dt 1, v becomes 3.5·0.55 = 1.925 and x becomes 1.925.
                vx = (vx + (tx - x) * k * dt) * (1F - c * dt);
                vy = (vy + (ty - y) * k * dt) * (1F - c * dt);
                vz = (vz + (tz - z) * k * dt) * (1F - c * dt);
                x += vx * dt;
                y += vy * dt;
                z += vz * dt;
                // A 2.5-tick frame runs steps of 1, 1 and 0.5, and the small threshold stops float
                // leftovers from adding another step.
                remaining -= dt;
            }
        }
    }
}
