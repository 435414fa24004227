/*
 * Takes card details from a form, checks them with the CloudPayments card helpers, turns them into
 * a cryptogram and sends it through PaymentRepository. Every payment response goes to
 * paymentStatusCheck, which buys the tariff, shows an error, or posts the model so a 3-D Secure
 * page can open. After that page, finish3DSecurePayment sends md and paRes with the callback id
 * kept on card, and its response goes through the same check. The shared card object links the two
 * steps, so the second step relies on an earlier response that asked for 3-D Secure.
 */
package kz.galraro.islam.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kz.galraro.atirau.data.entities.remote.CPResponse
import kz.galraro.atirau.data.entities.remote.Card
import kz.galraro.atirau.data.entities.remote.PaymentModel
import kz.galraro.atirau.data.entities.remote.Tariff
import kz.galraro.atirau.data.storage.utils.LocaleStorage
import kz.galraro.atirau.domain.repository.PaymentRepository
import kz.galraro.atirau.domain.repository.TariffRepository
import kz.galraro.islam.R
import kz.galraro.islam.utils.base.BaseViewModel
import kz.galraro.islam.utils.base.SharedViewModel
import kz.galraro.islam.utils.extensions.errorMessage
import kz.galraro.islam.utils.helpers.IpAddressHelper
import kz.galraro.islam.utils.system.OnceMutableLiveData
import kz.galraro.islam.utils.system.ResourceManager
import ru.cloudpayments.sdk.card.Card as CpCard
import timber.log.Timber

class OnlinePaymentViewModel(
    override val resourceManager: ResourceManager,
    override val sharedViewModel: SharedViewModel,
    private val paymentRepository: PaymentRepository,
    private val tariffRepository: TariffRepository,
    private val context: Context,
    private val localeStorage: LocaleStorage
) : BaseViewModel(resourceManager, sharedViewModel) {
    /**
     * When null, the payment request uses the amount 10 and a successful payment buys nothing.
     */
    var tariff : Tariff? = null

    val need3DSecureCheckLD = MutableLiveData<PaymentModel>() //live data for transition to 3dsecure check page
    val tariffBoughtLD = OnceMutableLiveData<Unit>()
    /**
     * Keeps the entered card fields and, between the two payment steps, the 3-D Secure callback
     * id.
     */
    val card = Card()

    fun makePayment(
        name : String,
        number : String,
        expiredDate : String,
        cvv : String
    ){
        if(
            name.isNotEmpty() &&
            number.isNotEmpty() &&
            expiredDate.isNotEmpty() &&
            cvv.isNotEmpty()
            ){//поля не должны быть пустыми

            // Both failed checks show the same payment error and return before any cryptogram is
            // made.
            if(!CpCard.isValidNumber(number)){//проверка кредитной карты
                showMessageError(resourceManager.getString(R.string.label_desc_error_payment))
                return
            }

            if(!CpCard.isValidExpDate(expiredDate)){
                showMessageError(resourceManager.getString(R.string.label_desc_error_payment))
                return
            }

            // If this returns null, the fields are still stored on card, but no request is sent
            // and no message is shown.
            val cryptogram = CpCard.cardCryptogram(
                number,
                expiredDate,
                cvv,
                "YOUR_CLOUDPAYMENTS_PUBLIC_ID"
            )

            card.cvv = cvv
            card.name = name
            card.number = number
            card.validity = expiredDate

            if (cryptogram != null) {//если появилась криптограмма, отправляем на сервер для проверки
                doWork {
                    val user = localeStorage.user
                    val amount = tariff?.price?:10
                    val ipAddress = IpAddressHelper.getIpAddress(context)
                  // The flow is collected inside doWork; catch shows the failure, and onCompletion
                  // hides the progress bar whether the flow ends normally or with an error.
                  paymentRepository.makePaymentByCryptogram(user?.phone, cryptogram, amount, ipAddress)
                        .catch { showError(it) }
                        .onStart {
                            showProgressBar(true)
                        }
                        .onCompletion {
                            showProgressBar(false)
                        }
                        .collect {
                            paymentStatusCheck(it)
                        }
                }
            }
        }else showMessageError(resourceManager.getString(R.string.fill_all_fields))
    }

    //подтверждение по 3d secure
    fun finish3DSecurePayment(md : String, paRes : String){
        doWork {
            // Reads the id stored by the 3-D Secure branch of paymentStatusCheck; it is null
            // unless such a response came first.
            val threeDsCallbackId = card.threeDsCallbackId
            paymentRepository.finish3DSecurePayment(md, paRes, threeDsCallbackId)
                .catch { showError(it) }
                .onStart {
                    showProgressBar(true)
                }
                .onCompletion {
                    showProgressBar(false)
                }
                .collect {
                    paymentStatusCheck(it)
                }
        }
    }

    //проверка статуса транзакции
    private fun paymentStatusCheck(cpResponse: CPResponse){
        // Branches are tried in order, so success true always wins; otherwise a missing model
        // shows the server message, a model without acsUrl shows the card holder message, and a
        // model with acsUrl starts 3-D Secure. Example: success false and acsUrl "x" skip the
        // first three branches and reach the fourth.
        when{
            // A null success counts as a failure.
            cpResponse.success ?: false -> {//если успешно
                val token = cpResponse.model?.token
                val transactionId = cpResponse.model?.transactionId
                Timber.d("PAYMENT 1")
                tariff?.let { buyTariff(it) }
            }
            (cpResponse.success != true) && cpResponse.model == null ->{
                Timber.d("PAYMENT 2")
                val errorMessage = cpResponse.message
                errorMessage?.let { showMessageError(it) }
            }
            (cpResponse.success != true) && cpResponse.model?.acsUrl.isNullOrEmpty() -> {
                Timber.d("PAYMENT 3")
                val cardHolderMessaage = cpResponse.model?.cardHolderMessage
                cardHolderMessaage?.let { showMessageError(it) }
            }
            (cpResponse.success != true) && cpResponse.model?.acsUrl.isNullOrEmpty().not() -> {
                Timber.d("PAYMENT 4")
                // Stored before the model is posted so that finish3DSecurePayment can send it back
                // with md and paRes.
                card.threeDsCallbackId = cpResponse.model?.threeDsCallbackId
                need3DSecureCheckLD.postValue(cpResponse.model)
            }

        }
    }

    private fun buyTariff(tariff : Tariff){
        doWork {
            // A tariff with a null id is sent as -1.
            tariffRepository.buyTariff(tariff.id?: -1)
                .catch {
                    // A failure shows a toast only when it carries a message, and tariffBoughtLD
                    // is not posted.
                    it.errorMessage?.let { errorMessage -> showMessageToast(errorMessage) }

                    it.printStackTrace()
                }
                .collect {
                    showMessageToast(resourceManager.getString(R.string.you_buy_tariff, tariff.name?:""))
                    tariffBoughtLD.postValue(Unit)
                }
        }
    }
}
