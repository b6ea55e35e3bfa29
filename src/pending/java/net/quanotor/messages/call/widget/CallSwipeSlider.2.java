// Left out of src/main/java/net/quanotor/messages/call/widget/CallSwipeSlider.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 18
import net.quanotor.messages.R;

import p7.t1_2;

import functions.a_2;


// first-commit line 122
        if (androidxAnimatorFlingAnimation.f) {
            // Reaching this throw leaves the listener list unchanged and c() uncalled; the message
            // text is kept exactly as the code throws it.
            throw new UnsupportedOperationException("Error: Update listeners must be added beforethe animation.");
        }
        /**
         * sliderHolder goes into the list held in j at most once, so running this block again
         * never registers the same listener twice.
         */
        final ArrayList updateListeners = androidxAnimatorFlingAnimation.j;
        if (!updateListeners.contains(sliderHolder)) {
            updateListeners.add(sliderHolder);
        }
        /**
         * c() runs after the listener is in place, whether it was just added or was already there.
         */
        androidxAnimatorFlingAnimation.c();
