/*
 * Carries two strings, oid and network, as onAdInfo receives them.
 */
package addata

class AdInfo(val oid: String, val network: String)
