/*
 * Declares the Koin graph that App starts. dataModule holds process-wide singletons: storage,
 * resources, the Cicerone router and holder, the one RemoteService, and a repository per feature,
 * each built on that service. viewModelModule builds a new view model per screen. Each takes the
 * three parameters BaseFragment and BaseDialogFragment pass, and gets the rest through get().
 */
package kz.galraro.islam.di

import android.content.Context
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import kz.galraro.atirau.data.remote.service.RemoteService
import kz.galraro.atirau.data.remote.utils.retrofit.RemoteBuilder
import kz.galraro.atirau.data.storage.utils.LocaleStorage
import kz.galraro.atirau.data.storage.utils.LocaleStorageImpl
import kz.galraro.atirau.domain.repository.AuthRepository
import kz.galraro.atirau.domain.repository.AuthRepositoryImpl
import kz.galraro.atirau.domain.repository.FriendRepository
import kz.galraro.atirau.domain.repository.FriendRepositoryImpl
import kz.galraro.atirau.domain.repository.GameRepository
import kz.galraro.atirau.domain.repository.GameRepositoryImpl
import kz.galraro.atirau.domain.repository.PaymentRepository
import kz.galraro.atirau.domain.repository.PaymentRepositoryImpl
import kz.galraro.atirau.domain.repository.QuestionRepository
import kz.galraro.atirau.domain.repository.QuestionRepositoryImpl
import kz.galraro.atirau.domain.repository.RatingRepository
import kz.galraro.atirau.domain.repository.RatingRepositoryImpl
import kz.galraro.atirau.domain.repository.ReactionRepository
import kz.galraro.atirau.domain.repository.ReactionRepositoryImpl
import kz.galraro.atirau.domain.repository.ServerSettingsRepository
import kz.galraro.atirau.domain.repository.ServerSettingsRepositoryImpl
import kz.galraro.atirau.domain.repository.ShopRepository
import kz.galraro.atirau.domain.repository.ShopRepositoryImpl
import kz.galraro.atirau.domain.repository.TariffRepository
import kz.galraro.atirau.domain.repository.TariffRepositoryImpl
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.models.ParamsContainer
import kz.galraro.islam.utils.system.ResourceManager
import kz.galraro.islam.viewmodel.AccountViewModel
import kz.galraro.islam.viewmodels.FeedbackViewModel
import kz.galraro.islam.viewmodels.FriendsViewModel
import kz.galraro.islam.viewmodels.GameInfoViewModel
import kz.galraro.islam.viewmodels.GameViewModel
import kz.galraro.islam.viewmodels.GamesViewModel
import kz.galraro.islam.viewmodels.LevelUpDownViewModel
import kz.galraro.islam.viewmodels.OnlinePaymentViewModel
import kz.galraro.islam.viewmodels.PasswordRecoveryViewModel
import kz.galraro.islam.viewmodels.QuestionViewModel
import kz.galraro.islam.viewmodels.RatingViewModel
import kz.galraro.islam.viewmodels.ReactionViewModel
import kz.galraro.islam.viewmodels.ShopViewModel
import kz.galraro.islam.viewmodels.SmileViewModel
import kz.galraro.islam.viewmodels.TariffViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val dataModule = module {
    // One shared LocaleStorageImpl for injection. App and MainActivity still create their own
    // instances directly.
    single<LocaleStorage> { LocaleStorageImpl() }
    single { ResourceManager(androidContext()) }
    // One Cicerone for the process. The Router and NavigatorHolder below come from it, so a view
    // model's navigation command reaches the navigator that MainActivity attaches.
    single { Cicerone.create() }
    single<Router> { get<Cicerone<Router>>().router }
    single { get<Cicerone<Router>>().getNavigatorHolder() }
    // Passes a lambda rather than the token itself. The lambda reads accessToken on every request,
    // so signing in or out takes effect without rebuilding the client.
    single<RemoteService> { RemoteBuilder.createRemoteService { get<LocaleStorage>().accessToken } }
    // Every repository receives the same RemoteService singleton.
    single<AuthRepository> { AuthRepositoryImpl(get()) }
    single<FriendRepository> { FriendRepositoryImpl(get()) }
    single<GameRepository> { GameRepositoryImpl(get()) }
    single<PaymentRepository> { PaymentRepositoryImpl(get()) }
    single<QuestionRepository> { QuestionRepositoryImpl(get()) }
    single<RatingRepository> { RatingRepositoryImpl(get()) }
    single<ReactionRepository> { ReactionRepositoryImpl(get()) }
    single<ServerSettingsRepository> { ServerSettingsRepositoryImpl(get()) }
    single<ShopRepository> { ShopRepositoryImpl(get()) }
    single<TariffRepository> { TariffRepositoryImpl(get()) }
}

/**
 * Every screen's view model takes (context, the activity's SharedViewModel, the screen's
 * arguments), as BaseFragment passes them.
 */
val viewModelModule = module {
    // BaseFragment and BaseDialogFragment get this through sharedViewModel(), so it lives with the
    // activity and all screens share it.
    viewModel { SharedViewModel(get()) }
    // Parameters are destructured by position, in the order parametersOf sends them: context,
    // shared, params. Unused ones are named _ and the rest comes from get(). A change in that
    // order or in the types makes creation fail at run time.
    viewModel { (_: Context, shared: SharedViewModel, _: ParamsContainer?) -> FeedbackViewModel(get(), shared, get()) }
    viewModel { (_: Context, shared: SharedViewModel, _: ParamsContainer?) -> FriendsViewModel(get(), shared, get(), get()) }
    viewModel { (_: Context, shared: SharedViewModel, _: ParamsContainer?) -> GameInfoViewModel(get(), shared, get(), get(), get()) }
    viewModel { (_: Context, shared: SharedViewModel, _: ParamsContainer?) -> GameViewModel(get(), shared, get(), get(), get()) }
    viewModel { (_: Context, shared: SharedViewModel, _: ParamsContainer?) -> GamesViewModel(get(), shared, get(), get(), get()) }
    viewModel { (_: Context, shared: SharedViewModel, _: ParamsContainer?) -> LevelUpDownViewModel(get(), shared, get()) }
    // The only view model given the context parameter itself, which is the screen's
    // requireContext(), not the application context.
    viewModel { (context: Context, shared: SharedViewModel, _: ParamsContainer?) -> OnlinePaymentViewModel(get(), shared, get(), get(), context, get()) }
    // The only view model that reads the screen's arguments. Both base classes always build a
    // ParamsContainer, even when arguments is null.
    viewModel { (_: Context, shared: SharedViewModel, params: ParamsContainer?) -> PasswordRecoveryViewModel(get(), shared, params, get()) }
    viewModel { (_: Context, shared: SharedViewModel, _: ParamsContainer?) -> QuestionViewModel(get(), shared, get()) }
    viewModel { (_: Context, shared: SharedViewModel, _: ParamsContainer?) -> RatingViewModel(get(), shared, get(), get()) }
    viewModel { (_: Context, shared: SharedViewModel, _: ParamsContainer?) -> ReactionViewModel(get(), shared, get()) }
    viewModel { (_: Context, shared: SharedViewModel, _: ParamsContainer?) -> ShopViewModel(get(), shared, get()) }
    // Needs nothing beyond the first dependency and the shared view model.
    viewModel { (_: Context, shared: SharedViewModel, _: ParamsContainer?) -> SmileViewModel(get(), shared) }
    viewModel { (_: Context, shared: SharedViewModel, _: ParamsContainer?) -> TariffViewModel(get(), shared, get(), get()) }
    viewModel { (_: Context, shared: SharedViewModel, _: ParamsContainer?) -> AccountViewModel(get(), shared, get(), get()) }
}

/**
 * Started by App. Definitions are created on first request, so the order of the two modules does
 * not matter.
 */
val appModules = listOf(dataModule, viewModelModule)
