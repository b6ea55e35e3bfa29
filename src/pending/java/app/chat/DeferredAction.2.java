// Left out of src/main/java/app/chat/DeferredAction.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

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
