package com.alipay.sdk.app;

/** Tests only: switches the Alipay stand-in between unpaid and paid. */
public final class AlipayPaid {
    public static void set(boolean paid) {
        PayTask.paid = paid;
    }
}
