/*
 * Holds one latency measurement: timestamp, server address and latency values, plus address,
 * technology, connection and exit-code arrays, DNS, TCP and TLS time arrays, a TLS protocol name
 * and a protocol type. The reader constructor reads each optional field only when the record
 * version is above the threshold where it appeared and leaves it null otherwise. writeTo writes
 * all twelve fields in the same order the reader uses. DEFAULT is decoded from the shared default
 * reader and stays null on failure.
 */
package de.valrolin.data.impl;

import de.lanremex.Constants;
import de.lanremex.DataAccessException;
import de.lanremex.NetRecord;
import de.lanremex.NetworkTransport;
import de.lanremex.NetworkType4;
import de.lanremex.Protocol;
import de.lanremex.RecordReader;
import de.lanremex.SendResult;
import de.lanremex.BinaryDataStream;
import de.lanremex.ValueWriter;

public final class LatencyEvent extends NonListSample {

    public static final LatencyEvent DEFAULT;

    public final long latencyTimestamp;
    public final String serverAddress;
    public final float[] latencies;
    public final String[] ipv4s;
    public final NetworkType4[] technologies;
    public final NetworkTransport[] connections;
    public final SendResult[] exitCodes;

    public final Protocol type;
    public final short[] dnsTimes;
    public final short[] tcpTimes;
    public final short[] tlsTimes;
    public final String tlsProtocol;

    static {
        LatencyEvent defaultSample = null;
        try {
            defaultSample = new LatencyEvent(Constants.DEFAULT_READER);
        } catch (DataAccessException e) {
            // DEFAULT stays null
        }
        DEFAULT = defaultSample;
    }

    /**
     * Stores all arrays by reference; none are copied.
     */
    public LatencyEvent(long latencyTimestamp, String serverAddress, float[] latencies, String[] ipv4s, NetworkType4[] technologies, NetworkTransport[] connections, SendResult[] exitCodes, Protocol type, short[] dnsTimes, short[] tcpTimes, short[] tlsTimes, String tlsProtocol) {
        super(null, 0);
        this.latencyTimestamp = latencyTimestamp;
        this.serverAddress = serverAddress;
        this.latencies = latencies;
        this.ipv4s = ipv4s;
        this.technologies = technologies;
        this.connections = connections;
        this.exitCodes = exitCodes;
        this.type = type;
        this.dnsTimes = dnsTimes;
        this.tcpTimes = tcpTimes;
        this.tlsTimes = tlsTimes;
        this.tlsProtocol = tlsProtocol;
    }

    // region serialization

    public LatencyEvent(RecordReader reader) throws DataAccessException {
        super(reader, 0);
        // The read order differs from declaration order, with the time arrays before the addresses
        // and tlsProtocol and type last; writeTo follows this same order.
        latencyTimestamp = reader.readLong(LatencyField.latency_timestamp);
        serverAddress = reader.readTextField(LatencyField.server_adr);
        latencies = reader.readFloatArray(LatencyField.latency);
        // DNS, TCP and TLS times need version 63 or later; a version 62 record leaves all three
        // null.
        dnsTimes = reader.getVersion() > 62 ? reader.readShortArray(LatencyField.dns_time) : null;
        tcpTimes = reader.getVersion() > 62 ? reader.readShortArray(LatencyField.tcp_time) : null;
        tlsTimes = reader.getVersion() > 62 ? reader.readShortArray(LatencyField.tls_time) : null;
        // Addresses and technologies start at version 33, connections at 34 and exit codes at 46;
        // a version 40 record gets the first three and a null exit-code array.
        ipv4s = reader.getVersion() > 32 ? reader.readStringArrayField(LatencyField.ipv4) : null;

        technologies = reader.getVersion() > 32
                ? (NetworkType4[]) reader.readEnumArray(LatencyField.technology, NetworkType4.class)
                : null;

        connections = reader.getVersion() > 33
                ? (NetworkTransport[]) reader.readEnumArray(LatencyField.connection, NetworkTransport.class)
                : null;

        exitCodes = reader.getVersion() > 45
                ? (SendResult[]) reader.readEnumArray(LatencyField.exit_code, SendResult.class)
                : null;

        tlsProtocol = reader.getVersion() > 62 ? reader.readTextField(LatencyField.tls_protocol) : null;
        // type starts at version 60, so versions 60 to 62 have a type but no TLS protocol or time
        // arrays.
        type = reader.getVersion() > 59 ? (Protocol) reader.readEnum(LatencyField.type, Protocol.class) : null;
    }

    /**
     * Has no version checks, so fields left null by an older record are still passed to the
     * writer.
     */
    @Override
    public final void writeTo(ValueWriter writer) throws DataAccessException {
        // The timestamp is written with writeTimestamp although the reader reads it with readLong.
        writer.writeTimestamp(LatencyField.latency_timestamp, latencyTimestamp);
        writer.writeText(LatencyField.server_adr, serverAddress);
        writer.writeFloatArray(LatencyField.latency, latencies);
        writer.writeShortArray(LatencyField.dns_time, dnsTimes);
        writer.writeShortArray(LatencyField.tcp_time, tcpTimes);
        writer.writeShortArray(LatencyField.tls_time, tlsTimes);
        writer.writeStringArrayField(LatencyField.ipv4, ipv4s);
        // touches the enums so that their classes are initialized
        NetworkType4 defaultTechnology = NetworkType4.unknown;
        writer.writeEnumArray(LatencyField.technology, technologies);
        NetworkTransport defaultConnection = NetworkTransport.CELLULAR;
        writer.writeEnumArray(LatencyField.connection, connections);
        SendResult defaultExitCode = SendResult.SUCCESS;
        writer.writeEnumArray(LatencyField.exit_code, exitCodes);
        writer.writeText(LatencyField.tls_protocol, tlsProtocol);
        writer.writeEnum(LatencyField.type, type);
    }

    // endregion

    // region meta

    @Override
    public final String getName() {
        return "latency";
    }

    /**
     * Decodes a new sample from the stream without using this instance.
     */
    @Override
    public final NetRecord readFrom(BinaryDataStream reader) throws DataAccessException {
        return new LatencyEvent(reader);
    }

    // endregion
}
