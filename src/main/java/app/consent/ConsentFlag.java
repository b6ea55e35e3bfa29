/*
 * Three consent flags: ad storage, analytics storage and ad user data.
 */
package app.consent;

/** One consent flag; ConsentType groups them. */
public enum ConsentFlag {
    AD_STORAGE,
    ANALYTICS_STORAGE,
    AD_USER_DATA
}
