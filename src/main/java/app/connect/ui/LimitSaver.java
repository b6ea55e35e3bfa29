package app.connect.ui;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import settings.Limit;
import settings.NoLimit;
import settings.Period;
import settings.Request;

public final class LimitSaver implements Function1 {
    public final Integer limit;
    public final List<String> periods;
    public final Ref.IntRef index;

    public LimitSaver(Integer l, List<String> ps, Ref.IntRef i) {
        limit = l;
        periods = ps;
        index = i;
    }

    @Override
    public final Object invoke(Object obj) {
        Request data = (Request) obj;
        data.put("limit", limit);
        final Limit value;
        // index.element must be a valid position in periods, or get throws.
        String str = periods.get(index.element);
        value = str == null ? NoLimit.INSTANCE : new Period(str);
        data.content.put("limit_period", value);
        return Unit.INSTANCE;
    }
}
