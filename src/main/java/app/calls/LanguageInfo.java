/*
 * Plain record of one selectable language: its display name and its code.
 */
package app.calls;

public final class LanguageInfo {
    public String name;
    public String code;
}
