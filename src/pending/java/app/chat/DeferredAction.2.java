// Parts of src/pending/java/app/chat/DeferredAction.java left out of the build, as they stood in the first commit: branches of
// a merged class that need non-public library members, or branches whose classes still wait here (README).

// first-commit line 45
            }
            case 2: {
                final ha.h regex = (ha.h) this.target;
                final String obj3 = (String) this.payload;
                regex.getClass();
                final Matcher matcher = regex.p.matcher(obj3);
                Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
                // Search starts at index 0; no match yields null rather than an empty result.
                if (!matcher.find(0)) {
                    return null;
                }
                else {
                    return new ha.f_2(matcher, obj3);
                }
