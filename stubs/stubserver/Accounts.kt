// Part of the stand-in for the game's backend: users, sign-up and recovery codes, friends, invite
// and promo codes, ratings, intellect exchange and the small lists (cities, version, time).
package stubserver

import java.util.Date
import java.util.UUID
import kotlin.random.Random

class Account(val id: Int, var phone: String?, var email: String?, var password: String) {
    var name: String? = null
    var gender: String? = null
    var cityId: Int? = null
    var age: Int? = null
    var year: Int? = null
    var month: Int? = null
    var day: Int? = null
    var avatar: String? = null
    var point = 0
    var score = 0
    var live = 5
    var intellect = 5
    var promoUsed = false
    var seen = Date()
}

class Accounts(private val server: StubServer) {
    val users = mutableListOf<Account>()
    private val tokens = mutableMapOf<String, Int>()
    private val signUpCodes = mutableMapOf<String, String>()
    private val resetCodes = mutableMapOf<String, String>()
    private val resetConfirmed = mutableSetOf<String>()
    /** (from, to) to "await" or "accept". */
    private val friends = mutableMapOf<Pair<Int, Int>, String>()
    private val invites = mutableMapOf<Int, Map<String, Any?>>()
    private val feedback = mutableListOf<Map<String, Any?>>()
    val files = mutableMapOf<String, ByteArray>()
    val cities = listOf("Almaty", "Astana", "Shymkent", "Atyrau", "Aktobe").mapIndexed { i, n -> mapOf("id" to i + 1, "name" to n) }
    /** Points a new account starts with, as the sign-up bonus page tells. */
    val signUpBonus = 1000
    /** Hours a player has for a move. */
    val deadlineHours = 24

    fun byId(id: Int?) = users.find { it.id == id }

    /** The caller found by the Bearer token, or a 401. */
    fun me(req: Req): Account =
        byId(tokens[req.token])?.also { it.seen = Date() } ?: throw Fail(401, "Unauthenticated.")

    fun isFriend(a: Int, b: Int) = friends[a to b] == "accept" || friends[b to a] == "accept"

    fun awaitCount(u: Account) = friends.count { it.key.second == u.id && it.value == "await" }

    private fun friendIds(a: Account) = users.filter { it.id != a.id && isFriend(a.id, it.id) }

    fun json(u: Account, viewer: Account? = null, extra: Map<String, Any?> = emptyMap()): Map<String, Any?> = mapOf(
        "id" to u.id, "name" to u.name, "phone" to u.phone, "avatar" to u.avatar, "gender" to u.gender,
        "age" to u.age, "year" to u.year, "month" to u.month, "day" to u.day,
        "city_name" to cities.find { it["id"] == u.cityId }?.get("name"),
        "point" to u.point, "score" to u.score, "live" to u.live, "intellect" to u.intellect,
        "position" to users.sortedByDescending { it.point }.indexOf(u) + 1,
        "online" to if (Date().time - u.seen.time < 5 * 60_000) 1 else 0,
        "is_friend" to viewer?.let { isFriend(it.id, u.id) },
        "is_await" to viewer?.let { friends[it.id to u.id] == "await" },
        "status" to viewer?.let { friends[it.id to u.id] ?: friends[u.id to it.id] }
    ) + extra

    private fun token(u: Account): String = UUID.randomUUID().toString().also { tokens[it] = u.id }

    private fun auth(u: Account): Map<String, Any?> = mapOf("access_token" to token(u), "user" to json(u))

    /** Copies the profile fields a sign-up or an edit sent; an absent field keeps its value. */
    private fun apply(u: Account, req: Req) {
        req.str("name")?.let { u.name = it }
        req.str("phone")?.let { u.phone = it }
        req.str("gender")?.let { u.gender = it }
        req.str("password")?.let { u.password = it }
        req.int("city_id")?.let { u.cityId = it }
        req.int("age")?.let { u.age = it }
        req.int("year")?.let { u.year = it }
        req.int("month")?.let { u.month = it }
        req.int("day")?.let { u.day = it }
        req.files["avatar"]?.let {
            files["avatar-${u.id}.png"] = it
            u.avatar = "${server.url}/files/avatar-${u.id}.png"
        }
    }

    private fun find(req: Req): Account? {
        val phone = req.str("phone")
        val email = req.str("email")
        if (phone == null && email == null) throw Fail(422, "The phone or email field is required.")
        return users.find { (phone != null && it.phone == phone) || (email != null && it.email == email) }
    }

    /**
     * The code goes only to server.log; nothing here sends it to the phone or e-mail, so the log
     * is where to find it when signing up or resetting a password.
     */
    private fun newCode(codes: MutableMap<String, String>, key: String) {
        val code = Random.nextInt(1000, 10000).toString()
        codes[key] = code
        server.log("code for $key: $code")
    }

    private fun check(codes: MutableMap<String, String>, key: String, code: String) {
        if (codes[key] == null || codes[key] != code) throw Fail(422, "Wrong code.")
        codes.remove(key)
    }

    private fun page(list: List<Any?>, req: Req): Map<String, Any?> {
        val page = (req.int("page") ?: 1).coerceAtLeast(1)
        return mapOf("current_page" to page, "data" to list.drop((page - 1) * 20).take(20))
    }

    private fun matches(u: Account, search: String) =
        u.name.orEmpty().contains(search, true) || u.phone.orEmpty().contains(search)

    fun register() = with(server) {
        route("POST", "/api/user/register") { req ->
            val password = req.need("password")
            if (find(req) != null) throw Fail(422, "This phone or email is already taken.")
            val u = Account(users.size + 1, req.str("phone"), req.str("email"), password)
            u.point = signUpBonus
            apply(u, req)
            users += u
            auth(u)
        }
        route("POST", "/api/user/login") { req ->
            val u = find(req)
            if (u == null || u.password != req.str("password")) throw Fail(401, "Wrong login or password.")
            auth(u)
        }
        // No such user: an empty user (no id), which the app reads as a new phone or e-mail. A user
        // found by a social login's e-mail, who has no password to give, comes with a token.
        route("GET", "/api/user/exists") { req ->
            find(req)?.let { if (it.email != null && it.email == req.str("email")) json(it, extra = mapOf("access_token" to token(it))) else json(it) }
                ?: emptyMap<String, Any?>()
        }
        route("POST", "/api/user/register/send-code") { req -> newCode(signUpCodes, req.need("phone")); null }
        route("POST", "/api/user/register/check") { req -> check(signUpCodes, req.need("phone"), req.need("code")); null }
        route("POST", "/api/user/password/reset/send-code") { req ->
            find(req) ?: throw Fail(404, "User not found.")
            newCode(resetCodes, req.str("phone") ?: req.need("email"))
            null
        }
        route("POST", "/api/user/password/reset/check-code") { req ->
            val key = req.str("phone") ?: req.need("email")
            check(resetCodes, key, req.need("code"))
            resetConfirmed += key
            null
        }
        route("POST", "/api/user/password/reset") { req ->
            val key = req.str("phone") ?: req.need("email")
            if (!resetConfirmed.remove(key)) throw Fail(403, "The code was not confirmed.")
            val u = find(req) ?: throw Fail(404, "User not found.")
            u.password = req.need("password")
            json(u)
        }
        route("GET", "/api/user") { req -> json(me(req)) }
        route("GET", "/api/user/profile") { req ->
            val u = me(req)
            json(u, extra = games.stats(u) + mapOf("questions" to games.suggestionStats(u)))
        }
        route("GET", "/api/user/by-id") { req ->
            val u = byId(req.needInt("id")) ?: throw Fail(404, "User not found.")
            json(u, me(req), games.stats(u))
        }
        route("POST", "/api/user/edit") { req ->
            val u = me(req)
            apply(u, req)
            mapOf("access_token" to req.token, "user" to json(u))
        }
        route("DELETE", "/api/user/avatar-delete") { req ->
            val u = me(req)
            files.remove("avatar-${u.id}.png")
            u.avatar = null
            null
        }

        // Friends
        fun other(req: Req, me: Account) =
            byId(req.needInt("friend_id"))?.takeIf { it.id != me.id } ?: throw Fail(404, "User not found.")
        val request: (Req) -> Any? = { req ->
            val u = me(req)
            val f = other(req, u)
            if (friends[u.id to f.id] != null || friends[f.id to u.id] != null) throw Fail(422, "A request already exists.")
            friends[u.id to f.id] = "await"
            null
        }
        route("POST", "/api/friend/request", request)
        route("POST", "/api/user/store/friend", request)
        route("POST", "/api/friend/accept") { req ->
            val u = me(req)
            val f = other(req, u)
            if (friends[f.id to u.id] != "await") throw Fail(404, "No request from this user.")
            friends[f.id to u.id] = "accept"
            null
        }
        route("POST", "/api/friend/reject") { req ->
            val u = me(req)
            val f = other(req, u)
            if (friends[f.id to u.id] != "await") throw Fail(404, "No request from this user.")
            friends.remove(f.id to u.id)
            null
        }
        route("POST", "/api/friend/destroy") { req ->
            val u = me(req)
            val f = other(req, u)
            if (friends.remove(u.id to f.id) == null && friends.remove(f.id to u.id) == null) throw Fail(404, "Not a friend.")
            null
        }
        route("GET", "/api/friend") { req ->
            val u = me(req)
            val status = req.str("status") ?: "await"
            page(users.filter { friends[it.id to u.id] == status || (status == "accept" && isFriend(u.id, it.id)) }.map { json(it, u) }, req)
        }
        route("GET", "/api/friend/count") { req ->
            mapOf("friends_count_await" to awaitCount(me(req)))
        }
        // Friends list rows carry no is_friend: the list offers Play on each, where search labels friends.
        route("GET", "/api/main/friends/list") { req -> page(friendIds(me(req)).map { json(it) }, req) }
        route("GET", "/api/main/search/friends") { req ->
            val u = me(req)
            page(friendIds(u).filter { matches(it, req.str("search") ?: "") }.map { json(it, u) }, req)
        }
        route("GET", "/api/main/search/all") { req ->
            val u = me(req)
            page(users.filter { it.id != u.id && matches(it, req.str("search") ?: "") }.map { json(it, u) }, req)
        }
        route("POST", "/api/friend/mb") { req ->
            val u = me(req)
            val phones = req.params.filterKeys { it.startsWith("phones[") }.values.filter { it.isNotEmpty() }.toSet()
            page(users.filter { it.id != u.id && it.phone in phones }.map { json(it, u) }, req)
        }

        // Ratings by points
        route("GET", "/api/main/rating/public") { req ->
            val u = me(req)
            page(users.sortedByDescending { it.point }.map { json(it, u) }, req)
        }
        route("GET", "/api/main/rating/friends") { req ->
            val u = me(req)
            page((friendIds(u) + u).sortedByDescending { it.point }.map { json(it, u) }, req)
        }

        // Invite and promo codes
        route("POST", "/api/user/invite") { req ->
            val u = me(req)
            invites.getOrPut(u.id) {
                val now = StubServer.date(Date())
                mapOf("id" to invites.size + 1, "user_id" to u.id, "code" to UUID.randomUUID().toString().take(6).uppercase(),
                    "created_at" to now, "updated_at" to now)
            }
        }
        fun inviter(code: String?) = invites.values.find { it["code"] == code } ?: throw Fail(404, "Unknown code.")
        route("POST", "/api/user/invite/check") { req -> inviter(req.need("code")); null }
        route("POST", "/api/user/invite/check/") { req ->
            val u = me(req)
            if (inviter(req.need("code"))["user_id"] == u.id) throw Fail(422, "This is your own code.")
            if (u.promoUsed) throw Fail(422, "A code was already activated.")
            u.promoUsed = true
            u.intellect += 5
            null
        }

        // Intellect: one for a watched ad, and exchange with score one for one
        route("GET", "/api/build/plus-intellect") { req -> me(req).intellect++; null }
        route("GET", "/api/build/swap-live") { req ->
            val u = me(req)
            val count = req.needInt("count")
            if (count <= 0 || u.intellect < count) throw Fail(422, "Not enough intellect.")
            u.intellect -= count
            u.score += count
            null
        }
        route("GET", "/api/build/swap-point") { req ->
            val u = me(req)
            val count = req.needInt("count")
            if (count <= 0 || u.score < count) throw Fail(422, "Not enough score.")
            u.score -= count
            u.intellect += count
            null
        }

        route("POST", "/api/list/app/feedback") { req ->
            val u = me(req)
            mapOf("id" to feedback.size + 1, "text" to req.need("text"), "user_id" to u.id).also { feedback += it }
        }
        route("GET", "/api/list/city") { cities }
        route("GET", "/api/list/version") { mapOf("android" to "1.0", "huawei" to "1.0") }
        route("GET", "/api/list/time") { mapOf("time" to StubServer.date(Date()), "deadline" to deadlineHours) }
    }
}
