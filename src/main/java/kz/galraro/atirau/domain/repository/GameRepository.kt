/*
 * Declares the game operations: home page data, a match, categories and their questions, and
 * starting a game with a user or at random. It also covers finishing a questionnaire, reminders,
 * picks, paged game lists, finishing a game and live games. Each is a suspend function returning a
 * Flow, bound to GameRepositoryImpl in dataModule.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.atirau.data.entities.remote.Category
import kz.galraro.atirau.data.entities.remote.CheckGame
import kz.galraro.atirau.data.entities.remote.Game
import kz.galraro.atirau.data.entities.remote.GameResult
import kz.galraro.atirau.data.entities.remote.HomeWrapper
import kz.galraro.atirau.data.entities.remote.Match
import kz.galraro.atirau.data.entities.remote.MatchMakerResponse
import kz.galraro.atirau.data.entities.remote.Question

interface GameRepository {
    suspend fun getHomePageData(): Flow<HomeWrapper>
    suspend fun getMatch(gameId: Int, userId: Int): Flow<Match>
    /**
     * Takes a list of category ids and returns the categories for them.
     */
    suspend fun getCategories(catIds: List<Int>): Flow<List<Category>>
    /**
     * questions is nullable, so a call may carry only the category id.
     */
    suspend fun getQuestions(catId: Int, questions: String?): Flow<List<Question>>
    suspend fun startGame(opponentId: Int): Flow<Game>
    suspend fun finishQuestionnaire(gameResult: GameResult): Flow<Game>
    suspend fun addToFriend(friendId: Int): Flow<CommonResponse>
    suspend fun startRandomGame(): Flow<Game>
    /**
     * The CheckGame it returns gives the id and status of a game with that opponent.
     */
    suspend fun checkGameIfExist(opponentId: Int): Flow<CheckGame>
    suspend fun makeAlarm(userId: Int, gameId: Int): Flow<CommonResponse>
    suspend fun pickGame(pick: String, gameId: Int): Flow<CommonResponse>
    /**
     * Same as pickGame but also passes the current user's id.
     */
    suspend fun pickGameMatchMaking(pick: String, gameId: Int, currentUserId: Int): Flow<CommonResponse>
    /**
     * Paged by page number and filtered by a status string.
     */
    suspend fun getMainGamesShow(page: Int, status: String): Flow<List<Game>>
    suspend fun gameFinish(gameId: Int): Flow<CommonResponse>
    suspend fun getLiveGames(): Flow<MatchMakerResponse>
}
