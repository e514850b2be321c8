/*
 * Base for Molang query functions. The constructor checks the argument count once, when the
 * expression is built; get() then evaluates against the thread's current MolangQueryContext. The
 * argInto and stringArg helpers read arguments that may be numbers or strings.
 */
package mod.azure.azurelib.core.molang.functions.query;

import mod.azure.azurelib.core.math.IValue;
import mod.azure.azurelib.core.molang.MolangQueryContext;
import mod.azure.azurelib.core.molang.runtime.MolangSlot;

/** A query function whose value depends on the current {@link MolangQueryContext} */
public abstract class ContextQueryFunction implements IValue {

    /** The function's arguments, in call order */
    protected final IValue[] args;

    /**
     * @throws Exception when fewer than {@link #getRequiredArguments()} arguments are given
     */
    protected ContextQueryFunction(IValue[] args, String name) throws Exception {
        int required = getRequiredArguments();
        if (args.length < required) {
            throw new Exception(
                "Function '" + name + "' requires at least " + required + " argument(s), got " + args.length);
        }
        this.args = args;
    }

    /** The fewest arguments the function accepts */
    public int getRequiredArguments() {
        return 0;
    }

    /** Evaluates against the given context, which may be null */
    protected abstract double evaluate(MolangQueryContext ctx);

    @Override
    public double get() {
        return evaluate(MolangQueryContext.current());
    }

    /** Writes argument i into the slot */
    protected void argInto(int i, MolangSlot slot) {
        args[i].writeInto(slot);
    }

    /** Argument i as a string, or null when it is not one */
    protected String stringArg(int i) {
        // A fresh slot each call, since this may run while a caller's own slot is in use.
        MolangSlot slot = new MolangSlot();
        argInto(i, slot);
        return slot.string();
    }

}
