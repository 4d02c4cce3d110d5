// Stand-in for the obrazo SDK (not in the tree nor served): its file log; logs nothing here.
package com.obrazo.sdk.utils;

public final class FileLoggingTree {
    public final int level;

    public FileLoggingTree(int level) {
        this.level = level;
    }
}
