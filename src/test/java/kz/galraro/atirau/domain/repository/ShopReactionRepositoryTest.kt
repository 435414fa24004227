/*
 * Checks the shop and reaction repositories against the stub server. One player buys two of the
 * first product in the first category and finds them in the basket. They start a game with a
 * second player and send one of the bought items as a reaction to round 1. The reaction then shows
 * on that round and one item stays in the basket. A purchase of ten of product 6 must come back as
 * HTTP 422.
 */
package kz.galraro.atirau.domain.repository

import org.junit.Assert.assertEquals
import org.junit.Test

class ShopReactionRepositoryTest : StubServerTest() {
    @Test
    fun boughtReactionIsSentToARound() {
        val (a, aId) = player("7001")
        val (_, bId) = player("7002")
        val shop = ShopRepositoryImpl(a)
        val product = get { shop.getProduct(get { shop.getProductCategories() }.first().id!!) }.data!!.first()
        get { shop.buyProduct(product.id!!, 2) }
        val bought = get { ReactionRepositoryImpl(a).getBoughtReactions() }.single().products!!.single()
        assertEquals(listOf(product.id, 2), listOf(bought.product?.id, bought.basketCount))
        val gameId = get { GameRepositoryImpl(a).startGame(bId) }.id!!
        get { ReactionRepositoryImpl(a).sendReaction(gameId, 1, bought.basketId!!, 1) }
        val round = get { GameRepositoryImpl(a).getMatch(gameId, aId) }.rounds!![0]
        assertEquals(listOf(product.id), round.userReaction?.map { it.id })
        // Sending one reaction takes one item from the basket, so the count bought as 2 is now 1.
        assertEquals(1, get { ReactionRepositoryImpl(a).getBoughtReactions() }.single().products!!.single().basketCount)
    }

    @Test
    fun buyingBeyondTheUsersIntellectIsRefused() {
        val (a, _) = player("7001")
        refused(422) { ShopRepositoryImpl(a).buyProduct(6, 10) }
    }
}
