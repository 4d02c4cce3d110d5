package de.lanremex;

/**
 * Logging-Handler, der Log-Events je nach Level formatiert.
 *
 */
public final class EventHandler extends LogListener
{
    /** Das aktuelle Logging Handler Objekt */
    public static EventHandler INSTANCE;

    // --------------------------- LogSink

    /**
     * Formatiert die Meldung eines Log-Events
     */
    @Override
    public void onLog( final LogRecord rec ) {
        // The application name is read on every event, so NcmqApplication must be initialised
        // before the first log call. Each listed level only formats its message, and other levels
        // are skipped.
        final String appName = NcmqApplication.getInstance().appName;
        switch( rec.level ) {

            case ERROR: {
                final String msg = rec.formatMessage();
                break;
            }

            case INFO: {
                final String msg = rec.formatMessage();
                break;
            }

            case WARNING: {
                final String msg = rec.formatMessage();
                break;
            }

            case CRITICAL: {
                final String msg = rec.formatMessage();
                break;
            }

            case DEBUG: {
                final String msg = rec.formatMessage();
                break;
            }

            //-- do not handle
            default:
                break;

        } // switch
    }

}
