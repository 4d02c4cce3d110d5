/*
 * A checked reflective-operation exception that only carries a cause.
 */
package de.pellatec.truth;

public final class ReflectiveWrapperException extends ReflectiveOperationException {
    public ReflectiveWrapperException(Throwable cause) {
        super(cause);
    }
}
