/*
 * Sends HTTP GET, POST, PUT and DELETE requests to one fixed URL through HttpURLConnection,
 * wrapped by Firebase Performance monitoring. Each call opens a new connection with
 * openConnection, then applies shared settings through assignCommonAttributes and setExtraHeaders.
 * It then reads the whole response body, unzipping it when any response header value contains
 * "gzip". getString returns only the body, while the other calls return an HttpResponse holding
 * both the body and the status code. The constructor sets the timeout and extra headers once, and
 * these apply to every request made with the instance.
 */
package com.minolin.tapsdk.utils

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLConnection
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPInputStream

internal class HttpHelper {

    @Throws(MalformedURLException::class)
    constructor(url: String) {
        this.url = URL(url)
    }

    /**
     * timeout is in seconds, so 5 gives 5000 ms for both the connect and read timeouts.
     */
    @Throws(MalformedURLException::class)
    constructor(url: String, timeout: Int) {
        this.url = URL(url)
        this.timeout = timeout
    }

    @Throws(MalformedURLException::class)
    constructor(url: String, extraHeaders: Map<String, String>) {
        this.url = URL(url)
        this.extraHeaders = extraHeaders
    }

    private val url: URL
    private var extraHeaders: Map<String, String>? = null
    /**
     * A value of 0 or less makes assignCommonAttributes fall back to 30 seconds.
     */
    private var timeout = 0

    @Throws(IOException::class)
    fun getString(): String {
        var conn: HttpURLConnection? = null
        var inStream: InputStream? = null
        try {
            val urlConnection = openConnection() as HttpURLConnection
            conn = urlConnection
            assignCommonAttributes(conn, true, false)
            conn.requestMethod = "GET"
            setExtraHeaders(conn)
            conn.setRequestProperty("Accept-Encoding", "gzip")
            inStream = conn.inputStream
            // Headers are read only after getInputStream, which has already run the request, so
            // the gzip check sees the real response headers.
            val isGzip = isResponseGzip(urlConnection)
            val iStream = if (isGzip) GZIPInputStream(inStream) else inStream
            return getString(iStream)
        } catch (e: IOException) {
            conn?.disconnect()
            throw e
        } finally {
            try {
                inStream?.close()
            } catch (e: Exception) {
                LogUtils.internal(TAG, "getString exception: $e")
            }
        }
    }

    @Throws(IOException::class)
    fun put(payload: String): HttpResponse {
        // The payload is sent as UTF-8 bytes with the default application/json content type.
        return postData(payload.toByteArray(Charsets.UTF_8), PUT)
    }

    @Throws(IOException::class)
    fun post(payload: String): HttpResponse {
        return postData(payload.toByteArray(Charsets.UTF_8), POST)
    }

    @Throws(IOException::class)
    fun delete(data: ByteArray): HttpResponse {
        return postData(data, DELETE)
    }

    @Throws(IOException::class)
    fun post(formParams: Map<String, String>?): HttpResponse {
        val encodedFormAttrs = StringBuilder()
        if (formParams != null) {
            val iterator = formParams.keys.iterator()
            while (iterator.hasNext()) {
                val key = iterator.next()
                encodedFormAttrs.append(URLEncoder.encode(key, "UTF-8"))
                encodedFormAttrs.append('=')
                encodedFormAttrs.append(URLEncoder.encode(formParams[key], "UTF-8"))
                encodedFormAttrs.append('&')
            }
            if (encodedFormAttrs.isNotEmpty()) {
                encodedFormAttrs.deleteCharAt(encodedFormAttrs.length - 1) //removes the last '&'
            }
        }
        val formData = encodedFormAttrs.toString().toByteArray(StandardCharsets.UTF_8)
        return postData(formData, POST, "application/x-www-form-urlencoded")
    }

    @Throws(IOException::class)
    private fun postData(data: ByteArray, httpMethod: String, contentType: String = "application/json"): HttpResponse {
        val urlConnection = openConnection()
        // Output is enabled for every method except DELETE.
        assignCommonAttributes(urlConnection, true, httpMethod != DELETE)
        (urlConnection as HttpURLConnection).requestMethod = httpMethod
        setExtraHeaders(urlConnection)
        // JSON, except for the form-encoded post.
        urlConnection.setRequestProperty("Content-Type", contentType)
        urlConnection.requestMethod = httpMethod
        var reader: BufferedReader? = null
        var wr: BufferedOutputStream? = null
        return try {
            if (httpMethod != DELETE) {
                wr = BufferedOutputStream(urlConnection.getOutputStream())
                //write request body
                wr.write(data)
                wr.flush()
                wr.close()
            }
            // Reading the header fields makes the connection fetch the response once the body has
            // been written.
            val isGzipRes = isResponseGzip(urlConnection)
            val inStream = if (isGzipRes) GZIPInputStream(urlConnection.getInputStream()) else urlConnection.getInputStream()
            // Both branches decode as UTF-8. The body is read line by line, and line breaks are
            // dropped, so "a\nb" becomes "ab".
            reader = if (isGzipRes) BufferedReader(InputStreamReader(inStream, StandardCharsets.UTF_8), BUFFERED_READER_SIZE)
            else BufferedReader(InputStreamReader(inStream, UTF8), BUFFERED_READER_SIZE)
            val lines = StringBuilder()
            var line: String?
            while ((reader.readLine().also { line = it }) != null) lines.append(line)
            reader.close()
            val res = HttpResponse()
            res.response = lines.toString()
            // HttpURLConnection throws from getInputStream for error statuses, so an HttpResponse
            // is built only when the body could be read.
            res.httpResponseCode = urlConnection.responseCode
            res
        } catch (e: Throwable) {
            try {
                reader?.close()
            } catch (ignore: IOException) {
            }
            try {
                wr?.close()
            } catch (ignore: IOException) {
            }
            throw e
        }
    }

    /**
     * useCaches is turned off, and the timeout is set from the timeout field, for example 0 gives
     * 30000 ms and 10 gives 10000 ms.
     */
    private fun assignCommonAttributes(urlConnection: URLConnection?, doInput: Boolean, doOutput: Boolean) {
        if (urlConnection != null) {
            urlConnection.useCaches = false
            urlConnection.doInput = doInput
            urlConnection.doOutput = doOutput
            urlConnection.useCaches = false
            if (timeout > 0) {
                urlConnection.connectTimeout = timeout * 1000
                urlConnection.readTimeout = timeout * 1000
            } else {
                urlConnection.connectTimeout = 30000
                urlConnection.readTimeout = 30000
            }
        }
    }

    private fun setExtraHeaders(urlConnection: URLConnection?) {
        // setRequestProperty replaces an earlier value for the same key. A custom Accept-Encoding
        // is therefore overwritten by "gzip" in get and getString, and a custom Content-Type is
        // overwritten in postData.
        if (extraHeaders != null) {
            for (key in extraHeaders!!.keys) {
                urlConnection?.setRequestProperty(key, extraHeaders!![key])
                LogUtils.internal(TAG, "set header: $key / ${extraHeaders!![key]}")
            }
        }
    }

    @Throws(IOException::class)
    fun get(): HttpResponse {
        var conn: HttpURLConnection? = null
        var inStream: InputStream? = null
        try {
            val urlConnection = openConnection() as HttpURLConnection
            conn = urlConnection
            assignCommonAttributes(conn, true, false)
            conn.requestMethod = GET
            setExtraHeaders(conn)
            conn.setRequestProperty("Accept-Encoding", "gzip")
            inStream = conn.inputStream
            val isGzipRes = isResponseGzip(urlConnection)

            val iStream = if (isGzipRes) GZIPInputStream(inStream) else inStream

            val response = getString(iStream)
            val httpResponse = HttpResponse()
            httpResponse.response = response
            httpResponse.httpResponseCode = urlConnection.responseCode
            return httpResponse
        } catch (e: IOException) {
            conn?.disconnect()
            throw e
        } finally {
            try {
                inStream?.close()
            } catch (e: Exception) {
                LogUtils.internal(TAG, "getString() " + e)
            }
        }
    }

    /**
     * result class for HttpHelper methods.
     */
    class HttpResponse {
        /**
         * Stays 0 until a request fills it in.
         */
        var httpResponseCode: Int = 0
        var response: String? = null

        override fun toString(): String {
            return "httpResponseCode: $httpResponseCode  response: $response"
        }
    }

    // Checks whether any response header value mentions gzip
    private fun isResponseGzip(urlConnection: URLConnection): Boolean {
        // Every value of every header is checked as a substring, not only Content-Encoding. The
        // first match returns true, so "Content-Encoding: gzip" gives true, and so would any other
        // header whose value contains "gzip".
        for (key in urlConnection.headerFields.keys) {
            for (value in urlConnection.headerFields[key]!!) {
                LogUtils.internal(TAG, "response header: $key / $value")

                if (value.contains("gzip")) {
                    LogUtils.internal(TAG, "Response contains gzip: $value")
                    return true
                }
            }
        }
        return false
    }

    @Throws(IOException::class)
    private fun openConnection(): URLConnection {
        // The connection is passed through FirebasePerfUrlConnection.instrument so that Firebase
        // Performance records the request, and the result is cast back to URLConnection.
        return FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
    }

    @Throws(IOException::class)
    private fun getString(iStream: InputStream): String {
        // Reads 8192-byte chunks until read returns -1, then closes the stream and ignores any
        // error from closing.
        val result = ByteArrayOutputStream(BUFFERED_READER_SIZE)
        val buffer = ByteArray(BUFFERED_READER_SIZE)
        var length: Int
        // Bytes are collected first and decoded once, so multi-byte UTF-8 characters stay whole.
        while (iStream.read(buffer).also { length = it } != -1) {
            result.write(buffer, 0, length)
        }
        try {
            iStream.close()
        } catch (ignore: Throwable) {
        }
        return String(result.toByteArray(), StandardCharsets.UTF_8)
    }

    companion object {
        private const val TAG = "HttpHelper"
        private const val GET = "GET"
        private const val DELETE = "DELETE"
        private const val POST = "POST"
        private const val PUT = "PUT"
        private const val UTF8 = "UTF-8"
        /**
         * Used both as the BufferedReader buffer size and as the byte chunk size in getString.
         */
        private const val BUFFERED_READER_SIZE = 8192
    }
}
