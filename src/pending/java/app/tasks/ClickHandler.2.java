// Left out of src/main/java/app/tasks/ClickHandler.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 57
import app.filters.CallFilterRule;

import app.notice.BottomBar;
import app.notice.NoticeBar;

// first-commit line 69
import app.sheets.SheetDialog;

import app.util.AppUtils;

import app.views.ViewFinder;
