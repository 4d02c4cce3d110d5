package de.pellatec.truth.components.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.ListenableWorker;

import de.pellatec.truth.GeoTruthTestRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GtWorkerTest {
    private GeoTruthTestRun run;

    @Before
    public void setUp() throws Exception {
        run = new GeoTruthTestRun(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        run.close();
    }

    @Test
    public void sendsTheGeohashOfTheFixSignedAndDeletesTheRowOnceTheSignedReplyChecksOut() throws Exception {
        assertEquals(ListenableWorker.Result.success(), run.runWorker());

        assertEquals(1, run.server.accepted.size());
        assertTrue(run.server.accepted.get(0), run.server.accepted.get(0).contains("\"gh\":\"u2fkbnj\""));
        assertTrue(run.server.accepted.get(0), run.server.accepted.get(0).contains("\"pc\":\"gps\""));
        assertEquals(0, run.rows());
    }

    @Test
    public void aReplyWithABadSignatureOrAnOldTimestampIsRefusedAndTheRowKept() throws Exception {
        run.server.signWithOtherKey = true;
        assertEquals(ListenableWorker.Result.retry(), run.runWorker());
        assertEquals(1, run.rows());

        run.server.signWithOtherKey = false;
        run.server.replyClockOffsetMs = -13_000L;
        assertEquals(ListenableWorker.Result.retry(), run.runWorker());
        assertEquals(1, run.rows());

        // The back end took both requests; only the replies failed the checks.
        assertEquals(2, run.server.accepted.size());
    }
}
