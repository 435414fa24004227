// Part of the stand-in for the game's backend: categories and questions from questions.json,
// question suggestions, and five-round games between two players.
//
// The player who starts a game is "user", the other "opponent". Odd rounds are started by "user",
// even rounds by "opponent": the starter picks the category and answers first, the other answers
// the same questions second. A stored answer is 1 when the player answered right, else 0, as the
// app sends it.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.util.Date

class RoundRec(val n: Int) {
    var catId: Int? = null
    var questions: String? = null
    val answers = mutableMapOf<String, List<Int>>()
    val times = mutableMapOf<String, Double>()
    var updatedAt: Date? = null
    val reactions = mutableListOf<Map<String, Any?>>()
}

class GameRec(val id: Int, val userId: Int, var opponentId: Int?, var status: String) {
    val createdAt = Date()
    var updatedAt = Date()
    val rounds = List(5) { RoundRec(it + 1) }
    var winnerId: Int? = null
    var surrender = false
    val alarms = mutableMapOf<Int, Date>()

    fun role(uid: Int) = if (uid == userId) "user" else "opponent"
    fun other(uid: Int) = if (uid == userId) opponentId else userId
    fun total(role: String) = rounds.sumOf { r -> r.answers[role]?.sum() ?: 0 }
    /** The last round anyone answered in, 1 before any answer. */
    fun current() = rounds.lastOrNull { it.answers.isNotEmpty() } ?: rounds[0]
    fun done(r: RoundRec) = r.answers.size == 2
    fun starter(n: Int) = if (n % 2 == 1) "user" else "opponent"
    /** Whose move it is, or null when the game is over. */
    fun mover(): String? {
        val r = current()
        return when {
            status == "end" -> null
            done(r) -> if (r.n < 5) starter(r.n + 1) else null
            r.answers.isEmpty() -> starter(r.n)
            else -> if ("user" in r.answers) "opponent" else "user"
        }
    }
}

class Games(private val server: StubServer) {
    private val cats: List<JsonObject> = Gson().fromJson(File(QUESTIONS).readText(), JsonObject::class.java)
        .getAsJsonArray("categories").map { it.asJsonObject }
    private val questions = cats.flatMap { c -> c.getAsJsonArray("questions").map { it.asJsonObject to c["id"].asInt } }
    val list = mutableListOf<GameRec>()
    private val suggestions = mutableListOf<Pair<Int, Map<String, String>>>()
    private val accounts get() = server.accounts

    private fun cat(id: Int?) = cats.find { it["id"].asInt == id }
    private fun catJson(c: JsonObject) = mapOf("id" to c["id"].asInt, "name" to c["name"].asString, "icon" to c["icon"]?.takeIf { !it.isJsonNull }?.asString)
    private fun question(id: Int?) = questions.find { it.first["id"].asInt == id }?.first

    fun game(req: Req, uid: Int): GameRec =
        list.find { it.id == req.needInt("game_id") && (it.userId == uid || it.opponentId == uid) } ?: throw Fail(404, "Game not found.")

    private fun between(a: Int, b: Int) = list.find {
        it.status in listOf("await", "active") && ((it.userId == a && it.opponentId == b) || (it.userId == b && it.opponentId == a))
    }

    private fun deadline(g: GameRec) = StubServer.date(Date(g.updatedAt.time + accounts.deadlineHours * 3_600_000L))

    /**
     * A game as a list row for the viewer: the other player's face (for an open matchmaking request,
     * the waiting player's), both totals, role and whose turn.
     */
    fun json(g: GameRec, viewer: Int): Map<String, Any?> {
        val other = accounts.byId(if (g.status == "matchmaking") g.userId else g.other(viewer))
        return mapOf(
            "id" to g.id, "game_id" to g.id, "opponent_id" to other?.id, "name" to other?.name, "avatar" to other?.avatar,
            "gender" to other?.gender, "point" to other?.point, "online" to other?.let { accounts.json(it)["online"] },
            "date" to StubServer.date(g.createdAt), "deadline" to deadline(g), "alarm" to StubServer.date(g.alarms[viewer]),
            "status" to g.status, "user_correct_count" to g.total("user"), "opponent_correct_count" to g.total("opponent"),
            "role" to g.role(viewer), "action" to (g.mover() ?: "end"), "winner_id" to g.winnerId
        )
    }

    private fun match(g: GameRec, viewer: Int): Map<String, Any?> {
        val r = g.current()
        val user = accounts.byId(g.userId)!!
        val opponent = accounts.byId(g.opponentId)
        val ended = list.filter { it.status == "end" && it.opponentId != null && setOf(it.userId, it.opponentId) == setOf(g.userId, g.opponentId) }
        return mapOf(
            "role" to g.role(viewer),
            // "end" once both answered the current round: its next starter then picks a category.
            "action" to if (g.done(r) || g.status == "end") "end" else g.mover(),
            "deadline" to deadline(g), "created_at" to StubServer.date(g.createdAt), "current_round" to r.n,
            "winner_id" to g.winnerId, "is_friend" to g.opponentId?.let { accounts.isFriend(g.userId, it) },
            "questions" to r.questions,
            "gamers" to mapOf(
                "user" to accounts.json(user, extra = mapOf("score" to g.total("user"))),
                "opponent" to opponent?.let { accounts.json(it, extra = mapOf("score" to g.total("opponent"))) },
                "results" to mapOf(
                    "win_count_user" to ended.count { it.winnerId == g.userId },
                    "win_count_opponent" to ended.count { it.winnerId != null && it.winnerId == g.opponentId },
                    "draw_count" to ended.count { it.winnerId == null })
            ),
            "rounds" to g.rounds.map { rr ->
                mapOf(
                    "id" to g.id * 10 + rr.n, "game_id" to g.id, "round" to rr.n, "cat_id" to rr.catId,
                    "cat_name" to cat(rr.catId)?.get("name")?.asString,
                    "status_game" to if (g.surrender) "surrender" else g.status,
                    "status_round" to when { g.done(rr) -> "end"; rr.answers.isEmpty() -> "await"; else -> "active" },
                    "score" to mapOf("user" to rr.answers["user"].orEmpty(), "opponent" to rr.answers["opponent"].orEmpty()),
                    "updated_at" to StubServer.date(rr.updatedAt), "reaction" to rr.reactions
                )
            }
        )
    }

    private fun finish(g: GameRec, winner: Int?) {
        g.status = "end"
        g.winnerId = winner
        g.updatedAt = Date()
    }

    /** Wins, losses and draws, and per category right and wrong answers and seconds spent. */
    fun stats(u: Account): Map<String, Any?> {
        val mine = list.filter { it.status == "end" && it.opponentId != null && (it.userId == u.id || it.opponentId == u.id) }
        val perCat = mutableMapOf<Int, IntArray>()
        list.filter { it.userId == u.id || it.opponentId == u.id }.forEach { g ->
            val role = g.role(u.id)
            g.rounds.forEach { r ->
                val a = r.answers[role] ?: return@forEach
                val c = perCat.getOrPut(r.catId ?: 0) { IntArray(3) }
                c[0] += a.sum(); c[1] += a.size - a.sum(); c[2] += (r.times[role] ?: 0.0).toInt()
            }
        }
        return mapOf(
            "stats" to mapOf("win" to mine.count { it.winnerId == u.id }, "draw" to mine.count { it.winnerId == null },
                "lose" to mine.count { it.winnerId != null && it.winnerId != u.id }),
            "cats" to perCat.mapNotNull { (id, c) -> cat(id)?.let { catJson(it) + mapOf("correct" to c[0], "fail" to c[1], "time" to c[2]) } }
        )
    }

    /**
     * accepted and rejected are fixed at 0, so every suggestion stays awaiting; nothing here ever
     * reviews a suggestion.
     */
    fun suggestionStats(u: Account): Map<String, Int> {
        val n = suggestions.count { it.first == u.id }
        return mapOf("all" to n, "accepted" to 0, "rejected" to 0, "await" to n)
    }

    private fun storeRound(req: Req, uid: Int): Any? {
        val g = game(req, uid)
        val role = g.role(uid)
        if (g.status == "end") throw Fail(422, "The game is over.")
        if (g.status == "await" && role == "opponent") throw Fail(422, "Accept the game first.")
        if (g.mover() != role) throw Fail(422, "It is not your turn.")
        val cur = g.current()
        val r = if (g.done(cur)) g.rounds[cur.n] else cur
        if (req.int("round") != r.n) throw Fail(422, "Round ${r.n} is to be played.")
        if (r.catId == null) r.catId = cat(req.int("cat_id"))?.get("id")?.asInt ?: throw Fail(422, "Unknown category.")
        val slots = listOf("first" to "first", "second" to "second", "thirty" to "third")
        val answers = slots.map { if (req.int("${role}_${it.first}_question") == 1) 1 else 0 }
        if (r.questions == null) r.questions = slots.mapNotNull { req.int("${role}_${it.first}_question_id") }.joinToString(",")
        r.answers[role] = answers
        r.times[role] = slots.sumOf { req.params["${role}_${it.second}_question_time"]?.toDoubleOrNull() ?: 0.0 }
        r.updatedAt = Date()
        g.updatedAt = Date()
        accounts.byId(uid)!!.point += answers.sum()
        if (r.n == 5 && g.done(r)) {
            val (u, o) = g.total("user") to g.total("opponent")
            finish(g, if (u > o) g.userId else if (o > u) g.opponentId else null)
        }
        return json(g, uid)
    }

    fun register() = with(server) {
        route("GET", "/api/game/random/cats") { req ->
            val excluded = req.params.filterKeys { it.startsWith("cats[") }.values.mapNotNull { it.toIntOrNull() }
            cats.filter { it["id"].asInt !in excluded }.shuffled().take(3).map { catJson(it) }
        }
        route("GET", "/api/game/questions") { req ->
            val catId = req.needInt("cat_id")
            val given = req.str("questions")?.split(",")?.mapNotNull { question(it.trim().toIntOrNull()) }
            given?.takeIf { it.isNotEmpty() } ?: (cat(catId) ?: throw Fail(404, "Unknown category."))
                .getAsJsonArray("questions").map { it.asJsonObject }.shuffled().take(3)
        }
        route("GET", "/api/game/question/show") { req -> question(req.needInt("question_id")) ?: throw Fail(404, "Question not found.") }
        route("POST", "/api/game/test/store") { req ->
            val u = accounts.me(req)
            val fields = listOf("question", "question_1", "question_2", "question_3", "question_4")
            val values = fields.associateWith { req.need(it) }
            if (req.int("correct") !in 1..4) throw Fail(422, "The correct field must be 1 to 4.")
            suggestions += u.id to values + ("correct" to req.need("correct"))
            null
        }

        route("POST", "/api/game/store") { req ->
            val u = accounts.me(req)
            val o = accounts.byId(req.needInt("opponent_id"))?.takeIf { it.id != u.id } ?: throw Fail(404, "User not found.")
            if (between(u.id, o.id) != null) throw Fail(422, "You already have a game with this player.")
            json(GameRec(list.size + 1, u.id, o.id, "await").also { list += it }, u.id)
        }
        route("POST", "/api/game/store/matchmaking") { req ->
            val u = accounts.me(req)
            val g = list.find { it.userId == u.id && it.status == "matchmaking" }
                ?: GameRec(list.size + 1, u.id, null, "matchmaking").also { list += it }
            json(g, u.id)
        }
        route("GET", "/api/main/live") { req ->
            val u = accounts.me(req)
            val open = list.filter { it.status == "matchmaking" && it.userId != u.id }
            mapOf("count_live" to open.size, "data" to open.map { json(it, u.id) })
        }
        route("POST", "/api/game/pick/matchmaking") { req ->
            val u = accounts.me(req)
            val g = list.find { it.id == req.needInt("game_id") && it.status == "matchmaking" } ?: throw Fail(404, "Game not found.")
            val joiner = req.int("opponent_id") ?: u.id
            if (joiner == g.userId || accounts.byId(joiner) == null) throw Fail(422, "You cannot join this game.")
            if (req.need("pick") == "accept") {
                g.opponentId = joiner
                g.status = "active"
            }
            null
        }
        route("POST", "/api/game/pick") { req ->
            val u = accounts.me(req)
            val g = game(req, u.id)
            if (g.status != "await" || g.opponentId != u.id) throw Fail(422, "There is nothing to pick.")
            when (req.need("pick")) {
                "accept" -> g.status = "active"
                "decline" -> g.status = "decline"
                else -> throw Fail(422, "Pick accept or decline.")
            }
            null
        }
        route("GET", "/api/game/alarm") { req ->
            val u = accounts.me(req)
            val g = game(req, u.id)
            if (req.needInt("user_id") != g.other(u.id)) throw Fail(422, "This player is not in the game.")
            g.alarms[u.id] = Date()
            // The alarm only records the time for the caller and writes a log line; nothing here
            // notifies the other player.
            log("alarm to user ${g.other(u.id)} for game ${g.id}")
            null
        }
        route("POST", "/api/game/check") { req ->
            val u = accounts.me(req)
            val g = between(u.id, req.needInt("opponent_id"))
            mapOf("game_id" to g?.id, "status" to g?.status)
        }
        route("POST", "/api/game/store/round") { req -> storeRound(req, accounts.me(req).id) }
        route("GET", "/api/game/show/matches") { req -> val u = accounts.me(req); match(game(req, u.id), u.id) }
        route("POST", "/api/game/end") { req ->
            val u = accounts.me(req)
            val g = game(req, u.id)
            if (g.status == "end") throw Fail(422, "The game is over.")
            g.surrender = g.opponentId != null
            finish(g, g.other(u.id))
            null
        }

        fun mine(uid: Int, status: String) = list.filter { it.status == status && (it.userId == uid || it.opponentId == uid) }
            .sortedByDescending { it.updatedAt }.map { json(it, uid) }
        route("GET", "/api/main") { req ->
            val u = accounts.me(req)
            mapOf("await_games" to mine(u.id, "await"), "active_games" to mine(u.id, "active"),
                "end_games" to mine(u.id, "end").take(10), "matchmaking_games" to mine(u.id, "matchmaking"),
                "friends_count_await" to accounts.awaitCount(u))
        }
        route("GET", "/api/main/v1/show") { req ->
            val u = accounts.me(req)
            val page = (req.int("page") ?: 1).coerceAtLeast(1)
            mapOf("data" to mine(u.id, req.need("status")).drop((page - 1) * 20).take(20))
        }
    }

    companion object {
        /** Read from the working folder, so the server runs from the project's root. */
        const val QUESTIONS = "stubs/stubserver/questions.json"
    }
}
