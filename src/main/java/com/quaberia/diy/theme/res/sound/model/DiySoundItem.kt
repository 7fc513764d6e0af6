/*
 * Pairs a sound, which may be null, with its lock state.
 */
package com.quaberia.diy.theme.res.sound.model

import com.kika.kikaguide.moduleBussiness.Lock
import com.kika.kikaguide.moduleBussiness.sound.model.Sound

class DiySoundItem(val sound: Sound?, val lock: Lock)
