/*
 * Describes one round to start; only round is required, and every other field defaults to null or
 * false.
 */
package kz.galraro.atirau.data.entities.common

data class StartNewGame(
    val round: Int,
    val catId: Int? = null,
    val catName: String? = null,
    val isFinalRound: Boolean = false,
    val gameId: Int? = null,
    val questions: String? = null,
    val prevCatIds: List<Int>? = null,
)
