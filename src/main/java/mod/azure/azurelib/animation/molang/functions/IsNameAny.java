/*
 * Tests whether the context entity's command-sender name exactly equals any string argument,
 * returning 1 on the first match and 0 otherwise.
 */
package mod.azure.azurelib.animation.molang.functions;

import mod.azure.azurelib.animation.molang.AzMolangQueryContext;
import mod.azure.azurelib.core.math.IValue;

import net.minecraft.entity.Entity;

/** {@code query.is_name_any(...)}: 1 when the entity's name equals any of the arguments */
public class IsNameAny extends AzQueryFunction {

    public IsNameAny(IValue[] args, String name) throws Exception {
        super(args, name);
    }

    @Override
    public int getRequiredArguments() {
        // At least one name is required, and any number of extra arguments are each checked in
        // turn.
        return 1;
    }

    @Override
    protected double evaluate(AzMolangQueryContext ctx) {
        Entity entity = ctx.entity();
        if (entity == null) {
            return 0;
        }
        String name = entity.getCommandSenderName();
        for (int i = 0; i < args.length; i++) {
            // Comparison is case-sensitive, and a non-string argument giving null never matches.
            if (name.equals(stringArg(i))) {
                return 1;
            }
        }
        return 0;
    }

}
