/*
 * Holds the payment item name shown by AdapterChargeList.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Charge;

class ChargeListColumn {

	public String STR_Payment_Name = null; // 결제 항목명

	ChargeListColumn(String _STR_Payment_Name) {
		STR_Payment_Name = _STR_Payment_Name;
	}
}
