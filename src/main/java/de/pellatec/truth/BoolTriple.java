/*
 * Immutable value of three booleans whose equality and hash both depend on all three flags in
 * their order.
 */
package de.pellatec.truth;

public final class BoolTriple {

    public final boolean flagOne;
    public final boolean flagTwo;
    public final boolean flagThree;

    public BoolTriple(boolean flagOne, boolean flagTwo, boolean flagThree) {
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Folds the flags as a Boolean.hashCode chain, 1231 for true and 1237 for false,
        // multiplying by 31 before each addition; all true gives (1231·31+1231)·31+1231 = 1222383.
        int i = (this.flagOne ? 1231 : 1237) * 31;
        return ((this.flagThree ? 1231 : 1237) + ((this.flagTwo ? 1231 : 1237) + i) * 31);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BoolTriple)) {
            return false;
        }
        BoolTriple cloudBlockObj = (BoolTriple) obj;

        // Each flag is compared in turn with an early false, so equals agrees with hashCode.
        if (this.flagOne != cloudBlockObj.flagOne) {
            return false;
        }
        if (this.flagTwo != cloudBlockObj.flagTwo) {
            return false;
        }
        return this.flagThree == cloudBlockObj.flagThree;
    }
}
