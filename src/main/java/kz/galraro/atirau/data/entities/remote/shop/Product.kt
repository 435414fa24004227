/*
 * Carries a shop product from Gson into the screens and lets it travel in a Bundle as a
 * Parcelable. Gson fills it from the field names, and writeToParcel and createFromParcel turn it
 * into seven values and back. The two must agree on order: id, price, image, description, catId,
 * productCatId, userId. cat is never written, so a copy read from a parcel always has cat null,
 * and anything that needs the category must use catId or productCatId.
 */
package kz.galraro.atirau.data.entities.remote.shop

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A shop product (a reaction). productCatId is filled from cat or catId after loading; userId is
 * who sent it when it comes as a round reaction. Only the product's own values are parcelled.
 */
data class Product(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("price")
    val price: Int? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("cat_id")
    val catId: Int? = null,
    @SerializedName("product_cat_id")
    var productCatId: Int? = null,
    @SerializedName("cat")
    val cat: ProductCategory? = null,
    @SerializedName("user_id")
    val userId: Int? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Product> {
        override fun createFromParcel(parcel: Parcel): Product {
            // Reads in the exact order writeToParcel wrote, and reads seven values for eight
            // arguments. The literal null fills the cat slot, so userId is the seventh value read
            // but the eighth argument.
            return Product(
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                null,
                parcel.readValue(Int::class.java.classLoader) as Int?
            )
        }

        /**
         * Framework hook for parcelling arrays; the slots start null and are filled by
         * createFromParcel.
         */
        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeValue rather than writeInt, so a null Int comes back as null and not as 0. A new field
     * must go in at the same position here and in createFromParcel, or every value after it
     * shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(price)
        parcel.writeString(image)
        parcel.writeString(description)
        parcel.writeValue(catId)
        parcel.writeValue(productCatId)
        parcel.writeValue(userId)
    }
}
