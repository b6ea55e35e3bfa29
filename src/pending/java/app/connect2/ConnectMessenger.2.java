// Left out of src/main/java/app/connect2/ConnectMessenger.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 3
import com.google.android.gms.internal.measurement.StringConcat;
import data.ConnectDaoProvider;
import runtime.Intrinsics;
import util.CallUtils;
