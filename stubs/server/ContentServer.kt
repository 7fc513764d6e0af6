// Stand-in for the app's content server, which can't be had here: serves the JSON lists, images
// and packs under a folder (stubs/content) on 127.0.0.1. A path without a file gives 404; "{server}"
// in a JSON file stands for this server's own address.
package server

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class ContentServer(private val root: File, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val url get() = "http://127.0.0.1:${server.address.port}/"

    fun start() = apply {
        server.createContext("/") { exchange ->
            val file = File(root, exchange.requestURI.path.trimStart('/'))
            exchange.use {
                if (file.isFile && file.canonicalPath.startsWith(root.canonicalPath)) {
                    val json = file.extension == "json"
                    val body = if (json) file.readText().replace("{server}", url).toByteArray() else file.readBytes()
                    it.responseHeaders.add("Content-Type", if (json) "application/json" else "application/octet-stream")
                    it.sendResponseHeaders(200, body.size.toLong())
                    it.responseBody.write(body)
                } else {
                    it.sendResponseHeaders(404, -1)
                }
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ContentServer(File(args.getOrElse(0) { "stubs/content" }), args.getOrElse(1) { "8080" }.toInt()).start()
            println("Content server on ${server.url}")
        }
    }
}
