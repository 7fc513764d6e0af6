/*
 * List row type with no data; it stands as a row by itself.
 */
package com.bralerix.data.model.keyboard

import com.bralerix.data.model.Item

class PreviewItem : Item
