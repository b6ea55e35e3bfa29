package app.connect.sync

import net.quanotor.messages.App
import android.content.Context
import app.call.MaxClient
import app.calls.ContactLookup
import app.calls.Strings
import app.chat.model.AttachmentKind
import app.chat.model.ChatKind
import app.chat.model.Message2
import app.connect.ChannelType
import app.connect.ConnectLog
import app.connect.ConnectSettings
import app.connect.ConnectSync
import app.connect.ContextTaskCoroutine
import app.connect.poll.PollScheduler
import app.connect2.ConnectDao
import app.connect2.ConnectEvent
import app.connect2.ConnectMessenger
import app.connect2.ConnectTask
import app.connect2.copy
import net.quanotor.messages.R
import net.quanotor.messages.connect.data.ConnectDatabase

class MaxSync {

	companion object {

		@JvmField val instance = MaxSync()

		@JvmField val reader = MaxSync()

		@JvmField val reporter = MaxSync()

		@JvmStatic fun getDao(): ConnectDao =
			ConnectDatabase.get(App.getContext()).connectDao()

		/**
		 * Типы чатов MAX, из которых принимаются входящие: пусто, если MAX
		 * выключен, у аккаунта нет устройства или он не привязан / не вошёл.
		 */
		@JvmStatic fun allowedChatTypes(q: ConnectMessenger): Set<ChatKind> {
			val p = ConnectSettings.prefs
			if (!p.getBoolean("max_enabled", false)) return emptySet()
			val d = q.idDevice ?: return emptySet()
			if (!q.linked || !q.loggedIn) return emptySet()
			val types = mutableSetOf<ChatKind>()
			if (ConnectSettings.isMaxInbound(d, ChannelType.PERSONAL)) types.add(ChatKind.DIALOG)
			if (ConnectSettings.isMaxInbound(d, ChannelType.GROUPS)) types.add(ChatKind.GROUP)
			if (ConnectSettings.isMaxInbound(d, ChannelType.CHANNELS)) types.add(ChatKind.CHANNEL)
			return types
		}
	}

	/**
	 * Запрашивает маркеры прочтения по чатам задач и отмечает прочитанными
	 * подходящие задачи. Возвращает true, если хоть одна задача изменилась.
	 */
	suspend fun hasUnreadMarks(
		c: MaxClient,
		tasks: List<ConnectTask>
	): Boolean {
		if (tasks.isEmpty()) return false
		val chatIds = tasks.mapNotNull { it.messengerChatId }
		val markers = c.fetchMarkers(chatIds)
		var changed = 0
		for (task in tasks) {
			// Tasks with no chat id, or with no marker returned for their chat, are skipped.
			val marker = task.messengerChatId?.let { markers[it] } ?: continue
			if (reader.markRead(task, marker)) changed++
		}
		return changed > 0
	}

	/**
	 * Пересылает входящие сообщения, пришедшие после сохранённого маркера.
	 * Возвращает (новый маркер, число пересланных сообщений); при нулевом
	 * маркере история не пересылается.
	 */
	suspend fun syncMessages(
		c: MaxClient,
		q: ConnectMessenger,
		allowed: Set<ChatKind>
	): Pair<Long, Int> {
		val d = q.accountId
		val p = App.getContext().getSharedPreferences("connect", Context.MODE_PRIVATE)
		val marker = p.getLong("max_inbox_marker_$d", 0L)
		val chats = c.fetchChats(40)
		val maxActivity = chats.maxOfOrNull { it.lastActivity } ?: marker
		var counter = 0
		// A zero marker means this is the first sync. Only the marker is recorded, so old history
		// is not forwarded.
		if (marker > 0L) {
			for (chat in chats.filter { it.lastActivity > marker && it.kind in allowed }) {
				val msgs = c.fetchChatMessages(chat.id, 30)
				// Messages are forwarded oldest first. Only those strictly newer than the marker
				// count, so a message with time equal to the marker is not sent again.
				for (m in msgs.filter { it.time > marker }.sortedBy { it.time }) {
					if (instance.sendMessage(q, c, m, chat.title)) counter++
				}
			}
		}
		// The new marker never moves backwards. With no chats returned it stays at the stored
		// value, so a later sync with fewer chats cannot rewind it.
		return Pair(maxOf(marker, maxActivity), counter)
	}

	/**
	 * Отмечает задачу отправленной в MAX и пишет об этом в журнал. Для
	 * тестовой отправки с запрошенной доставкой запускается фоновая задача.
	 */
	suspend fun logMaxResult(
		context: Context,
		t: ConnectTask,
		delivered: Boolean,
		messengerId: String?,
		sendAfter: Long?
	) {
		val d = getDao()
		val now = System.currentTimeMillis()
		// State 1 with attempts set to 1. The chat id and message time stored here are what
		// markRead and processOutbound match on later.
		val updated = t.copy(
			state = 1,
			sentAt = now,
			parts = 1,
			messengerChatId = messengerId,
			messengerTime = sendAfter
		)
		d.updateTask(updated)
		val id = t.id.toString()
		val text = if (delivered) {
			Strings.getFormatted("connect_log_max_test", R.string.connect_log_max_test, id)
		} else {
			Strings.getFormatted("connect_log_max_sent", R.string.connect_log_max_sent, id)
		}
		ConnectLog.log(text, 0)
		// The background task starts only for test sends that asked for delivery. The application
		// context is passed so the task does not hold the caller's context.
		if (delivered && t.wantDelivery) {
			val appContext = context.applicationContext
			PollScheduler.launchTask({ ConnectRetrySync(0, t, appContext).run() }) {}
		}
	}

	/**
	 * Отмечает отправленную задачу прочитанной, если маркер [since] не
	 * раньше времени её сообщения. Время прочтения — не раньше чем через
	 * 1,5 с после отправки.
	 */
	suspend fun markRead(t: ConnectTask, since: Long): Boolean {
		val lastRead = t.messengerTime ?: return false
		// A task is read only if the marker is at or after its message time. A task with no
		// message time is never marked.
		if (lastRead > since) return false
		val d = getDao()
		val current = d.findTask(t.id) ?: return false
		// State 1 is sent. The stored copy is re-read so a task already read or failed is left
		// unchanged.
		if (current.state != 1) return false
		val sent = current.sentAt ?: System.currentTimeMillis()
		// The read time is never earlier than the marker and never earlier than 1.5 s after
		// sending. For example, sent=10000 and since=10200 give 11500.
		val all = maxOf(since, sent + 1500L)
		d.updateTask(current.copy(state = 2, deliveredAt = all))
		ConnectLog.log(
			Strings.getFormatted("connect_log_max_read", R.string.connect_log_max_read, t.id.toString()),
			0
		)
		return true
	}

	/** Отмечает задачу неудавшейся с указанной причиной и пишет ошибку в журнал. */
	suspend fun logFailure(
		t: ConnectTask,
		reason: String
	) {
		val d = getDao()
		val now = System.currentTimeMillis()
		d.updateTask(
			t.copy(
				state = -2,
				errorAt = now,
				error = reason
			)
		)
		val id = t.id.toString()
		ConnectLog.log(
			Strings.getFormatted("connect_log_max_failed", R.string.connect_log_max_failed, id, reason),
			2
		)
	}

	/**
	 * Задачи указанных устройств, состояние которых не менялось дольше
	 * двух минут, отмечаются неудавшимися.
	 */
	suspend fun removeStale(ids: Set<Long>) {
		if (ids.isEmpty()) return
		// 120000 ms is two minutes, measured from the task's last state change.
		val cutoff = System.currentTimeMillis() - 120000L
		val d = getDao()
		val list = d.getTasks()
		// Sent (1) and read (2) tasks are finished and are never failed here.
		for (t in list.filter { it.idDevice in ids && it.stateUpdatedAt < cutoff && it.state != 1 && it.state != 2 }) {
			reporter.logFailure(
				t = t,
				reason = Strings.getString("connect_max_unknown", R.string.connect_max_unknown)
			)
		}
	}

	// ===== входящий путь =================================

	/**
	 * Входящее сообщение MAX: пересылается, если тип чата разрешён; после
	 * пересылки маркер входящих сдвигается вперёд и запускается синхронизация.
	 */
	suspend fun handleInbound(
		c: MaxClient,
		m: Message2
	) {
		val q = MaxConnectManager.findMaxAccount() ?: return
		if (!allowedChatTypes(q).contains(m.chatKind)) return
		val chatTitle = c.resolveTitle(m.chatId)
		if (!sendMessage(q, c, m, chatTitle)) return
		val marker = m.time
		// The marker only moves forward, so an out-of-order older message does not rewind it.
		if (marker > ConnectSettings.prefs
				.getLong("max_inbox_marker_" + q.accountId, 0L)
		) {
			ConnectSettings.prefs.edit()
				.putLong("max_inbox_marker_" + q.accountId, marker).apply()
		}
		ConnectLog.log(
			Strings.formatPlural(R.plurals.connect_log_max_inbound, 1),
			0
		)
		ConnectSync.syncNow()
	}

	/**
	 * Отмечает прочитанными задачи этого чата за последние трое суток; если
	 * что-то изменилось, запускается фоновая задача.
	 */
	suspend fun processOutbound(chatId: String, since: Long) {
		val q = MaxConnectManager.findMaxAccount() ?: return
		val d = q.idDevice ?: return
		var moved = 0
		val tasks = getDao().getTasksSince(
			d,
			System.currentTimeMillis() - 259200000L
		).filter { it.messengerChatId == chatId }
		for (r in tasks) if (reader.markRead(r, since)) moved++
		if (moved > 0) PollScheduler.launchTask(ContextTaskCoroutine(App.getContext())) {}
	}

	/** [fallbackTitle] — заголовок чата, если у отправителя нет имени.
	 * Возвращает true, если событие сохранено (не дубликат). */
	suspend fun sendMessage(
		q: ConnectMessenger,
		dialog: MaxClient,
		m: Message2,
		fallbackTitle: String?
	): Boolean {
		val accountId = q.idDevice ?: return false
		val kind = m.chatKind
		val chatId = m.chatId
		// Own messages and kinds not allowed now are dropped. The kind is checked again here
		// because syncMessages filters by a set that may be stale.
		if (m.fromMe || kind !in allowedChatTypes(q)) return false
		// вложения добавляются к тексту пометками
		val notes = mutableListOf<String>()
		for (a in m.attachments) {
			val add = a.name?.let { ": $it" } ?: ""
			val note = when (a.kind) {
				AttachmentKind.PHOTO -> "[PHOTO]"
				AttachmentKind.VIDEO -> "[VIDEO]"
				AttachmentKind.AUDIO -> "[AUDIO]"
				AttachmentKind.FILE -> "[FILE$add]"
				AttachmentKind.STICKER -> "[STICKER]"
				AttachmentKind.CONTACT -> "[CONTACT$add]"
				// Voice attachments add no note. A voice-only message with empty text ends up
				// blank and is skipped.
				AttachmentKind.VOICE -> null
				else -> null
			}
			if (note != null) notes += note
		}
		// Empty parts are dropped before joining, so there is no leading space when the text is
		// empty.
		val full = (listOf(m.text.trim()) + notes)
			.filter { it.isNotEmpty() }.joinToString(separator = " ")
		if (full.isBlank()) return false
		val sender = m.sender
		// Without a sender phone, a pseudo-number is built from the sender id, falling back to the
		// chat id.
		val phone = sender?.phone ?: ("max:" + (m.senderId ?: chatId))
		val senderName = sender?.name ?: fallbackTitle
		// Personal dialogs carry no chat title. Other kinds use the given title or resolve it from
		// the client.
		val title = if (kind == ChatKind.DIALOG) null
		else fallbackTitle ?: dialog.resolveTitle(chatId)
		val time = m.time
		// The chat id and message id together form the dedup key, so the same message reaching
		// here from both the live and the sync path is stored once.
		val dedup = "max:" + chatId + ":" + m.id
		val messager = ConnectEvent(
			accountId,
			"max",
			phone,
			senderName,
			title,
			full,
			time,
			dedup,
			0
		)
		val d = getDao()
		val sent = d.processInbound(messager)
		// -1 from processInbound means the event was not stored, as a duplicate. Only a stored
		// event counts as forwarded.
		return sent != -1L
	}

	/**
	 * Обработка задач на отправку через MAX. Возвращает число задач,
	 * отмеченных отправленными.
	 */
	suspend fun processPending(
		context: Context,
		tasks: List<ConnectTask>
	): Int {
		// Stale tasks of these devices are failed before the checks below. An empty task list does
		// nothing here.
		removeStale(ids = tasks.mapTo(mutableSetOf()) { it.idDevice })
		// Tasks whose stored state was changed by the step above are not processed further.
		val tasks = tasks.filter { t -> getDao().findTask(t.id)?.let { it.state == t.state } ?: true }
		if (tasks.isEmpty()) return 0
		if (!App.getContext().getSharedPreferences("connect", Context.MODE_PRIVATE).getBoolean("max_enabled", false)) {
			for (t in tasks) reporter.logFailure(
				t = t,
				reason = Strings.getString("connect_max_disabled", R.string.connect_max_disabled)
			)
			return 0
		}
		var moved = 0
		val toSend = mutableListOf<ConnectTask>()
		for (t in tasks) {
			// тестовые номера сразу отмечаются отправленными, без сети
			val digits = t.phone.filter { it.isDigit() }
			// The phone is compared as digits only, so formatting characters do not matter.
			if (digits == "70000000000" || digits == "80000000000") {
				reporter.logMaxResult(
					context = context,
					t = t,
					delivered = true,
					messengerId = null,
					sendAfter = null
				)
				moved++
				continue
			}
			// номер, отмеченный отсутствующим в MAX менее 7 дней назад, не отправляется
			val region = ContactLookup.normalize(t.phone)
			val absent = region?.let {
				App.getContext()
					.getSharedPreferences("connect_max_absent", Context.MODE_PRIVATE)
					.getLong(it, 0L)
			} ?: 0L
			// 604800000 ms is 7 days. A zero or missing entry, or a number with no region, never
			// blocks the task.
			if (absent > 0L && System.currentTimeMillis() - absent < 604800000L) {
				reporter.logFailure(
					t = t,
					reason = Strings.getString("connect_max_no_user", R.string.connect_max_no_user)
				)
				continue
			}
			toSend += t
		}
		// Tasks handled above are not sent again, and with nothing left the connection is not
		// opened.
		if (toSend.isEmpty()) return moved
		when (val r = MaxConnectManager.connectMax { ConnectBatchSync(toSend, context).run(client) }) {
			is SuccessResult -> moved += r.count
			NotLoggedInResult -> for (t in toSend) reporter.logFailure(
				t = t,
				reason = Strings.getString("connect_max_not_logged_in", R.string.connect_max_not_logged_in)
			)
			LostLoginResult -> for (t in toSend) reporter.logFailure(
				t = t,
				reason = Strings.getString("connect_max_lost_banner", R.string.connect_max_lost_banner)
			)
			is FailedResult -> ConnectLog.log(
				Strings.getFormatted("connect_log_max_offline", R.string.connect_log_max_offline, r.reason), 0
			)
		}
		return moved
	}

}
