package androidx.activity;

import de.lanremex.FileUtils;
import de.lanremex.NetcheckService;

/**
 * The netcheck service's delayed stop after a job was scheduled (the minifier placed this in this
 * package): type 29 waits one second, then the service stops itself.
 */
public final class k implements Runnable {
    public final int type;
    public final Object target;

    public k(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        if (type == 29) {
            FileUtils.sleepQuietly(1000);
            ((NetcheckService) target).stopSelf();
        }
    }
}
