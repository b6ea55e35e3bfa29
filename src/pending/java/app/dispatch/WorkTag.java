package app.dispatch;

/**
 * Both fields must be non-null; the constructor checks them.
 */
public final class WorkTag {
    public final String tag;
    public final String workSpecId;

    public WorkTag(String tag, String workSpecId) {

        aa.h.e(tag, "tag");
        aa.h.e(workSpecId, "workSpecId");
        this.tag = tag;
        this.workSpecId = workSpecId;
    }
}
