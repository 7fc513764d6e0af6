package al

/**
 * Four download states, ordered from DEFAULT to DOWNLOADED.
 */
enum class DownloadState { DEFAULT, DOWNLOAD, DOWNLOADING, DOWNLOADED }
