// Stand-in for the emoji / sticker download server (the remote host the decorate screen downloads
// catalogue items from): a small local HTTP file server, on the JDK's com.sun.net.httpserver, that
// serves the files of one folder by their relative path. Its address is the app setting
// R.string.download_base_url, which points at this machine.
package server

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI

class DownloadServer(root: File, baseUrl: String) {
    private val root = root.canonicalFile
    private val server = HttpServer.create(InetSocketAddress(URI(baseUrl).host, URI(baseUrl).port), 0)

    init {
        server.createContext("/") { exchange ->
            val file = File(root, exchange.requestURI.path).canonicalFile
            if (exchange.requestMethod == "GET" && file.isFile && file.path.startsWith(this.root.path)) {
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
            } else {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
        }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)
}
