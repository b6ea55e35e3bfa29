// Parts of src/main/java/app/tasks/DialogClickHandler.java left out of the build, as they stood in the first commit: a branch
// that calls an unidentified obfuscated static (com.bumptech.glide.d.u is no public Glide API); nothing constructs type 5.

// first-commit case 5 of onClick
         case 5:
            // Calls b() on the back callback first, then hands the activity to the Glide helper.
            androidx.activity.e_2 backCallback = (androidx.activity.e_2)first;
            Activity activity = (Activity)second;
            backCallback.invoke();
            com.bumptech.glide.d.u(activity);
            return;
