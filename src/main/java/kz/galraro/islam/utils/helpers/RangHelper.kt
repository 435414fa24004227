/*
 * Maps a score to one of five ranks. getRang picks the highest threshold reached, and that
 * threshold value, not its position, keys the title, star, number and avatar lookups. Zero or any
 * other value falls to the starting resources. getRangList walks all five thresholds and marks
 * every rank reached as "current", not only the highest.
 */
package kz.galraro.islam.utils.helpers

import kz.galraro.atirau.data.entities.remote.Rang
import kz.galraro.islam.R
import kz.galraro.islam.utils.system.ResourceManager

/**
 * The ranks and the points each begins at, as LevelUpDownViewModel.getTitle counts them.
 */
private val rangPoints = listOf(3000, 50000, 200000, 500000, 1000000)
/**
 * Matched to rangPoints by index, so both lists need the same length. rangPoints must stay
 * ascending for getRang's lastOrNull to find the highest rank reached.
 */
private val rangNames = listOf("schoolboy", "student", "master", "doctor", "professor")

/**
 * The points at which the rank reached with these points begins; 0 below the first rank.
 */
fun getRang(point: Int?): Int = rangPoints.lastOrNull { (point ?: 0) >= it } ?: 0

/**
 * For example, 60000 points reach 3000 and 50000, getRang gives 50000, and the title is
 * rang_student; 2000 points give 0 and welcome_to_game.
 */
fun getRangTitle(rang: Int, resourceManager: ResourceManager): String = resourceManager.getString(
    when (rang) {
        3000 -> R.string.rang_schoolboy
        50000 -> R.string.rang_student
        200000 -> R.string.rang_master
        500000 -> R.string.rang_doctor
        1000000 -> R.string.rang_professor
        else -> R.string.welcome_to_game
    }
)

/**
 * Keyed by the same thresholds as getRangTitle; 0 gives the empty star.
 */
fun Int.getRangStar(): Int = when (this) {
    3000 -> R.drawable.ic_rang_star_1
    50000 -> R.drawable.ic_rang_star_2
    200000 -> R.drawable.ic_rang_star_3
    500000 -> R.drawable.ic_rang_star_4
    1000000 -> R.drawable.ic_rang_star_5
    else -> R.drawable.ic_rang_star_0
}

/**
 * Same keys again, so a new rank must be added to every when here.
 */
fun Int.getRangNumber(): Int = when (this) {
    3000 -> R.drawable.ic_rang_number_1
    50000 -> R.drawable.ic_rang_number_2
    200000 -> R.drawable.ic_rang_number_3
    500000 -> R.drawable.ic_rang_number_4
    1000000 -> R.drawable.ic_rang_number_5
    else -> R.drawable.ic_rang_number_0
}

fun Int.getRangAvatar(gender: String?): Int {
    // "x" is male and "y" female; like UserAvatarsBottomFragment, only "x" is taken as male.
    val female = gender != "x"
    // A null gender falls to female as well.
    return when (this) {
        3000 -> if (female) R.drawable.ic_rang_avatar_female_1 else R.drawable.ic_rang_avatar_male_1
        50000 -> if (female) R.drawable.ic_rang_avatar_female_2 else R.drawable.ic_rang_avatar_male_2
        200000 -> if (female) R.drawable.ic_rang_avatar_female_3 else R.drawable.ic_rang_avatar_male_3
        500000 -> if (female) R.drawable.ic_rang_avatar_female_4 else R.drawable.ic_rang_avatar_male_4
        1000000 -> if (female) R.drawable.ic_rang_avatar_female_5 else R.drawable.ic_rang_avatar_male_5
        else -> if (female) R.drawable.ic_rang_avatar_female_0 else R.drawable.ic_rang_avatar_male_0
    }
}

/**
 * Every rank, "current" where the points reach it and "locked" where they don't.
 */
fun getRangList(point: Int?, gender: String?, isPremium: Boolean?, resourceManager: ResourceManager): MutableList<Rang> =
    rangPoints.mapIndexed { index, from ->
        Rang(
            rang = rangNames[index],
            currentState = if ((point ?: 0) >= from) "current" else "locked",
            title = getRangTitle(from, resourceManager),
            image = from.getRangAvatar(gender),
            crown = if (isPremium == true) R.drawable.ic_rang_crown else 0,
            rangPointFrom = from
        )
    }.toMutableList()
