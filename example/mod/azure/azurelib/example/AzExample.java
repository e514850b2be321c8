/*
 * Runs the library's jobs once, playing the host's part as Forge and a patched Minecraft would:
 * it calls AzMod's init as the loader does, sets up a server world, a player and one example
 * entity with posed hitboxes, then drives a crosshair pick, a melee hit, a projectile hit and an
 * interaction through the library's entry points and events, evaluates a Molang query, runs a
 * pose modifier over two frames and maps a model point into the world. Each printed line is a
 * result computed by the library from that input.
 */
package mod.azure.azurelib.example;

import java.util.List;
import java.util.Map;

import cpw.mods.fml.common.event.FMLInitializationEvent;
import mod.azure.azurelib.AzMod;
import mod.azure.azurelib.animation.molang.AzMolangQueryContext;
import mod.azure.azurelib.animation.molang.functions.IsNameAny;
import mod.azure.azurelib.animation.pose.AzEntityModelSpace;
import mod.azure.azurelib.animation.pose.AzPoseBone;
import mod.azure.azurelib.animation.pose.AzPoseContext;
import mod.azure.azurelib.animation.pose.AzPoseModifier;
import mod.azure.azurelib.animation.pose.AzPoseModifiers;
import mod.azure.azurelib.core.math.IValue;
import mod.azure.azurelib.core.molang.MolangQueryContext;
import mod.azure.azurelib.core.molang.runtime.MolangSlot;
import mod.azure.azurelib.hitbox.AzHitbox;
import mod.azure.azurelib.hitbox.AzHitboxCollision;
import mod.azure.azurelib.hitbox.AzHitboxDamageTracker;
import mod.azure.azurelib.hitbox.AzHitboxHit;
import mod.azure.azurelib.hitbox.AzHitboxHolder;
import mod.azure.azurelib.hitbox.AzHitboxMath;
import mod.azure.azurelib.hitbox.AzHitboxRole;
import mod.azure.azurelib.hitbox.AzHitboxSet;
import mod.azure.azurelib.hitbox.AzHitboxes;
import mod.azure.azurelib.util.math.Vector3f;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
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

/** The example's entry point. */
public final class AzExample {

    static final AzHitbox HEAD = new AzHitbox("head", AzHitboxRole.COMBAT, true, true);
    static final AzHitbox BODY = new AzHitbox("body", AzHitboxRole.COMBAT, true, true);
    static final AzHitbox SADDLE = new AzHitbox("saddle", AzHitboxRole.INTERACT, true, false);

    private AzExample() {
    }

    /** A user's entity: head hits deal double damage, and the saddle takes interactions. */
    static final class ExampleEntity extends EntityLiving implements AzHitboxHolder {

        String lastDamaged = "none";

        ExampleEntity(World world) {
            super(world);
            width = 1.4F;
            height = 2.0F;
        }

        @Override
        public boolean isHitboxEnabled(AzHitbox hitbox) {
            return true;
        }

        @Override
        public float onHitboxHit(AzHitboxHit hit, DamageSource source, float amount) {
            return hit.hitbox() == HEAD ? amount * 2.0F : amount;
        }

        @Override
        public void onHitboxDamaged(AzHitboxHit hit, DamageSource source, float amount) {
            lastDamaged = hit.hitbox().name() + " took " + amount;
        }

        @Override
        public boolean onHitboxInteract(EntityPlayer player, AzHitboxHit hit) {
            return hit.hitbox() == SADDLE;
        }
    }

    /** Runs each job once and prints its result. */
    public static void main(String[] args) throws Exception {
        new AzMod().init(new FMLInitializationEvent());
        World world = new World(false);
        world.setTotalWorldTime(100);
        EntityPlayerMP player = new EntityPlayerMP(world, "Alex");
        player.setPosition(0, 64, 0);
        player.rotationPitch = -18.0F;
        ExampleEntity entity = new ExampleEntity(world);
        entity.setPosition(0, 64, 3);
        // Facing the player, toward -Z.
        entity.renderYawOffset = entity.prevRenderYawOffset = 180.0F;
        List<Entity> loaded = List.of(player, entity);

        // The renderer's pose pass: the head sticks out of the entity's box, turned 45 degrees.
        AzHitboxes.register(ExampleEntity.class, new AzHitboxSet(false, 20, -1.0, HEAD, BODY, SADDLE));
        AzHitboxes.applyPose(entity, 180.0F, new float[][] {
            {0, 2.3F, -0.9F, 0.3F, 0.3F, 0.3F, 0, 0.38268F, 0, 0.92388F},
            {0, 1.0F, 0, 0.6F, 0.8F, 0.6F, 0, 0, 0, 1},
            {0, 1.9F, 0.2F, 0.4F, 0.15F, 0.4F, 0, 0, 0, 1}});

        // 1. The crosshair pick, as the host's mouse-over search runs it.
        Vec3 eye = AzHitboxMath.eyePosition(player);
        Vec3 end = AzHitboxMath.along(eye, AzHitboxMath.look(player), 3.0);
        AzHitboxCollision.begin(AzHitboxCollision.Query.PICK, null);
        AxisAlignedBB area = AzHitboxMath.union(player.boundingBox,
                AxisAlignedBB.getBoundingBox(end.xCoord, end.yCoord, end.zCoord, end.xCoord, end.yCoord, end.zCoord));
        String picked = "nothing";
        for (Object found : AzHitboxCollision.findCandidates(area, box -> loaded.stream()
                .filter(e -> e != player && e.boundingBox.intersectsWith(box)).toList())) {
            Entity candidate = (Entity) found;
            AxisAlignedBB inflated = AzHitboxMath.grow(AzHitboxCollision.captureCandidate(candidate), 0.1);
            if (AzHitboxCollision.contains(inflated, eye, () -> inflated.isVecInside(eye))) {
                picked = candidate.getCommandSenderName() + " at " + eye;
                continue;
            }
            MovingObjectPosition hit = AzHitboxCollision.clip(inflated, eye, end,
                    () -> inflated.calculateIntercept(eye, end));
            if (hit != null) {
                picked = candidate.getCommandSenderName() + " at " + hit.hitVec;
            }
        }
        AzHitboxCollision.endQuery();
        System.out.println("pick: " + picked);

        // 2. A melee swing: the client reported the head; the server hurts the entity.
        AzHitboxDamageTracker.claimMelee(player, entity, 0);
        hurt(entity, DamageSource.causePlayerDamage(player), 4.0F);
        System.out.println("melee: " + entity.lastDamaged);

        // 3. A thrown pebble's trace this tick, then its hit.
        Entity pebble = new Entity(world) {
        };
        pebble.setPosition(0, 65, 0.5);
        AzHitboxCollision.begin(AzHitboxCollision.Query.PROJECTILE, pebble);
        Vec3 from = Vec3.createVectorHelper(0, 65, 0.5);
        Vec3 to = Vec3.createVectorHelper(0, 65, 3.0);
        AxisAlignedBB inflated = AzHitboxMath.grow(AzHitboxCollision.captureCandidate(entity), 0.3);
        if (AzHitboxCollision.clip(inflated, from, to, () -> inflated.calculateIntercept(from, to)) != null) {
            hurt(entity, DamageSource.causeThrownDamage(pebble, player), 3.0F);
        }
        AzHitboxCollision.endQuery();
        System.out.println("projectile: " + entity.lastDamaged);

        // 4. A right click the client reported on the saddle.
        AzHitboxDamageTracker.claimInteract(player, entity, 2);
        boolean handled = MinecraftForge.EVENT_BUS.post(new EntityInteractEvent(player, entity));
        System.out.println("interact: saddle handled by the entity: " + handled);

        // 5. A Molang query on the player.
        MolangQueryContext.setCurrent(new AzMolangQueryContext(player));
        IsNameAny query = new IsNameAny(new IValue[] {text("Steve"), text("Alex")}, "query.is_name_any");
        System.out.println("query.is_name_any('Steve', 'Alex') for Alex: " + query.get());
        MolangQueryContext.setCurrent(null);

        // 6. A spring on the tail over two frames; the animation moves the tail between them.
        AzPoseContext<ExampleEntity> pose = new AzPoseContext<>(entity);
        List<AzPoseModifier<ExampleEntity>> modifiers = List.of(AzPoseModifiers.spring("tail"));
        pose.run(modifiers, Map.of("tail", new AzPoseBone(new Vector3f(), new Vector3f())), 0.0, 0.0F);
        AzPoseBone tail = new AzPoseBone(new Vector3f(), new Vector3f(0.5F, 0, 0));
        pose.run(modifiers, Map.of("tail", tail), 1.0, 0.0F);
        Vector3f rotation = tail.currentRotation();
        System.out.println("spring: tail rotation after two frames: (" + rotation.x + ", " + rotation.y + ", "
                + rotation.z + ")");

        // 7. A point half a block in front of the model's origin, 1.5 up.
        System.out.println("model (0, 1.5, 0.5) in world: "
                + AzEntityModelSpace.DEFAULT.modelToWorld(entity, 1.0F, new Vector3f(0, 1.5F, 0.5F)));
    }

    /** The host's damage code: the hurt event, then the damage dealt and reported. */
    private static void hurt(EntityLivingBase target, DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(target, source, amount);
        if (!MinecraftForge.EVENT_BUS.post(event) && event.ammount > 0) {
            AzHitboxDamageTracker.fireDamaged(target, source);
        }
    }

    /** A Molang string value. */
    private static IValue text(String value) {
        return new IValue() {
            @Override
            public double get() {
                return 0;
            }

            @Override
            public void writeInto(MolangSlot slot) {
                slot.setString(value);
            }
        };
    }
}
