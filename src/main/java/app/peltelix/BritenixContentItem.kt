package app.peltelix

import com.bralerix.data.model.britenix.BritenixContent

/**
 * Data-class wrapper around one BritenixContent; BritenixDetailDiffCallback compares these.
 */
data class BritenixContentItem(val britenix: BritenixContent)
