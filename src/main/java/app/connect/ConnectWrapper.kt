package app.connect

import androidx.fragment.app.Fragment

/** The Connect tab as the account actions capture it (app.contacts.CoroutineTask kinds 8-11). */
class ConnectWrapper(@JvmField val fragment: Fragment)
