package app.simdata;

/**
 * One SIM as SimUtils.getSimInfo describes it.
 */
public final class SimInfo {
    public String androidIdInstall = "";
    public int simRecordId;
    public int simSlot;
    public String countryId = "";
    public String operatorName = "";
    public String operatorId = "";
    public String simId = "";
    public boolean isRoaming;
    public int isActive;
}
