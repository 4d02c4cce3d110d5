/*
 * Enum with a single constant, OPERATION.
 */
package org.velrolia.meteor;

public enum OperationMode {
    OPERATION
}
