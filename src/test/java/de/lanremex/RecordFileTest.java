package de.lanremex;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.valrolin.data.impl.TrafficDetails;
import de.valrolin.data.impl.TrafficSample;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordFileTest {
    private File file;

    @Before
    public void setUp() throws Exception {
        file = File.createTempFile("netcheck", ".nq2");
    }

    @After
    public void tearDown() {
        file.delete();
    }

    private static DeviceEvent device() {
        return new DeviceEvent("meteor", "dev42", null, 1_700_000_000_000L, "Meteor", "3.1", "15", "AP3A", 1_700_000_000_000L,
                "generic", "Pixel", "radio-1", "Google", null, null, "26201", "26202", (short) 1, (short) 0, "de", (short) 2,
                NetworkType5.PREF_NET_TYPE_LTE_ONLY, (short) 2);
    }

    @Test
    public void everyRegisteredRecordIsReadBackEqual() throws Exception {
        List<NetRecord> written = new ArrayList<>();
        for (int i = 0; i < Registry.INSTANCE.pending.size; i++) {
            NetRecord prototype = (NetRecord) Registry.INSTANCE.pending.elements[i];
            // a stored float of 0 reads back as NaN (missing), so the traffic records carry values
            if (prototype instanceof TrafficSample) {
                prototype = new TrafficSample(60, 1.5f, 2.5f, 3.5f, 4.5f, 1L, 2L, 3L, 4L);
            } else if (prototype instanceof TrafficDetails) {
                prototype = new TrafficDetails("org.velrolia.meteor", 1.5f, 2.5f, 3.5f, 4.5f);
            } else if (prototype instanceof TrafficRecord) {
                prototype = new TrafficRecord("org.velrolia.meteor", 1_000L, 2_000L, 1.5f, 2.5f, 3.5f, 4.5f);
            }
            written.add(prototype);
        }
        BinaryDataStream out = BinaryDataStream.openForWriting(file);
        out.writeHeader(device(), Account.instance);
        for (NetRecord record : written) {
            out.writeData(record);
        }
        out.flush();
        out.close();

        BinaryDataStream in = new BinaryDataStream(file);
        assertEquals(65, in.version);
        for (NetRecord record : written) {
            NetRecord read = in.readData();
            assertEquals(record.getClass(), read.getClass());
            assertEquals(record.toString(), read.toString());
        }
        in.close();
    }

    @Test
    public void aRecordBeforeVersion20KeepsTheLeadingZerosOfItsMnc() throws Exception {
        BinaryDataStream in = new BinaryDataStream(file);
        in.version = 19;
        // MCC 310 and MNC 5, stored as shorts
        in.dataInput = new DataInputStream(new ByteArrayInputStream(new byte[] {0x01, 0x36, 0, 5}));
        MccMnc codes = new MccMnc(in);
        String mcc = codes.getMcc();
        assertEquals("310", mcc);
        assertEquals("005", codes.getMnc(mcc));
    }

    @Test
    public void fileWithWrongHeaderIsRefused() throws Exception {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeShort(8);
            out.writeBytes("GARROTEX");
            out.writeShort(6);
            out.writeBytes("binary");
            out.writeInt(65);
        }
        BinaryDataStream in = new BinaryDataStream(file);
        assertNull(in.dataInput);
        try {
            in.readData();
            fail("a refused file has no records");
        } catch (DataAccessException expected) {
        }
    }
}
