/*
 * Forwards the outcome of a vc.d call or an m5.n_2 task to the stored continuation, with id
 * choosing how that outcome is shaped. Calls report through a for a response and through b for a
 * thrown error; tasks report through j.
 */
package app.connect;

import java.lang.reflect.Method;
import java.util.Map;

import kotlin.KotlinNullPointerException;

import p7.t1_2;

import retrofit2.HttpException;

public final class ResultCallback implements m5.c_2, vc.g {

    public final int id;

    public final ja.g continuation;

    public ResultCallback(ja.g continuation, int id) {
        this.id = id;
        this.continuation = continuation;
    }

    @Override // vc.g
    public final void a(vc.d call, vc.p0_2 response) {
        Method method;
        switch (this.id) {
            // Id 2: when response.a.e() holds, a non-null body goes straight to g. A null body
            // becomes a KotlinNullPointerException naming the class and method read from the
            // vc.s_2 entry of request.f, and any other response becomes an HttpException.
            case 2:
                boolean ok = response.a.e();
                ja.g target = this.continuation;
                if (ok) {
                    Object obj = response.b;
                    if (obj == null) {
                        fc.a0_2 request = call.e();
                        request.getClass();
                        Object cast = vc.s_2.class.cast(((Map) request.f).get(vc.s_2.class));
                        aa.h.b(cast);
                        vc.s_2 invocation = (vc.s_2) cast;
                        Class<?> cls = invocation.a;
                        method = invocation.c;
                        target.g(t1_2.i(new KotlinNullPointerException("Response from " + cls.getName() + "." + method.getName() + " was null but response body type was declared as non-null")));
                    } else {
                        target.g(obj);
                    }
                } else {
                    target.g(t1_2.i(new HttpException(response)));
                }
                return;
            // Id 3 differs from id 2 only in passing a null body on to g unchanged instead of
            // raising an error.
            case 3:
                boolean success = response.a.e();
                ja.g receiver = this.continuation;
                if (success) {
                    receiver.g(response.b);
                } else {
                    receiver.g(t1_2.i(new HttpException(response)));
                }
                return;
            // Any other id hands the whole response to g, not only its body.
            default:
                this.continuation.g(response);
                return;
        }
    }

    @Override // vc.g
    public final void b(vc.d call, Throwable t) {
        // Every id passes the throwable through t1_2.i to g, so the three branches behave alike.
        switch (this.id) {
            case 2:
                this.continuation.g(t1_2.i(t));
                return;
            case 3:
                this.continuation.g(t1_2.i(t));
                return;
            default:
                this.continuation.g(t1_2.i(t));
                return;
        }
    }

    @Override // m5.c_2
    public final void j(m5.n_2 task) {
        int kind = this.id;
        ja.g target = this.continuation;
        switch (kind) {
            // Id 0: when task.i() holds, task.g() is delivered. Otherwise task.f() goes through
            // t1_2.i, and an IllegalStateException reading "FCM task failed" is used when f() is
            // null.
            case 0:
                aa.h.e(task, "task");
                if (task.i()) {
                    target.g(task.g());
                    return;
                }
                Exception failure = task.f();
                if (failure == null) {
                    failure = new IllegalStateException("FCM task failed");
                }
                target.g(t1_2.i(failure));
                return;
            // Other ids check in order: a non-null f() wins first, then a set d flag calls q(null)
            // instead of g, and only after both is task.g() delivered.
            default:
                Exception error = task.f();
                if (error != null) {
                    target.g(t1_2.i(error));
                    return;
                } else if (task.d) {
                    target.q(null);
                    return;
                } else {
                    target.g(task.g());
                    return;
                }
        }
    }
}
