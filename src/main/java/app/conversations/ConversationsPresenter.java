/*
 * Drives paged loading of conversations for a ConversationsView by launching load coroutines on
 * the main dispatcher and passing them this presenter. reload cancels any running job, empties
 * items, seenIds and offset, and starts a fresh load. loadNextPage starts another page unless a
 * load is running. refresh chooses between a full reload, deferring while a load runs, and
 * replacing the job with a refresh task. Because loadJob and the flags are touched from
 * main-dispatched code, these calls should come from the main thread.
 */
package app.conversations;

import app.contacts.CoroutineTask;
import app.chat.NextPageCoroutine;
import app.chat.SmsLoadCoroutine;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import app.sms.service.SmsRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public final class ConversationsPresenter {
    public final SmsRepository pageLoader = new SmsRepository(4);

    public ConversationsView view;
    public final CoroutineScope scope;
    public final int pageSize;
    public final int maxItems;

    public final ArrayList items;

    /**
     * Cleared together with items on reload, so a fresh load starts with no remembered ids.
     */
    public final HashSet seenIds = new HashSet<>();

    public Map extras;

    public int offset;
    public boolean loading;
    public boolean started;
    public boolean hasMore;
    public boolean reloadPending;
    public Job loadJob;

    public ConversationsPresenter(ConversationsView view) {
        this.view = view;

        // SupervisorJob keeps one failed load from cancelling the whole scope, so later loads can
        // still launch. All work starts on the main dispatcher.
        this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null)));

        this.pageSize = 30;
        this.maxItems = 50;
        this.items = new ArrayList();
        this.extras = MapsKt.emptyMap();
        // started begins true, so loadNextPage may run before any reload.
        this.started = true;
    }

    public final void reload() {
        // The old job is cancelled before the list is cleared, so two loads do not run against the
        // same state.
        Job callback = this.loadJob;
        if (callback != null) {
            callback.cancel(null);
        }

        this.items.clear();
        this.seenIds.clear();
        this.offset = 0;
        this.started = true;
        // loading is set before the launch, so a loadNextPage call during the reload returns
        // early.
        this.loading = true;

        var attempt = new SmsLoadCoroutine(this, null, 1);

        this.loadJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, attempt);
    }

    public final void loadNextPage() {
        // Ignored, not queued, while any load is running or when started is false.
        if (this.loading || !this.started) return;

        this.loading = true;

        var attempt = new NextPageCoroutine(this, null);
        // The job is saved in loadJob, so reload and refresh can cancel a running page
        // load.
        this.loadJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, attempt);
    }

    public final void refresh() {
        // Three outcomes. With no more pages, refresh always reloads, even over a running load,
        // because reload cancels that load. With more pages and a load running, only reloadPending
        // is set. Otherwise the current job is cancelled and a CoroutineTask with code 5 takes its
        // place.
        if (!this.hasMore) {
            reload();
        } else if (this.loading) {
            // This is the only place the flag is set; nothing in this class reads it.
            this.reloadPending = true;
        } else {
            Job job = this.loadJob;
            if (job != null) {
                job.cancel(null);
            }

            this.loading = true;

            var attempt = new CoroutineTask(this, null, 5);

            this.loadJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, attempt);
        }
    }
}
