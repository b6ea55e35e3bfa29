package app.tasks;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import net.quanotor.messages.callfilter.CallFilterActivity;
import net.quanotor.messages.callfilter.CallFilterPickActivity;
import net.quanotor.messages.connect.ui.ConnectConsentActivity;
import net.quanotor.messages.connect.ui.ConnectIntroActivity;
import net.quanotor.messages.connect.ui.ConnectJournalActivity;
import net.quanotor.messages.connect.ui.ConnectSettingsActivity;
import net.quanotor.messages.connect.ui.MaxConnectActivity;
import net.quanotor.messages.settings.DiagnosticsActivity;
import net.quanotor.messages.settings.MessageSettingsActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import app.callfilter2.CallFilterHelper;

/**
 * One class serving several interfaces; mode picks the branch inside each method, and each method
 * reads only the modes listed in it.
 */
public final class MultiCallback implements OnApplyWindowInsetsListener {

    public final int mode;

    public MultiCallback(int mode){
        this.mode = mode;
    }


    /**
     * Pads the view by the insets of type mask 7 and returns the insets unchanged, so children
     * still see them.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        switch (this.mode) {
            case 0:
                {
                    int stability = DiagnosticsActivity.STABILITY;
                    Intrinsics.checkNotNullParameter(v, "v");
                    Insets barInsets = insets.getInsets(7);
                    Intrinsics.checkNotNullExpressionValue(barInsets, "getInsets(...)");
                    v.setPadding(barInsets.left, barInsets.top, barInsets.right, barInsets.bottom);
                    return insets;
                }
            case 1:
                {
                    int stability = MessageSettingsActivity.STABILITY;
                    Intrinsics.checkNotNullParameter(v, "v");
                    Insets barInsets12 = insets.getInsets(7);
                    Intrinsics.checkNotNullExpressionValue(barInsets12, "getInsets(...)");
                    v.setPadding(barInsets12.left, barInsets12.top, barInsets12.right, barInsets12.bottom);
                    return insets;
                }
            case 27:
                {
                    int initialValue = ConnectJournalActivity.INITIAL_VALUE;
                    Intrinsics.checkNotNullParameter(v, "v");
                    Insets barInsets23 = insets.getInsets(7);
                    Intrinsics.checkNotNullExpressionValue(barInsets23, "getInsets(...)");
                    v.setPadding(barInsets23.left, barInsets23.top, barInsets23.right, barInsets23.bottom);
                    return insets;
                }
            case 8:
                {
                    int stability = CallFilterPickActivity.STABILITY;
                    Intrinsics.checkNotNullParameter(v, "view");
                    Insets barInsets21 = insets.getInsets(7);
                    Intrinsics.checkNotNullExpressionValue(barInsets21, "getInsets(...)");
                    v.setPadding(barInsets21.left, barInsets21.top, barInsets21.right, barInsets21.bottom);
                    return insets;
                }
            case 7:
                {
                    CallFilterHelper helper = CallFilterActivity.DEFAULT_FACTORY;
                    Intrinsics.checkNotNullParameter(v, "view");
                    Insets barInsets20 = insets.getInsets(7);
                    Intrinsics.checkNotNullExpressionValue(barInsets20, "getInsets(...)");
                    v.setPadding(barInsets20.left, barInsets20.top, barInsets20.right, barInsets20.bottom);
                    return insets;
                }
            case 28:
                {
                    int emptyInt = ConnectSettingsActivity.EMPTY_INT;
                    Intrinsics.checkNotNullParameter(v, "v");
                    Insets barInsets16 = insets.getInsets(7);
                    Intrinsics.checkNotNullExpressionValue(barInsets16, "getInsets(...)");
                    v.setPadding(barInsets16.left, barInsets16.top, barInsets16.right, barInsets16.bottom);
                    return insets;
                }
            case 9:
                {
                    String tag = ConversationDetailActivity.TAG;
                    Intrinsics.checkNotNullParameter(v, "v");
                    WindowInsetsCompat consumer = insets;
                    Insets barInsets12 = consumer.getInsets(7);
                    Intrinsics.checkNotNullExpressionValue(barInsets12, "getInsets(...)");
                    Insets imeInsets = consumer.getInsets(8);
                    Intrinsics.checkNotNullExpressionValue(imeInsets, "getInsets(...)");
                    // Top padding stays 0 here, and the bottom takes the larger of the bar and
                    // mask 8 insets so content clears whichever is taller.
                    v.setPadding(barInsets12.left, 0, barInsets12.right, Math.max(barInsets12.bottom, imeInsets.bottom));
                    return insets;
                }
            case 25:
                {
                    int none = ConnectConsentActivity.NONE;
                    Intrinsics.checkNotNullParameter(v, "v");
                    Insets insets13 = insets.getInsets(7);
                    Intrinsics.checkNotNullExpressionValue(insets13, "getInsets(...)");
                    v.setPadding(insets13.left, insets13.top, insets13.right, insets13.bottom);
                    return insets;
                }
            case 26:
                {
                    int none = ConnectIntroActivity.NONE;
                    Intrinsics.checkNotNullParameter(v, "v");
                    Insets insets14 = insets.getInsets(7);
                    Intrinsics.checkNotNullExpressionValue(insets14, "getInsets(...)");
                    v.setPadding(insets14.left, insets14.top, insets14.right, insets14.bottom);
                    return insets;
                }
            default:
                {
                    int emptyInt = MaxConnectActivity.EMPTY_INT;
                    Intrinsics.checkNotNullParameter(v, "v");
                    // The default branch uses mask 15 rather than 7 for its padding.
                    Insets insets18 = insets.getInsets(15);
                    Intrinsics.checkNotNullExpressionValue(insets18, "getInsets(...)");
                    v.setPadding(insets18.left, insets18.top, insets18.right, insets18.bottom);
                    return insets;
                }
        }
    }
}
