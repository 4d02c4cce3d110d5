/*
 * Joins a group of threads in the background and signals a semaphore when they are done, so a
 * caller can wait with a timeout instead of joining each thread itself.
 */
package de.lanremex;

import java.util.concurrent.Semaphore;

/**
 * Releases the semaphore once all given threads have finished.
 */
public final class ThreadJoiner extends Thread {
    public final Thread[] threads;
    public final Semaphore done;

    public ThreadJoiner(Thread[] rows, Semaphore semaphore) {
        this.threads = rows;
        this.done = semaphore;
    }

    @Override
    public final void run() {
        try {
            for (Thread thread : this.threads) {
                thread.join();
            }
        } catch (InterruptedException ignored) {
        }
        // An interruption stops the joining early but still reaches this release, so the waiter is
        // woken either way.
        this.done.release();
    }
}
