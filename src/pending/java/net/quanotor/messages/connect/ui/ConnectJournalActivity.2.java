// Left out of src/main/java/net/quanotor/messages/connect/ui/ConnectJournalActivity.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 28
import checkstate.MaterialCheckable;

import collections.CollectionUtils;
import collections.CollectionsUtil;
import collections.EmptyLists;
import collections.EmptyMaps;
import collections.IterableOps;
import collections.ReversedListIterator;

import com.google.android.gms.internal.measurement.StringConcat;

// first-commit line 425
                                            CheckableGroup checkableGroup = journalChips.checkableGroup;
                                            /**
                                             * The checkables map is cast to a HashMap and looked
                                             * up by checkedId. An id with no registered chip
                                             * yields null, and the check below skips it.
                                             */
                                            MaterialCheckable checkable = (MaterialCheckable) ((HashMap) checkableGroup.checkables)
                                                    .get(checkedId);
                                            // onCheckedStateChanged runs only when checkInternal
                                            // reports an actual change, so re-checking an already
                                            // checked chip sends no notification.
                                            if (checkable != null && checkableGroup.checkInternal(checkable)) {
                                                // The group-wide notification follows the change
                                                // that checkInternal just made, so anything it
                                                // reaches sees the chip already checked.
                                                checkableGroup.onCheckedStateChanged();
                                            }
