/*
 * The five states an apply button can show, from applied to downloading.
 */
package state

enum class ButtonState { APPLIED, APPLY, LOCKED, ADD, DOWNLOADING }
