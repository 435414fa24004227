// Part of the stand-in for the game's backend and for the card payment host: the reaction shop,
// each user's basket and round reactions, tariffs, and payments that never take money. Card
// payments and tariff purchases answer unpaid until a test sets billing.paid.
package stubserver

class Shop(private val server: StubServer) {
    private val categories = listOf(1 to "Smiles", 2 to "Gestures")
        .map { (id, name) -> mapOf("id" to id, "name" to name, "icon" to null) }
    private val products = (1..6).map { id ->
        val catId = (id + 2) / 3
        mapOf("id" to id, "price" to id, "image" to null, "description" to "Reaction $id", "cat_id" to catId,
            "product_cat_id" to catId, "cat" to categories[catId - 1])
    }
    private val tariffs = listOf(Triple(1, 10, 500), Triple(2, 50, 2000), Triple(3, 150, 5000))
        .map { (id, count, price) -> mapOf("id" to id, "name" to "$count intellect", "price" to price, "count" to count) }

    /** A user's basket: basket id to (product id, count left). */
    private val baskets = mutableMapOf<Int, MutableMap<Int, IntArray>>()
    private var nextBasketId = 1

    private fun product(id: Int?) = products.find { it["id"] == id }
    private fun tariff(req: Req) = tariffs.find { it["id"] == req.int("tarif_id") } ?: throw Fail(404, "Tariff not found.")

    private fun refusedCard() = mapOf("Success" to false, "Message" to "Payment declined: this server takes no payments.")

    fun register() = with(server) {
        val accounts = server.accounts
        route("GET", "/api/shop/cats") {
            categories.map { c -> c + ("count" to products.count { it["cat_id"] == c["id"] }) }
        }
        route("GET", "/api/shop/products") { req ->
            mapOf("data" to products.filter { it["cat_id"] == req.needInt("product_cat_id") })
        }
        route("POST", "/api/basket/fast/buy") { req ->
            val u = accounts.me(req)
            val p = product(req.needInt("product_id")) ?: throw Fail(404, "Product not found.")
            val count = req.needInt("count")
            if (count <= 0) throw Fail(422, "The count must be positive.")
            val cost = (p["price"] as Int) * count
            if (u.intellect < cost) throw Fail(422, "Not enough intellect.")
            u.intellect -= cost
            val basket = baskets.getOrPut(u.id) { mutableMapOf() }
            val entry = basket.values.find { it[0] == p["id"] }
            if (entry != null) entry[1] += count else basket[nextBasketId++] = intArrayOf(p["id"] as Int, count)
            null
        }
        route("GET", "/api/basket/user/products") { req ->
            val basket = baskets[accounts.me(req).id].orEmpty().filter { it.value[1] > 0 }
            categories.mapNotNull { c ->
                val items = basket.mapNotNull { (basketId, e) ->
                    product(e[0])?.takeIf { it["cat_id"] == c["id"] }
                        ?.let { mapOf("product" to it, "basket_count" to e[1], "basket_id" to basketId) }
                }
                if (items.isEmpty()) null else mapOf("cat" to c, "products" to items)
            }
        }
        route("POST", "/api/basket/round/reaction") { req ->
            val u = accounts.me(req)
            val g = server.games.game(req, u.id)
            // The round screen sends the round's id from the match (game id * 10 + number); a number works too.
            val n = req.needInt("round")
            val round = g.rounds.find { g.id * 10 + it.n == n } ?: g.rounds.getOrNull(n - 1) ?: throw Fail(422, "No such round.")
            val entry = baskets[u.id]?.get(req.needInt("basket_id")) ?: throw Fail(404, "Not in your basket.")
            val count = req.needInt("count")
            if (count <= 0 || entry[1] < count) throw Fail(422, "Not enough in your basket.")
            entry[1] -= count
            repeat(count) { round.reactions += product(entry[0])!! + ("user_id" to u.id) }
            null
        }

        route("GET", "/api/list/tarif") { tariffs }
        route("POST", "/api/payment") { req ->
            val u = accounts.me(req)
            val t = tariff(req)
            if (!billing.paid) throw Fail(402, "The payment was not received.")
            u.intellect += t["count"] as Int
            null
        }
        route("POST", "/api/payment/paybox") { req ->
            accounts.me(req)
            val t = tariff(req)
            if (req.int("price") != t["price"]) throw Fail(422, "The price does not match the tariff.")
            "$url/paybox/pay?tarif_id=${t["id"]}&price=${t["price"]}"
        }
        route("GET", "/paybox/pay") { "No payment is taken here." }
        route("POST", "/payments/cards/charge") { req ->
            req.need("Amount")
            if (billing.paid) mapOf("Success" to true, "Model" to mapOf("TransactionId" to System.currentTimeMillis())) else refusedCard()
        }
        route("POST", "/payments/cards/post3ds") { req ->
            req.need("TransactionId")
            if (billing.paid) mapOf("Success" to true, "Model" to mapOf("TransactionId" to req.need("TransactionId").toLongOrNull())) else refusedCard()
        }
    }
}
