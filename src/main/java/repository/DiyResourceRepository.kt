package repository

import com.quaberia.diy.theme.res.model.DiyResourceItem
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

class DiyResourceList(val name: String?, val items: List<DiyResourceItem>)

object DiyResourceRepository {
    val tabs = listOf("background", "button", "sound", "font", "effect")

    suspend fun fetch(tab: Int): DiyResourceList = withContext(Dispatchers.IO) {
        ContentApi.get<DiyResourceList>("diy/res/${tabs[tab]}.json", DiyResourceList::class.java)
    }

    // Fetches a resource's file once; later calls reuse it
    suspend fun download(url: String, file: File): File = withContext(Dispatchers.IO) {
        if (!file.exists()) {
            val bytes = ContentApi.client.newCall(Request.Builder().url(url).build()).execute().use {
                if (!it.isSuccessful) throw IOException("HTTP ${it.code} for $url")
                it.body!!.bytes()
            }
            file.parentFile!!.mkdirs()
            file.writeBytes(bytes)
        }
        file
    }
}
