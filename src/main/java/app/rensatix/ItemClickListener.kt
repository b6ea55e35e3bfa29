package app.rensatix

/** What a tap on a number-card history row does with the row's number. */
typealias ItemClickListener = (String) -> Unit
