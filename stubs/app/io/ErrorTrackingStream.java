package app.io;

import java.io.IOException;

/**
 * Stand-in for Glide's ExceptionPassthroughInputStream: the read error it records for the
 * decode callback in DataHolder.
 */
public class ErrorTrackingStream {
    public IOException exception;
}
