/*
 * Runs a small authenticating HTTP forward proxy for tests. An accept loop on a daemon thread
 * gives each connection its own thread running serve. serve reads the request head, answers 407
 * unless the Basic credentials match, then rewrites the request to origin form over HTTP/1.0 and
 * relays bytes both ways. forwarded and paths are updated from those connection threads, hence the
 * atomic counter and the concurrent queue.
 */
package app.connect.sync2

import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.util.Base64
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/** A small HTTP forward proxy on 127.0.0.1 for the tests: Basic login [user]/[password]; counts what it forwarded and keeps the paths. */
class TestHttpProxy(private val user: String, private val password: String) : AutoCloseable {
    /**
     * Port 0 lets the system pick a free port, bound to the loopback interface only with a backlog
     * of 50.
     */
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    val port: Int get() = server.localPort
    val forwarded = AtomicInteger()
    val paths = java.util.concurrent.ConcurrentLinkedQueue<String>()

    init {
        thread(isDaemon = true) {
            while (true) {
                // accept throws once close() shuts the socket; runCatching turns that into null,
                // which ends the loop.
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { runCatching { serve(socket) } }
            }
        }
    }

    private fun serve(client: Socket): Unit = client.use {
        val input = client.getInputStream()
        // Reads header lines until the empty line that ends the request head.
        val head = generateSequence { line(input) }.takeWhile { it.isNotEmpty() }.toList()
        val login = "Basic " + Base64.getEncoder().encodeToString("$user:$password".toByteArray())
        // The header name is compared ignoring case and its value after trimming, and it must
        // equal Basic plus the Base64 of user:password.
        if (head.none { it.substringBefore(':').equals("Proxy-Authorization", true) && it.substringAfter(':').trim() == login }) {
            client.getOutputStream().write(("HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"test\"\r\n" +
                "Content-Length: 0\r\nConnection: close\r\n\r\n").toByteArray())
            return
        }
        val (method, url) = head[0].split(" ")
        val target = URL(url)
        Socket(target.host, target.port).use { upstream ->
            forwarded.incrementAndGet()
            paths.add(target.path)
            // HTTP/1.0 upstream: the server closes after its answer, which ends the copy below.
            val headers = head.drop(1).filterNot { it.startsWith("Proxy-", true) || it.startsWith("Connection:", true) }
            // target.file keeps the query string, which target.path would drop.
            upstream.getOutputStream().write(("$method ${target.file} HTTP/1.0\r\n" + headers.joinToString("") { "$it\r\n" } + "\r\n").toByteArray())
            // Any request body still on the client stream is copied upstream on a second thread,
            // while this thread copies the answer back.
            thread(isDaemon = true) { runCatching { input.copyTo(upstream.getOutputStream()) } }
            upstream.getInputStream().copyTo(client.getOutputStream())
            Unit
        }
    }

    private fun line(input: InputStream): String? {
        val sb = StringBuilder()
        while (true) {
            val c = input.read()
            // At end of stream a partial line is still returned, and null only when nothing was
            // read, which stops the head sequence.
            if (c == -1) return if (sb.isEmpty()) null else sb.toString()
            if (c == '\n'.code) return sb.toString().trimEnd('\r')
            sb.append(c.toChar())
        }
    }

    override fun close() = server.close()
}
