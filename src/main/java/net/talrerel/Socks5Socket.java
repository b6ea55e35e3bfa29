/*
 * A Socket that opens its TCP connection to a SOCKS5 proxy and, inside connect, performs the
 * SOCKS5 handshake so that its streams reach the requested endpoint through the proxy. negotiate
 * writes the greeting, an optional username/password login and a CONNECT request, reading each
 * reply from the same streams. Each protocol failure it detects raises a Socks5Exception carrying
 * a Socks5Error category. connect wraps the handshake in a temporary read timeout and closes the
 * socket when an IOException escapes it. The proxy address and credentials are fixed at
 * construction.
 */
package net.talrerel;

import kotlin.jvm.internal.Intrinsics;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.Charset;

import kotlin.text.Charsets;

import kotlin.collections.ArraysKt;

import messenger.core.net.Socks5Exception;

public final class Socks5Socket extends Socket {

    public final String proxyHost;
    public final int proxyPort;
    public final String username;
    public final String password;

    /**
     * Username and password may be null; only proxyHost is null-checked.
     */
    public Socks5Socket(String proxyHost, int proxyPort, String username, String password) {
        Intrinsics.checkNotNullParameter(proxyHost, "proxyHost");
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.username = username;
        this.password = password;
    }

    // SOCKS5 handshake over the already connected proxy socket: method selection,
    // optional username/password login, then a CONNECT request for the target.
    public final void negotiate(InetSocketAddress address) throws IOException {
        OutputStream outputStream = getOutputStream();
        InputStream inputStream = getInputStream();
        DataInputStream input = new DataInputStream(inputStream);
        String username = this.username;
        // Login is offered only for a non-empty username; a password alone does not enable it.
        boolean withAuth = username != null && username.length() != 0;
        byte[] methods;
        if (withAuth) {
            // Method 0 means no authentication and 2 means username/password, as defined by
            // SOCKS5.
            methods = new byte[]{0, 2};
        } else {
            methods = new byte[]{0};
        }
        // The greeting is version 5, the method count, then the methods; with login offered the
        // bytes are 05 02 00 02.
        outputStream.write(ArraysKt.plus(new byte[]{5, (byte) methods.length}, methods));
        outputStream.flush();
        // Both reply bytes are read before the version is checked, so the stream is fully consumed
        // either way.
        int version = input.readUnsignedByte();
        int method = input.readUnsignedByte();
        if (version != 5) {
            throw new Socks5Exception("это не SOCKS5-прокси", Socks5Error.NOT_SOCKS5, 0);
        }
        Socks5Error tooLong = Socks5Error.TOO_LONG;
        // Any method other than 0 or 2 fails. The message depends on whether login was offered:
        // without it, the refusal is reported as the proxy requiring a login.
        if (method != 0) {
            if (method != 2) {
                Socks5Exception e;
                if (withAuth) {
                    e = new Socks5Exception("прокси не принял ни один способ входа", Socks5Error.NO_METHOD, 0);
                } else {
                    e = new Socks5Exception("прокси требует логин и пароль", Socks5Error.AUTH_REQUIRED, 0);
                }
                throw e;
            }
            String user = username == null ? "" : username;
            Charset charset = Charsets.UTF_8;
            byte[] userBytes = user.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(userBytes, "getBytes(...)");
            String password = this.password;
            byte[] passwordBytes = (password != null ? password : "").getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(passwordBytes, "getBytes(...)");
            // Each length is sent as one byte, so a 300-byte username cannot be encoded and fails
            // with TOO_LONG.
            if (userBytes.length > 255 || passwordBytes.length > 255) {
                throw new Socks5Exception("логин или пароль прокси длиннее 255 байт", tooLong, 0);
            }
            // The login subnegotiation is version 1, the user length, the user, the password
            // length, then the password.
            outputStream.write(ArraysKt.plus(ArraysKt.plus(ArraysKt.plus(new byte[]{1, (byte) userBytes.length}, userBytes),
                    new byte[]{(byte) passwordBytes.length}), passwordBytes));
            outputStream.flush();
            // The first reply byte is the subnegotiation version and is ignored; only a status of
            // 0 counts as success.
            input.readUnsignedByte();
            if (input.readUnsignedByte() != 0) {
                throw new Socks5Exception("неверный логин или пароль прокси", Socks5Error.AUTH_FAILED, 0);
            }
        }
        // Version 5, command 1 (CONNECT), then the reserved 0 byte.
        byte[] header = {5, 1, 0};
        String hostString = address.getHostString();
        InetAddress literal = address.getAddress();
        // Only a literal IP is sent as an address; any other name is resolved by the proxy.
        if (literal == null || !Intrinsics.areEqual(literal.getHostAddress(), hostString)) {
            literal = null;
        }
        // Four bytes is the bound-address length for reply address type 1 (IPv4); the other types
        // change it below.
        int boundAddressLength = 4;
        byte[] target;
        if (literal instanceof Inet4Address) {
            byte[] raw = ((Inet4Address) literal).getAddress();
            Intrinsics.checkNotNullExpressionValue(raw, "getAddress(...)");
            // Address type 1 followed by the 4 IPv4 bytes.
            target = ArraysKt.plus(new byte[]{1}, raw);
        } else if (literal instanceof Inet6Address) {
            byte[] raw = ((Inet6Address) literal).getAddress();
            Intrinsics.checkNotNullExpressionValue(raw, "getAddress(...)");
            // Address type 4 followed by the 16 IPv6 bytes.
            target = ArraysKt.plus(new byte[]{4}, raw);
        } else {
            Intrinsics.checkNotNull(hostString);
            byte[] hostBytes = hostString.getBytes(Charsets.US_ASCII);
            Intrinsics.checkNotNullExpressionValue(hostBytes, "getBytes(...)");
            if (hostBytes.length > 255) {
                throw new Socks5Exception("слишком длинное имя сервера", tooLong, 0);
            }
            // Address type 3, one length byte, then the name; a 20-character name is sent as 03 14
            // and the 20 bytes.
            target = ArraysKt.plus(new byte[]{3, (byte) hostBytes.length}, hostBytes);
        }
        byte[] request = ArraysKt.plus(header, target);
        int port = address.getPort();
        // The port is sent big-endian in two bytes; 443 becomes 01 BB.
        outputStream.write(ArraysKt.plus(request, new byte[]{(byte) (port >> 8), (byte) port}));
        outputStream.flush();
        // The reply header is version, reply code, a reserved byte and the address type.
        int replyVersion = input.readUnsignedByte();
        Socks5Error badReply = Socks5Error.BAD_REPLY;
        if (replyVersion != 5) {
            throw new Socks5Exception("неверный ответ прокси", badReply, 0);
        }
        int reply = input.readUnsignedByte();
        input.readUnsignedByte();
        int addressType = input.readUnsignedByte();
        // Type 1 keeps 4 bytes, type 4 uses 16, and type 3 reads its length byte; any other type
        // fails as BAD_REPLY.
        if (addressType != 1) {
            if (addressType != 3) {
                if (addressType != 4) {
                    throw new Socks5Exception("неверный ответ прокси", badReply, 0);
                }
                boundAddressLength = 16;
            } else {
                boundAddressLength = input.readUnsignedByte();
            }
        }
        // skip the bound address and port
        input.readFully(new byte[boundAddressLength + 2]);
        // The whole reply is consumed before the code is checked. A nonzero code raises REJECTED
        // with that code attached, so code 5 gives the connection-refused message and carries 5.
        if (reply != 0) {
            String message;
            // Codes 1 to 8 map to the SOCKS5 reply meanings, and any other code is shown as its
            // number.
            switch (reply) {
                case 1:
                    message = "прокси: общая ошибка сервера";
                    break;
                case 2:
                    message = "прокси запретил это соединение";
                    break;
                case 3:
                    message = "прокси: сеть недоступна";
                    break;
                case 4:
                    message = "прокси: сервер недоступен";
                    break;
                case 5:
                    message = "прокси: в соединении отказано";
                    break;
                case 6:
                    message = "прокси: время ожидания истекло";
                    break;
                case 7:
                    message = "прокси не поддерживает такую команду";
                    break;
                case 8:
                    message = "прокси не поддерживает такой адрес";
                    break;
                default:
                    message = "прокси вернул ошибку " + reply;
                    break;
            }
            throw new Socks5Exception(message, Socks5Error.REJECTED, reply);
        }
    }

    @Override
    public final void connect(SocketAddress endpoint) throws IOException {
        Intrinsics.checkNotNullParameter(endpoint, "endpoint");
        // A timeout of 0 means the proxy connect waits without limit, while the handshake reads
        // use the 15000 ms default.
        connect(endpoint, 0);
    }

    @Override
    public final void connect(SocketAddress endpoint, int timeout) throws IOException {
        Intrinsics.checkNotNullParameter(endpoint, "endpoint");
        // Only InetSocketAddress is accepted, and it may be unresolved, as the factory's host-name
        // variant creates it.
        InetSocketAddress inetSocketAddress = endpoint instanceof InetSocketAddress ? (InetSocketAddress) endpoint : null;
        if (inetSocketAddress == null) {
            throw new IllegalArgumentException("SOCKS5: адрес должен быть InetSocketAddress");
        }
        // The TCP connection goes to the proxy rather than the endpoint, using the caller's
        // timeout.
        super.connect(new InetSocketAddress(this.proxyHost, this.proxyPort), timeout);
        // The caller's read timeout is saved so it can be restored. During the handshake each read
        // waits up to the connect timeout, or 15000 ms when that is 0 or negative; a timeout of
        // 5000 lets each read wait 5000 ms.
        int soTimeout = getSoTimeout();
        setSoTimeout(timeout <= 0 ? 15000 : timeout);
        try {
            try {
                negotiate(inetSocketAddress);
            } catch (IOException e) {
                // The socket is closed on an IOException, so a failed handshake leaves no open
                // proxy connection behind.
                close();
                throw e;
            }
        } finally {
            // The timeout is restored only while the socket is open, because setSoTimeout on a
            // closed socket throws.
            if (!isClosed()) {
                setSoTimeout(soTimeout);
            }
        }
    }
}
