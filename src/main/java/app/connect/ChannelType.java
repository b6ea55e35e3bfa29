/*
 * Three channel kinds, each carrying its lowercase string in value.
 */
package app.connect;

public enum ChannelType {
    PERSONAL("personal"),
    GROUPS("groups"),
    CHANNELS("channels");

    public final String value;

    ChannelType(String value) {
        this.value = value;
    }
}
