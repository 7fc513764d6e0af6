/*
 * Gives the one-shot event and its observer second names, so both names refer to the same classes.
 */
package common

typealias ResultEvent<T> = RewardEvent<T>

typealias LiveDataObserver<T> = RewardObserver<T>
