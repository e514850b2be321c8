/*
 * Runs each pose modifier through an AzPoseContext frame over real bones and checks the rotations
 * written, using the worked examples in AzPoseModifiers' comments.
 */
package mod.azure.azurelib.animation.pose;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import mod.azure.azurelib.util.math.Vector3f;
import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;
import org.junit.jupiter.api.Test;

/**
 * assertVec is shared; AzEntityModelSpaceTest imports it statically.
 */
class AzPoseModifiersTest {

    /**
     * Degrees to radians; the head-look expectations are written in degrees and turned into bone
     * rotations with this factor.
     */
    static final float DEG = (float) (Math.PI / 180);

    /**
     * assertAll checks all three components, each within 1e-4, and reports every failing one
     * together.
     */
    static void assertVec(float x, float y, float z, Vector3f v) {
        assertAll(() -> assertEquals(x, v.x, 1e-4F), () -> assertEquals(y, v.y, 1e-4F),
            () -> assertEquals(z, v.z, 1e-4F));
    }

    // A non-zero bind rotation, so followRotation must subtract it.
    static AzPoseBone bone(float x, float y, float z) {
        // The first vector is the bind rotation and the second the current one, as the follow
        // example on hand shows.
        return new AzPoseBone(new Vector3f(0.1F, 0, 0), new Vector3f(x, y, z));
    }

    @Test
    void swayAndFollowRotationAddToTheAnimatedPose() {
        AzPoseBone cape = bone(0, 0, 0), arm = bone(0.5F, 0.2F, 0), hand = bone(1, 0, 0);
        // At animTime 5 of a 20-tick period the wave peaks; unknown names are skipped quietly.
        new AzPoseContext<>(null).run(List.of(AzPoseModifiers.sway("cape", 0.1F, 0, 0.05F, 20, 0),
                AzPoseModifiers.followRotation("arm", "hand", 0.5F), AzPoseModifiers.sway("none", 1, 1, 1, 20, 0),
                AzPoseModifiers.followRotation("none", "hand", 1)),
            Map.of("cape", cape, "arm", arm, "hand", hand), 5, 0);
        // A quarter of the 20-tick period is the sine peak, so the full amplitudes, 0.1 on x and
        // 0.05 on z, land on the zero pose.
        assertVec(0.1F, 0, 0.05F, cape.currentRotation());
        // Hand gains half of arm's offset from its bind: x 1 + 0.5 * (0.5 - 0.1) = 1.2, y 0 + 0.5
        // * 0.2 = 0.1.
        assertVec(1.2F, 0.1F, 0, hand.currentRotation());
        // The skipped modifiers must leave AzPoseBone.MISSING at zero.
        assertVec(0, 0, 0, AzPoseBone.MISSING.currentRotation());
    }

    @Test
    void springStepsPerTickKeepsStatePerModifierAndSnapsOnDiscontinuity() {
        AzPoseBone ear = bone(0, 0, 0), tail = bone(0, 0, 0);
        AzPoseContext<Object> pose = new AzPoseContext<>(null);
        // One spring per bone, each keeping its own state in the same context across frames.
        List<AzPoseModifier<Object>> springs = List.of(AzPoseModifiers.spring("ear"), AzPoseModifiers.spring("tail"));
        Map<String, AzPoseBone> bones = Map.of("ear", ear, "tail", tail);
        // Times 0, 1 and 2 step the ear toward target 10 once per tick; time 1.5 runs backwards, a
        // discontinuity, so the spring snaps to 10.
        float[] expected = {0, 1.925F, 4.5381875F, 10};
        double[] times = {0, 1, 2, 1.5};
        for (int frame = 0; frame < times.length; frame++) {
            // The animation sets the target each frame before modifiers run.
            ear.setRotation(frame == 0 ? 0 : 10, 0, 0);
            // The tail's target stays 0, so any tail movement would mean state shared between the
            // two springs.
            tail.setRotation(0, 0, 0);
            pose.run(springs, bones, times[frame], 0);
            assertEquals(expected[frame], ear.currentRotation().x, 1e-4F, "frame " + frame);
            assertVec(0, 0, 0, tail.currentRotation());
        }
    }

    @Test
    void headLookClampsSharesAcrossBonesAndHonoursLimitsAndInversion() {
        EntityLiving mob = new EntityLiving(new World(true)) {};
        // At partial tick 0.5: body 10->350 gives 0 the short way, head -260 wraps to 100, pitch 30.
        mob.prevRenderYawOffset = 10;
        mob.renderYawOffset = 350;
        mob.prevRotationYawHead = -280;
        mob.rotationYawHead = -240;
        mob.prevRotationPitch = 20;
        mob.rotationPitch = 40;
        AzPoseBone neck = bone(0, 0, 0), head = bone(0, 0, 0), solo = bone(0, 0, 0);
        AzPoseContext<EntityLiving> pose = new AzPoseContext<>(mob);
        // Partial tick 0.5 and animation time 0; the context carries the mob, whose angles
        // headLook reads.
        pose.run(List.of(AzPoseModifiers.headLook("neck", "head")), Map.of("neck", neck, "head", head), 0, 0.5F);
        // x holds pitch and y yaw: the expected values mean the 100-degree head turn ends as 85
        // split 42.5 each, and pitch 30 splits as 15 each.
        assertVec(15 * DEG, 42.5F * DEG, 0, neck.currentRotation());
        assertVec(15 * DEG, 42.5F * DEG, 0, head.currentRotation());
        // With custom limits and both inversions, the inverted yaw of -100 is expected to end at
        // -40 and the inverted pitch of -30 at -20.
        pose.run(List.of(AzPoseModifiers.<EntityLiving>headLook("solo").limits(-40, 20).invertYaw().invertPitch()),
            Map.of("solo", solo), 1, 0.5F);
        assertVec(-20 * DEG, -40 * DEG, 0, solo.currentRotation());
    }
}
