/*
 * Loads the tariffs and asks for a payment page for one of them. Both calls show the progress bar
 * and send errors to showError.
 */
package kz.galraro.islam.viewmodels

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kz.galraro.atirau.data.entities.remote.Tariff
import kz.galraro.atirau.domain.repository.PaymentRepository
import kz.galraro.atirau.domain.repository.TariffRepository
import kz.galraro.islam.utils.base.BaseViewModel
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.system.OnceMutableLiveData
import kz.galraro.islam.utils.system.ResourceManager

/**
 * The tariffs on sale, and the Paybox page a tariff is bought on.
 */
class TariffViewModel(
    override val resourceManager: ResourceManager,
    override val sharedViewModel: SharedViewModel,
    private val tariffRepository: TariffRepository,
    private val paymentRepository: PaymentRepository
) : BaseViewModel(resourceManager, sharedViewModel) {

    /**
     * Plain LiveData, so a returning screen still shows the last list.
     */
    val tariffsLD = MutableLiveData<List<Tariff>>()
    /**
     * One-shot, so the page opens once per purchase and not again when the screen returns.
     */
    val payboxUrlLD = OnceMutableLiveData<String>()

    fun getTariffs() {
        doWork {
            tariffRepository.getTariffs()
                .catch { showError(it) }
                .onStart { showProgressBar(true) }
                .onCompletion { showProgressBar(false) }
                .collect { tariffsLD.postValue(it) }
        }
    }

    fun buyTariffByPaybox(tariff: Tariff) {
        doWork {
            // A tariff without an id sends -1 and one without a price sends 0; count is passed on
            // as it is.
            paymentRepository.buyTariffByPaybox(tariff.id ?: -1, tariff.price ?: 0, tariff.count)
                .catch { showError(it) }
                .onStart { showProgressBar(true) }
                .onCompletion { showProgressBar(false) }
                .collect { url ->
                    // Only a page address can be opened; an empty answer opens nothing.
                    if (!url.isNullOrEmpty()) payboxUrlLD.postValue(url)
                }
        }
    }
}
