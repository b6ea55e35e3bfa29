package app.simdata;

/**
 * One SIM as read from SubscriptionManager or TelephonyManager.
 */
public class SimInfo {
    public int simRecordId;
    public int simSlot;
    public String androidIdInstall = "";
    public String countryId = "";
    public String operatorName = "";
    public String operatorId = "";
    public String simId = "";
    public boolean isRoaming;
    public int isActive;

    @Override
    public String toString() {
        return "SimInfo(simRecordId=" + simRecordId + ", simSlot=" + simSlot + ", operatorName=" + operatorName
                + ", operatorId=" + operatorId + ", isRoaming=" + isRoaming + ", isActive=" + isActive + ")";
    }
}
