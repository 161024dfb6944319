/*
 * A picker option, labelled by text, that can be parcelled or serialized. writeToParcel and
 * createFromParcel must keep one order, termid, index, text, value, or values land in the wrong
 * fields.
 */
package com.dalronor.BillOfLade.mvp.core_bc.model.bean

import android.os.Parcel
import android.os.Parcelable
import com.bigkoo.pickerview.model.IPickerViewData

data class CarStewardAmount(
	var termid:String?,
	var index:String?,
	var text:String?,
	var value:String?
):IPickerViewData, Parcelable, java.io.Serializable{
	override fun getPickerViewText(): String? = text

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(this.termid)
		parcel.writeString(this.index)
		parcel.writeString(this.text)
		parcel.writeString(this.value)
	}

	/**
	 * Named CREATOR so Parcel reading finds it; nulls read back fit the nullable fields.
	 */
	companion object CREATOR:Parcelable.Creator<CarStewardAmount>{
		override fun createFromParcel(parcel: Parcel): CarStewardAmount {
			return CarStewardAmount(parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString())
		}

		override fun newArray(size: Int): Array<CarStewardAmount?> {
			return arrayOfNulls<CarStewardAmount>(size)
		}

	}

}
