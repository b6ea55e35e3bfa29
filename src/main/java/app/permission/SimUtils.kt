/*
 * Collects telephony facts about the device's SIM subscriptions and about whether the app holds
 * the default dialer or SMS role, returning plain values or a SimSummary. Most readers first check
 * READ_PHONE_STATE and return a neutral result (an empty summary, null, false or -1) instead of
 * throwing. Subscription lookups read SubscriptionManager's active list and match entries on
 * subscriptionId. getSimLabel keeps its results in labelCache, and this object never removes
 * entries from it. Turning a PhoneAccountHandle into a subscription id tries TelephonyManager
 * first on API 30+, then falls back to subscriptionIdFromPhoneAccountId, which tries an ICCID
 * match, then a numeric match, then a call-capable account match.
 */
package app.permission

import android.Manifest
import android.annotation.SuppressLint
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Telephony
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telephony.PhoneNumberUtils
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.util.Log
import app.simdata.SimInfo
import app.simdata.SimSummary
import androidx.core.content.ContextCompat as PermissionCompat
import net.quanotor.messages.App

object SimUtils {

    /**
     * Every diagnostic call in this object goes through this method, so none of them produces
     * output.
     */
    @JvmStatic
    fun log(tag: String, data: String) {
        // Debug output is disabled
    }

    // Кэш для меток SIM по subscription id
    val labelCache = mutableMapOf<Int, String?>()

    /**
     * Formats the number for the SIM's country, or for the network's country when the SIM reports
     * none. It returns the trimmed input when no country is known, when formatting gives null, or
     * when an exception occurs.
     */
    @JvmStatic
    fun formatPhoneNumber(number: String): String {
        val raw =  number.trim()
        // Blank input is returned exactly as passed, untrimmed, and no system service is queried.
        if (raw.isEmpty()) return number
            return try {
                val tm = App.instance.getSystemService(TelephonyManager::class.java)
                // The final `?: return raw` leaves the whole function, so with neither ISO code
                // available the trimmed number comes back unformatted.
                val countryIso = tm?.simCountryIso?.takeIf { !it.isBlank() }
                    ?: tm?.networkCountryIso?.takeIf { !it.isBlank() }
                    ?: return raw

                // The ISO code is upper-cased before the call, for example "ru" becomes "RU". A
                // null result from formatNumber falls back to the trimmed input.
                PhoneNumberUtils.formatNumber(raw, countryIso.uppercase()) ?: raw
            } catch (e: Exception) {
                Log.w("Utils", "formatPhoneNumber error: ${e.message}")
                raw
            }
    }

    /**
     * Walks the active subscriptions and passes each SIM's details to log, so the system service
     * queries are its only effects. Without READ_PHONE_STATE it returns at once.
     */
    @JvmStatic
    fun logSimInfo(context: Context) {
        if (PermissionCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            return

        @SuppressLint("ServiceCast")
        val subscriptionManager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        // This can be null, which leads to the "no active SIM" branch below.
        val subscriptions = subscriptionManager.activeSubscriptionInfoList

        if (subscriptions != null) {
            for (subInfo in subscriptions) {
                @SuppressLint("Range")
                val carrierName = subInfo.carrierName.toString()
                val simSlot = subInfo.simSlotIndex
                @SuppressLint("MissingPermission")val subscriptionId = subInfo.subscriptionId

                // A TelephonyManager scoped to this subscription, so the sim* getters report this
                // SIM rather than the default one.
                @SuppressLint("MissingPermission", "ServiceCast")
                val telephonyManager =
                    (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
                        .createForSubscriptionId(subscriptionId)

                val operatorName = telephonyManager.simOperatorName
                val simState = telephonyManager.simState
                val operatorNumeric = telephonyManager.simOperator // MCC+MNC

                // Получаем MCC и MNC
                var mcc: String? = null
                var mnc: String? = null
                // simOperator is MCC+MNC digits, with a 3-digit MCC and a 2- or 3-digit MNC. For
                // example "12345" splits into "123" and "45". A string shorter than 5 leaves both
                // values null.
                if (operatorNumeric != null && operatorNumeric.length >= 5) {
                    mcc = operatorNumeric.substring(0, 3)
                    mnc = operatorNumeric.substring(3)
                }

                log("SIM_INFO", "subscriptionId : $subscriptionId")
                log("SIM_INFO", "SIM slot: $simSlot")
                log("SIM_INFO", "Carrier (подписка): $carrierName")
                log("SIM_INFO", "simState: $simState")
                log("SIM_INFO", "Operator Name: $operatorName")
                log("SIM_INFO", "Operator Numeric (MCC+MNC): $operatorNumeric")
                log("SIM_INFO", "MCC: $mcc, MNC: $mnc")
            }
        } else {
            log("SIM_INFO", "Нет активных SIM-карт")
        }
    }

    /**
     * Returns the package of the activity the system resolves for ACTION_DIAL on an empty tel:
     * URI. When nothing resolves, the candidate dialers are only logged and null is returned.
     */
    @JvmStatic
    fun findDefaultDialerPackage(context: Context): String? {
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:")
        }

        val resolveInfo = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)

        if (resolveInfo != null) {
            val defaultDialerPackage = resolveInfo.activityInfo.packageName
            log("DialerDebug","Пакет стандартной звонилки: $defaultDialerPackage")
            return defaultDialerPackage
        } else {
            // Если не нашли, проверим все возможные приложения для звонков
            val dialersList = context.packageManager.queryIntentActivities(intent, 0)
            log("DialerDebug","Найдено ${dialersList.size} приложений для звонков")

            for (info in dialersList) {
                log("DialerDebug","Доступное приложение: ${info.activityInfo.packageName}")
            }

            return null
        }
    }

    /**
     * Builds a SimSummary from either the subscription path or the single-SIM path, chosen by the
     * multi_sim preference.
     */
    @JvmStatic
    fun getSimInfo(): SimSummary {
        val simList: MutableList<SimInfo> = mutableListOf()

        // Fields start at empty or zero values, so a missing permission still returns a complete
        // but empty summary. simList is attached here, and SIMs added to it later appear through
        // simObj.
        val simObj = SimSummary().apply {
            this.installId = ""
            this.isSubscription = false
            this.simCount = 0
            this.maxSim = 0
            this.applicationId = ""
            this.versionName = ""
            this.simList = simList
        }

        if (PermissionCompat.checkSelfPermission(App.instance, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return simObj
        }

        simObj.installId = ""

        val prefs = App.instance.getSharedPreferences(
            "${App.instance.packageName}_preferences",
            Context.MODE_PRIVATE
        )
        // Reads the app's default SharedPreferences file. A missing key counts as true and selects
        // the SubscriptionManager path.
        val multiSim = prefs.getBoolean("multi_sim", true)

        // dual sim из settings
        if (multiSim) {
            val subscriptionManager =
                App.instance.getSystemService(SubscriptionManager::class.java)
            val telephonyManager =
                App.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            // This is slot capacity, not the number of inserted SIMs. A value of 0 leaves the
            // summary empty.
            val subCount = subscriptionManager.activeSubscriptionInfoCountMax
            log("getObjSIMInfoStandart", "activeSubscriptionInfoCountMax=$subCount")

            if (subCount > 0) {
                val subscriptions = subscriptionManager.activeSubscriptionInfoList

                if (subscriptions != null) {
                    // maxSim holds capacity and simCount counts listed subscriptions. For example,
                    // a dual-slot phone with one SIM gives maxSim 2 and simCount 1.
                    simObj.maxSim = subscriptionManager.activeSubscriptionInfoCountMax
                    var simCount = 0

                    for (subInfo in subscriptions) {
                        simCount++
                        val subscriptionId = subInfo.subscriptionId
                        val countryId = subInfo.countryIso ?: ""
                        val operatorName = subInfo.carrierName?.toString() ?: ""
                        // The Int getters lose an MNC's leading zero: MCC 123 with MNC "01" gives
                        // "1231". The Q+ branch below replaces this value.
                        val operatorId = "${subInfo.mcc}${subInfo.mnc}"
                        val simId = subInfo.iccId ?: ""

                        val simInfo = SimInfo().apply {
                            this.simRecordId = subscriptionId
                            this.simSlot = subInfo.simSlotIndex
                            // Only slots 0 and 1 set androidIdInstall here. Any other slot keeps
                            // SimInfo's default.
                            if (subInfo.simSlotIndex == 0) {
                                this.androidIdInstall =  ""
                            }
                            if (subInfo.simSlotIndex == 1) {
                                this.androidIdInstall =  ""
                            }
                            this.countryId = countryId
                            this.operatorName = operatorName
                            this.operatorId = operatorId
                            // mccString/mncString (from Q) keep an MNC's leading zero.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                this.operatorId = "${subInfo.mccString}${subInfo.mncString}"
                            }
                            this.simId = simId
                            this.isRoaming = subscriptionManager.isNetworkRoaming(subscriptionId)
                            // This is provisional: the network operator check below always
                            // overwrites isActive.
                            this.isActive = 1
                        }

                        log("getObjSIMInfoStandart", "subscriptionId=$subscriptionId OperatorName=$operatorName id_sim=$simId")

                        // Проверяем активность SIM через createForSubscriptionId
                        val telephonyManagerForSub = telephonyManager.createForSubscriptionId(subscriptionId)
                        val networkOperatorName = telephonyManagerForSub.networkOperatorName

                        // A SIM is marked inactive (0) when its subscription-scoped network
                        // operator name is null, empty, "unknown" or the localized no-service
                        // text, compared case-insensitively. Any other name marks it active.
                        if (networkOperatorName.isNullOrEmpty() ||
                            networkOperatorName.equals("unknown", ignoreCase = true) ||
                            networkOperatorName.equals("Нет сервисов", ignoreCase = true)) {
                            simInfo.isActive = 0
                        } else {
                            simInfo.isActive = 1
                        }

                        simList.add(simInfo)
                    }

                    // isSubscription becomes true only if at least one subscription was listed.
                    if (simList.size > 0) {
                        simObj.isSubscription = true
                    }

                    simObj.simCount = simCount
                }
            }
        } else {
            // Одна SIM-карта через TelephonyManager
            val context = App.instance

            // Проверяем разрешение
            if (PermissionCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // Values come from the currently registered network, not from the card itself, so
                // countryId and operatorId describe that network, and simId stays empty.
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                // Получаем информацию о сети
                val countryIso = telephonyManager.networkCountryIso ?: ""
                val operatorName = telephonyManager.networkOperatorName ?: ""
                val operatorId = telephonyManager.networkOperator ?: ""

                // Создаем объект SimInfo
                val simInfo = SimInfo().apply {
                    this.androidIdInstall =    ""
                    // Record id 0 and slot 0 are fixed values for the single entry this path
                    // creates.
                    this.simRecordId = 0
                    this.simSlot = 0 // Первая SIM карта
                    this.countryId = countryIso
                    this.operatorName = operatorName
                    this.operatorId = operatorId
                    this.simId = "" // Нет ICCID через TelephonyManager
                    this.isRoaming = telephonyManager.isNetworkRoaming
                    this.isActive = 1
                }

                // This path adds exactly one entry and sets simCount and maxSim to 1, but leaves
                // isSubscription false.
                simList.add(simInfo)

                // Обновляем счетчик
                val simCount = 1
                simObj.simCount = simCount
                simObj.maxSim = 1 // Единственная SIM карта
            }
        }

        val connectivityManager =
            App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        connectivityManager.allNetworks.forEach { network ->
            val networkInfo = connectivityManager.getNetworkInfo(network)

            // Проверка активного подключения WiFi и мобильных данных
            if (networkInfo!!.type == ConnectivityManager.TYPE_WIFI) {
                val isConnected = networkInfo.isConnected
            }

            if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                val isConnected = networkInfo.isConnected
            }
        }

        val connectivitySystemManager =
            App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager


        val isMetered = connectivitySystemManager.isActiveNetworkMetered


        return simObj
    }

    /**
     * Builds a display label from the carrier name and the 1-based slot. Ids of 0 or less return
     * null before the cache is consulted.
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getSimLabel(subscriptionId: Int): String? {
        if (subscriptionId <= 0) return null

        // Проверяем кэш
        labelCache[subscriptionId]?.let { return it }

        // Only non-null labels are stored in the cache. Missing permission, no matching active
        // subscription or an exception returns null uncached, so the next call queries again.
        return try {
            val subscriptionManager = App.instance.getSystemService(SubscriptionManager::class.java)

            // Проверяем разрешение
            if (PermissionCompat.checkSelfPermission(App.instance, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null
            }

            // Ищем SubscriptionInfo по subscriptionId
            val sub = subscriptionManager?.activeSubscriptionInfoList?.firstOrNull {
                it.subscriptionId == subscriptionId
            } ?: return null

            // simSlotIndex is 0-based, so slot index 0 becomes "SIM 1". A subscription reporting
            // index -1 would read "SIM 0".
            val slot = sub.simSlotIndex + 1
            // Trimming sends a whitespace-only carrier name to the plain "SIM n" form. Otherwise
            // carrier "Acme" in slot index 1 gives "Acme (SIM 2)".
            val carrier = sub.carrierName?.toString()?.let { it.trim() } ?: ""

            // Формируем метку, например "Beeline (SIM 1)" или "SIM 1"
            val label = if (carrier.isNotEmpty()) "$carrier (SIM $slot)" else "SIM $slot"

            // Кэшируем и возвращаем
            labelCache[subscriptionId] = label
            label

        } catch (e: Exception) {
            Log.e("Utils", "getSimLabel error: ${e.message}", e)
            null
        }
    }

    /**
     * Returns the 1-based slot of an active subscription. It returns -1 for missing permission, no
     * match or any exception. It does not reject non-positive ids and does not use labelCache.
     */
    @JvmStatic
    @SuppressLint("MissingPermission", "ServiceCast")
    fun getSimSlotIndex(subscriptionId: Int): Int {
        return try {
            val subscriptionManager = App.instance.getSystemService(SubscriptionManager::class.java)

            // Проверяем разрешение
            if (PermissionCompat.checkSelfPermission(App.instance, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return -1
            }

            // Ищем SubscriptionInfo по subscriptionId
            val subscriptionInfo = subscriptionManager.activeSubscriptionInfoList?.firstOrNull {
                it.subscriptionId == subscriptionId
            } ?: return -1

            // Возвращаем индекс SIM-карты, если карта найдена
            subscriptionInfo.simSlotIndex + 1 // simSlotIndex начинается с 0
        } catch (e: Exception) {
            Log.e("Utils", "Error getting sim slot from subscription ID: ${e.message}", e)
            -1 // Ошибка, возвращаем -1
        }
    }

    /**
     * From Android Q it asks RoleManager whether this app holds the dialer role. Earlier versions
     * compare TelecomManager's default dialer package with this app's package. A null manager or
     * any exception gives false.
     */
    @JvmStatic
    @SuppressLint("MissingPermission", "NewApi")
    fun isDefaultDialer(context: Context): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val roleManager = context.getSystemService(RoleManager::class.java)
                roleManager?.isRoleHeld(RoleManager.ROLE_DIALER) == true
            } else {
                val telecomManager = context.getSystemService(TelecomManager::class.java)
                telecomManager?.defaultDialerPackage == context.packageName
            }
        } catch (e: Exception) {
            log("Utils", "Ошибка проверки дефолтного dialer: ${e.message}")
            false
        }
    }

    /**
     * Same pattern as isDefaultDialer, but for the SMS role. Before Q it compares
     * Telephony.Sms.getDefaultSmsPackage with this app's package.
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun isDefaultSmsApp(context: Context): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val roleManager = context.getSystemService(RoleManager::class.java)
                roleManager?.isRoleHeld(RoleManager.ROLE_SMS) == true
            } else {
                Telephony.Sms.getDefaultSmsPackage(context) == context.packageName
            }
        } catch (e: Exception) {
            log("Utils", "Ошибка проверки дефолтного SMS: ${e.message}")
            false
        }
    }

    @JvmStatic
    fun isValidPhoneNumber(address: String?): Boolean {
        // Null, empty and whitespace-only addresses return false before any character checks.
        if (address == null || address.isBlank()) return false

        // Check: at least one letter
        val hasLetter = address.any { it.isLetter() }
        if (hasLetter) return true

        // Check: from 1 to 5 digits in the address
        val digitCount = address.count { it.isDigit() }
        // So an address with letters, such as "Info", or a short code such as "900", returns true.
        // "+1 555 123 4567" has 11 digits and no letters, so it returns false.
        if (digitCount in 1..5) return true

        return false
    }

    /**
     * A null handle gives -1. Otherwise the direct lookup is tried only on API 30+ with
     * READ_PHONE_STATE, and every other case goes to the id-based fallback.
     */
    @JvmStatic
    fun getSubscriptionIdFromHandle(phoneAccountHandle: PhoneAccountHandle?): Int {
        if (phoneAccountHandle == null) return -1
        // Прямой путь: API 30+ (R)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // Требуется READ_PHONE_STATE. Если нет — просто пропустим этот способ
                if (PermissionCompat.checkSelfPermission(App.instance, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    val tm = App.instance.getSystemService(TelephonyManager::class.java)
                    val subId = tm?.getSubscriptionId(phoneAccountHandle)
                    // -1 is SubscriptionManager.INVALID_SUBSCRIPTION_ID, so only a real id ends
                    // the search here.
                    if (subId != null && subId != -1) {
                        return subId
                    }
                }
            } catch (e: Exception) {
                // Exceptions are logged and swallowed so the fallback below still runs.
                Log.w("Utils", "getSubscriptionId(handle) failed: ${e.message}")
            }
        }

        // Fallback через PhoneAccountId
        return subscriptionIdFromPhoneAccountId(phoneAccountHandle.id)
    }

    /**
     * Извлекает subscriptionId из PhoneAccount.id.
     *
     * Сопоставляет id с ICCID активных подписок, с числовым subscriptionId
     * и с id телефонных аккаунтов (API 30+).
     *
     * Возвращает subscriptionId, число из id или -1, если сопоставление не удалось.
     */
    @JvmStatic
    fun subscriptionIdFromPhoneAccountId(rawId: String?): Int {
        // A null or whitespace-only id gives -1.
        val id = rawId?.trim() ?: ""
        if (id.isEmpty()) return -1

        return try {
            val hasPerm = PermissionCompat.checkSelfPermission(App.instance, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED
            // Without permission the id is only parsed as an integer. "3" gives 3, while a long
            // ICCID-style string overflows Int and gives -1.
            if (!hasPerm) return id.toIntOrNull() ?: -1

            // читаем список подписок
            val subscriptionManager = App.instance.getSystemService(SubscriptionManager::class.java)
            // A null manager or a null list becomes an empty list, so the loop is skipped and the
            // later steps decide.
            val activeSubs: List<SubscriptionInfo> = subscriptionManager?.activeSubscriptionInfoList ?: emptyList()

            // 1) --- Прямые совпадения с ICCID или числовым subscriptionId ---
            for (sub in activeSubs) {
                // ICCID из SubscriptionInfo
                val iccId = try { sub.iccId } catch (e: Exception) { null }

                // Both checks run for each subscription in list order, so an earlier subscription
                // matched either way wins over a later one.
                if (!iccId.isNullOrEmpty()) {
                    if (iccId == id) return sub.subscriptionId
                }

                // The numeric form of id is compared with each subscriptionId, so id "2" matches
                // active subscription 2.
                val imsi = id.toIntOrNull()
                if (imsi != null && imsi == sub.subscriptionId) return sub.subscriptionId
            }

            // Универсальный safe-fallback через PhoneAccount (без reflection)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    val telecomManager =
                        App.instance.getSystemService(TelecomManager::class.java)
                    val telephonyManager =
                        App.instance.getSystemService(TelephonyManager::class.java)

                    val matchedHandle = telecomManager
                        ?.callCapablePhoneAccounts
                        ?.firstOrNull { it.id == id }

                    if (matchedHandle != null && telephonyManager != null) {
                        val subId = telephonyManager.getSubscriptionId(matchedHandle)
                        if (subId != -1) return subId
                    }
                } catch (e: SecurityException) {
                    // A denied account query is logged separately from other failures. In both
                    // cases the numeric parse below still runs.
                    Log.w("Utils", "callCapablePhoneAccounts denied: ${e.message}")
                } catch (e: Exception) {
                    Log.w("Utils", "getSubscriptionId(handle) failed: ${e.message}")
                }
            }

            // This last step returns the parsed number even if no active subscription has that id.
            // For example, "7" returns 7 when no subscription 7 is active.
            val digitSearch = id.toIntOrNull()
            digitSearch ?: -1

        } catch (e: Exception) {
            // Any unexpected failure gives the same numeric parse as the no-permission path.
            Log.e("Utils", "subIdFromPhoneAccountId error: ${e.message}", e)
            id.toIntOrNull() ?: -1
        }
    }

}
