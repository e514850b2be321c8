/*
 * The one thing every Molang expression node offers: a value. Numbers come from get(); writeInto
 * copies the value into a MolangSlot, which is how a caller reads an argument that may be a string
 * (a string value overrides writeInto, a number keeps the default).
 */
package mod.azure.azurelib.core.math;

import mod.azure.azurelib.core.molang.runtime.MolangSlot;

/** A Molang value, read as a number or written into a {@link MolangSlot} */
public interface IValue {

    /** The value as a number */
    double get();

    /** Writes this value into the slot; numbers by default, string values override this */
    default void writeInto(MolangSlot slot) {
        slot.setNumber(get());
    }

}
