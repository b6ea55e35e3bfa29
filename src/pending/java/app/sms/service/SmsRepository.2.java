// Left out of src/main/java/app/sms/service/SmsRepository.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 10
import com.google.android.gms.internal.measurement.a8_2;
import com.google.android.gms.internal.measurement.b7_2;
import com.google.android.gms.internal.measurement.d8_2;
import com.google.android.gms.internal.measurement.f7_2;
import com.google.android.gms.internal.measurement.f8_2;
import com.google.android.gms.internal.measurement.h7_2;
import com.google.android.gms.internal.measurement.j8_2;
import com.google.android.gms.internal.measurement.l8_2;
import com.google.android.gms.internal.measurement.y7;
import com.google.android.gms.internal.measurement.z6_2;

import java.io.File;
import java.io.InputStream;

// first-commit line 30
import cache.FileCache;
import collections.BlankList;
import collections.BlankMap;

// first-commit line 46
import result.ConversationState;
import result.QueryResult;
import app.permission.SimUtils;
import supply.ValueSupplier;
import support.AppContext;
import text.StringChecks;
import text.StringOps;
import tuple.ValuePair;
import app.dispatch.CacheWriter;

// first-commit line 311
    @Override
    public Object get() {
        // Each case first calls get() on a holder, then reads one flag value. Long values are
        // narrowed to int for some kinds, so values beyond the int range wrap around.
        switch (kind) {
            case 12:
                z6_2.q.get();
                return (Long) b7_2.a.a();
            case 13:
                d8_2.q.get();
                return (Boolean) f8_2.b.a();
            case 14:
                d8_2.q.get();
                return (Boolean) f8_2.g.a();
            case 15:
                j8_2.q.get();
                return (Boolean) l8_2.a.a();
            case 16:
                z6_2.q.get();
                return (int) ((Long) b7_2.g0.a()).longValue();
            case 17:
                z6_2.q.get();
                return (String) b7_2.m0.a();
            case 18:
                z6_2.q.get();
                return (Long) b7_2.L.a();
            case 19:
                z6_2.q.get();
                return (int) ((Long) b7_2.G.a()).longValue();
            case 20:
                z6_2.q.get();
                return (Long) b7_2.X.a();
            case 21:
                z6_2.q.get();
                return (Long) b7_2.C.a();
            case 22:
                z6_2.q.get();
                return (Long) b7_2.w.a();
            case 23:
                f7_2.q.get();
                return (Boolean) h7_2.a.a();
            case 24:
                z6_2.q.get();
                return (Long) b7_2.k.a();
            case 25:
                z6_2.q.get();
                return (Long) b7_2.E.a();
            case 26:
                y7.q.get();
                return (Long) a8_2.e.a();
            case 27:
                z6_2.q.get();
                return (int) ((Long) b7_2.q.a()).longValue();
            case 28:
                z6_2.q.get();
                return (int) ((Long) b7_2.d.a()).longValue();
            // Every kind not listed above, including 6, falls through to this value.
            default:
                z6_2.q.get();
                return (int) ((Long) b7_2.v.a()).longValue();

// first-commit line 373

    /**
     * Writes are ignored and read always returns null, so this cache never stores anything.
     */
    @Override
    public void write(CacheKey key, CacheWriter writer) {

// first-commit line 380

    @Override
    public File read(CacheKey key) {
        return null;
    }

    @Override
    public Loader build(LoaderRegistry registry) {
        // The loader reads InputStreams produced for RemoteUrl models.
        return new StreamLoader(registry.create(RemoteUrl.class, InputStream.class), 1);
    }

    public SmsRepository(com.bumptech.glide.manager.j_2 lifecycle, p0_2 fragmentManager) {
        this.kind = 6;
    }
}
