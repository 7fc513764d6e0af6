/*
 * Whether the DIY theme can be saved freely or needs a purchase.
 */
package themesave

enum class SaveStatus {
    FREE,
    PURCHASE
}
