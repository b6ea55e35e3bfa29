/*
 * Groups consent flags by kind: STORAGE covers ad and analytics storage, and DMA covers ad user
 * data.
 */
package app.consent;

public enum ConsentType {
    STORAGE(ConsentFlag.AD_STORAGE, ConsentFlag.ANALYTICS_STORAGE),
    DMA(ConsentFlag.AD_USER_DATA);

    public final ConsentFlag[] flags;

    ConsentType(ConsentFlag... flags) {
        this.flags = flags;
    }
}
