/*
 * A VIP resource maps to Lock.VIDEO; a non-VIP or null one maps to Lock.FREE.
 */
package com.bralerix.zallerio.model

import com.kika.kikaguide.moduleBussiness.Lock

fun ZalleRioResouce?.lock(): Lock = if (this?.isVip == true) Lock.VIDEO else Lock.FREE
