// Left out of src/main/java/app/calls/SimCallHelper.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 27
import a4.ConnectDaoProvider;
import aa.Intrinsics;
import b6.DialogBuilder;
import d0.PermissionCompat;
import f.AlertParams;
import app.regex.StringUtils;
import m9.CollectionsUtil;
import m9.EmptyLists;
