package f1

import com.bumptech.glide.load.engine.DiskCacheStrategy

object l_2 {
    @JvmField
    val b: DiskCacheStrategy = DiskCacheStrategy.NONE
}
