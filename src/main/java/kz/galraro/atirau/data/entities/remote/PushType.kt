/*
 * Carries a push action and a game id. Gson fills it from JSON, and it passes between Android
 * components as a Parcelable.
 */
package kz.galraro.atirau.data.entities.remote

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PushType(
    @SerializedName("action")
    val action: String? = null,
    @SerializedName("game_id") val gameId: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PushType> {
        override fun createFromParcel(parcel: Parcel): PushType {
            return PushType(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PushType?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Writes action, then gameId. createFromParcel reads them back in that same order, so swapping
     * either side would exchange the two values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(action)
        parcel.writeString(gameId)
    }

    override fun describeContents(): Int {
        return 0
    }
}
