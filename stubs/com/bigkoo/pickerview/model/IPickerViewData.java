// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.model.IPickerViewData), which no
// registry serves: an item that gives the text a picker shows for it.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
