/*
 * Loading row whose isLoading flag is mutable, so one row can be toggled.
 */
package com.bralerix.data.model

class LoadingViewItem(var isLoading: Boolean) : Item
