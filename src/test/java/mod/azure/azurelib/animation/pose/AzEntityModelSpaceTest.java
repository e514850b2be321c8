/*
 * Checks AzEntityModelSpace's yaw rotation against its worked example and a scaled world -> model
 * -> world round trip at an interpolated position and yaw.
 */
package mod.azure.azurelib.animation.pose;

import static mod.azure.azurelib.animation.pose.AzPoseModifiersTest.assertVec;
import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;

import mod.azure.azurelib.util.math.Vector3f;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import org.junit.jupiter.api.Test;

class AzEntityModelSpaceTest {

    @Test
    void yawNinetyRotatesAndScaledWorldRoundTrips() {
        EntityLiving mob = new EntityLiving(new World(true)) {};
        // Body yaw 80 -> 100 and position (8,64,-5) -> (10,64,-5) interpolate to 90 and (9,64,-5).
        mob.prevRenderYawOffset = 80;
        mob.renderYawOffset = 100;
        mob.lastTickPosX = 8;
        mob.posX = 10;
        mob.lastTickPosY = mob.posY = 64;
        mob.lastTickPosZ = mob.posZ = -5;
        assertVec(3, 2, -1, AzEntityModelSpace.DEFAULT.modelToEntity(mob, 0.5F, new Vector3f(1, 2, 3)));
        // A player's model turns with its body too, not with where it looks.
        EntityPlayerMP player = new EntityPlayerMP(mob.worldObj, "p");
        player.renderYawOffset = player.prevRenderYawOffset = 90;
        assertVec(3, 2, -1, AzEntityModelSpace.DEFAULT.modelToEntity(player, 0, new Vector3f(1, 2, 3)));

        AzEntityModelSpace space = AzEntityModelSpace.scaled(2, 0.5F);
        // Offset (3,1,2) with scales divided out is (1.5,2,1); undoing yaw 90 gives (-1,2,1.5).
        Vector3f model = space.worldToModel(mob, 0.5F, 12, 65, -3, new Vector3f());
        Vec3 world = space.modelToWorld(mob, 0.5F, model);
        // Checked after modelToWorld, which must leave its argument alone.
        assertVec(-1, 2, 1.5F, model);
        assertAll(() -> assertEquals(12, world.xCoord, 1e-4), () -> assertEquals(65, world.yCoord, 1e-4),
            () -> assertEquals(-3, world.zCoord, 1e-4));
    }
}
