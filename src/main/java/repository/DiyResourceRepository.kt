/*
 * Lists DIY resources for a tab and downloads a resource file, both on the IO dispatcher.
 */
package repository

import com.quaberia.diy.theme.res.model.DiyResourceItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DiyResourceList(val name: String?, val items: List<DiyResourceItem>)

object DiyResourceRepository {
    val tabs = listOf("background", "button", "sound", "font", "effect")

    suspend fun fetch(tab: Int): DiyResourceList = withContext(Dispatchers.IO) {
        // tab indexes tabs, so 2 fetches sound.json; an index outside 0 to 4 throws.
        ContentApi.get<DiyResourceList>("diy/res/${tabs[tab]}.json", DiyResourceList::class.java)
    }

    // Fetches a resource's file once; later calls reuse it
    suspend fun download(url: String, file: File): File = withContext(Dispatchers.IO) {
        // ContentApi.download writes through a .part file, so a partial download never makes this
        // check pass.
        if (!file.exists()) ContentApi.download(url, file)
        file
    }
}
