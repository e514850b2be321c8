/*
 * The query context for an entity's animations: query functions built on AzQueryFunction read the
 * entity, and its living side (for equipment), from here.
 */
package mod.azure.azurelib.animation.molang;

import mod.azure.azurelib.core.molang.MolangQueryContext;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

/** A {@link MolangQueryContext} for one entity */
public class AzMolangQueryContext extends MolangQueryContext {

    private final Entity entity;

    /** A context for the given entity */
    public AzMolangQueryContext(Entity entity) {
        this.entity = entity;
    }

    /** The entity queries are about */
    public Entity entity() {
        return entity;
    }

    /** The entity as a living entity, or null when it is not one */
    public EntityLivingBase livingEntity() {
        return entity instanceof EntityLivingBase living ? living : null;
    }

}
