/*
 * Stand-in for Forge's net.minecraftforge.event.entity.living.LivingHurtEvent: posted by the
 * host's damage code before a living entity takes damage; handlers may change the amount or
 * cancel it.
 */
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.DamageSource;

/** Stand-in for Forge's hurt event. */
public class LivingHurtEvent extends LivingEvent {

    public final DamageSource source;
    /** The damage about to be dealt (the host's own spelling). */
    public float ammount;

    public LivingHurtEvent(EntityLivingBase entity, DamageSource source, float ammount) {
        super(entity);
        this.source = source;
        this.ammount = ammount;
    }
}
