/*
 * Sends one SMS per start request from a JSON string in the sms_data extra, parsed with Gson into
 * SmsData and passed to SmsSender.sendCrm with its SIM slot turned into a subscription id by
 * DataReceiver.subIdForSlot. The service stops itself after every start, and onDestroy cancels the
 * job created in the constructor.
 */
package net.quanotor.messages.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;

import app.sms.service.SmsSender;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

import app.simdata.SmsData;

public final class SmsSenderService extends Service {
    public final String logTag = "SmsSenderService";

    public final CompletableJob job;

    public final String crmPackage;

    public SmsSenderService() {
        CompletableJob jobx = JobKt.Job(null);
        this.job = jobx;

        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        CoroutineScopeKt.CoroutineScope(dispatcher.plus(jobx));
        this.crmPackage = "net.quanotor.crm";
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        Log.d("SmsSenderService", "onDestroy");
        this.job.cancel(null);
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("SmsSenderService", "onStartCommand");
        // A null intent is treated the same as a missing extra: logged, then the service is
        // stopped.
        String jsonSmsData = intent != null ? intent.getStringExtra("sms_data") : null;
        if (jsonSmsData != null) {
            try {
                Log.d("SmsSenderService", "jsonSmsData="+jsonSmsData);
                Gson gson = new Gson();
                Class smsDataClass = SmsData.class;
                Object parsed = gson.fromJson(jsonSmsData, smsDataClass);
                // Gson returns null for empty input, which fails this check and lands in the catch
                // like malformed JSON.
                Intrinsics.checkNotNullExpressionValue(parsed, "fromJson(...)");
                SmsData smsData = (SmsData) parsed;
                new SmsSender(this).sendCrm(smsData.id, smsData.phone, smsData.msg, DataReceiver.subIdForSlot(this, smsData.id_sim), smsData.is_deliv);
            } catch (Exception e) {
                Log.e("SmsSenderService", "SmsSenderService Ошибка при парсинге JSON", e);
                this.stopSelf(startId);
            }
        } else {
            Log.e("SmsSenderService", "SmsSenderService JSON-строка не найдена в Intent");
            this.stopSelf(startId);
        }
        // stopSelf() without an id stops the service whatever start requests are pending, after
        // the earlier stopSelf(startId) on the error paths; the return value 2 is
        // START_NOT_STICKY, so a killed service is not restarted.
        this.stopSelf();
        return 2;
    }

}
