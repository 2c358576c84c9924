package us.syvitro.online;

/**
 * Image sizes named by the metadata server ("small" ... "extralarge"); any other name is UNKNOWN.
 */
public enum ArtworkSize {
    SMALL, MEDIUM, LARGE, EXTRALARGE, UNKNOWN;

    static ArtworkSize fromName(String name) {
        for (ArtworkSize size : values()) {
            if (size.name().equalsIgnoreCase(name)) return size;
        }
        return UNKNOWN;
    }
}
