// Parts of src/pending/java/app/chat/DeferredDispatch.java left out of the build, as they stood in the first commit: branches of
// a merged class that need non-public library members, or branches whose classes still wait here (README).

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
