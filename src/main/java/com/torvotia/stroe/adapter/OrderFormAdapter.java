package com.torvotia.stroe.adapter;

import android.content.Context;

import com.torvotia.stroe.view.OrderInfo;
import com.rd.llbt.R;

import java.util.List;

/**
 * 我的订单Adapter: the ledger rows of OrderVirtualflowAdapter in the list_orderform row, which
 * also shows the price.
 */
public class OrderFormAdapter extends OrderVirtualflowAdapter {

	public OrderFormAdapter(Context context, List<OrderInfo> lists) {
		super(context, lists, R.layout.list_orderform);
	}
}
