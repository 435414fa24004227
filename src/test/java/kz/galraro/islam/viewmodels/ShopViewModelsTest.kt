/*
 * Drives the shop, reaction, suggestion, feedback and payment view models against the stub server
 * and checks its effects: basket contents, intellect and the request log. Accounts are made
 * current with use(), so the app's Koin repositories send their token. Failure paths point
 * RemoteBuilder.SERVER_PROPERTY at a port where nothing listens. When a request must not happen,
 * the tests first idle the looper and then check that the event stayed unset.
 */
package kz.galraro.islam.viewmodels

import kz.galraro.atirau.data.remote.utils.retrofit.RemoteBuilder
import kz.galraro.atirau.domain.repository.GameRepository
import kz.galraro.atirau.domain.repository.ReactionRepository
import kz.galraro.atirau.domain.repository.ShopRepository
import kz.galraro.atirau.domain.repository.TariffRepository
import kz.galraro.islam.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ShopViewModelsTest : VmTest() {

    @Test
    fun shopListsProductsAndSellsOne() {
        val me = use(account("7001")).user!!
        val vm = vm<ShopViewModel>()
        vm.getProductCategories()
        val cat = vm.productCategoriesLD.await().first().id!!
        vm.getProducts(cat)
        val products = vm.productsLD.await()
        assertTrue(products.isNotEmpty() && products.all { it.catId == cat })
        // The second product is bought, so the test needs at least two in the category.
        vm.buyProduct(products[1])
        assertSame(products[1], vm.productBoughtLD.await())
        val basket = get { koin.get<ReactionRepository>().getBoughtReactions() }.single().products!!.single()
        assertEquals(products[1].id to 1, basket.product?.id to basket.basketCount)
        // One purchase takes the product's price once from the intellect the account had at
        // sign-up.
        assertEquals(me.intellect!! - products[1].price!!, server.accounts.byId(me.id)!!.intellect)
    }

    @Test
    fun aReactionIsSentToTheRoundAsTheRoundViewNamesIt() {
        val b = account("7002")
        val me = use(account("7001")).user!!
        // Product 1 is bought through the repository, so the basket holds exactly one item before
        // the view model loads it.
        get { koin.get<ShopRepository>().buyProduct(1, 1) }
        val games = koin.get<GameRepository>()
        val gameId = get { games.startGame(b.user!!.id!!) }.id!!
        val round = get { games.getMatch(gameId, me.id!!) }.rounds!![0]
        val vm = vm<ReactionViewModel>()
        vm.getBoughtProducts()
        val bought = vm.productCategoriesLD.await().single().products!!.single()
        // The reaction goes to the round by the round's own id as getMatch returns it.
        vm.sendReaction(gameId, round.id!!, bought)
        assertEquals(text(R.string.reaction_sent), shared.messageToastLD.await())
        // After sending, the basket is reloaded and empty, so the no-data event turns true.
        assertTrue(vm.noDataLD.await { it }) // the reloaded basket is empty
        assertEquals(listOf(1), get { games.getMatch(gameId, me.id!!) }.rounds!![0].userReaction?.map { it.id })
    }

    @Test
    fun aSuggestionWithAnEmptyAnswerIsNotSent() {
        use(account("7001"))
        val vm = vm<QuestionViewModel>()
        // The third answer is empty, which must stop the suggestion before any request.
        vm.storeQuestion("Which?", "a", "b", "", "d", 1)
        assertEquals(text(R.string.fill_all_fields), shared.messageToastLD.await())
        idle()
        assertNull(vm.questionSendLD.value)
        // No request to the suggestion store path appears in the server log.
        assertTrue(logged.none { "/api/game/test/store" in it })
    }

    @Test
    fun feedbackIsSent() {
        use(account("7001"))
        val vm = vm<FeedbackViewModel>()
        vm.sendFeedback("Good questions")
        vm.feedbackSentLD.await()
        assertEquals(text(R.string.feedback_sent), shared.messageToastLD.await())
        assertTrue("POST /api/list/app/feedback -> 200" in logged)
    }

    @Test
    fun anUnpaidCardPaymentBuysNoTariff() {
        val me = use(account("7001")).user!!
        val vm = vm<OnlinePaymentViewModel>()
        vm.tariff = get { koin.get<TariffRepository>().getTariffs() }.first()
        // The stub server declines this card payment, so no tariff may be bought.
        vm.makePayment("ARU TEST", "4242 4242 4242 4242", "12/40", "123")
        assertTrue(shared.messageErrorLD.await().startsWith("Payment declined"))
        idle()
        assertNull(vm.tariffBoughtLD.value)
        // The trailing space matches only the bare payment path, not longer paths that start with
        // it.
        assertTrue(logged.none { "/api/payment " in it })
        // The account's intellect is unchanged.
        assertEquals(me.intellect, server.accounts.byId(me.id)!!.intellect)
    }

    @Test
    fun aCardPaymentOrItsConfirmationThatCannotBeSentTellsTheUser() {
        use(account("7001"))
        val vm = vm<OnlinePaymentViewModel>()
        System.setProperty(RemoteBuilder.SERVER_PROPERTY, refusingServer())
        listOf({ vm.makePayment("ARU TEST", "4242 4242 4242 4242", "12/40", "123") }, { vm.finish3DSecurePayment("md", "pa") }).forEach { pay ->
            shared.messageErrorLD.value = null
            pay()
            assertTrue(shared.messageErrorLD.await().isNotEmpty())
        }
    }
}
