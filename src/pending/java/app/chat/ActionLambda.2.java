// Left out of src/main/java/app/chat/ActionLambda.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 13
import net.quanotor.messages.R;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import net.quanotor.messages.ui.common.AlphabetIndexView;

import p7.t1_2;

import aa.Intrinsics;
import binding.ContactsBinding;
import app.calllog.history.CallHistoryFragment;
import app.calllog.history.ClearCallLogListener;
import app.contacts2.ContactsFragment;
import app.tasks.GenericDialogClickListener;
import ea.IntProgression;
import ea.IntRange;
import app.regex.StringsKt;
import l9.Pair;
import l9.Unit;
import model.SmsMessage2;
import app.calls.Strings;
import widgets.ActionItem;
import widgets.ActionMenuSheet;
import functions.Function2;


// first-commit line 72
                b6.b_2 dialogBuilder = new b6.b_2(conversationDetailActivity);
                ((f.b_2) dialogBuilder.q).d = null;
                /**
                 * The sheet is attached together with a listener built from the same actions list,
                 * and d() runs only after that.
                 */
                dialogBuilder.e(menuSheet, new GenericDialogClickListener(4, actions));
                dialogBuilder.d();
                return Unit.a;
            /**
             * Case 1 reads the string delimiters from target, the text from first and the start
             * index from second.
             */
            case 1: {
                List delimiters = (List) this.target;
                CharSequence charSequence = (CharSequence) first;
                int startIndex = (Integer) second;
                Intrinsics.e(charSequence, "$this$DelimitedRangesSequence");
                // Returns (index, delimiter length) of the earliest match at or after startIndex,
                // or null when none is left.
                Collection collection = delimiters;
                // Finds the first delimiter occurring at or after startIndex
                Pair match;
                // Every path through this labeled block sets match; break search leaves it as soon
                // as a match is found, skipping the null assignments after the loops.
                search:
                {
                    // A single delimiter takes the plain indexOf path; the checks below only guard
                    // that exactly one element exists.
                    if (collection.size() == 1) {
                        Iterable iterable = collection;
                        Object single;
                        if (iterable instanceof List) {
                            List list = (List) iterable;
                            int size = list.size();
                            if (size == 0) {
                                throw new NoSuchElementException("List is empty.");
                            }
                            if (size != 1) {
                                throw new IllegalArgumentException("List has more than one element.");
                            }
                            single = list.get(0);
                        } else {
                            Iterator iterator = iterable.iterator();
                            if (!iterator.hasNext()) {
                                throw new NoSuchElementException("Collection is empty.");
                            }
                            single = iterator.next();
                            if (iterator.hasNext()) {
                                throw new IllegalArgumentException("Collection has more than one element.");
                            }
                        }
                        String delimiter = (String) single;
                        int index = StringsKt.V(charSequence, delimiter, startIndex, false, 4);
                        // Only a non-negative index counts as a match; any negative result leaves
                        // match null.
                        if (index >= 0) {
                            match = new Pair(Integer.valueOf(index), delimiter);
                        } else {
                            match = null;
                        }
                    } else {
                        Object emptyRange = IntRange.s;
                        int i = 0;
                        // A negative startIndex is clamped to 0.
                        if (startIndex >= 0) {
                            i = startIndex;
                        }
                        int length = charSequence.length();
                        // The range runs to length inclusive, so a match of an empty delimiter at
                        // the very end is still tried.
                        IntProgression progression = new IntRange(i, length, 1);
                        // Step is 1 and last is the text length, so for example text "a;b" from
                        // start 1 tries positions 1, 2 and 3.
                        int step = progression.r;
                        int last = progression.q;
                        // Strings use a direct region compare; other CharSequences use a generic
                        // one, but both scan the same way.
                        if (charSequence instanceof String) {
                            // An empty range ends with no match, with no loop run.
                            if (step > 0 && i <= last || step < 0 && last <= i) {
                                // At each position every delimiter is tried in collection order
                                // and the first that compares equal is taken, so with ";" listed
                                // before ";;" a match at that index reports ";".
                                while (true) {
                                    Iterator iterator = collection.iterator();
                                    Object found;
                                    String candidate;
                                    do {
                                        if (!iterator.hasNext()) {
                                            found = null;
                                            break;
                                        }
                                        found = iterator.next();
                                        candidate = (String) found;
                                    } while (!ha.r_2.K(0, i, candidate.length(), candidate, (String) charSequence, false));
                                    // found is null only when the iterator ran out, meaning no
                                    // delimiter matched at position i; a null candidate would
                                    // already have thrown on length().
                                    String foundDelimiter = (String) found;
                                    if (foundDelimiter != null) {
                                        match = new Pair(Integer.valueOf(i), foundDelimiter);
                                        break search;
                                    }
                                    // Stops after the last position so that i += step cannot run
                                    // past it.
                                    if (i == last) {
                                        break;
                                    }
                                    i += step;
                                }
                                // Reached only after position last was tried without a match.
                                match = null;
                            } else {
                                // A start beyond the text gives an empty range, for example start
                                // 5 on a three-character text gives 5..3.
                                match = null;
                            }
                        } else if (step > 0 && i <= last || step < 0 && last <= i) {
                            // Same scan as the String branch, with Z comparing the candidate from
                            // its index 0 against the text at i over the candidate's length.
                            while (true) {
                                Iterator iterator = collection.iterator();
                                Object found;
                                String candidate;
                                do {
                                    if (!iterator.hasNext()) {
                                        found = null;
                                        break;
                                    }
                                    found = iterator.next();
                                    candidate = (String) found;
                                } while (!StringsKt.Z(candidate, 0, charSequence, i, candidate.length(), false));
                                String foundDelimiter = (String) found;
                                if (foundDelimiter != null) {
                                    match = new Pair(Integer.valueOf(i), foundDelimiter);
                                    break search;
                                }
                                if (i == last) {
                                    break;
                                }
                                i += step;
                            }
                            // No delimiter matched at any position up to last.
                            match = null;
                        } else {
                            match = null;
                        }
                    }
                }
                Pair result = null;
                // When a match exists it becomes (index, length), for example (1, ";;") becomes
                // (1, 2); otherwise null goes back to the caller.
                if (match != null) {
                    // The caller needs the length of the match, not the delimiter itself.
                    result = new Pair(match.p, Integer.valueOf(((String) match.q).length()));
                }
                return result;
            }
            /**
             * Case 2 is the same finder for single-character delimiters, read as a char array from
             * target.
             */
            case 2:
                char[] delimiterChars = (char[]) this.target;
                CharSequence charSequence2 = (CharSequence) first;
                int intValue2 = (Integer) second;
                Intrinsics.e(charSequence2, "$this$DelimitedRangesSequence");
                // Character delimiters always match exactly one character, hence a fixed length of
                // 1.
                int charIndex = StringsKt.W(charSequence2, delimiterChars, intValue2, false);
                /**
                 * A negative index means no match and gives null; for example index 3 gives (3,
                 * 1).
                 */
                if (charIndex >= 0) {
                    return new Pair(Integer.valueOf(charIndex), 1);
                }
                return null;
