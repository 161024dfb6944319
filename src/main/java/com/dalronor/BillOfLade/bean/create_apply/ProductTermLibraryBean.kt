/*
 * Holds one term record as 31 nullable strings plus an optional list of CarStewardAmount items, so
 * it can pass between Android components as a Parcel or through Java serialization. writeToParcel
 * writes the fields in constructor order, and CREATOR.createFromParcel reads them back in that
 * same order, so the two must change together. The list sits in the middle of the stream, behind a
 * presence flag and a count.
 */
package com.dalronor.BillOfLade.bean.create_apply

import com.dalronor.BillOfLade.mvp.core_bc.model.bean.CarStewardAmount

/**
 * Every property is a var, and the data class compares all 32 properties in equals and hashCode.
 */
data class ProductTermLibraryBean(
    var serialno: String?, 
    var objecttype: String?, 
    var objectno: String?, 
    var termid: String?, 
    var termname: String?, 
    var termfeetype: String?, 
    var isbasesum: String?, 
    var collectway: String?, 
    var calcumethod: String?, 
    var settleway: String?, 
    var rateisyn: String?, 
    var amount: String?, 
    var feerate: String?, 
    var maxrate: String?, 
    var minrate: String?, 
    var maxamount: String?, 
    var minamount: String?, 
    var choiceRateWay: String?, 
    var gpsList: List<CarStewardAmount>?, 
    var listindex: String?, 
    var feepaydateflag: String?, 
    var feefrequency: String?, 
    var jrmaxrate: String?, 
    var jrminrate: String?, 
    var feePrincipalAmount: String?, 
    var additionalLoanMinRate: String?, 
    var additionalLoanMaxRate: String?, 
    var additionalLoanMinAmount: String?, 
    var additionalLoanMaxAmount: String?, 
    var hasHide: String?, 
    var selectCarStewardCost: String?, 
    var amountText: String?
) : android.os.Parcelable, java.io.Serializable {
    /**
     * Returns 0 because the parcel carries no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flags argument is ignored. Each string field goes out in declaration order, and a null
     * value comes back as null from readString.
     */
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeString(serialno)
        dest.writeString(objecttype)
        dest.writeString(objectno)
        dest.writeString(termid)
        dest.writeString(termname)
        dest.writeString(termfeetype)
        dest.writeString(isbasesum)
        dest.writeString(collectway)
        dest.writeString(calcumethod)
        dest.writeString(settleway)
        dest.writeString(rateisyn)
        dest.writeString(amount)
        dest.writeString(feerate)
        dest.writeString(maxrate)
        dest.writeString(minrate)
        dest.writeString(maxamount)
        dest.writeString(minamount)
        dest.writeString(choiceRateWay)
        // Presence flag, then size and items of the list
        if (gpsList != null) {
            // For a list of two items this writes 1, then 2, then both items. An empty list writes
            // 1 and then 0, so it comes back as an empty list rather than null.
            dest.writeInt(1)
            dest.writeInt(gpsList!!.size)
            for (i in gpsList!!) {
                i.writeToParcel(dest, 0)
            }
        } else {
            // A null list writes only 0, and the reader then reads no count.
            dest.writeInt(0)
        }
        // These 13 strings must stay after the list, to match the reads that follow the list in
        // createFromParcel.
        dest.writeString(listindex)
        dest.writeString(feepaydateflag)
        dest.writeString(feefrequency)
        dest.writeString(jrmaxrate)
        dest.writeString(jrminrate)
        dest.writeString(feePrincipalAmount)
        dest.writeString(additionalLoanMinRate)
        dest.writeString(additionalLoanMaxRate)
        dest.writeString(additionalLoanMinAmount)
        dest.writeString(additionalLoanMaxAmount)
        dest.writeString(hasHide)
        dest.writeString(selectCarStewardCost)
        dest.writeString(amountText)
    }

    /**
     * The platform looks for a creator named CREATOR. As the companion object, it is reachable as
     * ProductTermLibraryBean.CREATOR.
     */
    companion object CREATOR : android.os.Parcelable.Creator<ProductTermLibraryBean> {
        override fun createFromParcel(parcel: android.os.Parcel): ProductTermLibraryBean {
            // Arguments are evaluated left to right, so each read lines up with the write at the
            // same position in writeToParcel.
            return ProductTermLibraryBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    // The count is read once, before any element. Each lambda call then consumes
                    // one CarStewardAmount from the stream, in index order.
                    MutableList(parcel.readInt()) { CarStewardAmount.CREATOR.createFromParcel(parcel) }
                } else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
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

        /**
         * Supplies a typed array of nulls, used when arrays of this type are read.
         */
        override fun newArray(size: Int): Array<ProductTermLibraryBean?> {
            return arrayOfNulls(size)
        }
    }
}
