/*
 * The three kinds of frame a MeteorImage can carry in its type field.
 */
package org.velrolia.meteor;

public enum FrameType {
    INFO, IMAGE, FUTURE
}
