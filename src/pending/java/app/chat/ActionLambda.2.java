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
                dialogBuilder.e(menuSheet, new GenericDialogClickListener(4, actions));
                dialogBuilder.d();
                return Unit.a;

// first-commit line 81
                Intrinsics.e(charSequence, "$this$DelimitedRangesSequence");

// first-commit line 115
                        int index = StringsKt.V(charSequence, delimiter, startIndex, false, 4);

// first-commit line 122
                        Object emptyRange = IntRange.s;

// first-commit line 131
                        IntProgression progression = new IntRange(i, length, 1);

// first-commit line 132
                        int step = progression.r;

// first-commit line 133
                        int last = progression.q;

// first-commit line 150
                                    } while (!ha.r_2.K(0, i, candidate.length(), candidate, (String) charSequence, false));

// first-commit line 179
                                } while (!StringsKt.Z(candidate, 0, charSequence, i, candidate.length(), false));

// first-commit line 199
                    result = new Pair(match.p, Integer.valueOf(((String) match.q).length()));

// first-commit line 207
                Intrinsics.e(charSequence2, "$this$DelimitedRangesSequence");

// first-commit line 210
                int charIndex = StringsKt.W(charSequence2, delimiterChars, intValue2, false);
