// Left out of src/main/java/app/connect/sync/ProxyConnectionManager.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 58
                if (!Intrinsics.areEqual(type, builder.l)) {
                    // B is set to null only when the new value differs from the current one;
                    // assigning an equal value leaves B as it was.
                    builder.B = null;
                }
                builder.l = type;

// first-commit line 81
                    if (!authInterceptor.equals(builder.n)) {
                        builder.B = null;
                    }
                    builder.n = authInterceptor;

// first-commit line 91
                if (!Intrinsics.areEqual(noProxy, builder.l)) {
                    builder.B = null;
                }
                builder.l = noProxy;

// first-commit line 102
                if (!socksFactory.equals(builder.o)) {
                    // equals is called on the new value, so socksFactory, like authInterceptor
                    // above, must be non-null, while the Intrinsics.areEqual checks on l accept
                    // null.
                    builder.B = null;
                }
                builder.o = socksFactory;
