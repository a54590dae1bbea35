// Stand-in for the video cloud SDK's (Polyv) download failure reason, written from the app's calls only.
package com.easefun.polyvsdk;

public class PolyvDownloaderErrorReason {
    public enum ErrorType {
        /** No download directory set, or it is missing or not a directory. */
        DIR_UNAVAILABLE,
        /** The file could not be written. */
        WRITE_FAILED
    }

    private final ErrorType type;

    PolyvDownloaderErrorReason(ErrorType type) {
        this.type = type;
    }

    public ErrorType getType() {
        return type;
    }

    @Override
    public String toString() {
        return type.name();
    }
}
