package de.lanremex;

import java.util.concurrent.ThreadFactory;

/** A thread factory which names its threads "FXexecutorTools". */
public final class FxThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(final Runnable r) {
        // Every thread gets the same name, so thread dumps cannot tell them apart by name.
        return new Thread(r,"FXexecutorTools");
    }
}
