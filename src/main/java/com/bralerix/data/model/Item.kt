/*
 * Common marker type for list rows such as title, loading and ad rows.
 */
package com.bralerix.data.model

interface Item
