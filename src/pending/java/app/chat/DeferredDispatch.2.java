// Left out of src/main/java/app/chat/DeferredDispatch.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 40
            case 1: {
                ((e0.b_2)this.target).g(this.value);
                return;
            }
            default: {
                final SideSheetBehavior that = (SideSheetBehavior)this.target;
                final int x2 = this.value;
                final View view = (View)that.p.get();
                // The side sheet view is held weakly; if it is gone the call does nothing.
                if (view != null) {
                    that.z(view, x2, false);
