/*
 * Holds payment fields that Gson reads from a JSON response, and lets the object pass between
 * Android components as a Parcelable. writeToParcel and createFromParcel must follow the same
 * order. First comes an int presence flag, then the transaction id as a long only when it is
 * present. After that come the eight strings in declaration order.
 */
package kz.galraro.atirau.data.entities.remote

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaymentModel(
    @SerializedName("TransactionId")
    var transactionId: Long? = null,
    @SerializedName("SubscriptionId")
    var SubscriptionId: String? = null,
    @SerializedName("PaReq")
    var paReq: String? = null,
    @SerializedName("AcsUrl")
    var acsUrl: String? = null,
    @SerializedName("CardHolderMessage")
    var cardHolderMessage: String? = null,
    @SerializedName("Token")
    var token: String? = null,
    @SerializedName("CardLastFour")
    var CardLastFour: String? = null,
    @SerializedName("CardType")
    var CardType: String? = null,
    @SerializedName("ThreeDsCallbackId")
    var threeDsCallbackId: String? = null
) : Parcelable {
    /**
     * Android looks up this creator by the name CREATOR. It rebuilds an instance by reading values
     * in exactly the order writeToParcel wrote them.
     */
    companion object CREATOR : Parcelable.Creator<PaymentModel> {
        override fun createFromParcel(parcel: Parcel): PaymentModel {
            return PaymentModel(
                // A leading int flag marks whether the transaction id is present
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PaymentModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: a null transactionId writes only an int 0, so the reader skips readLong and its
     * next read is the SubscriptionId string. Writing the long anyway would shift every later
     * field by one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val transactionId = this.transactionId
        if (transactionId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(transactionId)
        }
        parcel.writeString(SubscriptionId)
        parcel.writeString(paReq)
        parcel.writeString(acsUrl)
        parcel.writeString(cardHolderMessage)
        parcel.writeString(token)
        parcel.writeString(CardLastFour)
        parcel.writeString(CardType)
        parcel.writeString(threeDsCallbackId)
    }
}
