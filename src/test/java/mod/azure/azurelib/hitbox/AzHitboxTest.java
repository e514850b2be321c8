/*
 * Tests the hitbox jobs through the first commit's code as the mod joins it: AzMod's handlers on
 * the stand-in event bus, a holder entity posed with AzHitboxes.applyPose, then ray picks,
 * projectile and melee attribution, interactions, the pose state and the oriented-box maths.
 */
package mod.azure.azurelib.hitbox;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import mod.azure.azurelib.AzMod;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.EntityInteractEvent;

class AzHitboxTest {

    /**
     * ARM is a COMBAT part and GRIP an INTERACT part.
     */
    static final AzHitbox ARM = new AzHitbox("arm", AzHitboxRole.COMBAT, true, true);
    static final AzHitbox GRIP = new AzHitbox("grip", AzHitboxRole.INTERACT, true, false);
    /**
     * Read by Canceller on every LivingHurtEvent; a test sets it around a single hurt and clears
     * it again so later hurts go through.
     */
    static boolean cancelHurt;

    static class Target extends EntityLiving implements AzHitboxHolder {
        final List<String> calls = new ArrayList<>();
        AzHitbox disabled;

        Target(World world) {
            super(world);
            width = 1.0F;
            height = 2.0F;
            // With width 1 and height 2 at (0, 64, 0), the box spans -0.5 to 0.5 on x and z, which
            // the ray tests below rely on.
            setPosition(0, 64, 0);
        }

        public boolean isHitboxEnabled(AzHitbox hitbox) {
            // A part is enabled unless it is the stored one; null enables every part.
            return hitbox != disabled;
        }

        public float onHitboxHit(AzHitboxHit hit, DamageSource source, float amount) {
            calls.add("hit " + hit.hitbox().name());
            // Doubles the damage, so a hurt of 3 that resolves to a part ends at 6.
            return amount * 2;
        }

        public void onHitboxDamaged(AzHitboxHit hit, DamageSource source, float amount) {
            // Records the amount handed over, which shows whether the doubled damage reached the
            // report.
            calls.add("damaged " + hit.hitbox().name() + " " + amount);
        }

        public boolean onHitboxInteract(EntityPlayer player, AzHitboxHit hit) {
            calls.add("interact " + hit.hitbox().name());
            // interactClaimReachesTheHolder expects the posted interact event to come back
            // cancelled after this returns true.
            return true;
        }
    }

    /**
     * A separate class so it can be registered with a set whose first flag is true; rayPick shows
     * that set still lets the entity box be struck.
     */
    static class KeepBoxTarget extends Target {
        KeepBoxTarget(World world) {
            super(world);
        }
    }

    /** Another mod's handler, which cancels hurts while cancelHurt is set. */
    public static class Canceller {
        @SubscribeEvent
        public void cancel(LivingHurtEvent event) {
            // Sets the flag on every hurt, so false also clears a cancel left by an earlier
            // handler.
            event.setCanceled(cancelHurt);
        }
    }

    final World world = new World(false);
    /**
     * A player standing at the target's position, well within reach for the claims.
     */
    final EntityPlayerMP player = new EntityPlayerMP(world, "p");

    {
        player.setPosition(0, 64, 0);
    }

    @BeforeAll
    static void setUp() {
        // Runs AzMod's init so its handlers are on the Forge bus before any hurt or interact event
        // is posted.
        new AzMod().init(new FMLInitializationEvent());
        MinecraftForge.EVENT_BUS.register(new Canceller());
        // Both sets list ARM then GRIP, so pose row 0 and claim index 0 are the arm, row 1 and
        // index 1 the grip.
        AzHitboxes.register(Target.class, new AzHitboxSet(false, 20, -1, ARM, GRIP));
        AzHitboxes.register(KeepBoxTarget.class, new AzHitboxSet(true, 20, -1, ARM, GRIP));
    }

    /** A target posed with the arm 2 blocks out along +X and a small grip inside its box. */
    <T extends Target> T posed(T target) {
        // Commits at tick 100, the time freshness and expiry are counted from.
        world.setTotalWorldTime(100);
        // Reference yaw 0 and body yaw 0 leave offsets unturned: the arm is centred at (2, 65, 0)
        // with half size 0.5, the grip at (0, 65, 0) with half size 0.1.
        AzHitboxes.applyPose(target, 0, new float[][] {
            {2, 1, 0, 0.5F, 0.5F, 0.5F, 0, 0, 0, 1}, {0, 1, 0, 0.1F, 0.1F, 0.1F, 0, 0, 0, 1}});
        return target;
    }

    static Vec3 vec(double x, double y, double z) {
        return Vec3.createVectorHelper(x, y, z);
    }

    MovingObjectPosition clip(Entity target, Vec3 from, Vec3 to) {
        // captureCandidate picks the entity the next clip answers for; the supplier is the vanilla
        // intercept, used when that entity has no live pose.
        AxisAlignedBB box = AzHitboxCollision.captureCandidate(target);
        return AzHitboxCollision.clip(box, from, to, () -> box.calculateIntercept(from, to));
    }

    float hurt(Target target, DamageSource source) {
        LivingHurtEvent event = new LivingHurtEvent(target, source, 3);
        // post returns true when a handler cancelled, and only an uncancelled hurt reports the
        // damage dealt.
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            AzHitboxDamageTracker.fireDamaged(target, source);
        }
        // The amount the handlers left, 6 after a part doubled it, else the original 3.
        return event.ammount;
    }

    @Test
    void rayPick() {
        Target target = posed(new Target(world));
        Target keep = posed(new KeepBoxTarget(world));
        // A pick query with no projectile; endQuery closes it at the end.
        AzHitboxCollision.begin(AzHitboxCollision.Query.PICK, null);
        // The arm lies outside the entity's box and is still struck.
        assertEquals(-0.5, clip(target, vec(2, 65, -5), vec(2, 65, 5)).hitVec.zCoord, 1e-9);
        // Through the box but past both parts: a miss, unless the set keeps the entity box.
        assertNull(clip(target, vec(0, 64.2, -5), vec(0, 64.2, 5)));
        // With the entity box kept, the ray enters it at the near face z = -0.5.
        assertEquals(-0.5, clip(keep, vec(0, 64.2, -5), vec(0, 64.2, 5)).hitVec.zCoord, 1e-9);
        AxisAlignedBB box = AzHitboxCollision.captureCandidate(target);
        // A point inside the arm counts even though the vanilla test, given as false, would refuse
        // it.
        assertTrue(AzHitboxCollision.contains(box, vec(2, 65, 0), () -> false));
        // A point in the entity box but in neither part is refused although the vanilla test says
        // true.
        assertFalse(AzHitboxCollision.contains(box, vec(0, 64.2, 0), () -> true));
        // Without a live pose the vanilla test answers.
        Target unposed = new Target(world);
        MovingObjectPosition vanilla = new MovingObjectPosition(0, 0, 0, 0, vec(0, 0, 0));
        AzHitboxCollision.captureCandidate(unposed);
        // The capture is now the unposed target, which has no live pose, so clip hands back the
        // supplier's own object.
        assertSame(vanilla, AzHitboxCollision.clip(box, vec(0, 0, 0), vec(1, 1, 1), () -> vanilla));
        // The search is widened by the overhang, then kept to entities that reach the area.
        AxisAlignedBB area = AxisAlignedBB.getBoundingBox(1.8, 64.8, -0.2, 2.2, 65.2, 0.2);
        List<Entity> loaded = List.of(target, unposed);
        assertEquals(List.of(target), AzHitboxCollision.findCandidates(area,
                b -> loaded.stream().filter(e -> e.boundingBox.intersectsWith(b)).toList()));
        // Closes the pick query so the next test starts without one.
        AzHitboxCollision.endQuery();
    }

    @Test
    void projectileHitIsAttributedOnlyWhileFresh() {
        Target target = posed(new Target(world));
        Entity arrow = new Entity(world) {
        };
        // The projectile query names the arrow, so the clip below remembers the arm for a hurt
        // whose direct source is that arrow.
        AzHitboxCollision.begin(AzHitboxCollision.Query.PROJECTILE, arrow);
        assertNotNull(clip(target, vec(2, 65, -5), vec(2, 65, 5)));
        AzHitboxCollision.endQuery();
        // Fresh hit: onHitboxHit doubles 3 to 6, and the damage report carries 6.
        assertEquals(6, hurt(target, DamageSource.causeThrownDamage(arrow, player)));
        assertEquals(List.of("hit arm", "damaged arm 6.0"), target.calls);

        AzHitboxCollision.begin(AzHitboxCollision.Query.PROJECTILE, arrow);
        clip(target, vec(2, 65, -5), vec(2, 65, 5));
        // Two ticks after the clip the hit is stale, so the hurt stays at 3 and no callback adds
        // to the two calls.
        world.setTotalWorldTime(102);
        assertEquals(3, hurt(target, DamageSource.causeThrownDamage(arrow, player)));
        assertEquals(2, target.calls.size());
    }

    @Test
    void meleeClaimIsAttributedAndReportedOnce() {
        Target target = posed(new Target(world));
        DamageSource source = DamageSource.causePlayerDamage(player);
        // Claims part 0, the arm, before the hurt resolves.
        AzHitboxDamageTracker.claimMelee(player, target, 0);
        assertEquals(6, hurt(target, source));
        // A second report with no new claim adds nothing, so damage is reported once.
        AzHitboxDamageTracker.fireDamaged(target, source);
        assertEquals(List.of("hit arm", "damaged arm 6.0"), target.calls);
        // A cancelled hurt still resolves the part, but nothing is reported as dealt.
        AzHitboxDamageTracker.claimMelee(player, target, 0);
        cancelHurt = true;
        // Cancelled, so hurt skips the report; the explicit call below also reports nothing.
        hurt(target, source);
        cancelHurt = false;
        AzHitboxDamageTracker.fireDamaged(target, source);
        assertEquals(List.of("hit arm", "damaged arm 6.0", "hit arm"), target.calls);
    }

    @Test
    void meleeClaimsAreRefused() {
        Target target = posed(new Target(world));
        DamageSource source = DamageSource.causePlayerDamage(player);
        // Index 1, the grip, is refused for melee.
        AzHitboxDamageTracker.claimMelee(player, target, 1);
        hurt(target, source);
        // The arm disabled by the holder is refused too.
        target.disabled = ARM;
        AzHitboxDamageTracker.claimMelee(player, target, 0);
        hurt(target, source);
        target.disabled = null;
        // From 20 blocks away the claim on the arm is refused as well.
        player.setPosition(20, 64, 0);
        AzHitboxDamageTracker.claimMelee(player, target, 0);
        hurt(target, source);
        // None of the three claims reached the holder, so neither callback ran.
        assertEquals(List.of(), target.calls);
    }

    @Test
    void interactClaimReachesTheHolder() {
        Target target = posed(new Target(world));
        // Claims index 1, the grip, for the interact event AzMod's handler receives.
        AzHitboxDamageTracker.claimInteract(player, target, 1);
        assertTrue(MinecraftForge.EVENT_BUS.post(new EntityInteractEvent(player, target)));
        assertEquals(List.of("interact grip"), target.calls);
    }

    @Test
    void poseStateTurnsByYawAndExpires() {
        Target target = new Target(world);
        world.setTotalWorldTime(100);
        // Reference yaw 90, body yaw 0: local center (1, 1, 0) lands at offset (0, 1, -1).
        AzHitboxes.applyPose(target, 90, new float[][] {{1, 1, 0, 0.5F, 0.5F, 0.5F, 0, 0, 0, 1}, null});
        AzHitboxState state = AzHitboxes.getState(target);
        assertTrue(state.worldBoxes(target)[0].contains(vec(0, 65, -1)));
        // The unturned spot (1, 65, 0) lies outside, so the yaw turn was applied.
        assertFalse(state.worldBoxes(target)[0].contains(vec(1, 65, 0)));
        target.disabled = ARM;
        // worldBoxes checks isHitboxEnabled each time it is called, so disabling after the commit
        // hides the arm at once.
        assertNull(state.worldBoxes(target)[0]);
        // Committed at tick 100, the pose is live through 120 and not at 121.
        assertTrue(state.isLive(120));
        assertFalse(state.isLive(121));
    }

    @Test
    void turnedBox() {
        double s = Math.sin(Math.PI / 8);
        // Sine and cosine of the half angle pi/8, which make the 45-degree turn about Y.
        double c = Math.cos(Math.PI / 8);
        // A unit cube turned 45 degrees about Y: its corners lie on the X and Z axes at sqrt 2.
        AzOrientedBox box = AzOrientedBox.of(0, 0, 0, 1, 1, 1, 0, s, 0, c);
        // (1.3, 0, 0) lies short of the corner at sqrt 2, about 1.414, so it is inside.
        assertTrue(box.contains(vec(1.3, 0, 0)));
        // The turned faces are 1 from the centre along the diagonals, and this point's distance
        // along one is 0.9 * sqrt 2, about 1.27, so it is outside.
        assertFalse(box.contains(vec(0.9, 0, 0.9)));
        // The ray enters at x = -sqrt 2 on a segment 6 long that starts at -3, giving (3 - sqrt 2)
        // / 6.
        assertEquals((3 - Math.sqrt(2)) / 6, box.clipFraction(vec(-3, 0, 0), vec(3, 0, 0), false), 1e-9);
        // Starting at the centre, countInside decides between 0 here and -1 below.
        assertEquals(0, box.clipFraction(vec(0, 0, 0), vec(3, 0, 0), true));
        assertEquals(-1, box.clipFraction(vec(0, 0, 0), vec(3, 0, 0), false));
        // At y = 2 the segment lies above the half height 1 and never moves in y, so the
        // zero-delta branch gives -1 even with countInside.
        assertEquals(-1, box.clipFraction(vec(-3, 2, 0), vec(3, 2, 0), true));
        // The nearest point to (3, 0, 0) is the corner at (sqrt 2, 0, 0).
        Vec3 near = box.closestPoint(vec(3, 0, 0));
        assertEquals(Math.sqrt(2), near.xCoord, 1e-9);
        assertEquals(0, near.zCoord, 1e-9);
    }
}
