package net.quanotor.messages.services;

import a7.a_2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import ja.g0_2;
import ja.y_2;
import ja.z0_2;

import kotlin.jvm.internal.Intrinsics;

import qa.c_2;

import v8.m_2;

import app.simdata.SmsData;

import reminder.SenderTask;

public final class SmsSenderService extends Service {
    public final String logTag = "SmsSenderService";

    public final z0_2 job;

    public final String crmPackage;

    public SmsSenderService() {
        z0_2 jobx = y_2.c();
        this.job = jobx;

        c_2 dispatcher = g0_2.b;
        y_2.b(a_2.z(dispatcher, jobx));
        this.crmPackage = "net.quanotor.crm";
        new SenderTask(this, this);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        Log.d("SmsSenderService", "onDestroy");
        this.job.e(null);
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("SmsSenderService", "onStartCommand");
        String jsonSmsData = intent != null ? intent.getStringExtra("sms_data") : null;
        if (jsonSmsData != null) {
            try {
                Log.d("SmsSenderService", "jsonSmsData="+jsonSmsData);
                m_2 gson = new m_2();
                Class smsDataClass = SmsData.class;
                Object parsed = gson.b(smsDataClass, jsonSmsData);
                Intrinsics.checkNotNullExpressionValue(parsed, "fromJson(...)");
            } catch (Exception e) {
                Log.e("SmsSenderService", "SmsSenderService Ошибка при парсинге JSON", e);
                this.stopSelf(startId);
            }
        } else {
            Log.e("SmsSenderService", "SmsSenderService JSON-строка не найдена в Intent");
            this.stopSelf(startId);
        }
        this.stopSelf();
        return 2;
    }

}
