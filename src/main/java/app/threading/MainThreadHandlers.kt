package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainThreadHandlers {

    /**
     * If building the handler throws, the dispatcher is null instead of failing initialisation of
     * the object.
     */
    private val mainDispatcher: HandlerDispatcher? = runCatching {
        val handler = createHandler(Looper.getMainLooper())
        handler.asCoroutineDispatcher()
    }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        // On API 28 and above, Handler.createAsync is used. Messages from an async handler are not
        // held back by sync barriers in the looper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val createAsync = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            return createAsync.invoke(null, looper) as Handler
        }

        try {
            val createAsyncConstructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
            // The trailing true asks for an async handler.
            return createAsyncConstructor.newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            // No async constructor available: plain handler
            return Handler(looper)
        }
    }

    @Volatile
    private var choreographer: Choreographer? = null
}
