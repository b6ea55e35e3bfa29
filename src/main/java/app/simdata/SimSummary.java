package app.simdata;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's SIMs, with how they were read.
 */
public class SimSummary {
    public String installId = "";
    public boolean isSubscription;
    public int simCount;
    public int maxSim;
    public String applicationId = "";
    public String versionName = "";
    public List<SimInfo> simList = new ArrayList<>();

    @Override
    public String toString() {
        return "SimSummary(isSubscription=" + isSubscription + ", simCount=" + simCount + ", maxSim=" + maxSim
                + ", simList=" + simList + ")";
    }
}
