/*
 * An Item type with no members of its own.
 */
package com.kk.subscribe.ui.model

import com.bralerix.data.model.Item

class SubscribeFeedItem : Item
