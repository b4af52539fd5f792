package com.talvetra.gamesdk.trade;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pay SDK's product of a trade, as the pay server describes it once fetched.
 */
class Product {
    final String productId;
    String extendNumber;
    /** 2: a failed quick payment offers to retry. */
    int redirect_comm_switch;
    /** 2: the payer binds an account after paying. */
    int pay_bind_account;
    int fee = -1;
    List<String> channels = new ArrayList<String>();

    Product(String productId) {
        this.productId = productId;
    }

    /** The price in yuan through the channel, -1 before the product is fetched. */
    int getCurrentFee(int channelCode) {
        return fee;
    }
}
