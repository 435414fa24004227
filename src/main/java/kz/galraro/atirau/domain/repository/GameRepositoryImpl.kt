/*
 * Implements GameRepository by wrapping each RemoteService call in a cold flow, so the request
 * runs only when the flow is collected and its result is emitted once. Most methods pass the
 * response through unchanged. A few reshape it first: match reactions are split per user, question
 * answers are shuffled, category ids become indexed parameters, and paginated games are read from
 * whichever field has entries. Nothing here catches service exceptions, so they reach the
 * collector.
 */
package kz.galraro.atirau.domain.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kz.galraro.atirau.data.entities.common.CommonResponse
import kz.galraro.atirau.data.entities.remote.Category
import kz.galraro.atirau.data.entities.remote.CheckGame
import kz.galraro.atirau.data.entities.remote.Game
import kz.galraro.atirau.data.entities.remote.GameResult
import kz.galraro.atirau.data.entities.remote.Question
import kz.galraro.atirau.data.remote.service.RemoteService

class GameRepositoryImpl(
    private val remoteService: RemoteService
) : GameRepository {

    override suspend fun getHomePageData() = flow {
        emit(remoteService.getHomePageData())
    }


    override suspend fun getMatch(gameId: Int, userId: Int) = flow {
        val resp = remoteService.getMatch(gameId)
        // Rounds are changed in place before emitting. With userId 5 and reactions from users 5
        // and 7, userReaction keeps the user-5 entries and opponentReaction keeps the user-7 ones.
        // A round whose reaction is null gets null for both.
        resp.rounds?.forEach {
            it.userReaction = it.reaction?.filter { it.userId == userId }
            it.opponentReaction = it.reaction?.filter { it.userId != userId }
        }

        emit(resp)
    }

    override suspend fun getCategories(catIds: List<Int>): Flow<List<Category>> {
        return flow {
            // Category ids are sent as indexed "cats[n]" parameters
            val map = mutableMapOf<String, String>()
            // For catIds [4, 9] the map is cats[0]=4, cats[1]=9. An empty list sends an empty map.
            catIds.forEachIndexed { index, i ->
                map["cats[$index]"] = i.toString()
            }
            emit(remoteService.getCategories(map))
        }
    }

    override suspend fun getQuestions(
        catId: Int,
        questions: String?
    ): Flow<List<Question>> {
        return flow {
            val quest = remoteService.getQuestions(catId, questions)
            // Answers are reshuffled on every collection, so the same question can arrive in a
            // different order each time. Null answer lists stay null.
            quest.forEach { it.answers = it.answers?.shuffled() }
            emit(quest)
        }
    }

    override suspend fun startGame(opponentId: Int): Flow<Game> {
        return flow {
            emit(remoteService.startGame(opponentId))
        }
    }

    override suspend fun finishQuestionnaire(gameResult: GameResult): Flow<Game> {
        return flow {
            emit(remoteService.finishQuestionnaire(gameResult))
        }
    }

    override suspend fun addToFriend(friendId: Int): Flow<CommonResponse> {
        return flow {
            emit(remoteService.addToFriend(friendId))
        }
    }

    override suspend fun startRandomGame(): Flow<Game> {
        return flow {
            emit(remoteService.startRandomGame())
        }
    }

    override suspend fun checkGameIfExist(opponentId: Int): Flow<CheckGame> {
        return flow { emit(remoteService.checkIfGameExist(opponentId)) }
    }

    override suspend fun makeAlarm(userId: Int, gameId: Int): Flow<CommonResponse> {
        return flow { emit(remoteService.makeAlarm(userId, gameId)) }
    }

    override suspend fun pickGame(pick: String, gameId: Int): Flow<CommonResponse> {
        return flow { emit(remoteService.pickGame(pick, gameId)) }
    }

    override suspend fun pickGameMatchMaking(
        pick: String,
        gameId: Int,
        currentUserId: Int
    ): Flow<CommonResponse> {
        return flow { emit(remoteService.pickGameMatchMaking(pick, gameId, currentUserId)) }
    }

    override suspend fun getMainGamesShow(page: Int, status: String): Flow<List<Game>> {
        return flow {

            val pagination = remoteService.getMainGamesShow(page, status)

            // Entries come under either games or data. games is used when it has items, otherwise
            // data is used. An empty list is emitted when both are missing.
            if (pagination.games.isNullOrEmpty()) {
                emit(pagination.data ?: listOf())
            } else {
                emit(pagination.games ?: listOf())
            }

        }
    }

    override suspend fun gameFinish(gameId: Int): Flow<CommonResponse> {
        return flow { emit(remoteService.gameFinish(gameId)) }
    }

    override suspend fun getLiveGames() = flow {
        emit(remoteService.getLiveGames())
    }
}
