package s1

import com.bumptech.glide.request.BaseRequestOptions

class h_2 : BaseRequestOptions<h_2>() {
    fun m(): h_2 = centerCrop()
}
