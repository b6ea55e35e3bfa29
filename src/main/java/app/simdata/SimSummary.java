package app.simdata;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's SIM summary built by SimUtils.getSimInfo.
 */
public final class SimSummary {
    public String installId = "";
    public boolean isSubscription;
    public int simCount;
    public int maxSim;
    public String applicationId = "";
    public String versionName = "";
    public List<SimInfo> simList = new ArrayList<>();
}
