package de.lanremex;

/** How the upload server answered (NCmqFileUploadWorker maps it to a work result). */
public enum NCmqServerStatus {
    /** Every pending file was taken. */
    SERVER_AVAILABLE,
    /** The server asked to come back later (HTTP 503 / 429): the work retries. */
    SERVER_OVERLOADED,
    /** Not reached, or a file was refused: the files stay for the next run. */
    SERVER_UNAVAILABLE
}
