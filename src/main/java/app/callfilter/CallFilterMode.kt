package app.callfilter

/** Call-filter mode; its ordinal is stored in prefs `call_filter_mode`. */
enum class CallFilterMode { OFF, BLACKLIST, WHITELIST }
