/*
 * Same three kinds and lowercase strings as ChannelType, held in a separate enum type.
 */
package app.connect;

public enum WaChannelType {
    PERSONAL("personal"),
    GROUPS("groups"),
    CHANNELS("channels");

    public final String value;

    WaChannelType(String value) {
        this.value = value;
    }
}
