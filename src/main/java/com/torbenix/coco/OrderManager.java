/*
 * Keeps unfinished payments in the private "order" preferences, with the payment number as key and
 * the signature as value, and writes each change synchronously with commit. hasPendingOrder
 * returns 1 if any entry exists and 0 otherwise. retryPendingOrder hands each stored pair to the
 * game view as a successful purchase, so MainActivity.mView must be set when it runs.
 */
package com.torbenix.coco;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class OrderManager{
	private SharedPreferences	mOrderPref  = null;

	public OrderManager(Context pContext){
		mOrderPref = pContext.getSharedPreferences("order", Context.MODE_PRIVATE);
	}

	public void addOrder(String paymentNumber,String paymentSign){
		SharedPreferences.Editor orderEditor = mOrderPref.edit();
		orderEditor.putString(paymentNumber, paymentSign);
		orderEditor.commit();
	}

	public void removeOrder(String paymentNumber){
		SharedPreferences.Editor orderEditor = mOrderPref.edit();
		orderEditor.remove(paymentNumber);
		orderEditor.commit();
	}
	
	public int hasPendingOrder(){
		return mOrderPref.getAll().size() > 0  ? 1 : 0;
	}
	
	/**
	 * Replayed orders stay stored until removeOrder is called.
	 */
	public void retryPendingOrder(){
		Map<String, ?> pendingOrders = mOrderPref.getAll();
		for (Map.Entry<String, ?> entry : pendingOrders.entrySet()) {			
			//entry.getKey() paymentNumber
			//entry.getValue() paymentSign
			MainActivity.mView.onBuySuccess(entry.getKey(), entry.getValue().toString());
		}
	}
}
