// Left out of src/main/java/app/tasks/DialogClickHandler.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 38
import d0.b_2;

import app.regex.i_2;
import app.regex.r_2;

import ja.y_2;

import oa.e_2;

import functions.a_2;

// first-commit line 160
            // Calls b() on the back callback first, then hands the activity to the Glide helper.
            androidx.activity.e_2 backCallback = (androidx.activity.e_2)first;
            /**
             * The casts need first to be an androidx.activity.e_2 and second an Activity, and a
             * mismatch throws ClassCastException before b() is ever called.
             */
            Activity activity = (Activity)second;
            backCallback.b();
            com.bumptech.glide.d.u(activity);
            /**
             * Returning here keeps later branches from running after this one.
             */
            return;
