/*
 * The mod's entry point. The loader calls init at initialization, which registers the hitbox
 * hurt and interact handlers (AzHitboxEvents) on Forge's event bus.
 */
package mod.azure.azurelib;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import mod.azure.azurelib.hitbox.AzHitboxEvents;
import net.minecraftforge.common.MinecraftForge;

/** The mod class: registers the library's event handlers. */
@Mod(modid = AzMod.MOD_ID)
public final class AzMod {

    /** The mod's id. */
    public static final String MOD_ID = "azmod";

    /** Registers the hitbox event handlers. */
    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        MinecraftForge.EVENT_BUS.register(new AzHitboxEvents());
    }
}
